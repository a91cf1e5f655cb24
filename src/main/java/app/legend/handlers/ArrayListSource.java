/*
 * Hands out a new, empty ArrayList from every get() call; the two shared instances carry kind 0
 * and 1, and both switch branches build the same list, so the kind never changes the result.
 */
package app.legend.handlers;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSource implements Supplier
{
    public static final ArrayListSource NEW_LIST = new ArrayListSource(0);
    public static final ArrayListSource NEW_LIST_TWO = new ArrayListSource(1);

    public final int kind;

    public ArrayListSource(int kind) {
        this.kind = kind;
    }

    public final Object get() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new ArrayList();

                default:
                    return new ArrayList();
        }
    }
}
