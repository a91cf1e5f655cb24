/*
 * Shares one Consumer class across three stateless singletons, with kind choosing the action in
 * accept. Kind 0 clears a LegendLinkedMember's update-member-price value. Kind 1 sets the member's
 * isBooked and isReserved to false. Any other kind runs OfferFieldConsumer.clearItem over an
 * MFFilterSection's items, unselecting each one.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.mfClass.model.MFFilterSection;

import java.util.function.Consumer;

public final class ClearMemberConsumer implements Consumer {
    public static final ClearMemberConsumer clearBookedFlag = new ClearMemberConsumer(1);
    public static final ClearMemberConsumer clearSelectedFlag = new ClearMemberConsumer(0);
    public static final ClearMemberConsumer stripItems = new ClearMemberConsumer(2);
    public final int kind;

    public ClearMemberConsumer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The argument must be the type its kind expects, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((LegendLinkedMember) obj).setUpdateMemberPrice(null);
                return;
            case 1:
                LegendLinkedMember legendLinkedMember = (LegendLinkedMember) obj;
                // The same Boolean.FALSE is assigned to both flags.
                Boolean bool = Boolean.FALSE;
                legendLinkedMember.isBooked = bool;
                legendLinkedMember.isReserved = bool;
                return;
            default:
                ((MFFilterSection) obj).items.forEach(OfferFieldConsumer.clearItem);
                return;
        }
    }
}
