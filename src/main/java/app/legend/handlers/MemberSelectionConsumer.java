/*
 * For each member passed in, finds the first entry in the activity's attendees that matches it by
 * ItemMatchPredicate kind 0. If one exists, ItemConsumer kind 0 is applied to it with the same
 * member; if none matches, nothing happens.
 */
package app.legend.handlers;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendLinkedMember;

import java.util.function.Consumer;

public final class MemberSelectionConsumer implements Consumer {
    public final LegendActivityScheduleDetails activity;

    public MemberSelectionConsumer(LegendActivityScheduleDetails legendActivityScheduleDetails) {
        this.activity = legendActivityScheduleDetails;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        this.activity.attendees.stream().filter(new ItemMatchPredicate((LegendLinkedMember) obj, 0)).findFirst().ifPresent(new ItemConsumer((LegendLinkedMember) obj, 0));
    }
}
