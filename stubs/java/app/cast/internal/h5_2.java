// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** The base of generated builders: f builds the message built so far. */
public class h5_2 {
    public final j5_2 defaultInstance;
    public final Object instance;

    public h5_2(j5_2 defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = defaultInstance == null ? null : defaultInstance.o();
    }

    public Object f() {
        return instance;
    }
}
