package app.legend.handlers;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.function.Consumer;

/**
 * kind 0 takes a linked member and marks it from the first schedule item that matches it. Any
 * other kind takes a schedule item and copies its status onto the target member.
 */
public final class LinkedMemberMatcher implements Consumer {
    public final Object target;
    public final int kind;

    public LinkedMemberMatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        switch (kind) {
        case 0:
            {
                // flag the member from the first schedule item that belongs to them
                LegendActivityScheduleDetails details = (LegendActivityScheduleDetails) target;
                LegendLinkedMember member = (LegendLinkedMember) t;
                details.attendees.stream().filter(new ItemMatchPredicate(member, 0)).findFirst().ifPresent(new LinkedMemberMatcher(member, 1));
                return;
            }
        default:
            {
                LegendLinkedMember member = (LegendLinkedMember) target;
                LegendScheduleItem item = (LegendScheduleItem) t;
                LegendItemStatus bookingStatus = item.bookingStatus;
                // A booked item sets isBooked, and a reserved one sets isReserved and adds its
                // ticket id when ticketed. Other statuses change nothing, and no flag is ever
                // reset here.
                if (bookingStatus == LegendItemStatus.BOOKED) {
                    member.isBooked = Boolean.TRUE;
                } else if (bookingStatus == LegendItemStatus.RESERVED) {
                    member.isReserved = Boolean.TRUE;
                    if (item.getIsTicketed()) {
                        member.addTicketId(item.getTicketId());
                    }
                }
                return;
            }
        }
    }
}
