/*
 * Robolectric tests for the signed-in member on the Legend details screen. signedIn and
 * laneSwimming reuse the details and slot picker test helpers with this rule's stub. book drains
 * started activities, presses the main action, confirms the dialog and builds the payment screen
 * from the intent that starts. It keeps that intent in started, so paidAndBooked must run after
 * book to send the result back to the same details screen. Tests cover the strikes and debts
 * sheets, card and bank-page payment, a cancelled bank page leaving the item held in the cart, the
 * one-item payment amount, the cancellation message and the refresh spinner.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.legend.handlers.SlotListFragment;
import app.legend.handlers.StrikeLegendBottomSheet;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in member on the details screen: strikes, debts, paying for an activity, the cancellation message. */
@RunWith(RobolectricTestRunner.class)
public class LegendMemberDetailsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();

    /** Anna, signed in on a class's details. */
    LegendActivityScheduleDetails signedIn(String id) throws Exception {
        details.stub = stub;
        details.activitiesTile();
        LegendActivityScheduleDetails screen = details.open(id);
        details.signIn(screen);
        return screen;
    }

    @Test
    public void theMembersStrikesShowAndOpenTheStrikesSheet() throws Exception {
        LegendActivityScheduleDetails screen = signedIn("C3");
        // Each poll moves the main looper's clock on by 100 ms, so delayed main-thread work can
        // run before the button is checked.
        stub.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.strikesButton.getVisibility() == View.VISIBLE;
        });
        // Two active strikes leave one before a ban.
        assertEquals("Active strikes: 2", screen.strikesButton.getText().toString());
        screen.strikesButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by its "strikes" tag after idling has run the fragment
        // transaction.
        View sheet = ((StrikeLegendBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("strikes")).getView();
        assertEquals("Left until banned: 1", ((TextView) sheet.findViewById(R.id.leftStrikeLabel)).getText().toString());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.strikeScrollView)).getAdapter().getItemCount());
    }

    @Test
    public void theDebtsGoIntoACartWithAClassInItAndADebtRowIsRemoved() throws Exception {
        LegendActivityScheduleDetails screen = signedIn("C3");
        details.tapMainAction(screen);
        // The main action puts C3 in the cart. Adding both debts from the sheet raises the count
        // to 3: one class plus two fees.
        stub.await(() -> screen.cartCount == 1 && screen.debtsButton.getVisibility() == View.VISIBLE);
        assertEquals("Outstanding debts (2)", screen.debtsButton.getText().toString());
        screen.debtsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DebtBottomSheet sheet = (DebtBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("debts");
        sheet.getView().findViewById(R.id.main_action_button).performClick();
        stub.await(() -> !sheet.isAdded() && screen.cartCount == 3);
        assertFalse(screen.orderPending);

        // Drains earlier starts, so the next started activity is the cart from the menu item.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        shadowOf(screen).clickMenuItem(R.id.legend_menu_cart);
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        stub.await(() -> cart.cart != null);
        // Removing the "No-show fee" row at position 1 leaves two rows, and "Late cancel fee"
        // moves up into position 1.
        assertEquals("No-show fee", LegendCartListActivityTest.row(cart, 1, R.id.item_name));
        cart.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
        cart.actionDialog.findViewById(R.id.cart_action_remove).performClick();
        stub.await(() -> cart.cartAdapter.getItemCount() == 2);
        assertEquals("Late cancel fee", LegendCartListActivityTest.row(cart, 1, R.id.item_name));
    }

    /** Anna, signed in on the details of tomorrow's first Lane swimming slot (a paid activity). */
    LegendActivityScheduleDetails laneSwimming() throws Exception {
        LegendSlotPickerActivityTest slots = new LegendSlotPickerActivityTest();
        slots.stub = stub;
        // Day 1 is tomorrow. Layout is needed before the first slot's view holder exists.
        SlotListFragment tomorrow = slots.openDay("Lane swimming", 1);
        tomorrow.recyclerView.measure(0, 0);
        tomorrow.recyclerView.layout(0, 0, 1000, 1000);
        tomorrow.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        LegendActivityScheduleDetails screen = Robolectric.buildActivity(LegendActivityScheduleDetails.class, shadowOf(slots.picker).getNextStartedActivity()).setup().get();
        stub.await(() -> screen.dataLoaded);
        details.stub = stub;
        details.signIn(screen);
        return screen;
    }

    /**
     * Set by book and read by paidAndBooked, which must return the result to the details screen
     * for this same intent.
     */
    Intent started;

    /** Book on a paid activity's details: the payment screen it opens (intent in started), once its cards have loaded. */
    LegendPaymentActivity book(LegendActivityScheduleDetails screen) {
        // Draining leaves the payment launch as the only started activity, which
        // peekNextStartedActivity waits for.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        screen.mainActionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        started = shadowOf(screen).getNextStartedActivity();
        LegendPaymentActivity payment = Robolectric.buildActivity(LegendPaymentActivity.class, started).setup().get();
        // Waits until all three of the stub's payment cards have loaded.
        stub.await(() -> payment.paymentCards.size() == 3);
        return payment;
    }

    /** The item paid: the payment's "Payment complete", whose OK returns RESULT_OK, and the details show it booked. */
    void paidAndBooked(LegendActivityScheduleDetails screen, LegendPaymentActivity payment) {
        assertEquals(payment.getString(R.string.legend_place_payment_single_item_success_message), LegendActivityScheduleDetailsTest.alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // Resets the flag so the wait below sees the reload caused by the returned result, not the
        // earlier load.
        screen.dataLoaded = false;
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        stub.await(() -> screen.dataLoaded && screen.pendingTasks.isEmpty());
        assertEquals("Booked", screen.statusView.getText().toString());
    }

    @Test
    public void aPaidActivityIsPaidForOnThePaymentScreenAndBooked() throws Exception {
        LegendActivityScheduleDetails screen = laneSwimming();
        LegendPaymentActivity payment = book(screen);
        payment.recyclerView.measure(0, 0);
        payment.recyclerView.layout(0, 0, 1000, 2000);
        // Picks the first card, then pays. The wait ends when the payment's item reports "Booked".
        payment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        payment.findViewById(R.id.pay_button).performClick();
        stub.await(() -> "Booked".equals(payment.scheduleItem.getBookingStatusDisplayShortName()));
        paidAndBooked(screen, payment);
    }

    @Test
    public void aPaidActivityPaidOnTheBankPageIsBookedAndTheRestOfTheCartStays() throws Exception {
        LegendActivityScheduleDetails screen = laneSwimming();
        details.activitiesTile();
        LegendActivityScheduleDetails pilates = details.open("C4");
        details.tapMainAction(pilates); // Pilates stays in the cart
        LegendPaymentActivity payment = book(screen);
        LegendPaymentActivityTest.payOnBankPage(stub, payment, "Pay");
        paidAndBooked(screen, payment);
        // -1 is a value refreshCartCount must overwrite, so the wait proves a fresh count of 1
        // with Pilates still in the cart.
        pilates.cartCount = -1;
        pilates.refreshCartCount();
        stub.await(() -> pilates.cartCount == 1);
    }

    @Test
    public void backFromABankPageCancelledTheDetailsShowTheHeldItemAndTheCartPaysForIt() throws Exception {
        LegendActivityScheduleDetails screen = laneSwimming();
        LegendPaymentActivity payment = book(screen);
        LegendPaymentActivityTest.payOnBankPage(stub, payment, "Cancel");
        screen.dataLoaded = false;
        // A cancelled bank page leaves the slot held: the status reads "Reserved" and the cart
        // menu shows one item.
        shadowOf(screen).receiveResult(started, Activity.RESULT_CANCELED, null);
        stub.await(() -> screen.dataLoaded && screen.cartCount == 1);
        assertEquals("Reserved", screen.statusView.getText().toString());
        assertEquals("Cart (1)", shadowOf(screen).getOptionsMenu().findItem(R.id.legend_menu_cart).getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.legend_menu_cart);
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        stub.await(() -> cart.cart != null);
        // Paying for the held item from the cart through the bank page returns RESULT_OK.
        LegendPaymentActivity again = LegendPaymentActivityTest.payment(cart);
        LegendPaymentActivityTest.payOnBankPage(stub, again, "Pay");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void thePaymentScreenOfOneItemShowsThatItemsPrice() throws Exception {
        LegendActivityScheduleDetails screen = laneSwimming();
        details.activitiesTile();
        details.tapMainAction(details.open("C4")); // Pilates (£8.00) goes into the cart first
        // With Pilates already in the cart, the payment screen asks only for the lane swim's
        // £4.50, not the £12.50 sum of both items.
        assertEquals("Pay ( £4.50 ) ", ((TextView) book(screen).findViewById(R.id.pay_button)).getText().toString());
    }

    @Test
    public void cancellingShowsTheReservationsCancellationMessage() throws Exception {
        LegendActivityScheduleDetails screen = signedIn("C1");
        details.tapMainAction(screen);
        // Booking C1 loads its cancel message. Pressing the main action again shows that message
        // in the alert.
        stub.await(() -> screen.scheduleItem.getCancelMessage() != null);
        screen.mainActionButton.performClick();
        assertEquals("Bookings can be cancelled up to an hour before the start.", LegendActivityScheduleDetailsTest.alertMessage());
    }

    @Test
    public void theProfileAnswerStopsTheRefreshSpinner() throws Exception {
        LegendActivityScheduleDetails screen = signedIn("C3");
        stub.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.strikesButton.getVisibility() == View.VISIBLE;
        });
        // The spinner has stopped by the time the profile's strikes are shown.
        assertFalse(screen.swipeRefresh.isRefreshing());
    }
}
