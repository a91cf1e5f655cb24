/*
 * Applies one loaded page of slots on the UI thread. It fills in a missing schedule item, records
 * the server's total and stores the page under its page number in the fragment's picker state. It
 * then marks the matching calendar day as loaded and fetched in the host picker activity and calls
 * loadSlots() again, so the fragment decides whether another page is needed.
 */
package app.legend.handlers;

import app.legend.api.SlotRequest;
import app.legend.model.CalendarDay;

import com.albelix.legend.LegendSlotPickerActivity;

public class SlotLoadedTask implements Runnable
{
    public final SlotListFragment outer;
    public final SlotRequest payload;

    public SlotLoadedTask(SlotListFragment outer, SlotRequest payload) {
        this.outer = outer;
        this.payload = payload;
    }

    public void run() {
        if (outer.scheduleItem == null) {
            outer.scheduleItem = payload.scheduleItem;
        }
        if (outer.pickerState != null) {
            outer.pickerState.totalCount = payload.totalCount;
            // The page number is stored as a string key, the form loadSlots() parses to pick the
            // next page.
            outer.pickerState.slotsByPage.put(Integer.toString(payload.pageNo), payload.slots);
        }
        LegendSlotPickerActivity pickerActivity = (LegendSlotPickerActivity) outer.getActivity();
        if (pickerActivity != null) {
            CalendarDay whichDay = outer.pickerState;
            int pos = whichDay.position;
            // The day's position doubles as its index in the activity's calendarDays list.
            CalendarDay curDate = pickerActivity.calendarDays.get(pos);
            curDate.loaded = true;
            curDate.fetched = true;
            pickerActivity.calendarAdapter.notifyDataSetChanged();
        }
        // This call continues the paging loop and needs pickerState to be set.
        outer.loadSlots(outer.pickerState.position);
    }
}
