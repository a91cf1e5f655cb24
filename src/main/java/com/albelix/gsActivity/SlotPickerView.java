package com.albelix.gsActivity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The slot list of the GS slot pickers: rows of slotHeight pixels; expanded shows every slot of a
 * day rather than its first ones; isLoading while the availability loads.
 */
public class SlotPickerView extends RecyclerView {

    /** Slots of a day shown while the view is not expanded. */
    public static final int COLLAPSED_SLOTS = 3;

    public int slotHeight;
    public boolean expanded;
    public boolean isLoading = true;

    private int shownSlotHeight;
    private boolean shownExpanded;
    private boolean shownLoading = true;

    public SlotPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Shows the adapter's slots again. */
    public void reload() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void invalidate() {
        if (slotHeight != shownSlotHeight || expanded != shownExpanded || isLoading != shownLoading) {
            shownSlotHeight = slotHeight;
            shownExpanded = expanded;
            shownLoading = isLoading;
            reload();
        }
        super.invalidate();
    }
}
