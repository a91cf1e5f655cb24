// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** The message whose builder DefaultMessage is. */
public final class n2_2 {
    private n2_2() {
    }

    /** Its default instance. */
    public static j5_2 q() {
        return ProtoMessage.getDefaultInstance();
    }
}
