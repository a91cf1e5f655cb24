/*
 * Robolectric tests drive the class and activity details screen against the stub server, covering
 * booking, cancelling, the waiting list, the cart, the attendee and guest screens, facilities,
 * favourites, sharing, the calendar and the licence check. Before each test activitiesTile opens
 * the activities list and keeps its module, which open then wraps with a schedule item into the
 * details intent. Most tests run open, then signIn, then tapMainAction or the attendee helpers,
 * and each waits on the screen's dataLoaded flag, its pendingTasks or the cart count.
 * DebtBottomSheetTest makes its own instance of this class and calls these helpers directly after
 * assigning the stub.
 */
package com.albelix.legend;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.utils.KinesisEventLog;
import com.albelix.views.PrettyDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;

import favourites.FavouriteEntity;
import io.realm.Realm;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendActivityScheduleDetailsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Written by activitiesTile and read by every open call; it must be a LegendModule, since open
     * casts it. Replacing it, as the last test does, changes what later opens use.
     */
    Module module;

    @Before
    public void activitiesTile() throws Exception {
        // Also called directly by DebtBottomSheetTest, which assigns stub first.
        module = LegendActivityListActivityTest.openActivitiesTile(stub).getModule();
    }

    /** The details of a class, opened as the class list opens them, once the item has loaded. */
    LegendActivityScheduleDetails open(String id) throws Exception {
        // The item is built with only an id; the screen loads the rest itself, and open returns
        // only after dataLoaded.
        return open(new LegendScheduleItem(new JSONObject().put("id", id)));
    }

    LegendActivityScheduleDetails open(LegendScheduleItem item) {
        // The item and module are passed as Parceler-wrapped extras under the keys the screen
        // reads.
        Intent intent = new Intent(App.instance, LegendActivityScheduleDetails.class)
                .putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item))
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, (LegendModule) module));
        LegendActivityScheduleDetails details = Robolectric.buildActivity(LegendActivityScheduleDetails.class, intent).setup().get();
        stub.await(() -> details.dataLoaded);
        return details;
    }

    /** Anna signs in from the details screen's login; the screen hears the login's result. */
    void signIn(LegendActivityScheduleDetails details) {
        // Cleared first, so the wait at the end sees the reload that follows the login's result,
        // not the load that had already finished.
        details.dataLoaded = false;
        // The login screen is started from the details screen and filled with the test member's
        // credentials.
        LegendLoginActivity login = LegendLoginActivityTest.signIn(details, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        // Robolectric does not hand a built activity's result back to its caller, so RESULT_OK is
        // delivered here for the login's intent.
        shadowOf(details).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        stub.await(() -> details.dataLoaded);
    }

    /** Taps the main button, confirms when asked, and waits until the item has loaded again. */
    void tapMainAction(LegendActivityScheduleDetails details) {
        // the progress overlay takes the taps until it is gone
        stub.await(() -> details.progressView == null || details.progressView.getVisibility() != View.VISIBLE);
        // Cleared for the same reason as in signIn: dataLoaded set again marks the reload after
        // this action.
        details.dataLoaded = false;
        Dialog before = ShadowDialog.getLatestDialog();
        details.mainActionButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A dialog appearing with the tap is taken as a confirmation and accepted; with no new
        // dialog the action has already started.
        if (confirm != before) {
            ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // && binds tighter than ||. Done means either a reload with nothing pending, or nothing
        // pending, the progress overlay hidden and a dialog newer than the confirmation, which is
        // how an action that ends in a message is caught.
        stub.await(() -> details.dataLoaded && details.pendingTasks.isEmpty() || details.pendingTasks.isEmpty()
                && details.progressView.getVisibility() != View.VISIBLE && ShadowDialog.getLatestDialog() != confirm);
    }

    /** Waits until the event log has received an event of the type. */
    void awaitEvent(KinesisEventLog.ServerLogEventType type) {
        // stub.logged is checked against the event type's string value.
        stub.await(() -> stub.logged(type.getValue()));
    }

    static String alertMessage() {
        // Reads the standard message view of the latest dialog, which holds an AlertDialog's
        // message text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aClassShowsItsTimePlaceSpacesPriceAndTheActionItsStateCallsFor() throws Exception {
        // This class is paid, at 6.50, so its main action is "Add to cart"; the free class opened
        // below offers "Book".
        LegendActivityScheduleDetails details = open("C3");
        assertEquals("Yoga flow", details.titleView.getText().toString());
        assertEquals("Riverside Leisure Centre", details.siteView.getText().toString());
        assertEquals("12 left", details.spacesView.getText().toString());
        assertEquals("6.50", details.priceView.getText().toString());
        assertEquals("Add to cart", details.mainActionButton.getText().toString());
        // Only the end of the time text is checked.
        assertTrue(details.timeView.getText().toString().endsWith("20:00"));

        assertEquals("Book", open("C1").mainActionButton.getText().toString());
    }

    @Test
    public void aFreeClassIsReservedAndShowsBookedWithOnePlaceLess() throws Exception {
        LegendActivityScheduleDetails details = open("C1");
        signIn(details);
        // The free class starts with 8 places and is left with 7 once booked.
        assertEquals("8 left", details.spacesView.getText().toString());
        tapMainAction(details);
        assertEquals("Your booking is confirmed.", alertMessage());
        assertEquals("Booked", details.statusView.getText().toString());
        assertEquals("7 left", details.spacesView.getText().toString());
        // Reopening the class below loads it anew, so "Booked" there comes from the stub server's
        // state.
        assertEquals("Cancel booking", details.mainActionButton.getText().toString());
        // the booked class loads its cancellation message, and the load is logged
        awaitEvent(KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS);
        // the server keeps the booking: the class opened anew shows it
        assertEquals("Booked", open("C1").statusView.getText().toString());
    }

    @Test
    public void aPaidClassGoesIntoANewCartAndTheCartCountGoesUp() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        // The cart starts empty; its count is updated after the add, so it is awaited before the
        // menu title is read.
        assertEquals(0, details.cartCount);
        tapMainAction(details);
        assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("Reserved", details.statusView.getText().toString());
        assertEquals("11 left", details.spacesView.getText().toString());
        stub.await(() -> details.cartCount == 1);
        // The cart menu item's title carries the count.
        assertEquals("Cart (1)", shadowOf(details).getOptionsMenu().findItem(R.id.legend_menu_cart).getTitle().toString());
    }

    @Test
    public void theLinkedMembersAndAGuestGoIntoTheCartFromTheAttendeeScreen() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        // The attendee screen lists the linked members first, each as a checkbox of name, two
        // spaces and price.
        LegendAttendeeSelectionActivity attendees = attendees(details);
        // each linked member at the member's own price (Ben's junior ticket)
        assertEquals("Ben Test  3.25", ((CheckBox) attendees.attendeeList.getChildAt(0)).getText().toString());
        // 3.25 is half the class price of 6.50 and belongs to the junior ticket; the second member
        // pays the full 6.50.
        assertEquals("Cara Test  6.50", ((CheckBox) attendees.attendeeList.getChildAt(1)).getText().toString());
        // the guest sheet: Ben and one guest (at the guest ticket's price) are chosen
        attendees.addGuestButton.performClick();
        // The guest sheet is a fragment whose view exists only after it is shown, hence the wait.
        stub.await(() -> attendees.guestSheet != null && attendees.guestSheet.getView() != null);
        RecyclerView rows = attendees.guestSheet.getView().findViewById(R.id.bottom_sheet_recycler_view);
        // Measured and laid out so the sheet's rows exist as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Row 0 chooses a member; the add button on row 2 adds one guest.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).findViewById(R.id.guest_add_button).performClick();
        attendees.guestSheet.getView().findViewById(R.id.apply_button).performClick();
        // Applying the sheet reloads prices, so rows are read once pricesLoaded is set again.
        stub.await(() -> attendees.pricesLoaded);
        assertTrue(((CheckBox) attendees.attendeeList.getChildAt(0)).isChecked());
        // The guest row is appended after the two member rows, at the guest ticket's 4.00.
        assertEquals("Guest  4.00", ((CheckBox) attendees.attendeeList.getChildAt(2)).getText().toString());
        assertTrue(((CheckBox) attendees.attendeeList.getChildAt(2)).isChecked());
        attendees.addToCartButton.performClick();
        // A count of 2 is the member plus the guest.
        stub.await(() -> attendees.cartCount == 2);
        assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClassWithoutAGuestTicketOffersNoGuest() throws Exception {
        LegendActivityScheduleDetails details = open("C4");
        signIn(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        // Without a guest ticket, the add-guest button is gone.
        assertEquals(View.GONE, attendees.addGuestButton.getVisibility());
    }

    /** The details screen's "Book for members" opens the attendee screen; it waits for the members' prices and the member's cart. */
    LegendAttendeeSelectionActivity attendees(LegendActivityScheduleDetails details) {
        // The button starts the attendee screen, which is built from that queued intent.
        details.attendeesButton.performClick();
        LegendAttendeeSelectionActivity attendees = Robolectric.buildActivity(LegendAttendeeSelectionActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Waits for prices and for every pending task, the cart load among them, before rows are
        // used.
        stub.await(() -> attendees.pricesLoaded && attendees.pendingTasks.isEmpty());
        return attendees;
    }

    /** The guest sheet: the given number of guests (its last row) are chosen and applied. */
    void chooseGuests(LegendAttendeeSelectionActivity attendees, int guests) {
        // Each tap on the add button of the sheet's last row adds one guest, so guests taps give
        // that many; apply then reloads prices.
        attendees.addGuestButton.performClick();
        stub.await(() -> attendees.guestSheet != null && attendees.guestSheet.getView() != null);
        RecyclerView rows = attendees.guestSheet.getView().findViewById(R.id.bottom_sheet_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        for (int i = 0; i < guests; i++) {
            rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.guest_add_button).performClick();
        }
        attendees.guestSheet.getView().findViewById(R.id.apply_button).performClick();
        stub.await(() -> attendees.pricesLoaded && attendees.pendingTasks.isEmpty());
    }

    @Test
    public void theLinkedMembersOfAClassWithoutMemberTicketsShowTheClassPrice() throws Exception {
        LegendActivityScheduleDetails details = open("C4");
        signIn(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        // This class has no member tickets, so the linked member is shown at the class price of
        // 8.00.
        assertEquals("Ben Test  8.00", ((CheckBox) attendees.attendeeList.getChildAt(0)).getText().toString());
    }

    @Test
    public void addingAttendeesToACartThatHoldsAnItemAsksFirst() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        // The class is added to the cart first, so the cart already holds an item when attendees
        // are added.
        tapMainAction(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        attendees.attendeeList.getChildAt(0).performClick();
        attendees.addToCartButton.performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof PrettyDialog);
        // The question dialog is only checked and left unanswered.
        assertEquals(attendees.getString(R.string.legend_cart_has_items_title), ((PrettyDialog) asked).titleView.getText().toString());
    }

    @Test
    public void aSecondAddFromTheAttendeeScreenAsksFirstAndAddsOnlyTheNewAttendee() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        attendees.attendeeList.getChildAt(0).performClick();
        attendees.addToCartButton.performClick();
        // The first add puts one member into the cart.
        stub.await(() -> attendees.cartCount == 1 && attendees.pendingTasks.isEmpty());
        // Ben is in the cart: his row is no longer chosen nor choosable
        assertTrue(!((CheckBox) attendees.attendeeList.getChildAt(0)).isChecked() && !attendees.attendeeList.getChildAt(0).isEnabled());
        attendees.attendeeList.getChildAt(1).performClick();
        attendees.addToCartButton.performClick();
        // The second add finds the cart non-empty and asks first; the first button in the dialog's
        // buttons layout accepts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        ((PrettyDialog) ShadowDialog.getLatestDialog()).buttonsLayout.getChildAt(0).performClick();
        // A count of 2 is 1 plus only the new attendee; re-adding the first member would give 3.
        stub.await(() -> attendees.cartCount == 2);
    }

    @Test
    public void backFromTheAttendeeScreenTheMembersAddedShowAsAddedAndAGuestIsAddedAfterThem() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        LegendAttendeeSelectionActivity first = attendees(details);
        first.attendeeList.getChildAt(0).performClick();
        first.attendeeList.getChildAt(1).performClick();
        first.addToCartButton.performClick();
        stub.await(() -> first.cartCount == 2 && first.pendingTasks.isEmpty());
        // Cleared before the attendee screen's result is delivered by hand, so the wait sees the
        // reload that the result starts.
        details.dataLoaded = false;
        shadowOf(details).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), null);
        stub.await(() -> details.dataLoaded && details.cartCount == 2);
        // 12 places minus the 2 members in the cart leaves 10.
        assertEquals("10 left", details.spacesView.getText().toString());
        LegendAttendeeSelectionActivity again = attendees(details);
        // Both members are already in the cart, so both rows are disabled on the new attendee
        // screen.
        assertTrue(!again.attendeeList.getChildAt(0).isEnabled() && !again.attendeeList.getChildAt(1).isEnabled());
        chooseGuests(again, 1);
        // The non-empty cart makes the add ask first again; the first button accepts, and 2 + 1
        // guest gives 3.
        again.addToCartButton.performClick();
        ((PrettyDialog) ShadowDialog.getLatestDialog()).buttonsLayout.getChildAt(0).performClick();
        stub.await(() -> again.cartCount == 3);
    }

    @Test
    public void twoGuestsTakeTwoPlacesInTheCart() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        chooseGuests(attendees, 2);
        // Two guests share one row whose price is 2 × 4.00 = 8.00, yet they take two places in the
        // cart.
        assertEquals("Guest  8.00", ((CheckBox) attendees.attendeeList.getChildAt(2)).getText().toString());
        attendees.addToCartButton.performClick();
        stub.await(() -> attendees.cartCount == 2);
        assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestsCartRowCarriesTheGuestPrice() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        signIn(details);
        LegendAttendeeSelectionActivity attendees = attendees(details);
        chooseGuests(attendees, 1);
        assertEquals("Guest  4.00", ((CheckBox) attendees.attendeeList.getChildAt(2)).getText().toString());
        attendees.addToCartButton.performClick();
        stub.await(() -> attendees.cartCount == 1);
        // back on the details screen, its cart item opens the cart
        while (shadowOf(details).getNextStartedActivity() != null) { }
        shadowOf(details).clickMenuItem(R.id.legend_menu_cart);
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        stub.await(() -> cart.cart != null);
        // The single guest's cart row carries the guest ticket's 4.00 rather than the class price.
        assertEquals("£4.00", LegendCartListActivityTest.row(cart, 0, R.id.item_amount));
    }

    @Test
    public void aCancelledBookingLeavesTheClassFreeAgain() throws Exception {
        LegendActivityScheduleDetails details = open("C1");
        signIn(details);
        // The first tap books the class and the second cancels it, accepting the confirmation when
        // one is shown.
        tapMainAction(details);
        tapMainAction(details);
        assertEquals("Your booking has been cancelled.", alertMessage());
        // After cancelling, the status text is empty and the place is back, from 7 to 8.
        assertEquals("", details.statusView.getText().toString());
        awaitEvent(KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CANCEL_SUCCESS);
        assertEquals("8 left", details.spacesView.getText().toString());
        assertEquals("Book", details.mainActionButton.getText().toString());
    }

    @Test
    public void aFullClassIsJoinedOnTheWaitingListAndLeftAgain() throws Exception {
        LegendActivityScheduleDetails details = open("C2");
        signIn(details);
        // This class is full, so its action is the waiting list.
        assertEquals("Full, waiting list 3", details.spacesView.getText().toString());
        assertEquals("Join waiting list", details.mainActionButton.getText().toString());
        tapMainAction(details);
        assertEquals("Waiting list", details.statusView.getText().toString());
        // After joining, the displayed waiting-list number goes from 3 to 2.
        assertEquals("Full, waiting list 2", details.spacesView.getText().toString());
        tapMainAction(details);
        assertEquals("You have left the waiting list.", alertMessage());
        assertEquals("Join waiting list", details.mainActionButton.getText().toString());
    }

    @Test
    public void anActivityWithFacilitiesIsBookedAtTheFacilityChosen() throws Exception {
        // The slot is built locally rather than loaded: an ACTIVITY with a start of tomorrow 08:00
        // UTC, taken from the current date so it is always in the future.
        LegendScheduleItem slot = new LegendScheduleItem(new JSONObject().put("id", "A4").put("title", "Squash court"));
        slot.setStartTime(new java.util.Date(java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1).atTime(8, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli()));
        slot.setBookableItemType(LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        LegendActivityScheduleDetails details = open(slot);
        signIn(details);
        // Before a facility is chosen, the main action button is hidden.
        assertEquals(View.GONE, details.mainActionButton.getVisibility());

        details.facilityButton.performClick();
        // Runs the main looper so the facility dialog is shown before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView facilities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click passes the adapter's view for position 1, choosing the second facility; the
        // button then shows its name.
        facilities.performItemClick(facilities.getAdapter().getView(1, null, facilities), 1, 1);
        assertEquals("Squash court 2", details.facilityButton.getText().toString());
        tapMainAction(details);
        assertEquals("Your booking is confirmed.", alertMessage());
        assertEquals("Booked", details.statusView.getText().toString());
    }

    @Test
    public void theClassIsKeptAsAFavouriteSharedAndAddedToTheCalendar() throws Exception {
        LegendActivityScheduleDetails details = open("C3");
        // The toggle is checked synchronously against Realm: the stored favourite carries the
        // item's id, type, location name and a JSON filters string holding the location ids.
        details.favouriteButton.performClick();
        assertEquals("Remove from favourites", details.favouriteButton.getText().toString());
        FavouriteEntity favourite = Realm.getDefaultInstance().where(FavouriteEntity.class).findFirst();
        assertEquals("C3", favourite.id);
        assertEquals("Class", favourite.itemType);
        assertEquals("Riverside Leisure Centre", favourite.locationName);
        assertEquals("[\"S1\"]", new JSONObject(favourite.filters).getJSONArray("locationIds").toString());
        awaitEvent(KinesisEventLog.ServerLogEventType.LEGEND_FAVOURITE_ADDED);
        details.favouriteButton.performClick();
        assertEquals("Add to favourites", details.favouriteButton.getText().toString());
        // Removing it deletes the row, leaving no favourites stored.
        assertEquals(0, Realm.getDefaultInstance().where(FavouriteEntity.class).findAll().size());
        awaitEvent(KinesisEventLog.ServerLogEventType.LEGEND_FAVOURITE_REMOVED);

        details.shareButton.performClick();
        // peek, not get, so the intent stays queued for the read on the next line.
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The share is started through a chooser, and the share intent itself sits in the
        // chooser's EXTRA_INTENT; its link is built on the stub server's base URL.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at Yoga flow at Riverside Leisure Centre: " + stub.server.base() + "/l/m524-C3",
                share.getStringExtra(Intent.EXTRA_TEXT));

        details.calendarButton.performClick();
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The calendar insert carries the class title and the item's start time in milliseconds as
        // the event's begin time.
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Yoga flow", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(details.scheduleItem.getStartTime().getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void aBookingWaitsForTheSignInAndStopsAtARefusedLicence() throws Exception {
        LegendActivityScheduleDetails details = open("C1");
        // Confirming a booking before sign-in does not book: after the looper runs, ReserveItem
        // waits in pendingTasks, and signIn then completes it, ending in "Booked".
        details.mainActionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.pendingTasks.contains(LegendActivityScheduleDetails.PendingTask.ReserveItem));
        signIn(details);
        stub.await(() -> "Booked".equals(details.statusView.getText().toString()));

        // The module is replaced with one built from JSON with licenceCheckEnabled true; the next
        // open wraps this module into its intent.
        module = Module.getModule(new JSONObject().put("id", 524).put("type", 24).put("providerId", 31).put("licenceCheckEnabled", true));
        LegendActivityScheduleDetails checked = open("C3");
        // The refusal ends in an alert and a reload-free finish, which tapMainAction's second
        // condition waits for; no task is left pending.
        tapMainAction(checked);
        assertEquals("Your club's licence does not allow this. Please contact your club.", alertMessage());
        assertTrue(checked.pendingTasks.isEmpty());
    }
}
