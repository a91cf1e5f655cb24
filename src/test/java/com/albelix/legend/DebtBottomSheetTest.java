/*
 * Robolectric tests cover the bottom sheet that puts a member's debts into the cart. signedIn
 * builds a LegendActivityScheduleDetailsTest by hand and calls its helpers to reach a signed-in
 * details screen, with this class's stub server shared into it. show fills the sheet's fields
 * directly from a JSON array before showing it. The tests tap the sheet's main button and then
 * check the cart count, that a repeated run adds nothing, and the rows and total in the cart
 * screen. A debt the server refuses leaves the sheet open with an error dialog.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import cart.DebtItem;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebtBottomSheetTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Two debts priced 5.0 and 2.5 in GBP; the cart total asserted later is 5.00 + 2.50 = 7.50.
     */
    static final String DEBTS = "[{\"id\": \"D1\", \"title\": \"No-show fee\", \"date\": \"2026-11-02T09:00:00.000Z\", \"price\": 5.0, \"currency\": \"GBP\"},"
            + "{\"id\": \"D2\", \"title\": \"Late cancel fee\", \"date\": \"2026-11-20T18:00:00.000Z\", \"price\": 2.5, \"currency\": \"GBP\"}]";

    /** Anna, signed in on a class's details, with the debts sheet over it. */
    LegendActivityScheduleDetails signedIn() throws Exception {
        // JUnit runs neither the @Rule nor the @Before of an instance made this way. The stub is
        // therefore assigned by hand, and activitiesTile must run before open, because open reads
        // the module that activitiesTile stores.
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        LegendActivityScheduleDetails screen = details.open("C1");
        details.signIn(screen);
        return screen;
    }

    DebtBottomSheet show(LegendActivityScheduleDetails screen, String debts) throws Exception {
        DebtBottomSheet sheet = new DebtBottomSheet();
        // The module and time zone are set before show so the sheet has them when its view is
        // created; UTC keeps the formatted debt dates independent of the machine's zone.
        sheet.legendModule = screen.getLegendModule();
        sheet.timeZone = TimeZone.getTimeZone("UTC");
        JSONArray list = new JSONArray(debts);
        for (int i = 0; i < list.length(); i++) {
            sheet.debtItems.add(new DebtItem(list.getJSONObject(i)));
        }
        // show only commits a fragment transaction; idling the main looper runs it, so getView()
        // is non-null when the sheet is returned.
        sheet.show(screen.getSupportFragmentManager(), "debts");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void theDebtsSheetPutsEachDebtIntoTheCartOnce() throws Exception {
        LegendActivityScheduleDetails screen = signedIn();
        DebtBottomSheet sheet = show(screen, DEBTS);
        RecyclerView rows = sheet.getView().findViewById(R.id.debtRecyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out; the 1000 by 1000
        // bounds leave room for both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("No-show fee", ((TextView) rows.getChildAt(0).findViewById(R.id.mf_schedule_list_item_title)).getText().toString());
        // The second debt's price 2.5 in GBP is shown as "£2.50" in the row's trainer text view.
        assertEquals("£2.50", ((TextView) rows.getChildAt(1).findViewById(R.id.mf_schedule_list_item_trainer)).getText().toString());

        sheet.getView().findViewById(R.id.main_action_button).performClick();
        // Done means the sheet has dismissed itself and the cart count is 2, one per debt.
        stub.await(() -> !sheet.isAdded() && screen.cartCount == 2);

        // a second run finds both debts in the cart already and adds nothing
        DebtBottomSheet again = show(screen, DEBTS);
        // The latest dialog is taken before the second tap; an equal dialog afterwards means the
        // second run opened no new dialog.
        Object dialog = ShadowDialog.getLatestDialog();
        again.getView().findViewById(R.id.main_action_button).performClick();
        stub.await(() -> !again.isAdded());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Drains activities already started on the screen, so the next started activity read is
        // the one the cart menu item starts.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        shadowOf(screen).clickMenuItem(R.id.legend_menu_cart);
        Intent started = shadowOf(screen).getNextStartedActivity();
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, started).setup().get();
        stub.await(() -> cart.cart != null);
        assertEquals(2, cart.cartAdapter.getItemCount());
        assertEquals("Late cancel fee", LegendCartListActivityTest.row(cart, 1, R.id.item_name));
        // Two rows and 7.50 in all show the second run added no duplicate debts.
        assertEquals("Pay ( £7.50 ) ", LegendCartListActivityTest.pay(cart));
    }

    @Test
    public void aDebtTheServerRefusesStopsTheSheetWithItsError() throws Exception {
        LegendActivityScheduleDetails screen = signedIn();
        // This debt carries only id, title and price, without date or currency.
        DebtBottomSheet sheet = show(screen, "[{\"id\": \"D9\", \"title\": \"Unknown\", \"price\": 1.0}]");
        Object before = ShadowDialog.getLatestDialog();
        sheet.getView().findViewById(R.id.main_action_button).performClick();
        // A latest dialog different from the one taken before the tap is the server's error.
        stub.await(() -> ShadowDialog.getLatestDialog() != before);
        // After the error no task is left pending, the sheet stays shown and the cart stays empty.
        assertTrue(sheet.pendingTasks.isEmpty());
        assertTrue(sheet.isAdded());
        assertEquals(0, screen.cartCount);
    }
}
