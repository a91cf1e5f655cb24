// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

/**
 * Byte access through Unsafe's aligned int access, for a machine of either byte order: g tells
 * whether it is big-endian; c and p write and read a byte big-endian, d and q little-endian.
 */
public final class o7_2 {
    public static final boolean g = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    private static final Unsafe UNSAFE = unsafe();

    private o7_2() {
    }

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void put(Object obj, long offset, byte value, int shift) {
        long word = offset & ~3L;
        int old = UNSAFE.getInt(obj, word);
        UNSAFE.putInt(obj, word, (old & ~(255 << shift)) | ((value & 255) << shift));
    }

    private static byte get(Object obj, long offset, int shift) {
        return (byte) (UNSAFE.getInt(obj, offset & ~3L) >>> shift);
    }

    public static void c(Object obj, long offset, byte value) {
        put(obj, offset, value, (int) ((~offset) & 3) << 3);
    }

    public static void d(Object obj, long offset, byte value) {
        put(obj, offset, value, (int) (offset & 3) << 3);
    }

    public static boolean p(Object obj, long offset) {
        return get(obj, offset, (int) ((~offset) & 3) << 3) != 0;
    }

    public static boolean q(Object obj, long offset) {
        return get(obj, offset, (int) (offset & 3) << 3) != 0;
    }
}
