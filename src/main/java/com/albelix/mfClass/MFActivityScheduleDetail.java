/*
 * Shows one MF event from the intent extras and lets the member act on it through buttons built
 * from the item's schedule buttons. onCreate shows any parceled item at once and always reloads by
 * schedule id, and ScheduleDetailCallback receives that reply. handleButtonAction copies
 * selectedButton to activeButton, and performActions sends one BookingRequest per action until
 * getNextAction returns null, after which the details reload. Licence replies come back through
 * the LicenceListener methods, which reload, show an alert or pass on deep links.
 */
package com.albelix.mfClass;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.mfClass.model.MFEventScheduleButtons;
import com.albelix.mfClass.model.MFPaymentStatus;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceManager;
import com.albelix.utils.LicenceResponse;
import com.devspark.robototextview.widget.RobotoButton;

import org.parceler.Parcels;

import app.schedule.ui.FlashMessageListener;
import app.schedule.ui.ScheduleAnimatorUpdateListener;
import app.schedule.ui.ScheduleButtonClickListener;
import app.schedule.ui.ScheduleDetailResponseListener;
import booking.BookingRequest;
import network.ApiCall;
import requests.ScheduleDetailRequest;

/**
 * An MF event's details (from the list, under "MFScheduleItem_PARCEL_KEY", then fresh from the
 * server) with one button per action the member has on it. A button runs its API actions, after
 * its confirm alert when it has one; the result is shown as the button asks, the list is told
 * (result 24) and the details reload. A refused licence goes to the licence handling.
 */
public class MFActivityScheduleDetail extends BaseActivity implements LicenceManager.LicenceListener {

    public static int requestCode = 23;

    public MFScheduleItem scheduleItem;
    public String scheduleId;
    /**
     * The button the member picked; activeButton is the one whose actions are running, and it is
     * cleared when an error is acknowledged.
     */
    public MFEventScheduleButtons selectedButton;
    public int selectedButtonIndex = 0;
    public MFEventScheduleButtons activeButton;
    public MFPaymentStatus paymentStatus = new MFPaymentStatus();
    public ImageView headerImageView;
    public View successView;
    public FlashMessage flashMessage;
    public LinearLayout buttonsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_schedule_detail_activity);
        headerImageView = (ImageView) findViewById(R.id.mf_detail_header_image);
        successView = findViewById(R.id.mf_detail_success);
        flashMessage = (FlashMessage) findViewById(R.id.mf_detail_flash_message);
        flashMessage.setOnButtonClickListener(new FlashMessageListener(this));
        buttonsLayout = (LinearLayout) findViewById(R.id.mf_detail_buttons);

        // The item arrives wrapped by Parceler, so it is unwrapped rather than cast; without the
        // extra the screen starts empty.
        Parcelable parcel = getIntent().getParcelableExtra("MFScheduleItem_PARCEL_KEY");
        scheduleItem = parcel == null ? null : (MFScheduleItem) Parcels.unwrap(parcel);
        scheduleId = getIntent().getStringExtra("detail_view_article_id");
        // A parceled item is shown at once so the screen is not blank while the fresh copy loads;
        // the reload below runs in either case.
        if (scheduleItem != null) {
            bindScheduleDetails();
            updateActionButtons();
        }
        reloadDetail(false);
    }

    public void bindScheduleDetails() {
        // Needs scheduleItem to be non-null; the trainer line is left empty when the event has no
        // leader.
        setTitle(scheduleItem.getTitle());
        ((TextView) findViewById(R.id.mf_detail_title)).setText(scheduleItem.getTitle());
        ((TextView) findViewById(R.id.mf_detail_time)).setText(scheduleItem.getDateToDisplay() + " "
                + scheduleItem.getTimeForList(this) + " - " + scheduleItem.getTimeToForList(this));
        ((TextView) findViewById(R.id.mf_detail_trainer)).setText(scheduleItem.getLeader() == null ? null : scheduleItem.getLeader().getName());
        ((TextView) findViewById(R.id.mf_detail_location)).setText(scheduleItem.getLocationToDisplay());
        ((TextView) findViewById(R.id.mf_detail_status)).setText(scheduleItem.getBookingStatusDisplayShortName());
    }

    /** One button per schedule button; the view id is the button's index. */
    public void updateActionButtons() {
        // Clearing first means that a rebuild after a reload does not leave the previous buttons
        // beside the new ones.
        buttonsLayout.removeAllViews();
        for (int i = 0; i < scheduleItem.scheduleButtons.size(); i++) {
            MFEventScheduleButtons button = scheduleItem.scheduleButtons.get(i);
            RobotoButton b = new RobotoButton(this, null);
            b.setId(i);
            b.setText(button.getButtonName());
            // Colours come as hex without the hash, so "FF0000" becomes "#FF0000";
            // Color.parseColor throws IllegalArgumentException on text it cannot read, and a null
            // colour keeps the button's default look.
            if (button.getButtonBgColor() != null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor("#" + button.getButtonBgColor()));
                // The radius is in pixels, as GradientDrawable takes it.
                shape.setCornerRadius(6);
                b.setBackground(shape);
            }
            if (button.getButtonTextColor() != null) {
                b.setTextColor(Color.parseColor("#" + button.getButtonTextColor()));
            }
            b.setOnClickListener(new ScheduleButtonClickListener(this, b));
            buttonsLayout.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Loads the event again; with continueAction the selected button runs once it is in. */
    public void reloadDetail(boolean continueAction) {
        showProgress();
        // A missing module sends a null module id; continueAction reaches the callback as its
        // flag.
        new ScheduleDetailRequest(getModule() == null ? null : getModule().getId(), scheduleId, new ScheduleDetailCallback(continueAction)).execute();
    }

    public void retryLoading() {
        reloadDetail(false);
    }

    public void handleButtonAction() {
        // The running sequence works on activeButton, so a later change to selectedButton does not
        // touch it.
        activeButton = selectedButton;
        performActions();
    }

    /** Runs the active button's next action; with none left the booking is done. */
    public void performActions() {
        // Each call sends a single request, and activeButton must be set. Once getNextAction
        // returns null the booking counts as finished and the event reloads.
        MFEventScheduleButtons.Action action = activeButton.getNextAction();
        if (action == null) {
            onBookingFinished();
            return;
        }
        showProgress();
        new BookingRequest(action.method, action.path, new ScheduleDetailResponseListener(this)).execute();
    }

    public void onAlertConfirmed() {
        // Once the member has confirmed the alert, createActions is called on the active button
        // before its first action is taken.
        activeButton.createActions();
        performActions();
    }

    public void onBookingFinished() {
        reloadDetail(false);
    }

    public void onErrorAcknowledged() {
        activeButton = null;
    }

    public void playSuccessAnimation() {
        // The view is made visible before the fade, so the alpha animation from 0 to 1 can be
        // seen.
        successView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(successView, View.ALPHA, 0f, 1f);
        animator.addUpdateListener(ScheduleAnimatorUpdateListener.INSTANCE);
        animator.start();
    }

    public void logDetailSuccess(ApiCall state) {
        // Logs a successful detail load under the schedule id, passing true for the call's
        // success.
        KinesisEventLog log = createEventLog();
        log.put("eventType", KinesisEventLog.ServerLogEventType.MF_SCHEDULE_EVENT_DETAIL_SUCESS.getValue());
        log.put("eventId", scheduleId);
        log.logApiCall(state, true);
        log.submit();
    }

    public void logBookingResult(MFScheduleItem item, ApiCall request, MFResponseError error, boolean success) {
        KinesisEventLog log = createEventLog();
        // With no item the event id is logged as null; the error is set whatever the success flag
        // says.
        log.put("eventId", item == null ? null : item.eventId);
        log.logApiCall(request, success);
        log.setError(error);
        log.submit();
    }

    public void handleLicence(LicenceResponse licenceResponse) {
        // This screen is registered as the licence listener before the response is handled, so the
        // callbacks below land here.
        LicenceManager.getInstance().listener = this;
        LicenceManager.getInstance().handleLicenceResponse(licenceResponse, true);
    }

    @Override
    public void onLicenceError(String title, String message) {
        showAlert(title, message, null);
    }

    @Override
    public void onLicenceValid(LicenceResponse response) {
        // A valid licence reloads the details with no pending action.
        reloadDetail(false);
    }

    @Override
    public void onLicenceLoading(boolean isLoading) {
        // Progress is hidden only when loading ends; the start of loading changes nothing here.
        if (!isLoading) {
            hideProgress(false);
        }
    }

    /**
     * Skipping the licence leaves the screen as it is.
     */
    @Override
    public void onLicenceSkipped() {
    }

    @Override
    public void onIapRequired(String url) {
    }

    @Override
    public void onDeepLink(String deepLinkUrl) {
        DeepLinkInfo info = new DeepLinkInfo(deepLinkUrl);
        // The link is marked as coming from the licence check before it is handed to the deep link
        // handling.
        info.isLicenceCheck = true;
        handleDeepLink(info, null);
    }

    /** Receives the event; continueAction runs the selected button once it is bound. */
    public class ScheduleDetailCallback implements ApiCall.ApiCallListener {
        public final MFActivityScheduleDetail outer = MFActivityScheduleDetail.this;
        /**
         * The continueAction value of the reload that created this callback.
         */
        public final boolean flag;

        public ScheduleDetailCallback(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void onSuccessResponse(ApiCall call, Object result) {
            // The result is the request itself, cast back to ScheduleDetailRequest and handed with
            // the call to ScheduleDetailLoadTask, whose run is called directly.
            new ScheduleDetailLoadTask(this, (ScheduleDetailRequest) result, call).run();
        }

        @Override
        public void onErrorResponse(ApiCall call, MFResponseError error) {
            // On failure the progress is hidden and the flash message shows the error's title and
            // description.
            hideProgress(true);
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.show();
        }
    }
}
