/*
 * Predicate whose behaviour is set by kind. Kind 0 tests whether a schedule item's activity id
 * equals value, and any other kind tests whether a linked member's member id equals value. A null
 * id on the tested object throws, while a null value simply gives no match.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.function.Predicate;

public final class ScheduleMatcher implements Predicate {
    public final String value;
    public final int kind;

    public ScheduleMatcher(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean test(Object t) {
        switch (kind) {
        case 0:
            return ((LegendScheduleItem) t).getActivity().getId().equals(value);
        default:
            LegendLinkedMember member = (LegendLinkedMember) t;
            return member.getMemberId().equals(value);
        }
    }
}
