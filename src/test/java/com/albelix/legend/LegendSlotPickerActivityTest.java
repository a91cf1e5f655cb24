/*
 * Tests the slot picker, which pages through days, each page being a SlotListFragment of bookable
 * times for one activity. openDay reaches it the way the app does: it opens the activities tile,
 * puts the matching schedule item and the list's module into an intent, builds the picker and taps
 * the calendar cell for the day. It returns that day's fragment once its refresh has stopped. It
 * also stores the built activity in the picker field that tests read afterwards, so openDay must
 * run before any use of picker.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.legend.handlers.SlotListFragment;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendSlotPickerActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The slot picker the activity list opens for the activity, turned to the given day. */
    SlotListFragment openDay(String activity, int day) throws Exception {
        LegendActivityListActivity list = LegendActivityListActivityTest.openActivitiesTile(stub);
        Intent intent = new Intent(list, LegendSlotPickerActivity.class);
        for (LegendScheduleItem item : list.scheduleItems) {
            // If no title matches, the item extra is left out. If several titles match, the last
            // one wins.
            if (item.getTitle().equals(activity)) intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
        }
        // The cast selects the Parcelable overload of putExtra, since getParcelableExtra's generic
        // return type would otherwise be ambiguous.
        intent.putExtra("Module_PARCEL_KEY", (android.os.Parcelable) list.getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        picker = Robolectric.buildActivity(LegendSlotPickerActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the calendar's view holders
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        picker.calendarView.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.wrapper_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day, picker.currentPage);
        // The fragment manager can hold several day pages, so the one whose pickerState.position
        // matches is chosen. Every fragment is cast, so a fragment of any other type would throw
        // ClassCastException.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (((SlotListFragment) f).pickerState.position == day) {
                stub.await(() -> !((SlotListFragment) f).refreshLayout.isRefreshing());
                return (SlotListFragment) f;
            }
        }
        throw new AssertionError("no page for day " + day);
    }

    LegendSlotPickerActivity picker;

    @Test
    public void aDaysSlotsShowTheirPlacesAndAnAvailableOneOpensTheDetails() throws Exception {
        SlotListFragment tomorrow = openDay("Badminton court", 1);
        // Two slots are listed for tomorrow, and the first has no places left.
        assertEquals(2, tomorrow.slotAdapter.getItemCount());
        tomorrow.recyclerView.measure(0, 0);
        tomorrow.recyclerView.layout(0, 0, 1000, 1000);
        TextView full = tomorrow.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.availability_item);
        assertEquals("0 of 1 places left", full.getText().toString());

        // Tapping a full slot only shows a toast. The null check confirms no screen was started.
        tomorrow.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("This time is fully booked.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // An available slot opens the details screen with an item carrying that slot's start time,
        // one remaining place and the ACTIVITY type, and the picker closes itself.
        tomorrow.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(picker).getNextStartedActivity();
        assertEquals(LegendActivityScheduleDetails.class.getName(), details.getComponent().getClassName());
        LegendScheduleItem item = Parcels.unwrap(details.getParcelableExtra("LegendScheduleItem.PARCEL_KEY"));
        assertEquals(tomorrow.slots.get(1).getStartTime(), item.getStartTime());
        assertEquals(Integer.valueOf(1), item.classRemainingAttendeeCapacity);
        assertEquals(LegendActivityScheduleDetails.BookableItemType.ACTIVITY, item.getBookableItemType());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSlotBookedFromItsDetailsHasOnePlaceLess() throws Exception {
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        // Tomorrow at 06:00 UTC, built from today's UTC date, so the booked slot falls on day page
        // 1 as opened below.
        String start = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1) + "T06:00:00Z";
        LegendActivityScheduleDetails gym = details.open(new LegendScheduleItem(new org.json.JSONObject()
                .put("id", "A5").put("startTime", start).put("bookableItemType", "ACTIVITY")));
        // Signing in and pressing the main action books the slot on the stub server before the
        // picker loads.
        details.signIn(gym);
        details.tapMainAction(gym);
        assertEquals("Booked", gym.statusView.getText().toString());

        SlotListFragment tomorrow = openDay("Gym session", 1);
        tomorrow.recyclerView.measure(0, 0);
        tomorrow.recyclerView.layout(0, 0, 1000, 1000);
        TextView first = tomorrow.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.availability_item);
        // The count drops from 30 to 29 because the booking above took one place.
        assertEquals("29 of 30 places left", first.getText().toString());
    }

    @Test
    public void aDayWithoutSlotsStaysEmptyWithoutLoadingAgain() throws Exception {
        SlotListFragment closed = openDay("Lane swimming", 2);
        // The request count is taken before the refresh. A day whose totalCount is 0 must refresh
        // without contacting the server and stay empty.
        int requests = stub.server.requests().size();
        closed.refreshList();
        assertEquals(0, closed.slotAdapter.getItemCount());
        assertEquals(Integer.valueOf(0), closed.pickerState.totalCount);
        assertEquals(requests, stub.server.requests().size());
    }
}
