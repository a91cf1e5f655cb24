/*
 * Robolectric tests of the slot pickers opened from an activity's details, with the member already
 * signed in. openActivity opens the details for an activity id and taps pick slot, which only
 * records the picker's intent. Each test builds the picker from that intent, waits for the slots
 * and taps one. pickAndBook then delivers the picker's result to the details, waits for the price,
 * and books. Activity a201 is picked by day and paid for on a payment page; a202 is picked from
 * several days ahead and booked free.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.GSTopUpCreditsActivityTest;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.GSActivityModule;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.utils.KinesisEventLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlotPickerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    GSActivityModule module;

    @Before
    public void signedInAsAnna() throws Exception {
        // Same club, GS settings and capabilities as the login tests, with module type 21.
        module = (GSActivityModule) FenviRexActivityTest.gsModule(stub, 21);
        // A saved user lets the booking go ahead without the login screen that a guest gets in
        // BookForOtherSheetTest.
        AppUser user = new AppUser();
        user.setUserId("7");
        user.setUsername("anna@example.com");
        user.setSessionKey("1234");
        user.save();
    }

    GSActivityScheduleDetails openActivity(String id) {
        Intent intent = new Intent(App.instance, GSActivityScheduleDetails.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))
                .putExtra("detail_view_article_id", id).putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333);
        GSActivityScheduleDetails details = Robolectric.buildActivity(GSActivityScheduleDetails.class, intent).setup().get();
        // The click waits for scheduleItem, so it never lands on a details screen that is still
        // loading.
        stub.await(() -> details.scheduleItem != null);
        details.pickSlotButton.performClick();
        return details;
    }

    /** The picker's chosen slot goes back to the details, which price it; then Book books it. */
    public static void pickAndBook(StubServerRule stub, GSActivityScheduleDetails details, Intent picker, Activity pickerActivity, String price) {
        // Robolectric does not pass results between activities built apart, so once the picker has
        // finished, its result is delivered by hand. Waiting for the exact price with Book shown
        // proves the details priced the chosen slot before Book is tapped and the dialog
        // confirmed.
        assertTrue(pickerActivity.isFinishing());
        shadowOf(details).receiveResult(picker, shadowOf(pickerActivity).getResultCode(), shadowOf(pickerActivity).getResultIntent());
        stub.await(() -> price.equals(details.priceView.getText().toString()) && details.bookButton.getVisibility() == View.VISIBLE);
        details.bookButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theSingleDayPickerShowsADaysFreeSlotsAndBooksOne() throws Exception {
        GSActivityScheduleDetails details = openActivity("a201");
        Intent pickerIntent = shadowOf(details).getNextStartedActivity();
        SingleDaySlotPickerActivity picker = Robolectric.buildActivity(SingleDaySlotPickerActivity.class, pickerIntent).setup().get();
        // Four rows are that day's free slots, and the first lists its courts in its subtitle.
        stub.await(() -> !picker.isLoading);
        assertEquals(4, picker.slotPickerView.getChildCount());
        assertEquals("Court 1, Court 2", ((TextView) picker.slotPickerView.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        String availability = KinesisEventLog.ServerLogEventType.GS_ACTIVITY_AVAILABILITY_SUCCESS.getValue();
        stub.await(() -> stub.logged(availability));

        picker.findViewById(R.id.next_day).performClick();
        // One tap moves dayIndex to 1 and reloads. The wait checks both conditions so the click
        // below cannot hit the previous day's rows.
        stub.await(() -> !picker.isLoading && picker.dayIndex == 1);
        picker.slotPickerView.getChildAt(1).performClick();
        // That day's second slot costs £8.00, so the booking goes on to payment rather than a
        // success message.
        pickAndBook(stub, details, pickerIntent, picker, "£8.00");

        // a paid slot: the payment page of the booking opens
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent payment = shadowOf(details).getNextStartedActivity();
        WebModule page = Parcels.unwrap(payment.getParcelableExtra("Module_PARCEL_KEY"));
        assertTrue(page.getWebViewUrl().contains("bookingRef="));

        // Pay on the page: the details show the booking, as after a free one
        ActivityWebView pay = Robolectric.buildActivity(ActivityWebView.class, payment).setup().get();
        // tapLink from GSTopUpCreditsActivityTest taps the page's Pay link; its result, delivered
        // by hand, turns the details into the booked state.
        GSTopUpCreditsActivityTest.tapLink(pay, "Pay");
        shadowOf(details).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        stub.await(() -> details.cancelButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.bookButton.getVisibility());
    }

    @Test
    public void aSlotPickedForTomorrowShowsItsDayAndItsCalendarEventBeginsThen() {
        GSActivityScheduleDetails details = openActivity("a202");
        Intent pickerIntent = shadowOf(details).getNextStartedActivity();
        SlotPickerActivity picker = Robolectric.buildActivity(SlotPickerActivity.class, pickerIntent).setup().get();
        stub.await(() -> !picker.isLoading);
        // With two slots a day, rows 2 and 3 are tomorrow's; row 3 is the 10:00 to 11:00 slot
        // checked below.
        picker.slotPickerView.getChildAt(3).performClick();
        shadowOf(details).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        stub.await(() -> details.bookButton.getVisibility() == View.VISIBLE);

        // This builds tomorrow at 10:00:00 local time. The six-field set keeps the current
        // milliseconds, so they are cleared for getTimeInMillis to match the event's begin time
        // exactly.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 10, 0, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The time line starts with the slot's day in the default locale's short form.
        assertEquals(new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(tomorrow.getTime()) + " 10:00 to 11:00", details.timeView.getText().toString());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_calendar));
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(tomorrow.getTimeInMillis(), shadowOf(details).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void theMultiDayPickerShowsTheDaysAheadAndBooksOne() {
        GSActivityScheduleDetails details = openActivity("a202");
        Intent pickerIntent = shadowOf(details).getNextStartedActivity();
        // a202 starts the several-day SlotPickerActivity, not the single-day picker used for a201.
        assertEquals(SlotPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        SlotPickerActivity picker = Robolectric.buildActivity(SlotPickerActivity.class, pickerIntent).setup().get();
        stub.await(() -> !picker.isLoading);
        // seven days of two slots each
        assertEquals(14, picker.slotAdapter.getItemCount());
        String availability = KinesisEventLog.ServerLogEventType.GS_ACTIVITY_AVAILABILITY_SUCCESS.getValue();
        stub.await(() -> stub.logged(availability));

        picker.slotPickerView.getChildAt(3).performClick();
        // A free slot books at once, with the success dialog checked below and no payment page.
        pickAndBook(stub, details, pickerIntent, picker, "Free");

        stub.await(() -> details.cancelButton.getVisibility() == View.VISIBLE);
        assertEquals(App.instance.getString(R.string.GS_BOOKING_MSG_SUCESS),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Only the end is checked, as the day part depends on when the test runs.
        assertTrue(details.timeView.getText().toString().endsWith(" 10:00 to 11:00"));
    }
}
