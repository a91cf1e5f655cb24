/*
 * Keeps the slot picker's calendar strip in step with its pager. When a page is selected, the
 * calendar adapter highlights the same index, the strip scrolls to it and the activity records it
 * as the current page. Scroll progress callbacks are ignored.
 */
package app.legend.handlers;

import androidx.viewpager.widget.ViewPager;

import com.albelix.legend.LegendSlotPickerActivity;

public class SlotPageChangeListener implements ViewPager.OnPageChangeListener {

    public final LegendSlotPickerActivity activity;

    public SlotPageChangeListener(LegendSlotPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        activity.calendarAdapter.selectedPosition = i;
        // A full data-set change rebinds every day, so the previously highlighted day loses its
        // highlight.
        activity.calendarAdapter.notifyDataSetChanged();
        activity.calendarView.scrollToPosition(i);
        activity.currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
