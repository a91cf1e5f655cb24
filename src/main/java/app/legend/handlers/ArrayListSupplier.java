/*
 * Returns a new, empty ArrayList for each get() call, for code that needs a Supplier of list
 * containers. Kinds 0 and 1 return from their switch arms, and any other kind, such as 2 for
 * NEW_LIST_THREE, reaches the final return; all three paths give an identical empty list.
 */
package app.legend.handlers;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSupplier implements Supplier
{
    public static final ArrayListSupplier NEW_LIST = new ArrayListSupplier(0);
    public static final ArrayListSupplier NEW_LIST_TWO = new ArrayListSupplier(1);
    public static final ArrayListSupplier NEW_LIST_THREE = new ArrayListSupplier(2);

    public final int kind;

    public ArrayListSupplier(int kind) {
        this.kind = kind;
    }

    public final Object get() {
        int kind = this.kind;
        switch (kind) {
            case 0 -> {
                return new ArrayList();
            }
            case 1 -> {
                return new ArrayList();
            }
        }
        return new ArrayList();
    }
}
