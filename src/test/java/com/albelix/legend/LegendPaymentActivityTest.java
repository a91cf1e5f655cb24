/*
 * Tests the cart's payment screen under Robolectric against a stub HTTP server held by a JUnit
 * rule. Each test builds a cart holding item C3, presses its Pay button and builds the payment
 * activity from the intent that click started. Card loading is asynchronous, so every read is
 * preceded by a stub.await on the card list or the screen's state. The static helpers row, payment
 * and payOnBankPage take the activity and rule as arguments so other tests can reuse the same
 * flow. Web pages opened from the screen are built as separate activities, and their results are
 * fed back with receiveResult.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelix.gsClass.GSTopUpCreditsActivityTest;
import com.albelix.ljmusport.R;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendPaymentActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Measuring and laying out at a fixed 1000 by 2000 size makes the RecyclerView bind its view
     * holders. Without this, findViewHolderForAdapterPosition returns null and the chained cast
     * throws a NullPointerException. A position outside the laid-out area fails the same way.
     */
    static String row(LegendPaymentActivity payment, int position) {
        payment.recyclerView.measure(0, 0);
        payment.recyclerView.layout(0, 0, 1000, 2000);
        return ((TextView) payment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_name)).getText().toString();
    }

    @Test
    public void aCartWithATotalIsPaidWithASavedCardAfterRemovingOneAndOpeningTheAddCardPage() throws Exception {
        LegendCartListActivity cart = cartWithC3();
        LegendPaymentActivity payment = payment(cart);
        // Three rows means two saved cards plus the trailing add-card row, as the row assertions
        // below show.
        stub.await(() -> payment.paymentCards.size() == 3);
        // The pay button's label carries the cart total in brackets and ends with a space, and the
        // comparison is exact.
        assertEquals("Pay ( £6.50 ) ", ((TextView) payment.findViewById(R.id.pay_button)).getText().toString());
        assertEquals("Visa ending 4242", row(payment, 0));
        assertEquals("Mastercard ending 5100", row(payment, 1));
        assertEquals(payment.getString(R.string.payment_page_add_card), row(payment, 2));

        // Removing the second card leaves two entries, so the add-card row moves up from position
        // 2 to position 1.
        payment.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove_card).performClick();
        stub.await(() -> payment.paymentCards.size() == 2);
        assertEquals(payment.getString(R.string.payment_page_add_card), row(payment, 1));

        // The add-card row opens a web view whose WebModule, parcelled under Module_PARCEL_KEY,
        // holds the server's new-card address with the contact id as a query parameter.
        payment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        stub.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent web = shadowOf(payment).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(stub.server.base() + "/legend/cards/new?contactId=LC-1001", ((WebModule) Parcels.unwrap(web.getParcelableExtra("Module_PARCEL_KEY"))).getWebViewUrl());

        // Selecting the first saved card before Pay picks the card to charge. A successful payment
        // finishes the screen with RESULT_OK.
        payment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        payment.findViewById(R.id.pay_button).performClick();
        stub.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // Reloading the cart afterwards shows the empty-cart message, which proves the stub server
        // recorded the payment and not just the screen.
        cart.loadCart();
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.your_cart_is_empty), cart.flashMessage.title.getText().toString());
    }

    /** Pays with the payment screen's second card (a bank page's), taps the page's link and hands its result back. */
    static void payOnBankPage(StubServerRule stub, LegendPaymentActivity payment, String link) throws Exception {
        // The wait also requires the refresh to have stopped. On a second call after a cancelled
        // attempt, this keeps the taps off a list that is still reloading.
        stub.await(() -> payment.paymentCards.size() == 3 && !payment.swipeRefreshLayout.isRefreshing());
        assertEquals("Mastercard ending 5100", row(payment, 1));
        payment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        payment.findViewById(R.id.pay_button).performClick();
        stub.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent web = shadowOf(payment).getNextStartedActivity();
        // The bank page is built from the intent the Pay click started. Its title is the pay-now
        // string, which tells it apart from the add-card page.
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, web).setup().get();
        assertEquals(payment.getString(R.string.legend_pay_now_button_text), page.getTitle().toString());
        // Both link names used by the tests end the page, as the finishing assertion requires. The
        // result code the page sets is what decides the outcome.
        GSTopUpCreditsActivityTest.tapLink(page, link);
        assertTrue(page.isFinishing());
        // Passing the page's code and intent back is how the payment screen learns whether the
        // bank step succeeded.
        shadowOf(payment).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * The cart test is instantiated by hand, so its own rule is not applied. Its stub field must
     * therefore be pointed at this rule, so the cart and the payment share one server and one
     * state.
     */
    LegendCartListActivity cartWithC3() throws Exception {
        LegendCartListActivityTest carts = new LegendCartListActivityTest();
        carts.stub = stub;
        return carts.cartWith("C3");
    }

    /** The cart's Pay: the payment screen it opens. */
    static LegendPaymentActivity payment(LegendCartListActivity cart) {
        // getNextStartedActivity consumes the intent that the Pay click queued. Calling this
        // helper again on the same cart needs a fresh click, or it gets null.
        cart.findViewById(R.id.pay_button).performClick();
        return Robolectric.buildActivity(LegendPaymentActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCartIsPaidOnTheBankPageOfACardThatAsksForOne() throws Exception {
        LegendCartListActivity cart = cartWithC3();
        LegendPaymentActivity payment = payment(cart);
        // A cancelled bank page leaves the payment screen open with an alert. The same screen is
        // then reused for a second, successful attempt.
        payOnBankPage(stub, payment, "Cancel");
        assertEquals("The cart was not paid.", LegendActivityScheduleDetailsTest.alertMessage());
        assertFalse(payment.isFinishing());

        payOnBankPage(stub, payment, "Pay");
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        cart.loadCart();
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.your_cart_is_empty), cart.flashMessage.title.getText().toString());
    }

    @Test
    public void aCartIsPaidOnADeviceThatWritesDecimalsWithAComma() throws Exception {
        // The default locale is saved and switched to Germany, where decimals are written with a
        // comma. The finally block restores it so later tests in the same JVM are unaffected; the
        // test only checks that payment still finishes under this locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            LegendCartListActivity cart = cartWithC3();
            LegendPaymentActivity payment = payment(cart);
            payOnBankPage(stub, payment, "Pay");
            assertTrue(payment.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aCardAddedOnTheAddCardPageIsListedOnThePaymentScreen() throws Exception {
        LegendCartListActivity cart = cartWithC3();
        LegendPaymentActivity payment = payment(cart);
        stub.await(() -> payment.paymentCards.size() == 3);
        payment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        stub.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent web = shadowOf(payment).getNextStartedActivity();
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, web).setup().get();

        // the page's form is sent as its browser sends it, with the card's number typed in
        URL url = new URL(shadowOf(page.webView).getLastLoadedUrl());
        // Group 1 captures the form's action and group 2 the hidden contactId value. Both are read
        // from the HTML the test downloads itself from the address the web view last loaded.
        Matcher form = Pattern.compile("<form action=\"([^\"]+)\"><input type=\"hidden\" name=\"contactId\" value=\"([^\"]+)\"><input name=\"number\"")
                .matcher(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(form.find());
        // The request is resolved against the page's own URL and submitted as a GET with the query
        // a browser would build. For example, an action "/x" becomes the server base plus
        // "/x?contactId=…&number=…".
        URLConnection sent = new URL(url, form.group(1) + "?contactId=" + form.group(2) + "&number=4000056655665556").openConnection();
        // Reading the whole body makes the request actually run, so the server stores the card
        // before the page is told it finished.
        sent.getInputStream().readAllBytes();
        // Once the body has been read, getURL gives the address the connection ended on.
        // onPageFinished with that address is what makes the web view finish and set its result.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, sent.getURL().toString());
        assertTrue(page.isFinishing());
        shadowOf(payment).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The new card is inserted before the add-card row at position 2. Its label is a generic
        // "Card ending" followed by the last four digits of the typed number.
        stub.await(() -> payment.paymentCards.size() == 4);
        assertEquals("Card ending 5556", row(payment, 2));
    }
}
