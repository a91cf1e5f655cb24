package bitstream;

import com.google.zxing.common.BitArray;

/**
 * A binary shift: count bytes of the text from start, each 8 bits, after a B/S code (31) and the
 * run length. Up to 31 bytes take a 5-bit length; up to 62 two such shifts; longer runs a zero
 * 5-bit length and 11 bits of count - 31.
 */
public final class ByteRunOp extends Op {
    public final int start;
    public final int count;

    public ByteRunOp(Op op, int start, int count) {
        super(op);
        this.start = start;
        this.count = count;
    }

    @Override
    public void write(BitArray buffer, byte[] bytes) {
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {
                buffer.appendBits(31, 5);
                if (count > 62) {
                    buffer.appendBits(count - 31, 16);
                } else {
                    buffer.appendBits(i == 0 ? Math.min(count, 31) : count - 31, 5);
                }
            }
            buffer.appendBits(bytes[start + i], 8);
        }
    }
}
