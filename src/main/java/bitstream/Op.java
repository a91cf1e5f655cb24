/*
 * Base of a chain of output steps linked through next; each step writes itself into a BitArray,
 * and ROOT is a start step of zero width.
 */
package bitstream;

import com.google.zxing.common.BitArray;

public abstract class Op {

    public static final Op ROOT = new BitsOp(null, 0, 0);

    public final Op next;

    public Op(Op op) {
        this.next = op;
    }

    public abstract void write(BitArray buffer, byte[] bytes);
}
