// Stand-in for a protobuf-lite enum helper shaded inside the Cast SDK (library-internal, not served
// on Maven Central): the verifiers that ProtoMessage's field layout names for its two enum fields.
package z6;

import java.util.function.IntPredicate;

public final class a_2 {
    public static final IntPredicate w = number -> number >= 0;
    public static final IntPredicate t = number -> number >= 0;

    private a_2() {
    }
}
