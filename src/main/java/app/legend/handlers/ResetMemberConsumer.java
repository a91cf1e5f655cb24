/*
 * Two stateless singletons share one Consumer class, with kind picking the branch in accept. Both
 * branches set a LegendLinkedMember's selected flag to Boolean.FALSE, so clearBooked and
 * clearSelected have the same effect.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;

import java.util.function.Consumer;

public final class ResetMemberConsumer implements Consumer {
    public static final ResetMemberConsumer clearBooked = new ResetMemberConsumer(0);
    public static final ResetMemberConsumer clearSelected = new ResetMemberConsumer(1);
    public final int kind;

    public ResetMemberConsumer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Any kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                ((LegendLinkedMember) obj).setSelected(Boolean.FALSE);
                return;
            default:
                ((LegendLinkedMember) obj).setSelected(Boolean.FALSE);
                return;
        }
    }
}
