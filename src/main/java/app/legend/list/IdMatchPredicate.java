/*
 * Stream filter that finds an element whose id equals the stored string; kind picks the type each
 * test casts the element to, so elements must be of that type or the cast throws.
 */
package app.legend.list;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.utils.PCConversation;

import java.util.Objects;
import java.util.function.Predicate;

public final class IdMatchPredicate implements Predicate<Object> {
    public final int kind;
    public final String value;

    public IdMatchPredicate(final String value, final int kind) {
        this.kind = kind;
        this.value = value;
    }

    // kind 0 matches linked members by member id, any other kind matches conversations by id
    @Override
    public final boolean test(final Object o) {
        switch (this.kind) {
            case 0: {
                return ((LegendLinkedMember)o).getMemberId().equals(this.value);
            }
            default: {
                // Objects.equals lets a null conversation id or a null value compare without
                // throwing.
                return Objects.equals(((PCConversation)o).realmGet$id(), this.value);
            }
        }
    }
}
