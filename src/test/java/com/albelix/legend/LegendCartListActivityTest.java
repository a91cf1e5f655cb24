/*
 * Robolectric tests for the Legend cart screen against the stub server. cartWith reuses a
 * LegendActivityScheduleDetailsTest that shares this rule's stub. It opens the activities tile,
 * signs in on the first class's details, taps each class's main action to put it in the cart, then
 * opens the cart through the details screen's cart menu item. open launches the cart directly with
 * a given module. The tests remove items, apply and remove vouchers and credit, check out, open a
 * row's details and sign in, asserting row text and the pay button label. Reloads are detected
 * when the cart field changes to a different object.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LegendCartListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The wait ends on either outcome: a loaded cart, or the flash message used for an empty cart,
     * no sign-in or an error.
     */
    LegendCartListActivity open(LegendModule module) {
        Intent intent = new Intent(App.instance, LegendCartListActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, intent).setup().get();
        stub.await(() -> cart.cart != null || cart.flashMessage.getVisibility() == View.VISIBLE);
        return cart;
    }

    /**
     * Lays the list out at 1000x2000 so the row's view holder exists, then reads the text of the
     * given view in that row.
     */
    static String row(LegendCartListActivity cart, int position, int id) {
        cart.recyclerView.measure(0, 0);
        cart.recyclerView.layout(0, 0, 1000, 2000);
        return ((TextView) cart.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * A separate test instance used only for its helpers. Its stub must be set to this rule's stub
     * before use, as cartWith and aCartRowsDetailsOpensItsItem do.
     */
    LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();

    /** Anna signs in and puts the paid classes into her cart from their details, then opens the cart. */
    LegendCartListActivity cartWith(String... ids) throws Exception {
        // Points the helper at this test's stub, so the sign-in and cart it creates are the ones
        // this cart screen loads.
        details.stub = stub;
        details.activitiesTile();
        LegendActivityScheduleDetails item = null;
        for (int i = 0; i < ids.length; i++) {
            item = details.open(ids[i]);
            // Signs in only on the first details screen. Later items rely on that same sign-in.
            if (i == 0) details.signIn(item);
            details.tapMainAction(item);
        }
        // the details screen's cart item opens the cart
        while (org.robolectric.Shadows.shadowOf(item).getNextStartedActivity() != null) { }
        org.robolectric.Shadows.shadowOf(item).clickMenuItem(com.albelix.ljmusport.R.id.legend_menu_cart);
        Intent started = org.robolectric.Shadows.shadowOf(item).getNextStartedActivity();
        // Building the cart from the captured intent keeps the module the details screen passed
        // on.
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, started).setup().get();
        stub.await(() -> cart.cart != null || cart.flashMessage.getVisibility() == View.VISIBLE);
        return cart;
    }

    static String pay(LegendCartListActivity cart) {
        return ((TextView) cart.findViewById(R.id.pay_button)).getText().toString();
    }

    /** Says yes to the latest dialog and waits until the cart has loaded again. */
    void confirm(LegendCartListActivity cart) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reference is compared by identity, so a reload counts even when its contents equal
        // the old cart's.
        Object before = cart.cart;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> cart.cart != before);
    }

    @Test
    public void theCartListsItsItemsAndTotalAndRemovingAnItemLowersIt() throws Exception {
        // The total is the two prices: £6.50 for the first row plus £8.00 gives £14.50. Removing
        // the first row leaves £8.00.
        LegendCartListActivity cart = cartWith("C3", "C4");
        assertEquals(2, cart.cartAdapter.getItemCount());
        assertEquals("Yoga flow", row(cart, 0, R.id.item_name));
        assertEquals("£6.50", row(cart, 0, R.id.item_amount));
        assertEquals("Pay ( £14.50 ) ", ((TextView) cart.findViewById(R.id.pay_button)).getText().toString());

        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        // The remove button only opens an action dialog. Its remove option sends the removal.
        cart.actionDialog.findViewById(R.id.cart_action_remove).performClick();
        stub.await(() -> cart.cartAdapter.getItemCount() == 1);
        assertEquals("Pay ( £8.00 ) ", ((TextView) cart.findViewById(R.id.pay_button)).getText().toString());

        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        cart.actionDialog.findViewById(R.id.cart_action_remove).performClick();
        stub.await(() -> cart.cartAdapter.getItemCount() == 0);
        // After the last item is removed, a fresh load shows the empty-cart message instead of
        // rows.
        cart.loadCart();
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.your_cart_is_empty), cart.flashMessage.title.getText().toString());
    }

    @Test
    public void aVoucherFromTheListLowersTheTotalUntilItIsRemoved() throws Exception {
        LegendCartListActivity cart = cartWith("C3", "C4");
        // "Half price" on the £6.50 row gives £3.25, so the total drops from £14.50 to £11.25. The
        // row keeps £6.50 as its original amount.
        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apply_voucher).performClick();
        RecyclerView vouchers = cart.dialog.findViewById(R.id.recycler_view);
        vouchers.measure(0, 0);
        vouchers.layout(0, 0, 1000, 1000);
        assertEquals("Half price", ((TextView) vouchers.getChildAt(0).findViewById(R.id.voucher_tittle)).getText().toString());
        // Picking a voucher row only selects it. The dialog's main button applies it and triggers
        // the reload awaited below.
        vouchers.getChildAt(0).findViewById(R.id.voucher_wrapper).performClick();
        Object applied = cart.cart;
        cart.dialog.findViewById(R.id.main_action_button).performClick();
        stub.await(() -> cart.cart != applied);
        assertEquals("Pay ( £11.25 ) ", pay(cart));
        assertEquals("£3.25", row(cart, 0, R.id.item_amount));
        assertEquals("£6.50", row(cart, 0, R.id.item_org_amount));

        Object removed = cart.cart;
        // Removing the voucher reloads the cart at the full £14.50.
        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_voucher).performClick();
        stub.await(() -> cart.cart != removed);
        assertEquals("Pay ( £14.50 ) ", pay(cart));
    }

    @Test
    public void theMembersCreditIsAppliedAndRemovedAgain() throws Exception {
        LegendCartListActivity cart = cartWith("C3");
        // £5.00 of credit against the £6.50 class leaves £1.50. Removing the credit through the
        // same button and dialog restores £6.50.
        assertEquals("You have £5.00 of credit to use.", ((TextView) cart.findViewById(R.id.credit_text)).getText().toString());
        cart.findViewById(R.id.credit_button).performClick();
        confirm(cart);
        assertEquals("Pay ( £1.50 ) ", pay(cart));
        assertEquals("£5.00 of credit applied.", ((TextView) cart.findViewById(R.id.credit_text)).getText().toString());

        cart.findViewById(R.id.credit_button).performClick();
        confirm(cart);
        assertEquals("Pay ( £6.50 ) ", pay(cart));
    }

    @Test
    public void withNothingLeftToPayCheckoutPlacesTheOrderAndTheItemsAreBooked() throws Exception {
        LegendCartListActivity cart = cartWith("C3");
        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apply_voucher).performClick();
        RecyclerView vouchers = cart.dialog.findViewById(R.id.recycler_view);
        vouchers.measure(0, 0);
        vouchers.layout(0, 0, 1000, 1000);
        vouchers.getChildAt(0).findViewById(R.id.voucher_wrapper).performClick();
        Object applied = cart.cart;
        cart.dialog.findViewById(R.id.main_action_button).performClick();
        stub.await(() -> cart.cart != applied);
        // The voucher halves £6.50 to £3.25, which £5.00 of credit fully covers. With nothing left
        // to pay, the button reads "Checkout" and places the order directly.
        cart.findViewById(R.id.credit_button).performClick();
        confirm(cart);
        assertEquals("Checkout", pay(cart));

        cart.findViewById(R.id.pay_button).performClick();
        stub.await(() -> cart.orderPlaced);
        // A new details screen for C3 shows it booked after the order.
        assertEquals("Booked", details.open("C3").statusView.getText().toString());
    }

    @Test
    public void aCartRowsDetailsOpensItsItem() throws Exception {
        details.stub = stub;
        details.activitiesTile();
        // a court of the badminton slot tomorrow at 10:00 goes into Anna's cart
        String start = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1) + "T10:00:00Z";
        LegendActivityScheduleDetails slot = details.open(new com.albelix.legend.modal.LegendScheduleItem(new org.json.JSONObject()
                .put("id", "A3").put("startTime", start).put("bookableItemType", "ACTIVITY")));
        details.signIn(slot);
        // Sets the facility and queues the create-cart and add-to-cart tasks directly instead of
        // going through the UI. runPendingTasks works through the queue, and the wait ends when it
        // is empty and the cart holds one item.
        slot.scheduleItem.setSelectedFacility(new com.albelix.legend.modal.LegendFacility(new org.json.JSONObject().put("id", "F2").put("name", "Court 2")));
        slot.pendingTasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
        slot.pendingTasks.add(LegendActivityScheduleDetails.PendingTask.AddToCart);
        slot.runPendingTasks();
        stub.await(() -> slot.pendingTasks.isEmpty() && slot.cartCount == 1);
        LegendCartListActivity cart = open((LegendModule) slot.getModule());
        assertEquals("Badminton court", row(cart, 0, R.id.item_name));

        // The row's detail button starts the details activity. It loads the same item, so title
        // and time match the slot, and it reads "Reserved" while the item sits in the cart.
        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail).performClick();
        LegendActivityScheduleDetails opened = Robolectric.buildActivity(LegendActivityScheduleDetails.class,
                org.robolectric.Shadows.shadowOf(cart).getNextStartedActivity()).setup().get();
        stub.await(() -> opened.dataLoaded);
        assertEquals("Badminton court", opened.titleView.getText().toString());
        assertEquals(slot.timeView.getText().toString(), opened.timeView.getText().toString());
        assertEquals("Reserved", opened.statusView.getText().toString());
    }

    @Test
    public void aMemberNotSignedInIsAskedToSignIn() throws Exception {
        // The activities tile yields a module with no member signed in, so the cart shows the
        // not-logged-in message.
        LegendModule module = (LegendModule) LegendActivityListActivityTest.openActivitiesTile(stub).getModule();
        LegendCartListActivity cart = open(module);
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.legend_cart_not_logged_in_error_description), cart.flashMessage.title.getText().toString());
    }

    @Test
    public void signedInFromTheMessageThePayButtonWaitsForTheCart() throws Exception {
        LegendModule module = (LegendModule) LegendActivityListActivityTest.openActivitiesTile(stub).getModule();
        LegendCartListActivity cart = open(module);
        LegendLoginActivity login = LegendLoginActivityTest.signIn(cart, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        // Hands the login's OK result to the cart by hand. Until the cart reloads, the pay button
        // stays INVISIBLE.
        org.robolectric.Shadows.shadowOf(cart).receiveResult(login.getIntent(), android.app.Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.pay_button).getVisibility());
    }

    @Test
    public void aCartEmptiedOnAnotherScreenReloadsWithoutItsOldRows() throws Exception {
        LegendCartListActivity cart = cartWith("C3");
        // A second cart screen over the same module empties the cart. The first screen's reload
        // must then drop its stale row as well as show the flash message.
        LegendCartListActivity other = open((LegendModule) cart.getModule());
        assertEquals("Yoga flow", row(other, 0, R.id.item_name));
        other.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        other.actionDialog.findViewById(R.id.cart_action_remove).performClick();
        stub.await(() -> other.cartAdapter.getItemCount() == 0);

        cart.loadCart();
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(0, cart.cartAdapter.getItemCount());
    }
}
