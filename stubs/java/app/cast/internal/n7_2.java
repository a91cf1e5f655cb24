// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

import sun.misc.Unsafe;

/** Raw field access through Unsafe; a subclass supplies the typed reads and writes. */
public abstract class n7_2 {
    public final Unsafe a;

    public n7_2(Unsafe unsafe) {
        this.a = unsafe;
    }

    public abstract double a(Object obj, long offset);

    public abstract float b(Object obj, long offset);

    public abstract void c(Object obj, long offset, boolean value);

    public abstract void d(Object obj, long offset, byte value);

    public abstract void e(Object obj, long offset, double value);

    public abstract void f(Object obj, long offset, float value);

    public abstract boolean g(Object obj, long offset);
}
