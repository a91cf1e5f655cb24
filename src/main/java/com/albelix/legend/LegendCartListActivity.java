/*
 * The screen shows the signed-in user's cart in a RecyclerView inside a pull-to-refresh container,
 * with a credit row and a pay or checkout button below it. loadCart sends a CreateCartRequest. On
 * success it hands the cart to a CartLoadSuccessTask on the UI thread; on failure it clears the
 * list, refreshes the credit and pay views, shows a flash message and submits an event log.
 * Checkout either opens LegendPaymentActivity under request code 22 or places the order directly,
 * and the credit button sends an apply or remove request after a confirm dialog. The response
 * handlers get the activity itself, and the cart, creditApplyPending and fromMyBookings fields
 * carry state between these flows.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.legend.list.CartListAdapter;
import app.core.ToolbarUtils;
import club.AppConfig;
import app.legend.handlers.ApplyCreditResponseHandler;
import app.legend.handlers.CartDialogClickListener;
import app.legend.handlers.CartListCallback;
import app.legend.handlers.CartRemoveClickListener;
import app.legend.handlers.CartRemoveCreditCallback;
import logging.EventLogHelper;
import cart.Cart;
import requests.ApiRequest;
import requests.ApplyCreditRequest;
import legendapi.CartResponse;
import requests.CreateCartRequest;
import requests.RemoveCreditRequest;
import session.AppSession;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

/**
 * Sets itself as cartAdapter.listener in onCreate, so the adapter's row actions reach this
 * activity.
 */
public class LegendCartListActivity extends LegendScheduleScreen implements CartListAdapter.CartActionListener {
    public FlashMessage flashMessage;
    public CartListAdapter cartAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "isFromMyBookings" extra in onCreate, defaulting to false. It decides whether
     * a paid or home exit goes back to the bookings list.
     */
    public Boolean fromMyBookings;
    /**
     * When true, a failed cart reload still shows the credit-applied dialog.
     * showCreditAppliedDialog sets it back to false.
     */
    public boolean creditApplyPending = false;


    /**
     * After login, the cached legendMembers list and the user state are reset. The flash message
     * is hidden and the content shown before the cart is fetched again for the new user.
     */
    @Override
    public void onLoginSuccess(AppUser user) {
        super.onLoginSuccess(user);
        App.instance.legendMembers.clear();
        resetUserState();
        invalidateOptionsMenu();
        flashMessage.hide(true);
        showContent(true);
        loadCart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 23 reloads the cart only when a user is logged in, and shows the refresh
        // spinner while it loads.
        if (requestCode == 23) {
            if (getLoggedInUser() != null) {
                swipeRefreshLayout.setRefreshing(true);
                loadCart();
            }
        }
        // 22: returning from the payment screen
        if (requestCode == 22) {
            // After a successful payment from bookings, CLEAR_TOP with SINGLE_TOP returns to an
            // existing bookings screen and removes the screens above it. Otherwise RESULT_OK is
            // passed on to the caller.
            if (fromMyBookings && resultCode == RESULT_OK) {
                Intent intent = new Intent(this, MyBookingsListViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
            } else {
                // A cancelled or failed payment leaves the cart screen open, so the user can
                // retry.
                return;
            }
            this.finish();
        }
    }

    public LegendCartListActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.legend_cart_list_activity);
        setTitle(getString(R.string.legend_cart_header));

        Intent intent = getIntent();
        String timeSlotKey = intent.getStringExtra("GS_LIST_RESERVATION_ITEM_PARCEL_KEY");
        try {
            // getBooleanExtra returns false when the extra is absent, so fromMyBookings is set on
            // each create.
            fromMyBookings = intent.getBooleanExtra("isFromMyBookings", false);
        } catch (Exception e) {

        }


        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();

        // Recycler View setup
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(mLayoutManager);
        AppUser loggedInUser = getLoggedInUser();
        // The module is cast to LegendModule, and the adapter also receives the logged-in user,
        // which may be null.
        cartAdapter = new CartListAdapter((LegendModule) module, this, loggedInUser);
        cartAdapter.listener = this;
        recyclerView.setAdapter(cartAdapter);

        // Swipe refresh layout setup
        this.swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Each pull-to-refresh sends a new cart request.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCart();
            }
        });
        // The spinner is started through post, so it runs once the view is attached and laid out.
        // It then stays visible while the first loadCart below is in flight.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        setupSwipeRefresh(swipeRefreshLayout);

        flashMessage = findViewById(R.id.flash_message);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button payButton = findViewById(R.id.pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The View argument is not read, so null is passed.
                didClickCheckoutButton(null);
            }
        });

        Button creditButton = findViewById(R.id.credit_button);
        creditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didClickCreditButton(null);
            }
        });


        // This comes last because the error callback uses swipeRefreshLayout, flashMessage and
        // cartAdapter, which are all assigned above.
        loadCart();
    }

    /**
     * creditTotal is the amount shown on the pay button. With 12.50 due, the payment screen opens
     * and its result comes back under code 22. With 0 due, a CartResponse marks the cart's order
     * as "Active" straight away, and CartListCallback handles the reply.
     */
    public void didClickCheckoutButton(View view) {
        if (cart.creditTotal() > 0) {
            Intent intent = new Intent(this, LegendPaymentActivity.class);
            putModuleExtras(intent);
            startActivityForResult(intent, 22);
        } else {
            showProgress();
            CartResponse paymentRequest = new CartResponse(AppConfig.getInstance().getLegendApi(), cart.id, new CartListCallback(this));
            paymentRequest.addParameter("orderStatus", "Active");
            paymentRequest.providerId = getModule().getProviderIdAsString();
            paymentRequest.execute();
        }
    }

    public void didClickCreditButton(View view) {
        // Building a dialog on a finishing or destroyed activity would fail when it is shown, so
        // the tap is ignored then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The same button toggles. An applied credit offers removal; otherwise applying is
        // offered.
        if (cart.isCreditApplied()) {

            // show remove credit dialog
            new AlertDialog.Builder(this)
                    .setTitle(R.string.legend_remove_credit_title)
                    .setMessage(R.string.legend_remove_credit_message)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress indicator appears before the request. Its reply goes to
                            // CartRemoveCreditCallback with this activity.
                            showProgress();
                            RemoveCreditRequest rownRequest = new RemoveCreditRequest(AppConfig.getInstance().getLegendApi(), cart.id, new CartRemoveCreditCallback(LegendCartListActivity.this));
                            rownRequest.providerId = getModule().getProviderIdAsString();
                            rownRequest.execute();
                        }
                    })
                    .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.legend_apply_credit_confirm_title)
                    .setMessage(null)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ApplyCreditResponseHandler receives this activity, so the reply can
                            // update this screen.
                            showProgress();
                            ApplyCreditRequest rownRequest = new ApplyCreditRequest(AppConfig.getInstance().getLegendApi(), cart.id, new ApplyCreditResponseHandler(LegendCartListActivity.this));
                            rownRequest.providerId = getModule().getProviderIdAsString();
                            rownRequest.execute();
                        }
                    })
                    .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Home item
            case android.R.id.home:
                // Home returns to the bookings list only when both backToBookings and
                // fromMyBookings are true. The superclass still handles the item afterwards.
                if (this.backToBookings && fromMyBookings) {
                    Intent intent = new Intent(this, MyBookingsListViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    this.finish();
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showNotLoggedInError() {
        // Marks on the shared session that login is needed. The cart list is then hidden and
        // replaced by a message with a login button.
        AppSession.instance.loginRequired = true;
        showContent(false);
        flashMessage.hide(false);
        try {
            flashMessage.setTitleText(getString(R.string.legend_cart_not_logged_in_error_description));
            flashMessage.setButtonText(getString(R.string.gs_activity_login_title));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                @Override
                public void onButtonClick(FlashMessage message) {
                    // An error from openLogin is swallowed, so the message is still hidden.
                    try {
                        openLogin();
                    } catch (Exception e) {
                    }
                    LegendCartListActivity.this.flashMessage.hide(true);
                }
            });
            flashMessage.hideButtonIcon();
            flashMessage.show();
        } catch (Exception e) {
        }
    }

    public Dialog dialog;
    /**
     * Defaults to false. Only the home-button path reads it here.
     */
    public Boolean backToBookings = false;
    /** Set once the order is placed. */
    public Boolean orderPlaced = false;
    /**
     * Null until a cart is assigned. updateCreditViews and showContent treat null as no cart.
     */
    public Cart cart = null;

    private ArrayList paymentList = new ArrayList<String>();

    /**
     * Clears the pending flag first. The full-success message is chosen only when nothing is left
     * to pay and a credit is applied; for example, creditTotal 5 selects the message with a
     * balance. The message is built before the finishing check and needs a non-null cart. The
     * dialog cannot be cancelled, so it closes only through OK and CartDialogClickListener.
     */
    public static void showCreditAppliedDialog(LegendCartListActivity legendCartListActivity) {
        legendCartListActivity.creditApplyPending = false;
        String message = legendCartListActivity.getString(legendCartListActivity.cart.creditTotal() == 0 && legendCartListActivity.cart.isCreditApplied()
                ? R.string.legend_apply_credit_success_message
                : R.string.legend_apply_credit_success_message_with_balance);
        if (!legendCartListActivity.isFinishing() && !legendCartListActivity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(legendCartListActivity)
                    .setTitle(legendCartListActivity.getString(R.string.legend_apply_credit_success_title))
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new CartDialogClickListener(legendCartListActivity))
                    .setCancelable(false);
            builder.show();
        }
    }

    /**
     * Each call sends a new request tagged with the module's provider id. Both outcomes are moved
     * to the UI thread, because they touch views.
     */
    public final void loadCart() {
        CreateCartRequest request = new CreateCartRequest(AppConfig.getInstance().getLegendApi(), new CartLoadListener() {
            @Override
            public void onSuccessResponse(BaseApiClient client, Object response) {
                final Cart cart = (Cart) response;
                // Here this is the listener, not the activity; the task reaches the screen through
                // the listener's activity field.
                runOnUiThread(new CartLoadSuccessTask(this, cart, client));
            }

            @Override
            public void onErrorResponse(final BaseApiClient client, final MFResponseError error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dropping the adapter items leaves the list empty while the error is
                        // shown.
                        cartAdapter.items = null;
                        cartAdapter.notifyDataSetChanged();
                        updateCreditViews(LegendCartListActivity.this);
                        // A credit apply that ends in a reload error still tells the user and
                        // clears the pending flag.
                        if (creditApplyPending) {
                            showCreditAppliedDialog(LegendCartListActivity.this);
                        }

                        // 1013: the user is not logged in
                        if (error.getCode() == 1013) {
                            showNotLoggedInError();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            flashMessage.setTitleText(error.getTitle());
                            flashMessage.setSubTitleText(error.getDescription());
                            // no retry button for error 1005
                            if (error.getCode() != 1005) {
                                flashMessage.setReTryButtonText(getString(R.string.re_try));
                                flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(FlashMessage message) {
                                        swipeRefreshLayout.setRefreshing(true);
                                        loadCart();
                                        LegendCartListActivity.this.flashMessage.hide(true);
                                    }
                                });
                            }
                            flashMessage.show();
                        }
                        // The failure is logged with the request's duration and URL, whichever
                        // message was shown.
                        KinesisEventLog log = createEventLog((ApiRequest) client);
                        log.setError(error);
                        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_FETCH_CART_FAILURE, log, "eventType", "sourceId", null);
                        log.put("duration", client.duration);
                        EventLogHelper.putAndSubmit(log, "url", client.url);
                    }
                });
            }
        });
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }


    /**
     * Only the first applied or possible credit is shown in the credit row.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Looks up the views on each call. A null cart hides only the pay button and leaves the credit
     * row as it is. Without credits, or with nothing due and no credit applied, the credit row is
     * gone. An applied credit shows a remove label with the first applied amount; otherwise the
     * first possible credit's usable value is offered.
     */
    public static void updateCreditViews(LegendCartListActivity legendCartListActivity) {

        RelativeLayout creditView = legendCartListActivity.findViewById(R.id.credit_view);
        TextView creditText = legendCartListActivity.findViewById(R.id.credit_text);
        Button creditButton = legendCartListActivity.findViewById(R.id.credit_button);
        Button payNow = legendCartListActivity.findViewById(R.id.pay_button);


        if (legendCartListActivity.cart != null) {
            if (legendCartListActivity.cart.hasCredits()) {
                creditView.setVisibility(View.VISIBLE);
                String creditTextString;
                if (legendCartListActivity.cart.isCreditApplied()) {
                    creditButton.setText(legendCartListActivity.getString(R.string.legend_remove_credit_button_text));
                    creditTextString = String.format(legendCartListActivity.getString(R.string.legend_remove_credit_text), legendCartListActivity.cart.formatPrice(legendCartListActivity.cart.appliedCredits.get(DEFAULT_INDEX).amount));
                    creditText.setText(creditTextString);
                } else if (legendCartListActivity.cart.creditTotal() > 0) {
                    creditButton.setText(legendCartListActivity.getString(R.string.legend_apply_credit_button_text));
                    String creditTotalString = legendCartListActivity.cart.formatPrice(legendCartListActivity.cart.possibleCredits.get(DEFAULT_INDEX).getUseableValue());
                    creditTextString = String.format(legendCartListActivity.getString(R.string.legend_apply_credit_text), creditTotalString);
                    creditText.setText(creditTextString);
                } else {
                    creditView.setVisibility(View.GONE);
                }
            } else {
                creditView.setVisibility(View.GONE);
            }

            String payNowTextString;
            // For creditTotal 20, the button reads the pay text followed by " ( " and the
            // formatted 20 and " ) ". For 0, it shows the checkout text.
            if (legendCartListActivity.cart != null && legendCartListActivity.cart.creditTotal() > 0.0) {
                String payNowPrice = legendCartListActivity.cart.formatPrice(legendCartListActivity.cart.creditTotal());
                payNowTextString = legendCartListActivity.getString(R.string.legend_pay_text) + " ( " + payNowPrice + " ) ";
            } else {
                payNowTextString = legendCartListActivity.getString(R.string.legend_checkout_text);
            }
            payNow.setText(payNowTextString);

            // INVISIBLE rather than GONE keeps the button's layout space when the cart is empty.
            if (legendCartListActivity.cart.items.size() != 0) {
                payNow.setVisibility(View.VISIBLE);
            } else {
                payNow.setVisibility(View.INVISIBLE);
            }
        } else {
            payNow.setVisibility(View.INVISIBLE);
        }
    }

    /** A cart row's actions, opened by the row's remove button: Remove (CartRemoveClickListener). */
    public Dialog actionDialog;

    public void showItemActions(cart.CartItem item) {
        // The dialog's only content is this remove button. CartRemoveClickListener receives both
        // the activity and the item.
        Button remove = new Button(this);
        remove.setId(R.id.cart_action_remove);
        remove.setText(R.string.legend_cart_remove);
        remove.setOnClickListener(new CartRemoveClickListener(this, item));
        // The shown dialog is kept in actionDialog. Not Now has no listener and only dismisses it.
        actionDialog = new AlertDialog.Builder(this).setTitle(item.name).setView(remove).setNegativeButton(R.string.legend_not_now, null).show();
    }

    /** The cart request's callback; its success task reaches the screen through activity. */
    public abstract class CartLoadListener implements BaseApiClient.ApiCallback {
        /**
         * Bound to the enclosing activity when each listener is created.
         */
        public final LegendCartListActivity activity = LegendCartListActivity.this;
    }

    /** The cart's list and buttons show, or make room for a message. */
    public void showContent(boolean show) {
        swipeRefreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // The pay button appears only when content is shown and the cart holds at least one item.
        findViewById(R.id.pay_button).setVisibility(show && cart != null && cart.items.size() != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void putModuleExtras(Intent intent) {
        // Wraps the module with Parceler using its runtime class under "Module_PARCEL_KEY", so the
        // payment screen receives the same module.
        intent.putExtra("Module_PARCEL_KEY", org.parceler.Parcels.wrap(module.getClass(), module));
    }

    public LegendModule getLegendModule() {
        return (LegendModule) getModule();
    }
}
