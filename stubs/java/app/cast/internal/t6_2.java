// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** The schema of a message: creates, merges, sizes, compares, hashes, writes and seals it. */
public interface t6_2 {
    Object b();

    void i(Object message, Object other);

    int a(Object message);

    boolean d(Object message, Object other);

    int e(Object message);

    void f(Object message, r7_2 target);

    void g(Object message);

    boolean h(Object message);
}
