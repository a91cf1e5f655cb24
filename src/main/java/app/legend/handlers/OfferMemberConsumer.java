/*
 * Copies state from one offer onto each linked member passed in that has the same member id. Ids
 * are compared with Objects.equals, so two null ids count as a match.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;

import java.util.Objects;
import java.util.function.Consumer;

public final class OfferMemberConsumer implements Consumer {
    public final LegendOffer offer;

    public OfferMemberConsumer(LegendOffer legendOffer) {
        this.offer = legendOffer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        LegendOffer legendOffer = this.offer;
        LegendLinkedMember linkedMember = (LegendLinkedMember) obj;
        // The ticket type is copied only when the offer has one and the member is not a guest.
        if (legendOffer.getTicketTypeId() != null && !linkedMember.isGuest && Objects.equals(legendOffer.getMemberId(), linkedMember.getMemberId())) {
            linkedMember.setTicketTypeId(legendOffer.getTicketTypeId());
        }
        // Any non-null update-member-price on the offer, TRUE or FALSE, resets the matching
        // member's value to FALSE.
        if (legendOffer.getUpdateMemberPrice() != null && Objects.equals(legendOffer.getMemberId(), linkedMember.getMemberId())) {
            linkedMember.setUpdateMemberPrice(Boolean.FALSE);
        }
    }
}
