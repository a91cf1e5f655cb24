// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** Reads the extensions of extendable messages. */
public abstract class b5_2 {
    /** The message's extensions. */
    public abstract Object a(Object message);

    /** Makes the message's extensions immutable. */
    public abstract void b(Object message);

    /** Whether messages of this default instance's type have extensions. */
    public abstract boolean c(i6_2 defaultInstance);
}
