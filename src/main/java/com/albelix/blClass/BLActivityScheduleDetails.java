/*
 * Shows one BL slot and drives the member's actions on it through the BL API. onCreate shows the
 * slot carried in the intent at once, then loadScheduleItem fetches it again by the same id.
 * Booking and cancelling each go through an AlertDialog before their request is sent. Each
 * request's answer arrives in an inner ResponseListener. On success it may update scheduleItem's
 * booking status and then hands a task to runOnUiThread; on error it hides the progress and shows
 * an alert, or refreshes the token on code 1007. Sharing and adding to the calendar first record
 * pendingTask, then create a deep link whose answer, or failure, goes to ShareTask.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.blClass.api.BLBookingRequest;
import com.albelix.blClass.api.BLCancelBookingRequest;
import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.splash.DeepLinkInfo;

import app.booking.ui.AddToCalendarListener;
import app.booking.ui.BaseScheduleActivity;
import app.booking.ui.CancelButtonListener;
import app.booking.ui.CancelDialogListener;
import app.booking.ui.ConfirmDialogListener;
import app.booking.ui.FavouriteToggleListener;
import app.booking.ui.MainActionButtonListener;
import app.booking.ui.ShareButtonListener;
import app.core.Favourite;

import io.realm.Realm;
import io.realm.RealmObject;

import org.parceler.Parcels;

import ralrilix.CreateDeepLinkRequest;
import requests.ScheduleItemRequest;

/**
 * One BL slot, opened from the schedule list or the member's bookings: its time, site, resource
 * and places, and what the member can do with it. A member books it (on the waiting list when it
 * is full and has one) after a confirm dialog, cancels a booking after a cancel dialog, shares it,
 * adds it to the calendar and marks its activity as a favourite. A guest's book button opens the
 * login. The slot is shown as it came in the intent and then loaded again from the server.
 */
public class BLActivityScheduleDetails extends BaseScheduleActivity {

    /** The screen that opened this one. */
    public enum CalledFrom { BL_LIST, BL_MY_BOOKINGS }

    /** What the deep link being created is for. */
    public enum PendingTask { None, Share, AddToCalendar }

    /**
     * The whole screen works on this one object: the display, dialogs, requests and calendar
     * intent all read it, so it must be set before displayScheduleItem or any button handler runs.
     * The booking and cancel listeners change its bookingStatus in place.
     */
    public BLScheduleItem scheduleItem;
    /**
     * Taken once in onCreate, and every loadScheduleItem asks for this id; it stays null when the
     * intent carried no slot.
     */
    public String scheduleItemId;
    /**
     * Stays BL_LIST unless the intent's "from" extra holds a value.
     */
    public CalledFrom calledFrom = CalledFrom.BL_LIST;
    /**
     * Set by the share and calendar clicks just before createDeepLink, so it already holds the
     * chosen action when the link's answer schedules ShareTask; it is None until the first such
     * click.
     */
    public PendingTask pendingTask = PendingTask.None;
    /**
     * Opened lazily by findFavourite and closed in onDestroy.
     */
    public Realm realm;

    public Button mainActionButton;
    public Button cancelButton;
    public ImageButton favouriteButton;

    /** The callbacks of the screen's requests; their tasks reach the screen through activity. */
    public abstract class ResponseListener implements BaseApiClient.ApiCallback {
        public final BLActivityScheduleDetails activity = BLActivityScheduleDetails.this;

        /**
         * Hides the progress first so the screen is usable whatever follows. Code 1007, which
         * MFResponseError treats as not recoverable, starts a token refresh, and its success
         * reloads the slot through onTokenRefreshSuccess; any other code shows the error's title
         * and description.
         */
        @Override
        public void onErrorResponse(BaseApiClient client, final MFResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress(false);
                    if (error.getCode() == 1007) {
                        refreshToken();
                    } else {
                        showAlert(error.getTitle(), error.getDescription(), null);
                    }
                }
            });
        }
    }

    public class ScheduleItemResponseListener extends ResponseListener {
        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            runOnUiThread(new LoadScheduleItemTask(this, (ScheduleItemRequest) result, client));
        }
    }

    public class BookingResponseListener extends ResponseListener {
        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            BLBookingRequest request = (BLBookingRequest) result;
            // Set before the UI task is posted, so the task sees the new status:
            // BookedOnWaitingList becomes WaitingList, while Booked or a null status becomes
            // Booked.
            scheduleItem.bookingStatus = request.successStatus == BLBookingRequest.BLBookingSuccessStatus.BookedOnWaitingList
                    ? BLScheduleItem.BookingStatus.WaitingList : BLScheduleItem.BookingStatus.Booked;
            runOnUiThread(new BookingSuccessTask(this, request, client));
        }
    }

    public class CancelResponseListener extends ResponseListener {
        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            // The cancel answer carries no status, so the slot is marked Cancelled here before
            // CancelSuccessTask runs; with Cancelled, updateBookingButtons shows the book button
            // again.
            scheduleItem.bookingStatus = BLScheduleItem.BookingStatus.Cancelled;
            runOnUiThread(new CancelSuccessTask(this, (BLCancelBookingRequest) result, client));
        }
    }

    /** A failed link still shares or adds the slot, without the link. */
    public class DeepLinkResponseListener extends ResponseListener {
        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            runOnUiThread(new ShareTask(this, (DeepLinkInfo) result));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            // Overrides the shared handler, so a failed link neither shows an alert nor refreshes
            // the token; ShareTask gets null in place of link information.
            runOnUiThread(new ShareTask(this, null));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_schedule_details_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The slot may be absent from the intent; then scheduleItemId is null and
        // displayScheduleItem is skipped below.
        scheduleItem = (BLScheduleItem) Parcels.unwrap(getIntent().getParcelableExtra("BLScheduleItem_PARCEL_KEY"));
        scheduleItemId = scheduleItem == null ? null : scheduleItem.getId();
        if (getIntent().getSerializableExtra("from") != null) {
            calledFrom = (CalledFrom) getIntent().getSerializableExtra("from");
        }

        // The buttons are looked up before displayScheduleItem, which sets their visibility, text
        // and state through updateBookingButtons and updateFavouriteIcon.
        mainActionButton = findViewById(R.id.bl_details_main_action);
        cancelButton = findViewById(R.id.bl_details_cancel);
        favouriteButton = findViewById(R.id.bl_details_favourite);
        mainActionButton.setOnClickListener(new MainActionButtonListener(this));
        cancelButton.setOnClickListener(new CancelButtonListener(this));
        favouriteButton.setOnClickListener(new FavouriteToggleListener(this));
        findViewById(R.id.bl_details_share).setOnClickListener(new ShareButtonListener(this));
        findViewById(R.id.bl_details_calendar).setOnClickListener(new AddToCalendarListener(this));

        if (scheduleItem != null) {
            displayScheduleItem();
        }
        // Runs even when the intent's copy was shown, so places and booking status are refreshed
        // from the server.
        loadScheduleItem();
    }

    public void loadScheduleItem() {
        showProgress();
        ScheduleItemRequest request = new ScheduleItemRequest(getBLModule().getBaseUrl(), new ScheduleItemResponseListener());
        request.addParameter("id", scheduleItemId);
        addAuthHeaders(request);
        request.execute();
    }

    public void addAuthHeaders(BaseApiClient request) {
        // The API key goes on every request. The member's token is added only when someone is
        // signed in, so a guest can still load the slot.
        request.addHeader("apikey", getBLModule().getApiKey());
        AppUser user = getCurrentUser();
        if (user != null) {
            request.addHeader("token", user.getToken());
        }
    }

    public void displayScheduleItem() {
        // The time line joins the day title, the start time and, on a 12-hour device, the
        // meridiem: a 14:30 start reads "<day> 2:30 PM" there and "<day> 14:30" on a 24-hour
        // device.
        setTitle(scheduleItem.getTitle());
        ((TextView) findViewById(R.id.bl_details_title)).setText(scheduleItem.getTitle());
        ((TextView) findViewById(R.id.bl_details_time)).setText(scheduleItem.getSectionTitle() + " " + scheduleItem.getTimeForList(this)
                + (android.text.format.DateFormat.is24HourFormat(this) ? "" : " " + scheduleItem.getMeridiem()));
        ((TextView) findViewById(R.id.bl_details_site)).setText(scheduleItem.getSite().getName());
        ((TextView) findViewById(R.id.bl_details_resource)).setText(scheduleItem.getResourceName());
        ((TextView) findViewById(R.id.bl_details_availability)).setText(scheduleItem.getAvailabilityString());
        ((TextView) findViewById(R.id.bl_details_description)).setText(scheduleItem.getDescription());
        // Buttons and favourite icon are refreshed on every display, so each redisplay after a
        // load brings them in line with the slot's current status.
        updateBookingButtons();
        updateFavouriteIcon();
    }

    public void onScheduleItemLoaded(BaseApiClient client) {
    }

    @Override
    public void onTokenRefreshSuccess() {
        // After a refreshed token, only the slot is loaded again.
        loadScheduleItem();
    }

    @Override
    public void onApiError(MFResponseError error) {
        showAlert(error.getTitle(), error.getDescription(), null);
    }

    /**
     * A booked member (or one on the waiting list) sees the cancel button; anyone else the book
     * button, which joins the waiting list of a full slot that has one and is off on a full slot
     * without one.
     */
    public void updateBookingButtons() {
        // Cases: a guest always gets an enabled login-to-book button. A signed-in member on a slot
        // with places gets an enabled Book. On a full slot the button reads join waiting list and
        // stays enabled only when the slot has a waiting list; 10 of 10 taken without one gives a
        // disabled Full. NotBooked and Cancelled both count as not booked.
        BLScheduleItem.BookingStatus status = scheduleItem.getBookingStatus();
        boolean booked = status == BLScheduleItem.BookingStatus.Booked || status == BLScheduleItem.BookingStatus.WaitingList;
        cancelButton.setVisibility(booked ? View.VISIBLE : View.GONE);
        mainActionButton.setVisibility(booked ? View.GONE : View.VISIBLE);
        if (!hasCurrentUser()) {
            mainActionButton.setText(R.string.bl_details_login_to_book);
            mainActionButton.setEnabled(true);
        } else if (!scheduleItem.isFull()) {
            mainActionButton.setText(R.string.bl_details_book);
            mainActionButton.setEnabled(true);
        } else {
            mainActionButton.setText(scheduleItem.isWaitingListEnabled() ? R.string.bl_details_join_waiting_list : R.string.bl_availability_full);
            mainActionButton.setEnabled(scheduleItem.isWaitingListEnabled());
        }
    }

    public void didClickOnMainActionButton(View view) {
        // A guest is sent to BLLoginActivity with the module and source info instead of the
        // confirm dialog.
        if (!hasCurrentUser()) {
            BLLoginActivity.launch(this, getModule(), getSourceInfo());
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.bl_details_confirm_title)
                .setMessage(scheduleItem.getTitle())
                .setPositiveButton(R.string.bl_details_book, new ConfirmDialogListener(this))
                .setNegativeButton(R.string.bl_details_dismiss, null)
                .show();
    }

    /** Back from the login (request 112): a signed-in member's slot and buttons load again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with result 5 reloads; any other result leaves the
        // screen as it was.
        if (requestCode == 112 && resultCode == 5) {
            loadScheduleItem();
        }
    }

    public void onConfirmDialogAccepted() {
        showProgress();
        BLBookingRequest request = new BLBookingRequest(getBLModule().getBaseUrl(), new BookingResponseListener());
        // The booking is keyed by the slot's timeSlotId, not by the id used for loading.
        request.addParameter("timeSlotId", scheduleItem.getTimeSlotId());
        addAuthHeaders(request);
        request.execute();
    }

    public void didClickOnCancelButton(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.bl_details_cancel_title)
                .setMessage(scheduleItem.getTitle())
                .setPositiveButton(R.string.bl_details_cancel_booking, new CancelDialogListener(this))
                .setNegativeButton(R.string.bl_details_dismiss, null)
                .show();
    }

    public void onCancelDialogAccepted() {
        // Cancelling sends the member's booking id from the slot, which is an empty string when
        // the answer gave none.
        showProgress();
        BLCancelBookingRequest request = new BLCancelBookingRequest(getBLModule().getBaseUrl(), new CancelResponseListener());
        request.addParameter("bookingId", scheduleItem.getMyBookingId());
        addAuthHeaders(request);
        request.execute();
    }

    public void didClickOnShareButton(View view) {
        pendingTask = PendingTask.Share;
        createDeepLink();
    }

    public void didClickOnAddToCalender(View view) {
        pendingTask = PendingTask.AddToCalendar;
        // Follows the same deep link path as sharing; only pendingTask tells the two apart.
        createDeepLink();
    }

    public void createDeepLink() {
        showProgress();
        // The link request is built with only the module id and the slot id; it gets no BL base
        // URL and no auth headers.
        CreateDeepLinkRequest request = new CreateDeepLinkRequest(new DeepLinkResponseListener());
        request.addParameter("moduleId", getModule().getId());
        request.addParameter("itemId", scheduleItem.getId());
        request.execute();
    }

    /** Opens the calendar's new event with the slot's title, times, site and the link. */
    public void addToCalendar(DeepLinkInfo deepLinkInfo) {
        // Begin and end are given in milliseconds since the epoch, as the calendar insert intent
        // expects.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, scheduleItem.getTitle())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, scheduleItem.getSite().getName())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, scheduleItem.getSlot().getStartTime().getTime());
        // The end time is optional; without it only the begin is passed.
        if (scheduleItem.slot.endTime != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, scheduleItem.slot.endTime.getTime());
        }
        // A null deepLinkInfo, as after a failed link request, leaves the event without a
        // description.
        if (deepLinkInfo != null && deepLinkInfo.getDeepLinkUrl() != null) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, deepLinkInfo.getDeepLinkUrl());
        }
        startActivity(intent);
    }

    /** The stored favourite of the slot's activity, or null. */
    public RealmObject findFavourite() {
        // The Realm is opened on first use and again after it was closed, and stays open for later
        // lookups until onDestroy.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        // Looks up by the slot's activityId, not its own id, so every slot of one activity shows
        // the same favourite state.
        return realm.where(Favourite.class).equalTo("id", scheduleItem.getActivityId()).equalTo("type", 1).findFirst();
    }

    public void updateFavouriteIcon() {
        boolean favourite = findFavourite() != null;
        // Both the selected state and the image follow the same lookup.
        favouriteButton.setSelected(favourite);
        favouriteButton.setImageResource(favourite ? R.drawable.bl_favourite_on : R.drawable.bl_favourite_off);
    }

    @Override
    public void onDestroy() {
        // Closes the Realm that findFavourite opened before the base class tears the screen down.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    /** A trigger point (such as AFTER_SUCCESSFULL_BOOKING) that in-app messages could follow; none does. */
    public void onTriggerPoint(String triggerPoint, Activity activity) {
    }
}
