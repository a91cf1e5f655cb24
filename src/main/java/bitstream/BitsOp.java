/*
 * Chain step that appends a stored code, at a stored bit width, to a BitArray.
 */
package bitstream;

import com.google.zxing.common.BitArray;

public final class BitsOp extends Op {
    public final short bits;
    public final short code;

    public BitsOp(Op op, int i, int i2) {
        super(op);
        this.code = (short) i;
        this.bits = (short) i2;
    }

    @Override
    public void write(BitArray buffer, byte[] bytes) {
        buffer.appendBits(this.code, this.bits);
    }

    public String toString() {
        // Setting the bit just above the masked code and then dropping the first digit pads the
        // output to exactly bits digits: code 5 with bits 4 gives 10101, printed as <0101>.
        return "<" + (Integer.toBinaryString((((this.code & ((1 << this.bits) - 1)) | (1 << this.bits)) | (1 << this.bits))).substring(1)) + ">";
    }
}
