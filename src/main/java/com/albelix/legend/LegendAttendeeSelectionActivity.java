package com.albelix.legend;

import android.os.Bundle;
import android.os.Parcelable;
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

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Locale;

import app.core.ToolbarUtils;
import app.legend.handlers.CreateCartCallback2;
import app.legend.handlers.OffersListener;
import cart.AddToCartHolder;
import cart.Cart;
import club.AppConfig;
import legendapi.AddToCartResponse;
import requests.ApiRequest;
import requests.CreateCartRequest;
import requests.GuestsResponse;

/**
 * Books a class for the members linked to the signed-in member and a guest (opened from the
 * details screen with the item and the module): each linked member with the item's price, a guest
 * added under the member's guest contact, and the chosen attendees added to the member's cart one
 * by one (create cart, then an add to cart per attendee).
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
        showProgress();
        loadMembers();
    }

    /** The linked members have come: each is offered at the item's price. */
    @Override
    public void onMembersLoaded() {
        attendees.clear();
        for (LegendLinkedMember member : App.instance.legendMembers) {
            member.setPrice(scheduleItem.getPrice());
            member.setSelected(false);
            attendees.add(member);
        }
        updateUi();
    }

    /** Lists the attendees with their prices, then runs the next pending task. */
    public void updateUi() {
        hideProgress(false);
        if (guestContactId != null && attendees.stream().noneMatch(member -> member.isGuest)) {
            LegendLinkedMember guest = new LegendLinkedMember();
            guest.memberId = guestContactId;
            guest.firstName = getString(R.string.legend_guest);
            guest.isGuest = true;
            attendees.add(guest);
            openGuestSheet();
        }
        attendeeList.removeAllViews();
        for (LegendLinkedMember member : attendees) {
            CheckBox row = new CheckBox(this);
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

    /** The sheet's choice: the attendees it offers are chosen, each at the offer's price (guests: all of them). */
    @Override
    public void onOffersReady(ArrayList<LegendOffer> offers, Boolean success) {
        for (LegendLinkedMember member : attendees) {
            LegendOffer offer = offers.stream().filter(o -> o.isGuest() == member.isGuest
                    && java.util.Objects.equals(o.getMemberId(), member.getMemberId())).findFirst().orElse(null);
            member.setSelected(offer != null);
            if (offer != null) {
                member.setPrice(offer.getPrice());
            }
        }
        updateUi();
    }

    /** The chosen attendees go into the member's cart (the cart is opened first). */
    public void addChosenToCart() {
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
        }
        if (pendingTasks.isEmpty() || isFinishing()) {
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
