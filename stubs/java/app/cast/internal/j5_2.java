// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of generated messages: a registry of default instances, and l, which answers the
 * runtime's requests by index (1 memoized init state, 3 message info, 4 new instance, 5 new
 * builder, 6 default instance).
 */
public abstract class j5_2 implements i6_2 {
    private static final ConcurrentHashMap<Class<?>, j5_2> DEFAULTS = new ConcurrentHashMap<>();

    public static void h(Class<?> type, j5_2 defaultInstance) {
        DEFAULTS.put(type, defaultInstance);
    }

    public abstract Object l(int request, Object arg, Object arg2);

    /** A new, mutable instance of this message's type. */
    public final Object o() {
        return l(4, null, null);
    }

    @Override
    public final Object c() {
        return l(5, null, null);
    }
}
