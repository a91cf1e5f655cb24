/*
 * Handles a tap on a calendar day by recording its position as the adapter's selected day, paging
 * the hosting slot picker to that day, and redrawing the day list so the highlight moves.
 */
package app.legend.list;

import android.util.Log;
import android.view.View;

import com.albelix.legend.LegendSlotPickerActivity;

import helpers.ViewInflater;

public class DayClickListener implements View.OnClickListener {
    public final CalendarMonthAdapter adapter;
    public final int position;

    public DayClickListener(CalendarMonthAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.d("MFMonthRecyclerViewAdap", ViewInflater.newBuilder("onClick: clicked on textview")
                .append(position).toString());
        this.adapter.selectedPosition = position;
        // The adapter's context must be the slot picker activity. The old selectedDayIndex is
        // saved on its pager adapter before it is overwritten.
        LegendSlotPickerActivity slotPicker = (LegendSlotPickerActivity) this.adapter.context;
        slotPicker.slotPagerAdapter.previousPosition = slotPicker.selectedDayIndex;
        slotPicker.selectedDayIndex = (position);
        slotPicker.viewPager.setCurrentItem(position, true);
        this.adapter.notifyDataSetChanged();
    }
}
