/*
 * Shows the signed-in member's cart and saved cards and pays the cart with the chosen card. The
 * cart is fetched first through reloadData, and loadCards fills the card list. refreshCardList
 * then copies paymentCards into the adapter and works out selectedCard, and the pay button stays
 * disabled until a card is selected. pay picks the request from the card's webPayment flag and
 * from whether an item came with the intent. onActivityResult finishes bank-page payments (code
 * 22) and reloads after the add-card page (code 23). A card removal needs pendingTask and
 * selectedPosition to be set before performPendingTask is called.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;

import app.core.ToolbarUtils;
import app.legend.handlers.AddCardUrlCallback;
import app.legend.handlers.CartFetchResponseHandler;
import app.legend.handlers.PaymentCallback;
import app.legend.handlers.PaymentCardRemoveListener;
import app.legend.handlers.PaymentCardsResponseHandler;
import app.legend.handlers.PaymentErrorCallback;
import app.legend.handlers.WebPaymentResponseHandler;
import app.legend.list.PaymentScreen;
import cart.Cart;
import club.AppConfig;
import legendapi.PaymentResponse;
import models.PaymentCard;
import requests.AddCardUrlRequest;
import requests.ApiRequest;
import requests.CreateCartRequest;
import requests.PaymentCardsRequest;
import requests.RemoveCardRequest;
import requests.WebPaymentResponse;

/**
 * The Legend payment screen that the cart opens when a total is left to pay (request 22): the
 * member's cart and saved cards, paying with the selected card, removing a card and opening the
 * add-card page (request 23). A payment made returns RESULT_OK to the cart. Opened with an item
 * (a paid activity from its details), it pays for that item only. A card that asks for its bank's
 * page is paid on that page (request 22).
 */
public class LegendPaymentActivity extends LegendScheduleScreen implements PaymentScreen.Host {

    /** What performPendingTask runs. */
    public enum PendingTask {
        /**
         * The only constant, so performPendingTask acts on nothing else.
         */
        removeCard
    }

    public PendingTask pendingTask;
    /**
     * Index into paymentCards of the card to remove; it must be a valid index when
     * performPendingTask runs with removeCard, since it is unboxed and used for get.
     */
    public Integer selectedPosition;
    /**
     * Derived by refreshCardList, not set directly; while it is null, pay returns at once and the
     * pay button is disabled.
     */
    public PaymentCard selectedCard;
    public ArrayList<PaymentCard> paymentCards = new ArrayList<>();
    public PaymentScreen.PaymentCardAdapter cardsAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FlashMessage flashMessage;
    /**
     * While this is null, pay does nothing, so paying waits for the cart fetch.
     */
    public Cart cart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_payment_activity);
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardsAdapter = new PaymentScreen.PaymentCardAdapter(new PaymentScreen(this));
        recyclerView.setAdapter(cardsAdapter);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this::reloadData);
        flashMessage = findViewById(R.id.flash_message);
        findViewById(R.id.pay_button).setOnClickListener(v -> pay());
        Parcelable item = getIntent().getParcelableExtra("LegendScheduleItem.PARCEL_KEY");
        // Without an item extra, scheduleItem is left as it is, and pay takes the whole-cart path
        // with no reservationId.
        if (item != null) {
            scheduleItem = Parcels.unwrap(item);
        }
        // The spinner is started here because reloadData itself does not show any progress.
        swipeRefreshLayout.setRefreshing(true);
        reloadData();
    }

    /** Loads the cart, then the cards (FetchCartSuccess asks for them). */
    public void reloadData() {
        CreateCartRequest request = new CreateCartRequest(AppConfig.getInstance().getLegendApi(), new CartFetchResponseHandler(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    public void loadCards() {
        PaymentCardsRequest request = new PaymentCardsRequest(AppConfig.getInstance().getLegendApi(), new PaymentCardsResponseHandler(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /**
     * The last card flagged selected wins. For example, with flags false, true, true, selectedCard
     * becomes the third card. With no flagged card it is null and pay is disabled.
     */
    public static void refreshCardList(LegendPaymentActivity activity) {
        activity.cardsAdapter.cards = activity.paymentCards;
        activity.selectedCard = null;
        for (PaymentCard card : activity.paymentCards) {
            if (card.selected) activity.selectedCard = card;
        }
        activity.cardsAdapter.notifyDataSetChanged();
        activity.findViewById(R.id.pay_button).setEnabled(activity.selectedCard != null);
    }

    @Override
    public void onCardSelected(int position) {
        // All flags are cleared first so only the tapped card stays selected; position must be
        // within paymentCards.
        for (PaymentCard card : paymentCards) card.selected = false;
        paymentCards.get(position).selected = true;
        refreshCardList(this);
    }

    @Override
    public void onAddCard() {
        showProgress();
        AddCardUrlRequest request = new AddCardUrlRequest(AppConfig.getInstance().getLegendApi(), new AddCardUrlCallback(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    public void performPendingTask() {
        if (pendingTask == PendingTask.removeCard) {
            // Cleared before the request is sent, so a repeated call does not send a second
            // removal.
            pendingTask = null;
            showProgress();
            PaymentCard card = paymentCards.get(selectedPosition);
            RemoveCardRequest request = new RemoveCardRequest(AppConfig.getInstance().getLegendApi(), card.id, new PaymentCardRemoveListener(this, card));
            request.providerId = getModule().getProviderIdAsString();
            request.execute();
        }
    }

    public void pay() {
        if (cart == null || selectedCard == null) return;
        showProgress();
        ApiRequest request;
        // A bank-page card takes this path even when an item is present; the item's reservationId
        // is still added below.
        if (selectedCard.webPayment) {
            request = new WebPaymentResponse(AppConfig.getInstance().getLegendApi(), cart.id, selectedCard.id, new WebPaymentResponseHandler(this));
        } else if (scheduleItem != null) {
            request = new PaymentResponse(AppConfig.getInstance().getLegendApi(), cart.id, selectedCard.id, new PaymentCallback(this));
        } else {
            request = new PaymentResponse(AppConfig.getInstance().getLegendApi(), cart.id, selectedCard.id, new PaymentErrorCallback(this));
        }
        // Added after the request is chosen, so it applies to the web and card payment alike.
        if (scheduleItem != null) request.addParameter("reservationId", scheduleItem.getReservationId());
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** The item is paid for: the member is told, and OK returns RESULT_OK to the details. */
    public void showSuccessDialog(int title, int message, boolean cancelable) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The result is set before finish so the opener receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }).show();
    }

    public void showPaymentFailure() {
        showAlert(getString(R.string.legend_payment_failure_title), getString(R.string.legend_payment_failure_message), null);
    }

    public LegendModule getLegendModule() {
        return (LegendModule) getModule();
    }

    /** The session has run out: the stale member is signed out and signs in again. */
    public void handleSessionError() {
        // Deleting the stored member first makes getLoggedInUser return null until the new
        // sign-in.
        AppUser.deleteByProviderId(getModule().getProviderIdAsString());
        refreshLoginState();
        LegendLoginActivity.start(this, getModule(), getSourceInfo(), false);
    }

    @Override
    public void onLoginSuccess(AppUser user) {
        super.onLoginSuccess(user);
        // The flash message is hidden and both cart and cards are fetched again for the member who
        // just signed in.
        flashMessage.hide(true);
        swipeRefreshLayout.setRefreshing(true);
        reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the bank page's status ends the payment as a card payment's answer does
        String status = requestCode == 22 && data != null ? data.getStringExtra("status") : null;
        if ("success".equalsIgnoreCase(status) && scheduleItem != null) {
            showSuccessDialog(R.string.legend_place_payment_success_title, R.string.legend_place_payment_single_item_success_message, false);
            return;
        } else if ("success".equalsIgnoreCase(status)) {
            // Without an item there is no dialog: the screen closes at once, returning RESULT_OK
            // to the cart.
            setResult(RESULT_OK);
            finish();
            return;
        } else if (status != null) {
            // Here data is non-null because status was read from it; any status other than success
            // shows the title and message sent back.
            showAlert(data.getStringExtra("title"), data.getStringExtra("message"), null);
        }
        // After an add-card page (23) or a bank page that did not succeed (22), the cart and cards
        // are reloaded so the list shows any new or changed card.
        if (requestCode == 23 || requestCode == 22) {
            swipeRefreshLayout.setRefreshing(true);
            reloadData();
        }
    }
}
