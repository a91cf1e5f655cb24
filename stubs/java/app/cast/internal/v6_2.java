// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** Schema helpers; a is the generated message base class. */
public final class v6_2 {
    public static final Class<?> a = j5_2.class;

    private v6_2() {
    }
}
