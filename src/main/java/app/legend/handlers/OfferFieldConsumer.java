/*
 * Shares one Consumer class across three stateless singletons, with kind choosing the action. Kind
 * 0 clears a linked member's ticket type unless the member is reserved. Kind 1 sets an offer's
 * update-member-price flag to the inverse of isGuest. Any other kind unselects an MFFilterItem.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.mfClass.model.MFFilterItem;

import java.util.function.Consumer;

public final class OfferFieldConsumer implements Consumer {
    public static final OfferFieldConsumer clearItem = new OfferFieldConsumer(2);
    public static final OfferFieldConsumer clearOffer = new OfferFieldConsumer(0);
    public static final OfferFieldConsumer setPrice = new OfferFieldConsumer(1);
    public final int kind;

    public OfferFieldConsumer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LegendLinkedMember legendLinkedMember = (LegendLinkedMember) obj;
                // Reserved members keep their ticket type, and only unreserved ones have it set to
                // null.
                if (!legendLinkedMember.isReserved) {
                    legendLinkedMember.setTicketTypeId(null);
                    return;
                }
                return;
            case 1:
                LegendOffer legendOffer = (LegendOffer) obj;
                // For example, a guest offer gets FALSE and a non-guest offer gets TRUE.
                legendOffer.setUpdateMemberPrice(Boolean.valueOf(!legendOffer.isGuest));
                return;
            default:
                ((MFFilterItem) obj).setSelected(Boolean.FALSE);
                return;
        }
    }
}
