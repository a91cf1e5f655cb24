/*
 * Supplies a fresh, empty ArrayList on each get() call, so it fits anywhere a Supplier of a list
 * container is expected. The four shared instances differ only in their kind code, and every kind
 * yields the same result, including codes outside 0 to 3, which reach the default branch.
 */
package app.legend.handlers;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListFactory implements Supplier
{
    public static final ArrayListFactory NEW_LIST = new ArrayListFactory(0);
    public static final ArrayListFactory NEW_LIST_TWO = new ArrayListFactory(1);
    public static final ArrayListFactory NEW_LIST_THREE = new ArrayListFactory(2);
    public static final ArrayListFactory NEW_LIST_FOUR = new ArrayListFactory(3);

    public final int kind;

    public ArrayListFactory(int kind) {
        this.kind = kind;
    }

    public final Object get() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new ArrayList();
            case 1:
                return new ArrayList();
            case 2:
                return new ArrayList();
            default:
                return new ArrayList();

        }

    }
}
