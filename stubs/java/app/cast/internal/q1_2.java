// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** A builder of the generated messages, told apart by a kind number. */
public final class q1_2 {
    public final int kind;

    public q1_2(int kind) {
        this.kind = kind;
    }
}
