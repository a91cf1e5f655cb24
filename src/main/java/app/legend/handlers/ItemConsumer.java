/*
 * Runs one of two per-item actions, picked by kind, over the values fed to it, for example by
 * forEach. Kind 0 treats the target as a linked member and each value as a schedule item, raising
 * the member's booked or reserved flag from the item's status. Any other kind treats the target as
 * a guest bottom sheet and each value as an offer, passing every offer that is neither a header
 * nor a guest to each of the sheet's members through OfferMemberConsumer.
 */
package app.legend.handlers;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.LegendGuestBottomSheet;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.Objects;
import java.util.function.Consumer;

public final class ItemConsumer implements Consumer
{
    public final int kind;
    public final Object target;

    public ItemConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void accept(Object value) {
        switch (this.kind) {
            case 0 -> {
                LegendLinkedMember member = (LegendLinkedMember) this.target;
                LegendScheduleItem item = (LegendScheduleItem) value;
                int classInit = LegendActivityScheduleDetails.CLASS_INIT;

                LegendItemStatus bookingStatus = item.bookingStatus;
                // Flags are only ever set to true, never cleared, so once any item seen is BOOKED
                // the member stays booked; a status other than BOOKED or RESERVED changes nothing.
                if (bookingStatus == LegendItemStatus.BOOKED) {
                    member.isBooked = true;
                } else if (bookingStatus == LegendItemStatus.RESERVED) {
                    member.isReserved = true;
                }
            }
            default -> {
                LegendGuestBottomSheet sheet = (LegendGuestBottomSheet) this.target;
                LegendOffer offer = (LegendOffer) value;
                int defaultValue = LegendGuestBottomSheet.DEFAULT_VALUE;
                // A null target fails here with NullPointerException before the offer is examined.
                Objects.requireNonNull(sheet);
                if (!offer.getIsHeader() && !offer.isGuest()) {
                    sheet.members.forEach(new OfferMemberConsumer(offer));
                }
            }
        }

    }
}
