package com.albelix.legend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.module.LegendModule;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LicenceManager;
import com.albelix.utils.LicenceResponse;

import org.parceler.Parcels;

import favourites.FavouriteEntity;
import io.realm.Realm;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.core.ToolbarUtils;
import app.legend.handlers.AddToCalendarClickListener;
import app.legend.handlers.BookConfirmListener;
import app.legend.handlers.ClearMemberConsumer;
import app.legend.handlers.CreateCartCallback;
import app.legend.handlers.FacilityPickerClickListener;
import app.legend.handlers.FavouriteToggleClickListener;
import app.legend.handlers.LinkedMemberMatcher;
import app.legend.handlers.MainActionClickListener;
import app.legend.handlers.MemberSelectionConsumer;
import app.legend.handlers.OrderConfirmCallback;
import app.legend.handlers.ReservationDetailsCallback;
import app.legend.handlers.OrderCancelCallback;
import app.legend.handlers.ReserveItemCallback;
import app.legend.handlers.ScheduleDetailsApiListener;
import app.legend.handlers.StrikeLegendBottomSheet;
import app.legend.handlers.ShareClickListener;
import app.legend.handlers.WaitlistCallback;
import app.legend.handlers.WaitlistRemoveCallback;
import cart.Cart;
import cart.DebtItem;
import club.AppConfig;
import legendapi.AddToCartResponse;
import legendapi.CancelOrderResponse;
import legendapi.CartResponse;
import legendapi.ProfileResponse;
import legendapi.RemoveWaitListResponse;
import legendapi.ReserveItemResponse;
import legendapi.WaitlistResponse;
import requests.ApiRequest;
import requests.CreateCartRequest;
import requests.DebtsRequest;
import requests.LegendItemRequest;
import requests.ReservationDetailsRequest;
import strikes.StrikeSummary;

/**
 * The details screen of a Legend class or activity (opened from the lists and the slot picker
 * with the item and the module): the item as the server has it now, with the one action its
 * state calls for. A booking runs as a queue of pending tasks (licence check, session, cart,
 * reserve...): each task's success removes it and the next one runs.
 */
public class LegendActivityScheduleDetails extends LegendScheduleScreen {

    /** What an item is booked as: a class session, or an activity slot. */
    public enum BookableItemType {
        CLASS,
        ACTIVITY
    }

    /** The steps of a booking, run in this order while they are pending. */
    public enum PendingTask {
        LicenceCheck,
        GetSession,
        CreateCart,
        AddToCart,
        ReserveItem,
        ConfirmOrder,
        ReservationDetails,
        Cancel,
        AddToWaitList,
        RemoveFromWaitList,
        GetGuestId,
        GetDebtItem,
        GetMemberPrice
    }

    /** Whether the item is booked straight away or only put into the cart. */
    public enum LegendBookContext {
        DIRECT_BOOK,
        ADD_TO_CART
    }

    /** The screen that opened the details. */
    public enum CalledFrom {
        LIST,
        CART_LIST
    }

    public static final int DEFAULT_STATE = 0;
    public static final int CLASS_INIT = 1;

    public String fallbackSourceId;
    public BookableItemType bookableItemType = BookableItemType.CLASS;
    public LegendBookContext bookContext;
    public final ArrayList<PendingTask> pendingTasks = new ArrayList<>();
    public AppUser currentUser;
    public Cart cart;
    public boolean dataLoaded = false;
    public boolean loadFailed = false;
    public boolean finishOnSuccess = false;
    public boolean sessionDialogShown = false;
    /** An order is being put together in the cart (the debts sheet clears it when it is done). */
    public boolean orderPending = false;
    /** The item's bookings held for the member's linked members (the item answer's attendees). */
    public final ArrayList<LegendScheduleItem> attendees = new ArrayList<>();
    /** The member's strikes, as the profile load read them; null until then. */
    public StrikeSummary strikeSummary;
    /** The member's unpaid debts, as the server holds them. */
    public ArrayList<DebtItem> debtItems = new ArrayList<>();

    public TextView titleView;
    public TextView timeView;
    public TextView siteView;
    public TextView spacesView;
    public TextView priceView;
    public TextView statusView;
    public Button mainActionButton;
    public Button attendeesButton;
    public Button favouriteButton;
    public Button facilityButton;
    public Button shareButton;
    public Button calendarButton;
    public Button strikesButton;
    public Button debtsButton;
    public SwipeRefreshLayout swipeRefresh;
    public Realm realm;
    public FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_activity_schedule_details);
        ToolbarUtils.setupToolbar(this, true);
        setupActionBar();
        titleView = findViewById(R.id.title);
        timeView = findViewById(R.id.time);
        siteView = findViewById(R.id.site);
        spacesView = findViewById(R.id.spaces);
        priceView = findViewById(R.id.price);
        statusView = findViewById(R.id.status);
        mainActionButton = findViewById(R.id.main_action_button);
        flashMessage = findViewById(R.id.flash_message);
        mainActionButton.setOnClickListener(new MainActionClickListener(this));
        attendeesButton = findViewById(R.id.attendees_button);
        attendeesButton.setOnClickListener(v -> openAttendees());
        favouriteButton = findViewById(R.id.favourite_button);
        facilityButton = findViewById(R.id.facility_button);
        facilityButton.setOnClickListener(new FacilityPickerClickListener(this));
        shareButton = findViewById(R.id.share_button);
        calendarButton = findViewById(R.id.calendar_button);
        favouriteButton.setOnClickListener(new FavouriteToggleClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        calendarButton.setOnClickListener(new AddToCalendarClickListener(this));
        strikesButton = findViewById(R.id.strikes_button);
        strikesButton.setOnClickListener(v -> openStrikes());
        debtsButton = findViewById(R.id.debts_button);
        debtsButton.setOnClickListener(v -> openDebts());
        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(false);
            reloadDetails();
        });

        Parcelable parcel = getIntent().getParcelableExtra("LegendScheduleItem.PARCEL_KEY");
        if (parcel != null) {
            scheduleItem = Parcels.unwrap(parcel);
            fallbackSourceId = scheduleItem.getId();
            if (scheduleItem.getBookableItemType() != null) {
                bookableItemType = scheduleItem.getBookableItemType();
            }
        } else {
            fallbackSourceId = getIntent().getStringExtra("detail_view_article_id");
            // a cart row names its item's type: an activity by the facility its place is held at
            if (getIntent().hasExtra("LE_DETAIL_TYPE_PARCEL_KEY")) {
                bookableItemType = (BookableItemType) getIntent().getSerializableExtra("LE_DETAIL_TYPE_PARCEL_KEY");
            }
        }
        reloadDetails();
        refreshCartCount();
    }

    /** Loads the item as the server has it now (ScheduleItemListener). */
    public void reloadDetails() {
        dataLoaded = false;
        showProgress();
        LegendItemRequest request = new LegendItemRequest(AppConfig.getInstance().getLegendApi(), new ScheduleItemListener(this));
        request.providerId = getModule().getProviderIdAsString();
        request.addParameter("id", scheduleItem != null ? scheduleItem.getId() : fallbackSourceId);
        request.addParameter("bookableItemType", bookableItemType.name());
        if (scheduleItem == null && bookableItemType == BookableItemType.ACTIVITY) {
            request.addParameter("facilityId", fallbackSourceId);
        }
        if (scheduleItem != null && scheduleItem.getStartTime() != null) {
            request.addParameter("startTime", LegendScheduleItem.formatDate(scheduleItem.getStartTime()));
        }
        request.execute();
        loadProfile();
    }

    /** The signed-in member's profile (ProfileResponseListener: the strikes) and debts. */
    public void loadProfile() {
        AppUser user = getLoggedInUser();
        if (user == null) {
            return;
        }
        ProfileResponse profile = new ProfileResponse(getModule().getProviderIdAsString(), AppConfig.getInstance().getDefaultClubId(), new ProfileResponseListener(this));
        profile.addHeader("token", user.getToken());
        profile.execute();
        DebtsRequest debts = new DebtsRequest(AppConfig.getInstance().getLegendApi(), new DebtsListener());
        debts.providerId = getModule().getProviderIdAsString();
        debts.execute();
    }

    /** The profile load is over (its handlers pass true): the pull-to-refresh spinner stops. */
    public void setLoading(boolean loaded) {
        swipeRefresh.setRefreshing(!loaded);
    }

    /** The member's debts have come: the debts button shows while there are any. */
    public class DebtsListener implements BaseApiClient.ApiCallback {
        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            runOnUiThread(() -> {
                debtItems = (ArrayList<DebtItem>) result;
                debtsButton.setText(getString(R.string.legend_outstanding_debts, debtItems.size()));
                debtsButton.setVisibility(debtItems.isEmpty() ? View.GONE : View.VISIBLE);
            });
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        }
    }

    /** Shows the member's strikes (or ban); a tap opens them. */
    public void refreshStrikes() {
        strikesButton.setVisibility(strikeSummary == null ? View.GONE : View.VISIBLE);
        if (strikeSummary != null) {
            strikesButton.setText(strikeSummary.data.banned ? getString(R.string.legend_active_strikes_Banned)
                    : getString(R.string.active_strikes) + strikeSummary.data.activeStrikes);
        }
    }

    /** The strikes sheet: active strikes, left until banned, banned until. */
    public void openStrikes() {
        StrikeLegendBottomSheet sheet = new StrikeLegendBottomSheet();
        sheet.strikeInfo = strikeSummary.data;
        sheet.timeZone = TimeZone.getDefault();
        sheet.show(getSupportFragmentManager(), "strikes");
    }

    /** The debts sheet, which puts the member's debts into the cart. */
    public void openDebts() {
        DebtBottomSheet sheet = new DebtBottomSheet();
        sheet.legendModule = getLegendModule();
        sheet.timeZone = TimeZone.getDefault();
        sheet.debtItems.addAll(debtItems);
        setOrderPending(true);
        sheet.show(getSupportFragmentManager(), "debts");
    }

    /** A booked item's cancellation message (ScheduleDetailsApiListener), which the cancel shows. */
    public void loadCancelMessage() {
        if (scheduleItem.getReservationId() == null || mainActionText() != R.string.legend_cancel_booking) {
            return;
        }
        showProgress();
        ReservationDetailsRequest request = new ReservationDetailsRequest(AppConfig.getInstance().getLegendApi(), scheduleItem.getReservationId(), new ScheduleDetailsApiListener(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** Shows the item: title, time, place, spaces, price, booking state and its action. */
    public void updateUi() {
        if (scheduleItem == null) {
            return;
        }
        setTitle(scheduleItem.getTitle());
        titleView.setText(scheduleItem.getTitle());
        if (scheduleItem.getStartTime() != null) {
            timeView.setText(new SimpleDateFormat("EEEE d MMMM, HH:mm", Locale.getDefault()).format(scheduleItem.getStartTime()));
        }
        siteView.setText(scheduleItem.getSite() == null ? null : scheduleItem.getSite().getName());
        spacesView.setText(scheduleItem.getAvailabilityText(true));
        priceView.setText(scheduleItem.getPrice() > 0 ? String.format(Locale.getDefault(), "%.2f", scheduleItem.getPrice()) : getString(R.string.legend_price_free));
        statusView.setText(scheduleItem.getBookingStatusDisplayShortName());
        refreshFavouriteState();
        boolean facilities = !scheduleItem.getAvailableFacilities().isEmpty();
        facilityButton.setVisibility(facilities ? View.VISIBLE : View.GONE);
        facilityButton.setText(scheduleItem.selectedFacility == null ? getString(R.string.legend_choose_facility) : scheduleItem.selectedFacility.getName());
        int action = facilities && scheduleItem.selectedFacility == null && scheduleItem.getBookingStatus() == null ? 0 : mainActionText();
        mainActionButton.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
        if (action != 0) {
            mainActionButton.setText(action);
        }
        attendeesButton.setVisibility(action == R.string.legend_add_to_cart && getLoggedInUser() != null ? View.VISIBLE : View.GONE);
    }

    /** The action the item's state calls for, as its label; 0 when there is none. */
    public int mainActionText() {
        LegendItemStatus status = scheduleItem.getBookingStatus();
        if (status == LegendItemStatus.BOOKED || status == LegendItemStatus.RESERVED) {
            return R.string.legend_cancel_booking;
        }
        if (status == LegendItemStatus.ON_WAITING) {
            return R.string.legend_leave_waitlist;
        }
        if (status != null && status != LegendItemStatus.CANCELLED) {
            return 0;
        }
        if (scheduleItem.getRemainingAttendeeCapacity() > 0) {
            return scheduleItem.getPrice() > 0 && bookableItemType == BookableItemType.CLASS ? R.string.legend_add_to_cart : R.string.legend_book;
        }
        if (scheduleItem.remainingWaitingListCapacity != null && scheduleItem.remainingWaitingListCapacity > 0) {
            return R.string.legend_join_waitlist;
        }
        return 0;
    }

    /** The main button: book (after a confirm), cancel (after a confirm), join or leave the waiting list. */
    public void didClickOnMainActionButton(View view) {
        int action = mainActionText();
        if (action == R.string.legend_cancel_booking) {
            new AlertDialog.Builder(this)
                    .setTitle(scheduleItem.getTitle())
                    .setMessage(scheduleItem.getCancelMessage() != null ? scheduleItem.getCancelMessage() : getString(R.string.legend_cancel_confirm_message))
                    .setPositiveButton(R.string.legend_cancel_booking, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingTasks.clear();
                            pendingTasks.add(PendingTask.Cancel);
                            runPendingTasks();
                        }
                    })
                    .setNegativeButton(R.string.legend_not_now, null)
                    .show();
        } else if (action == R.string.legend_leave_waitlist) {
            pendingTasks.clear();
            pendingTasks.add(PendingTask.RemoveFromWaitList);
            runPendingTasks();
        } else if (action == R.string.legend_join_waitlist) {
            pendingTasks.clear();
            pendingTasks.add(PendingTask.AddToWaitList);
            if (isSessionReady()) {
                useExistingSession();
            } else {
                pendingTasks.add(PendingTask.GetSession);
            }
            runPendingTasks();
        } else if (action == R.string.legend_add_to_cart) {
            pendingTasks.clear();
            bookContext = LegendBookContext.ADD_TO_CART;
            pendingTasks.add(PendingTask.LicenceCheck);
            if (isSessionReady()) {
                useExistingSession();
            } else {
                pendingTasks.add(PendingTask.GetSession);
            }
            pendingTasks.add(PendingTask.CreateCart);
            pendingTasks.add(PendingTask.AddToCart);
            runPendingTasks();
        } else if (action != 0) {
            new AlertDialog.Builder(this)
                    .setTitle(scheduleItem.getTitle())
                    .setMessage(R.string.legend_book_confirm_message)
                    .setPositiveButton(action, new BookConfirmListener(this))
                    .setNegativeButton(R.string.legend_not_now, null)
                    .show();
        }
    }

    /** Opens the attendee screen for the item (members and guests). */
    public void openAttendees() {
        // the linked members already booked or reserved for the item are marked for the attendee screen
        App.instance.legendMembers.forEach(ClearMemberConsumer.clearBookedFlag);
        App.instance.legendMembers.forEach(new MemberSelectionConsumer(this));
        App.instance.legendMembers.forEach(new LinkedMemberMatcher(this, 0));
        Intent intent = new Intent(this, LegendAttendeeSelectionActivity.class);
        intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, scheduleItem));
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(getModule().getClass(), getModule()));
        startActivityForResult(intent, 23);
    }

    /** The member is signed in at the module's Legend provider. */
    public boolean isSessionReady() {
        return AppUser.findByProviderId(getModule().getProviderIdAsString()) != null;
    }

    /** Books as the member signed in at the provider. */
    public void useExistingSession() {
        currentUser = AppUser.findByProviderId(getModule().getProviderIdAsString());
    }

    /** Runs the first pending task in the order of PendingTask; its success runs the next. */
    public void runPendingTasks() {
        if (pendingTasks.isEmpty() || isFinishing()) {
            return;
        }
        PendingTask next = pendingTasks.get(0);
        for (PendingTask task : pendingTasks) {
            if (task.ordinal() < next.ordinal()) {
                next = task;
            }
        }
        String providerId = getModule().getProviderIdAsString();
        String api = AppConfig.getInstance().getLegendApi();
        ApiRequest request = null;
        switch (next) {
            case GetSession:
                if (isSessionReady()) {
                    useExistingSession();
                    pendingTasks.remove(PendingTask.GetSession);
                    runPendingTasks();
                } else {
                    openLogin();
                }
                return;
            case LicenceCheck:
                showProgress();
                LicenceManager.getInstance().checkAccess(this, "book", scheduleItem.getId(), null, new LicenceCallback());
                return;
            case CreateCart:
                request = new CreateCartRequest(api, new CreateCartCallback(this));
                break;
            case AddToCart:
                request = new AddToCartResponse(api, cart.id, new AddToCartErrorCallback(this));
                request.addParameter("itemId", scheduleItem.getId());
                if (bookableItemType == BookableItemType.ACTIVITY) {
                    request.addParameter("startTime", LegendScheduleItem.formatDate(scheduleItem.getStartTime()));
                    request.addParameter("facilityId", scheduleItem.selectedFacility == null ? null : scheduleItem.selectedFacility.getId());
                }
                break;
            case ReservationDetails:
                request = new ReservationDetailsRequest(api, scheduleItem.getReservationId(), new ReservationDetailsCallback(this));
                break;
            case ConfirmOrder:
                if (scheduleItem.getPrice() > 0) {
                    // a paid item is paid for on the payment screen, which books it
                    Intent intent = new Intent(this, LegendPaymentActivity.class);
                    intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, scheduleItem));
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(getModule().getClass(), getModule()));
                    startActivityForResult(intent, 22);
                    return;
                }
                request = new CartResponse(api, cart.id, new OrderConfirmCallback(this));
                break;
            case ReserveItem:
                request = new ReserveItemResponse(api, new ReserveItemCallback(this));
                request.addParameter("itemId", scheduleItem.getId());
                break;
            case Cancel:
                request = new CancelOrderResponse(api, new OrderCancelCallback(this));
                request.addParameter("reservationId", scheduleItem.getReservationId());
                finishOnSuccess = false;
                break;
            case AddToWaitList:
                request = new WaitlistResponse(api, new WaitlistCallback(this));
                request.addParameter("itemId", scheduleItem.getId());
                break;
            case RemoveFromWaitList:
                request = new RemoveWaitListResponse(api, new WaitlistRemoveCallback(this));
                request.addParameter("reservationId", scheduleItem.getReservationId());
                break;
            default:
                pendingTasks.remove(next);
                onBookingUpdated();
                return;
        }
        showProgress();
        request.providerId = providerId;
        request.execute();
    }

    /** The licence check of a booking: a refusal ends the booking with its message. */
    public class LicenceCallback implements LicenceManager.LicenceResultListener {
        @Override
        public void onLicenceValid() {
            pendingTasks.remove(PendingTask.LicenceCheck);
            runPendingTasks();
        }

        @Override
        public void showMessage(String title, String message) {
            showAlert(title, message, null);
        }

        @Override
        public void onLicenceWarning(String warning) {
        }

        @Override
        public void onLicenceReset(LicenceResponse licence) {
        }

        @Override
        public void openDeepLink(String deepLink) {
        }

        @Override
        public void onLicenceResult(boolean isValid) {
            hideProgress(false);
            if (!isValid) {
                pendingTasks.clear();
            }
        }
    }

    /** A booking changed: the next pending task runs; after the last, the item and the cart count are loaded again. */
    public void onBookingUpdated() {
        setResult(RESULT_OK);
        if (!pendingTasks.isEmpty()) {
            runPendingTasks();
            return;
        }
        reloadDetails();
        refreshCartCount();
    }

    /** The item changed on the server: the next pending task runs; after the last, the item is loaded again. */
    public void refreshSchedule() {
        setResult(RESULT_OK);
        if (!pendingTasks.isEmpty()) {
            runPendingTasks();
            return;
        }
        reloadDetails();
    }

    /** The cart changed: the cart count is asked for again. */
    public void refreshCartBadge() {
        refreshCartCount();
    }

    public void setOrderPending(boolean orderPending) {
        this.orderPending = orderPending;
    }

    public boolean isCreatingCart() {
        return pendingTasks.contains(PendingTask.CreateCart);
    }

    /** Opens (or fetches) the member's cart again before the next step. */
    public void createCart() {
        pendingTasks.add(PendingTask.CreateCart);
        runPendingTasks();
    }

    /** The cart item shows the number of items in the member's cart. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.legend_menu_cart, Menu.NONE, getString(R.string.legend_cart_count, cartCount));
        return super.onCreateOptionsMenu(menu);
    }

    /** The cart item opens the member's cart. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.legend_menu_cart) {
            Intent intent = new Intent(this, LegendCartListActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(getModule().getClass(), getModule()));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isSessionDialogShown() {
        return sessionDialogShown;
    }

    /** The member's Legend session has ended: the member is signed out and asked to sign in again. */
    public void showSessionExpired() {
        sessionDialogShown = true;
        pendingTasks.clear();
        AppUser.deleteByProviderId(getModule().getProviderIdAsString());
        openLogin();
    }

    /** Back from the payment screen: a paid item is booked and the booking goes on, else it stops; either way, and back from the attendee screen, the item and the cart count are loaded again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == RESULT_OK) {
            pendingTasks.remove(PendingTask.ConfirmOrder);
            onBookingUpdated();
        } else if (requestCode == 22 || requestCode == 23) {
            pendingTasks.clear();
            hideProgress(true);
            onBookingUpdated();
        }
    }

    /** Signed in: a booking that waited for the session goes on. */
    @Override
    public void onLoginSuccess(AppUser user) {
        super.onLoginSuccess(user);
        sessionDialogShown = false;
        if (pendingTasks.remove(PendingTask.GetSession)) {
            useExistingSession();
            runPendingTasks();
        } else {
            reloadDetails();
        }
    }

    /** An error while the item was loading: an alert, which closes the screen when finish is set. */
    public static void showError(final LegendActivityScheduleDetails activity, String title, String message, final boolean finish) {
        activity.showAlert(title, message, finish ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        } : null);
    }

    public LegendModule getLegendModule() {
        return (LegendModule) getModule();
    }

    /** The stored favourite of the item's activity (or of the activity's favourite id), or null. */
    public RealmObject findFavourite() {
        if (scheduleItem == null || scheduleItem.getActivity() == null) {
            return null;
        }
        String id = bookableItemType == BookableItemType.ACTIVITY && scheduleItem.getFavouriteId() != null
                ? scheduleItem.getFavouriteId() : scheduleItem.getActivity().getId();
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm.where(FavouriteEntity.class).equalTo("id", id).findFirst();
    }

    /** The favourite button reads as the item's favourite state. */
    public void refreshFavouriteState() {
        favouriteButton.setText(findFavourite() != null ? R.string.legend_favourite_remove : R.string.legend_favourite_add);
    }

    public void didClickOnShareButton(View view) {
        createDeepLink("share");
    }

    public void didClickOnAddToCalender(View view) {
        createDeepLink("add_to_calendar");
    }

    @Override
    protected void onDestroy() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }
}
