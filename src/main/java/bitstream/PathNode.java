/*
 * Immutable search state for building a bit stream: the op chain so far, the current mode, a count
 * of pending literal bytes and the bit cost. Each add or extend method returns a new node, and
 * every field is final, so several candidates can share one prefix chain. Pending literals become
 * one ByteRunOp when withDistance closes the run, and isBetterThan compares two candidates so
 * weaker ones can be pruned.
 */
package bitstream;

public final class PathNode {
    public static final PathNode START = new PathNode(Op.ROOT, 0, 0, 0);
    public final int cost;
    public final int length;
    public final int mode;
    public final Op prev;

    public PathNode extendLiteral(int i) {
        int i2;
        int i3;
        Op op = this.prev;
        int i4 = this.mode;
        int i5 = this.cost;
        // Modes 4 and 2 first switch to mode 0; each table entry packs the bit width in its upper
        // 16 bits and the code in its lower 16.
        if (i4 == 4 || i4 == 2) {
            int i6 = ModeTables.modeSwitchCodes[i4][0];
            int i7 = i6 >> 16;
            op = new BitsOp(op, i6 & 65535, i7);
            i5 += i7;
            i4 = 0;
        }
        int i8 = this.length;
        // Starting a run costs 18 bits, as does the 32nd byte; the 63rd byte costs 9 and any other
        // byte 8, so length 0 adds 18 and length 5 adds 8.
        if (i8 == 0 || i8 == 31) {
            i2 = 18;
        } else {
            if (i8 == 62) {
                i3 = 9;
            } else {
                i3 = 8;
            }
            i2 = i3;
        }
        int i9 = i8 + 1;
        PathNode pathNode = new PathNode(op, i4, i9, i5 + i2);
        // A run that reaches 2078 bytes is closed at once, with i + 1 as the index just past the
        // current byte.
        return i9 == 2078 ? pathNode.withDistance(i + 1) : pathNode;
    }

    public PathNode withDistance(int i) {
        int i2 = this.length;
        if (i2 == 0) {
            return this;
        }
        ByteRunOp byteRun = new ByteRunOp(this.prev, i - i2, i2);
        return new PathNode(byteRun, this.mode, 0, this.cost);
    }

    public PathNode addCopy(int i, int i2) {
        int i3;
        int i4;
        int i5 = this.cost;
        Op op = this.prev;
        int i6 = this.mode;
        if (i != i6) {
            i4 = ModeTables.modeSwitchCodes[i6][i];
            int i7 = i4 >> 16;
            i5 += i7;
            op = new BitsOp(op, i4 & 65535, i7);
        }
        if (i == 2) {
            i3 = 4;
        } else {
            i3 = 5;
        }
        BitsOp bitsOp = new BitsOp(op, i2, i3);
        return new PathNode(bitsOp, i, 0, i5 + i3);
    }

    public PathNode addDistance(int i, int i2) {
        Op op = this.prev;
        int i3 = this.mode;
        int i4 = this.mode;
        int i5 = i4 == 2 ? 4 : 5;
        int i6 = ModeTables.shiftCodes[i4][i];
        BitsOp bitsOp = new BitsOp(op, i6, i5);
        return new PathNode(new BitsOp(bitsOp, i2, 5), i3, 0, this.cost + i5 + 5);
    }

    public PathNode(Op op, int i, int i2, int i3) {
        this.prev = op;
        this.mode = i;
        this.length = i2;
        this.cost = i3;
    }

    public boolean isBetterThan(PathNode pathNode) {
        int i = this.cost + (ModeTables.modeSwitchCodes[this.mode][pathNode.mode] >> 16);
        int i2 = pathNode.length;
        if (i2 > 0) {
            int i3 = this.length;
            // A penalty of 10 applies when the other node has pending bytes and this one has none
            // or more of them; a tie counts as better.
            if (i3 == 0 || i3 > i2) {
                i += 10;
            }
        }
        if (i <= pathNode.cost) {
            return true;
        }
        return false;
    }

    public String toString() {
        return String.format("%s bits=%d bytes=%d", ModeTables.modeNames[this.mode], Integer.valueOf(this.cost), Integer.valueOf(this.length));
    }
}
