/*
 * Packs eleven predicates into one class, each shared instance choosing by its kind code which
 * type the tested value is cast to and which flag decides the result. They cover unbooked or guest
 * linked members, guest and non-guest schedule items, offers that update the member price,
 * selected filter items and invalid conversations or messages. A value of the wrong type for the
 * instance's kind throws ClassCastException.
 */
package app.legend.handlers;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.LegendAttendeeSelectionActivity;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.mfClass.model.MFFilterItem;
import com.albelix.personalComm.MessageListActivity;
import com.albelix.personalComm.PCMessage;
import com.albelix.utils.PCConversation;

import java.util.function.Predicate;

public final class ItemFilter implements Predicate
{
    /**
     * Passes members whose isBooked flag is still false, the flag ItemConsumer kind 0 raises for
     * booked items.
     */
    public static final ItemFilter BOOKED_MEMBER = new ItemFilter(0);
    public static final ItemFilter GUEST_ITEM = new ItemFilter(1);
    public static final ItemFilter GUEST_SCHEDULE = new ItemFilter(2);
    public static final ItemFilter OFFER_MEMBER_PRICE = new ItemFilter(3);
    public static final ItemFilter NOT_GUEST_NOT_CONTACT = new ItemFilter(4);
    public static final ItemFilter GUEST_FLAG = new ItemFilter(5);
    public static final ItemFilter GUEST_LINKED = new ItemFilter(6);
    public static final ItemFilter FILTER_ITEM = new ItemFilter(7);
    public static final ItemFilter CONVERSATION_VALID = new ItemFilter(8);
    public static final ItemFilter MESSAGE_VALID = new ItemFilter(9);
    public static final ItemFilter MESSAGE_INVALID = new ItemFilter(10);

    public final int kind;

    public ItemFilter(int kind) {
        this.kind = kind;
    }

    public final boolean test(Object value) {
        int kind = this.kind;
        switch (kind) {
            // Kinds 0 and 1 pass the values whose flag is false, so each selects the non-booked or
            // non-guest side.
            case 0 -> {
                LegendLinkedMember member = (LegendLinkedMember) value;
                int classInit = LegendActivityScheduleDetails.CLASS_INIT;
                return !member.isBooked;
            }
            case 1 -> {
                LegendScheduleItem item = (LegendScheduleItem) value;
                int classInit = LegendActivityScheduleDetails.CLASS_INIT;
                return !item.isGuest;
            }
            // Unlike kind 1, which reads the isGuest field, this kind calls isGuest() on the item.
            case 2 -> {
                LegendScheduleItem item = (LegendScheduleItem) value;
                return !item.isGuest();
            }
            case 3 -> {
                LegendOffer offer = (LegendOffer) value;
                int classInit = LegendAttendeeSelectionActivity.CLASS_INIT;
                // A null updateMemberPrice counts as false; the null check comes first so unboxing
                // the Boolean cannot throw.
                return offer.getUpdateMemberPrice() != null && offer.getUpdateMemberPrice();
            }
            case 4 -> {
                LegendScheduleItem item = (LegendScheduleItem) value;
                int classInit = MyBookingsListViewActivity.CLASS_INIT;
                // Passes only items that are neither guests nor contact members; an item with
                // either flag set is rejected.
                return !item.isGuest && !item.isContactMember;
            }
            // Kinds 5 and 6 pass guests, the reverse of kinds 1 and 0.
            case 5 -> {
                LegendScheduleItem item = (LegendScheduleItem) value;
                return item.isGuest;
            }
            case 6 -> {
                LegendLinkedMember member = (LegendLinkedMember) value;
                return member.isGuest;
            }
            case 7 -> {
                MFFilterItem filterItem = (MFFilterItem) value;
                return filterItem.isSelected();
            }
            // Kinds 8 and up pass the entries whose isValid() is false, so they select what is
            // invalid rather than what is valid.
            case 8 -> {
                PCConversation conversation = (PCConversation) value;
                return !conversation.isValid();
            }
            case 9 -> {
                PCMessage message = (PCMessage) value;
                int classInit = MessageListActivity.CLASS_INIT;
                return !message.isValid();
            }
            // Kind 10 and any unknown kind land here and behave exactly like kind 9.
            default -> {
                PCMessage message = (PCMessage) value;
        return !message.isValid();
            }
        }
    }
}
