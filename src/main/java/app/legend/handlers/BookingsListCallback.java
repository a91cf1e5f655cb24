/*
 * Handles the bookings-list request for MyBookingsListViewActivity. A successful list is posted
 * with the request to BookingsResponseTask on the UI thread. On error, the activity's loading
 * state is reset and the list for the current tab is emptied. A flash message then describes the
 * error, with an optional retry that reloads bookings. Each failure is also recorded as a
 * reservations-API failure event with its duration and url.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.BookingsResponseTask;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import requests.ApiRequest;
import logging.EventLogHelper;

public class BookingsListCallback implements BaseApiClient.ApiCallback {
    public final MyBookingsListViewActivity activity;

    public BookingsListCallback(MyBookingsListViewActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        // The result is used as a raw ArrayList, and its element type is not checked here.
        ArrayList arrayList = (ArrayList) result;
        this.activity.runOnUiThread(new BookingsResponseTask(this, arrayList, apiRequest));
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        this.activity.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // Loading state and the refresh spinner are reset first, so the activity is not
                // left marked as loading after the failure.
                BookingsListCallback.this.activity.isLoading = false;
                BookingsListCallback.this.activity.swipeRefreshLayout.setRefreshing(false);
                // Tab 0 owns upcomingBookings and every other tab owns pastBookings, so only the
                // selected tab's list is cleared. The displayed bookings list is always emptied
                // before the adapter is notified, so no stale rows remain.
                if (BookingsListCallback.this.activity.selectedTab == 0) {
                    BookingsListCallback.this.activity.upcomingBookings.clear();
                } else {
                    BookingsListCallback.this.activity.pastBookings.clear();
                }
                BookingsListCallback.this.activity.bookings.clear();
                BookingsListCallback.this.activity.adapter.notifyDataSetChanged();
                BookingsListCallback.this.activity.hideProgress(false);
                BookingsListCallback.this.activity.flashMessage.setTitleText(error.getTitle());
                BookingsListCallback.this.activity.flashMessage.setSubTitleText(error.getDescription());
                // The retry button starts hidden and is turned back on below for every code except
                // 1008. A 1008 error therefore shows only its title and description.
                BookingsListCallback.this.activity.flashMessage.hideReTryButton();
                if (error.getCode() != 1008) {
                    BookingsListCallback.this.activity.flashMessage.setReTryButtonText(BookingsListCallback.this.activity.getString(R.string.re_try));
                    BookingsListCallback.this.activity.flashMessage.reTryButtonVisibility = true;
                    BookingsListCallback.this.activity.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {

                        @Override // com.albelix.utils.FlashMessage.OnButtonClickListener
                        public void onButtonClick(FlashMessage flashMessage) {
                            // Hides the message and reloads with false. Any exception from either
                            // call is caught and ignored, so a failing tap leaves the screen as it
                            // is.
                            try {
                                BookingsListCallback.this.activity.flashMessage.hide(false);
                                BookingsListCallback.this.activity.loadBookings(false);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                BookingsListCallback.this.activity.flashMessage.show();
                KinesisEventLog log = BookingsListCallback.this.activity.createEventLog((ApiRequest) apiRequest);
                log.setError(error);
                // putEventType fills the event type and passes sourceId with a null value.
                // putAndSubmit is called last, with the url, so duration is put before it.
                EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_FAILURE, log, "eventType", "sourceId", null);
                log.put("duration", apiRequest.duration);
                EventLogHelper.putAndSubmit(log, "url", apiRequest.url);
            }
        });
    }
}
