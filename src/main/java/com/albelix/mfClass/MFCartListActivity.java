package com.albelix.mfClass;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.mfClass.model.CartBooking;
import com.albelix.mfClass.model.MFEventScheduleButtons;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import adapters.CartAdapter;
import app.schedule.ui.CartBookingResponseListener;
import booking.BookingRequest;
import booking.model.CartItem;
import booking.model.CartOrder;
import network.ApiCall;
import requests.CartRequest;

/**
 * The member's MF cart: its items and one button per action the cart allows. A button books the
 * cart; a booking to be paid opens the web payment page (request 44), after which the cart
 * loads again. A change of the cart's items is reported to the opener (result 29).
 */
public class MFCartListActivity extends BaseActivity implements CartAdapter.CartItemListener {

    public static final int PAYMENT_REQUEST = 44;

    public CartOrder cart;
    public ArrayList<CartItem> cartItems = new ArrayList<>();
    public ArrayList<MFEventScheduleButtons> allowedActions = new ArrayList<>();
    public ArrayList<MFEventScheduleButtons> scheduleButtons = new ArrayList<>();
    public MFEventScheduleButtons selectedButton;
    public int initialItemCount = -1;
    public String logPrefix = "MF_CART_BOOKING_";
    public SwipeRefreshLayout swipeRefreshLayout;
    public View successAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_cart_list_activity);
        setTitle(R.string.mf_cart);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mf_cart_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCart(false);
            }
        });
        successAnimationView = findViewById(R.id.mf_cart_success);
        refreshCart(true);
    }

    public void refreshCart(boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        new CartRequest(new CartCallback()).execute();
    }

    public void showEmptyMessage(String title, String message, Boolean showButton) {
        findViewById(R.id.mf_cart_recycler_view).setVisibility(View.GONE);
        findViewById(R.id.linear).setVisibility(View.GONE);
        findViewById(R.id.empty_cart_container).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.cart_image)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.mf_cart_empty_title)).setText(title);
        ((TextView) findViewById(R.id.mf_cart_empty_message)).setText(message);
    }

    /** Runs the button's action on the cart, e.g. books it. */
    public void handleScheduleButton(MFEventScheduleButtons button) {
        button.createActions();
        MFEventScheduleButtons.Action action = button.getNextAction();
        if (action == null) {
            return;
        }
        showProgress();
        new BookingRequest(action.method, action.path,
                new CartBookingResponseListener(this, createEventLog(), button, new CartBooking(cart.orderId))).execute();
    }

    @Override
    public void onCartItemAction(CartItem item) {
        selectedButton = item.allowedAction;
        handleScheduleButton(selectedButton);
    }

    public void logEvent(KinesisEventLog log, ApiCall request, String eventType) {
        log.put("eventType", eventType);
        log.put("orderId", cart == null ? null : cart.orderId);
        log.submit();
    }

    public void handleLicenceError(BookingRequest request, MFResponseError error) {
        showAlert(request.licenceResponse.title, request.licenceResponse.message, null);
    }

    public void onErrorDismissed() {
        selectedButton = null;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showSuccessAnimation() {
        successAnimationView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(successAnimationView, View.ALPHA, 0f, 1f).start();
    }

    public void onBookingComplete() {
        refreshCart(true);
    }

    /** Back from the web payment page, the cart loads again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST) {
            refreshCart(true);
        }
    }

    /** Receives the cart; the item count at opening is the one changes are measured against. */
    public class CartCallback implements ApiCall.ApiCallListener {
        public final MFCartListActivity outer = MFCartListActivity.this;

        @Override
        public void onSuccessResponse(ApiCall call, Object result) {
            CartRequest response = (CartRequest) result;
            if (initialItemCount < 0 && response.cart != null) {
                initialItemCount = response.cart.items.size();
            }
            new CartListUpdateTask(this, response).run();
            scheduleButtons = allowedActions;
        }

        @Override
        public void onErrorResponse(ApiCall call, MFResponseError error) {
            hideProgress(true);
            swipeRefreshLayout.setRefreshing(false);
            showEmptyMessage(error.getTitle(), error.getDescription(), Boolean.TRUE);
        }
    }
}
