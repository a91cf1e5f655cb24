/*
 * Robolectric tests of the details screen for GS sessions and activities, with a member saved as
 * signed in and every request answered by the rule's server. open builds the details for a session
 * id and waits for its item, and book taps Book and confirms. alertMessage reads the newest
 * dialog's message, which the tests await to follow each booking step. The tests cover how times
 * and days are written on the list, details and picker, and free and paid bookings with
 * cancelling. They also cover booking for a linked member apart from one's own, a licence refusal,
 * and the share and calendar texts.
 */
package com.albelix.gsClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelix.gsActivity.FenviRexActivityTest;
import com.albelix.gsActivity.SlotPickerActivity;
import com.albelix.gsActivity.SlotPickerTest;
import com.albelix.modal.AppUser;
import com.albelix.ljmusport.R;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GSActivityScheduleDetailsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    GSActivityModule module;

    @Before
    public void signedInAsAnna() throws Exception {
        module = (GSActivityModule) FenviRexActivityTest.gsModule(stub, 22);
        // the GS user as the login stores it; its token is fetched when a request needs it
        AppUser user = new AppUser();
        user.setUserId("7");
        user.setUsername("anna@example.com");
        user.setSessionKey("1234");
        user.setProviderType("gs");
        user.save();
    }

    /**
     * The details load their item asynchronously; waiting on scheduleItem means callers can read
     * titles, prices and buttons at once.
     */
    GSActivityScheduleDetails open(String sessionId) {
        Intent intent = new Intent(App.instance, GSActivityScheduleDetails.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))
                .putExtra("detail_view_article_id", sessionId);
        GSActivityScheduleDetails details = Robolectric.buildActivity(GSActivityScheduleDetails.class, intent).setup().get();
        stub.await(() -> details.scheduleItem != null);
        return details;
    }

    /**
     * The positive button of the newest alert dialog is the confirmation that the Book click has
     * just shown.
     */
    void book(GSActivityScheduleDetails details) {
        details.bookButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns null while no dialog has been shown, so awaits compare with
     * "expected".equals(alertMessage()) and never call methods on the result.
     */
    static String alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theListDetailsAndDayPickerShowTimesAndDaysAsTheAppDoes() {
        GSActivityScheduleList list = Robolectric.buildActivity(GSActivityScheduleList.class, new Intent(App.instance, GSActivityScheduleList.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))).setup().get();
        stub.await(() -> list.dataLoaded);
        // A list row reads short day, day, short month and start time, then the site. The details
        // use the same day format with start "to" end.
        assertEquals("Wed 16 Dec 08:00, Riverside Club",
                ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Wed 16 Dec 08:00 to 09:00", open("s101").timeView.getText().toString());

        // an activity has no time till a slot is picked; the several-day picker heads each slot with its day
        GSActivityScheduleDetails activity = Robolectric.buildActivity(GSActivityScheduleDetails.class, new Intent(App.instance, GSActivityScheduleDetails.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))
                .putExtra("detail_view_article_id", "a202").putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333)).setup().get();
        stub.await(() -> activity.scheduleItem != null);
        assertEquals("", activity.timeView.getText().toString());
        activity.pickSlotButton.performClick();
        SlotPickerActivity picker = Robolectric.buildActivity(SlotPickerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        stub.await(() -> !picker.isLoading);
        // With two slots a day, rows 2 and 3 belong to tomorrow, so row 2's subtitle is tomorrow's
        // day in full, "EEEE d MMMM" in the default locale.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(day.getTime()),
                ((TextView) picker.slotPickerView.getChildAt(2).findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void aFreeSessionBooksWithTheSuccessMessageAndCancels() {
        GSActivityScheduleDetails details = open("s101");
        assertEquals("Morning Yoga", details.titleView.getText().toString());
        // A free session books straight to a success message with no payment page.
        assertEquals("Free", details.priceView.getText().toString());

        book(details);
        stub.await(() -> "Your place is booked.".equals(alertMessage()) && details.cancelButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.bookButton.getVisibility());

        // Cancelling asks for confirmation too, and pressing OK on the cancelled message then
        // closes the details. The newest dialog is cast to AlertDialog to reach its button.
        details.cancelButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> "Your booking is cancelled.".equals(alertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> details.isFinishing());
    }

    @Test
    public void forALinkedMemberTheDetailsBookAndCancelTheirBookingNotTheMembers() {
        // The signed-in member books s101 first, so the screen opened below for member 1002
        // showing no Cancel proves the two bookings are kept apart.
        book(open("s101"));
        stub.await(() -> "Your place is booked.".equals(alertMessage()));
        GSActivityScheduleDetails forBen = Robolectric.buildActivity(GSActivityScheduleDetails.class, new Intent(App.instance, GSActivityScheduleDetails.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module)).putExtra("detail_view_article_id", "s101")
                .putExtra("GS_BOOK_FOR_MEMBER_ID", "1002")).setup().get();
        stub.await(() -> forBen.scheduleItem != null);
        assertEquals(View.GONE, forBen.cancelButton.getVisibility());
        book(forBen);
        stub.await(() -> forBen.cancelButton.getVisibility() == View.VISIBLE);
        forBen.cancelButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> "Your booking is cancelled.".equals(alertMessage()));
        // Reopening s101 for oneself still shows Cancel, so cancelling for 1002 left the member's
        // own booking in place.
        assertEquals(View.VISIBLE, open("s101").cancelButton.getVisibility());
    }

    @Test
    public void anActivityBookedForALinkedMemberIsTheirBooking() throws Exception {
        // Activity a202 for member 1002 goes through the picker and the shared pickAndBook, and
        // the member's own GS booking list must then contain a202.
        GSActivityScheduleDetails forBen = Robolectric.buildActivity(GSActivityScheduleDetails.class, new Intent(App.instance, GSActivityScheduleDetails.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module)).putExtra("detail_view_article_id", "a202")
                .putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333).putExtra("GS_BOOK_FOR_MEMBER_ID", "1002")).setup().get();
        stub.await(() -> forBen.scheduleItem != null);
        forBen.pickSlotButton.performClick();
        Intent pickerIntent = shadowOf(forBen).getNextStartedActivity();
        SlotPickerActivity picker = Robolectric.buildActivity(SlotPickerActivity.class, pickerIntent).setup().get();
        stub.await(() -> !picker.isLoading);
        picker.slotPickerView.getChildAt(3).performClick();
        SlotPickerTest.pickAndBook(stub, forBen, pickerIntent, picker, "Free");
        stub.await(() -> "Your place is booked.".equals(alertMessage()) && forBen.cancelButton.getVisibility() == View.VISIBLE);

        String answer = BookForOtherSheetTest.bensBookings(stub);
        assertTrue(answer, answer.contains("\"id\":\"a202\""));
    }

    @Test
    public void withTheModulesLicenceCheckOnTheRefusalIsShownAndNothingBooks() throws Exception {
        // The module is rebuilt from its own JSON with licenceCheckEnabled set, and it replaces
        // the field before open puts it in the intent.
        module = (GSActivityModule) Module.getModule(module.toJson().put("licenceCheckEnabled", true));
        GSActivityScheduleDetails details = open("s101");

        book(details);
        stub.await(() -> App.instance.getString(R.string.licence_refused_message).equals(alertMessage()));
        assertTrue(stub.server.requests().contains("POST /licence/check"));
        // The server saw the licence check but no booking request, so the refusal stops the
        // booking before it is sent.
        assertFalse(stub.server.requests().contains("POST /gs/api/booking/book"));
    }

    @Test
    public void aPaidSessionOpensThePaymentPageOfTheBookingWhoseCancelIsSaidAndLeavesItBookable() throws Exception {
        GSActivityScheduleDetails details = open("s103");
        // At £4.00 the session is paid, so booking goes to the payment page instead of a success
        // message.
        assertEquals("£4.00", details.priceView.getText().toString());

        book(details);
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        WebModule page = Parcels.unwrap(started.getParcelableExtra("Module_PARCEL_KEY"));
        // Failure messages carry the URL; the page is the server's /gs/pay with the item's
        // bookingRef in its query.
        assertTrue(page.getWebViewUrl(), page.getWebViewUrl().startsWith(stub.server.base() + "/gs/pay?"));
        assertTrue(page.getWebViewUrl().contains("bookingRef=" + details.scheduleItem.getBookingRef()));

        ActivityWebView payment = Robolectric.buildActivity(ActivityWebView.class, started).setup().get();
        // Tapping Cancel on the page ends it with a result. The cancelled message is checked
        // without waiting, so it shows as soon as the result is received. The booking reference
        // returning to 0 is awaited, leaving Book shown and Cancel hidden.
        GSTopUpCreditsActivityTest.tapLink(payment, "Cancel");
        shadowOf(details).receiveResult(started, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(details.getString(R.string.GS_PAY_MSG_CANCELLED_DEFAULT), alertMessage());
        stub.await(() -> details.scheduleItem.getBookingRef() == 0);
        assertEquals(View.VISIBLE, details.bookButton.getVisibility());
        assertEquals(View.GONE, details.cancelButton.getVisibility());
    }

    @Test
    public void shareAndCalendarCarryTheSessionsLink() {
        GSActivityScheduleDetails details = open("s102");

        details.onOptionsItemSelected(new RoboMenuItem(com.albelix.ljmusport.R.id.action_share));
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The path m522-s102 matches the module id 522 set in gsModule and the opened session
        // s102.
        String link = stub.server.base() + "/l/m522-s102";
        assertEquals("Join me at Spin Express at Riverside Club: " + link, share.getStringExtra(Intent.EXTRA_TEXT));

        details.onOptionsItemSelected(new RoboMenuItem(com.albelix.ljmusport.R.id.action_calendar));
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent calendar = shadowOf(details).getNextStartedActivity();
        // The calendar insert uses the plain "description" extra, whose text ends with the same
        // link.
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertTrue(calendar.getStringExtra("description").endsWith(link));
    }

    @Test
    public void aClubNameWithADollarSignIsSharedAsItIs() {
        GSActivityScheduleDetails details = open("s102");
        // The site name is changed on the loaded item itself, so the share text built at the tap
        // must carry "$5" as it is.
        details.scheduleItem.getSite().name = "Riverside $5 Club";

        details.onOptionsItemSelected(new RoboMenuItem(com.albelix.ljmusport.R.id.action_share));
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at Spin Express at Riverside $5 Club: " + stub.server.base() + "/l/m522-s102", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
