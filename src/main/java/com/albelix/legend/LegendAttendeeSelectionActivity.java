package com.albelix.legend;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.utils.KinesisEventLog;
import com.albelix.views.PrettyDialog;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Locale;

import app.core.ToolbarUtils;
import app.legend.handlers.AttendeeDialogCallback;
import app.legend.handlers.AttendeeItemCallback;
import app.legend.handlers.CartDialogCallback;
import app.legend.handlers.CreateCartCallback2;
import app.legend.handlers.FieldExtractor;
import app.legend.handlers.ItemFilter;
import app.legend.handlers.MemberStatusPredicate;
import app.legend.handlers.OfferFieldConsumer;
import app.legend.handlers.OffersListener;
import app.legend.handlers.ScheduleMatcher;
import app.legend.handlers.ScheduleStatusPredicate;
import cart.AddToCartHolder;
import cart.Cart;
import club.AppConfig;
import legendapi.AddToCartResponse;
import requests.ApiRequest;
import requests.CreateCartRequest;
import requests.GuestsResponse;
import requests.LegendItemRequest;

/**
 * Books a class for the members linked to the signed-in member and a guest (opened from the
 * details screen with the item and the module): each linked member not yet booked at the member's
 * own price (the item as that member would book it), a guest added under the member's guest
 * contact where the class has a guest ticket, and the chosen attendees added to the member's cart
 * one by one (create cart, then an add to cart per attendee).
 */
public class LegendAttendeeSelectionActivity extends LegendScheduleScreen implements OffersListener {

    public static final int DEFAULT_STATE = LegendActivityScheduleDetails.DEFAULT_STATE;
    public static final int CLASS_INIT = LegendActivityScheduleDetails.CLASS_INIT;

    public final ArrayList<LegendActivityScheduleDetails.PendingTask> pendingTasks = new ArrayList<>();
    public final ArrayList<LegendLinkedMember> attendees = new ArrayList<>();
    public final ArrayList<LegendLinkedMember> pendingCartItems = new ArrayList<>();
    public LegendActivityScheduleDetails.BookableItemType bookableItemType = LegendActivityScheduleDetails.BookableItemType.CLASS;
    public Cart cart;
    /** The chosen attendees are being added to the cart. */
    public boolean filling = false;
    public String guestContactId;
    public LinearLayout attendeeList;
    public Button addGuestButton;
    public Button addToCartButton;
    /** The guest sheet's mode: this screen opens it as default (not deferred). */
    public Boolean isDeferred = false;
    public Boolean isDefault = true;
    /** Each attendee as an offer (who, at what price); those still asking for the member's price are pending. */
    public final ArrayList<LegendOffer> selectedOffers = new ArrayList<>();
    public final ArrayList<LegendOffer> pendingPriceRequests = new ArrayList<>();
    public boolean pricesLoaded = false;
    /** The member confirmed adding to a cart that already holds items. */
    public boolean dialogConfirmed = false;

    /** The answer to the guests request: GetGuestsSuccessTask on the UI thread. */
    public static class ActivityGuestsCallback implements BaseApiClient.ApiCallback {
        public final LegendAttendeeSelectionActivity activity;

        public ActivityGuestsCallback(LegendAttendeeSelectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            activity.runOnUiThread(new GetGuestsSuccessTask(this, (GuestsResponse) result, client));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            activity.runOnUiThread(() -> {
                activity.pendingTasks.clear();
                activity.hideProgress(true);
                activity.showError(error);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_attendee_selection);
        ToolbarUtils.setupToolbar(this, true);
        setTitle(R.string.legend_book_for_members);
        Parcelable parcel = getIntent().getParcelableExtra("LegendScheduleItem.PARCEL_KEY");
        scheduleItem = Parcels.unwrap(parcel);
        selectedItem = scheduleItem;
        attendeeList = findViewById(R.id.attendee_list);
        addGuestButton = findViewById(R.id.add_guest_button);
        addToCartButton = findViewById(R.id.attendees_add_to_cart_button);
        addGuestButton.setOnClickListener(v -> {
            if (guestContactId != null) {
                openGuestSheet();
                return;
            }
            pendingTasks.add(LegendActivityScheduleDetails.PendingTask.GetGuestId);
            runPendingTasks();
        });
        addToCartButton.setOnClickListener(v -> addChosenToCart());
        addGuestButton.setVisibility(scheduleItem.getOffersForGuest().isEmpty() ? View.GONE : View.VISIBLE);
        // the member's cart (opened or fetched): with items in it, adding asks first
        pendingTasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
        showProgress();
        // the members the details screen marked (booked, reserved) are kept; without them they are loaded
        if (App.instance.legendMembers.isEmpty()) {
            loadMembers();
        } else {
            onMembersLoaded();
        }
    }

    /** The linked members have come: each enabled one not yet booked is offered, at the member's own price. */
    @Override
    public void onMembersLoaded() {
        attendees.clear();
        App.instance.legendMembers.stream().filter(ScheduleStatusPredicate.IS_MEMBER_ENABLED).filter(ItemFilter.BOOKED_MEMBER).forEach(linked -> {
            LegendLinkedMember member = (LegendLinkedMember) linked;
            member.setPrice(scheduleItem.getPrice());
            member.setSelected(false);
            attendees.add(member);
        });
        selectedOffers.clear();
        attendees.forEach(member -> selectedOffers.add(new LegendOffer(member)));
        selectedOffers.forEach(OfferFieldConsumer.setPrice);
        requestMemberPrices();
        updateUi();
    }

    /** Asks for the item as each offer's member would book it (AttendeeItemCallback); checkout waits for the prices. */
    public void requestMemberPrices() {
        pendingPriceRequests.clear();
        selectedOffers.stream().filter(ItemFilter.OFFER_MEMBER_PRICE).forEach(offer -> pendingPriceRequests.add((LegendOffer) offer));
        if (pendingPriceRequests.isEmpty()) {
            return;
        }
        pricesLoaded = false;
        setCheckoutEnabled(false);
        pendingTasks.add(LegendActivityScheduleDetails.PendingTask.GetMemberPrice);
        for (LegendOffer offer : new ArrayList<>(pendingPriceRequests)) {
            LegendItemRequest request = new LegendItemRequest(AppConfig.getInstance().getLegendApi(), new AttendeeItemCallback(this, offer));
            request.providerId = getModule().getProviderIdAsString();
            request.addParameter("id", scheduleItem.getId());
            request.addParameter("memberId", offer.getMemberId());
            request.execute();
        }
    }

    public void setCheckoutEnabled(boolean enabled) {
        addToCartButton.setEnabled(enabled);
    }

    /** Lists the attendees with their prices, then runs the next pending task. */
    public void updateUi() {
        hideProgress(false);
        if (guestContactId != null && attendees.stream().map(FieldExtractor.guestFlag).noneMatch(Boolean.TRUE::equals)) {
            LegendLinkedMember guest = new LegendLinkedMember();
            guest.memberId = guestContactId;
            guest.firstName = getString(R.string.legend_guest);
            guest.isGuest = true;
            guest.ticketTypeId = scheduleItem.getOffersForGuest().get(0).getTicketTypeId();
            attendees.add(guest);
            openGuestSheet();
        }
        // each attendee takes the price of its offer
        for (LegendOffer offer : selectedOffers) {
            attendees.stream().filter(new ScheduleMatcher(offer.getMemberId(), 1)).filter(member -> ((LegendLinkedMember) member).isGuest == offer.isGuest())
                    .forEach(member -> ((LegendLinkedMember) member).setPrice(offer.getPrice()));
        }
        attendeeList.removeAllViews();
        for (LegendLinkedMember member : attendees) {
            CheckBox row = new CheckBox(this);
            // a member already reserved (in the cart) for the item is not added again
            row.setEnabled(!MemberStatusPredicate.IS_RESERVED.test(member));
            row.setText(String.format(Locale.getDefault(), "%s  %.2f", member.getName(), member.getPrice()));
            row.setChecked(member.isSelected());
            row.setOnCheckedChangeListener((button, checked) -> member.setSelected(checked));
            attendeeList.addView(row);
        }
        runPendingTasks();
    }

    /** The guest sheet: the members to choose and the number of guests. */
    public void openGuestSheet() {
        guestSheet = new LegendGuestBottomSheet(attendees, scheduleItem, false);
        guestSheet.show(getSupportFragmentManager(), "guests");
    }

    public LegendGuestBottomSheet guestSheet;

    /** The sheet's choice: the attendees it offers are chosen, each at the offer's price (guests: all of them); members' prices are asked for again. */
    @Override
    public void onOffersReady(ArrayList<LegendOffer> offers, Boolean success) {
        for (LegendLinkedMember member : attendees) {
            LegendOffer offer = offers.stream().filter(o -> o.isGuest() == member.isGuest
                    && java.util.Objects.equals(o.getMemberId(), member.getMemberId())).findFirst().orElse(null);
            member.setSelected(offer != null);
        }
        selectedOffers.clear();
        selectedOffers.addAll(offers);
        requestMemberPrices();
        updateUi();
    }

    /** The chosen attendees go into the member's cart; with items already in it, after the member confirms. */
    public void addChosenToCart() {
        if (cart != null && !cart.items.isEmpty() && !dialogConfirmed) {
            PrettyDialog dialog = new PrettyDialog(this);
            dialog.setTitle(getString(R.string.legend_cart_has_items_title));
            dialog.setMessage(getString(R.string.legend_cart_has_items_message));
            dialog.addButton(getString(R.string.legend_add_to_cart), R.color.white, R.color.android_book_yes_color, new AttendeeDialogCallback(this, dialog));
            dialog.addButton(getString(R.string.legend_not_now), R.color.white, R.color.android_book_yes_color, new CartDialogCallback(this, dialog));
            dialog.show();
            return;
        }
        proceedWithSelection();
    }

    /** The chosen attendees go into the member's cart (the cart is opened first). */
    public void proceedWithSelection() {
        pendingCartItems.clear();
        for (LegendLinkedMember member : attendees) {
            // a guest is added once for each guest chosen in the guest sheet
            for (int i = 0; member.isSelected() && i < (member.isGuest ? Math.max(1, member.getGuestNumber()) : 1); i++) {
                pendingCartItems.add(member);
            }
        }
        if (pendingCartItems.isEmpty()) {
            return;
        }
        if (cart == null) {
            pendingTasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
        }
        pendingTasks.add(LegendActivityScheduleDetails.PendingTask.AddToCart);
        filling = true;
        runPendingTasks();
    }

    /** Sends the request of the first pending task; its success task takes it off and runs the next. */
    public void runPendingTasks() {
        if (pendingTasks.isEmpty() && filling && !isFinishing()) {
            filling = false;
            Toast.makeText(this, R.string.legend_add_to_cart_success_message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            refreshCartCount();
            pendingTasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
        }
        if (pendingTasks.isEmpty() || isFinishing() || pendingTasks.contains(LegendActivityScheduleDetails.PendingTask.GetMemberPrice)) {
            return;
        }
        String api = AppConfig.getInstance().getLegendApi();
        ApiRequest request;
        if (pendingTasks.contains(LegendActivityScheduleDetails.PendingTask.GetGuestId)) {
            request = new GuestsResponse(api, new ActivityGuestsCallback(this));
        } else if (pendingTasks.contains(LegendActivityScheduleDetails.PendingTask.CreateCart)) {
            request = new CreateCartRequest(api, new CreateCartCallback2(this));
        } else if (pendingTasks.contains(LegendActivityScheduleDetails.PendingTask.AddToCart) && !pendingCartItems.isEmpty()) {
            LegendLinkedMember attendee = pendingCartItems.get(0);
            request = new AddToCartResponse(api, cart.id, new AddToCartHolder(this));
            request.addParameter("itemId", scheduleItem.getId());
            request.addParameter("attendeeId", attendee.getMemberId());
            request.addParameter("isGuest", attendee.isGuest);
            request.addParameter("ticketTypeId", attendee.getTicketTypeId());
        } else {
            pendingTasks.clear();
            runPendingTasks();
            return;
        }
        showProgress();
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    public void addScheduleItemToLog(LegendScheduleItem item, BaseApiClient client, KinesisEventLog log) {
        addItemDetailsToLog(item, client, log);
    }

    public KinesisEventLog createRequestEventLog(ApiRequest request) {
        return createEventLog(request);
    }

    /** The item the cart is being filled for. */
    public LegendScheduleItem selectedItem;

    /** The cart was not created: the choice is shown again. */
    public void refreshSelection() {
        filling = false;
        pendingTasks.clear();
        pendingCartItems.clear();
        updateUi();
    }
}
