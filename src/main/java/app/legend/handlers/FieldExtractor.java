/*
 * Maps an object to one field chosen by kind, for use in streams. Kind 0 gives a LegendOffer's
 * name, and kind 1 gives a LegendLinkedMember's isGuest boxed as Boolean. Any other kind gives a
 * stream of an MFFilterSection's items, which suits flatMap.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.mfClass.model.MFFilterSection;

import java.util.function.Function;

public final class FieldExtractor implements Function {
    public static final FieldExtractor guestFlag = new FieldExtractor(1);
    public static final FieldExtractor offerName = new FieldExtractor(0);
    public static final FieldExtractor sectionItems = new FieldExtractor(2);
    public final int kind;

    public FieldExtractor(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((LegendOffer) obj).getName();
            case 1:
                // Boolean.valueOf returns the cached TRUE or FALSE instance.
                return Boolean.valueOf(((LegendLinkedMember) obj).isGuest);
            default:
                return ((MFFilterSection) obj).items.stream();
        }
    }
}
