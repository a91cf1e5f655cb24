/*
 * Reads and writes fields through Unsafe at raw offsets. Doubles and floats are stored as their
 * long and int bit patterns, and booleans as a single byte. Byte and boolean access goes through
 * o7_2, with the flag o7_2.g choosing which of its two helpers is called.
 */
package app.cast.internal;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends n7_2 {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double a(Object obj, long offset) {
        // Reads the 64 bits as a long and reinterprets them, matching the layout e writes.
        return Double.longBitsToDouble(this.a.getLong(obj, offset));
    }

    @Override
    public final float b(Object obj, long offset) {
        return Float.intBitsToFloat(this.a.getInt(obj, offset));
    }

    @Override
    public final void c(Object obj, long offset, boolean value) {
        if (o7_2.g) {
            // true is stored as 1 and false as 0.
            o7_2.c(obj, offset, true != value ? (byte) 0 : (byte) 1);
        } else {
            o7_2.d(obj, offset, true != value ? (byte) 0 : (byte) 1);
        }
    }

    @Override
    public final void d(Object obj, long offset, byte value) {
        if (o7_2.g) {
            o7_2.c(obj, offset, value);
        } else {
            o7_2.d(obj, offset, value);
        }
    }

    @Override
    public final void e(Object obj, long offset, double value) {
        this.a.putLong(obj, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void f(Object obj, long offset, float value) {
        this.a.putInt(obj, offset, Float.floatToIntBits(value));
    }

    @Override
    public final boolean g(Object obj, long offset) {
        if (o7_2.g) {
            return o7_2.p(obj, offset);
        }
        return o7_2.q(obj, offset);
    }
}
