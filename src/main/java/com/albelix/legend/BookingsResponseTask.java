/*
 * Processes one response among several member-booking requests listed in bookingRequests, which
 * are fetched one after another. Each response increments completedRequestCount, and its items are
 * filed as a whole into upcoming or past bookings. When the count reaches the number of requests,
 * loading ends, both lists are sorted, an empty message or the refreshed list is shown, and the
 * pending task is cleared. Otherwise fetchNextBookings issues the next request. A success event
 * log is filled on every response.
 */
package com.albelix.legend;

import android.view.View;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.BookingsListCallback;
import requests.ApiRequest;
import logging.EventLogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BookingsResponseTask implements Runnable {

    public final BookingsListCallback owner;
    /**
     * Raw list; its elements are cast to LegendScheduleItem wherever they are read.
     */
    public final ArrayList items;
    public final BaseApiClient client;

    public BookingsResponseTask(BookingsListCallback ownerIn, ArrayList itemsIn, BaseApiClient clientIn) {
        owner = ownerIn;
        items = itemsIn;
        client = clientIn;
    }

    @Override
    public void run() {
        // Incremented before the completion check, so with 3 requests the third response makes the
        // count 3, and 3 >= 3 finishes loading.
        owner.activity.completedRequestCount = owner.activity.completedRequestCount + 1;
        if (items.size() > 0) {
            // Only the first item decides the batch: if it ends in the future, every item of this
            // response goes to upcoming, including any that have already ended. firstItem is
            // overwritten by each non-empty response.
            owner.activity.firstItem = (LegendScheduleItem) items.get(0);

            // An end time equal to the current instant is not after it, so that batch counts as
            // past.
            if (owner.activity.firstItem.getEndTime().after(new Date())) {
                owner.activity.upcomingBookings.addAll(items);
                owner.activity.hasUpcomingBookings = true;
            } else {
                owner.activity.pastBookings.addAll(items);
                owner.activity.hasPastBookings = true;
            }
        }

        if (owner.activity.completedRequestCount >= owner.activity.bookingRequests.size()) {

            owner.activity.isLoading = false;
            owner.activity.swipeRefreshLayout.setRefreshing(false);
            owner.activity.bookingsLoaded = true;
            owner.activity.hideProgress(false);

            owner.activity.pendingTasks.remove(MyBookingsListViewActivity.PendingTask.GetMemberBookings);

            // Both lists hold everything accumulated across all responses, so the message appears
            // only if every request returned nothing.
            if (owner.activity.upcomingBookings.isEmpty() && owner.activity.pastBookings.isEmpty()) {
                owner.activity.flashMessage.setTitleText(owner.activity.getString(R.string.legend_my_bookings_404_error_title));
                owner.activity.flashMessage.setSubTitleText(owner.activity.getString(R.string.legend_my_bookings_404_error_description));
                owner.activity.flashMessage.show();
            } else {
                if (!owner.activity.upcomingBookings.isEmpty()) {
                    // upcoming bookings: earliest first
                    Collections.sort(owner.activity.upcomingBookings, new Comparator() {

                        @Override
                        public int compare(Object arg0, Object arg1) {


                            LegendScheduleItem s1 = (LegendScheduleItem) arg0;
                            LegendScheduleItem s2 = (LegendScheduleItem) arg1;
                            // Ascending by start time; Collections.sort is stable, so items with
                            // equal start times keep their arrival order.
                            return s1.getStartTime().compareTo(s2.getStartTime());
                        }
                    });
                }
                if (!owner.activity.pastBookings.isEmpty()) {
                    // past bookings: most recent first
                    Collections.sort(owner.activity.pastBookings, new Comparator() {

                        @Override
                        public int compare(Object arg0, Object arg1) {


                            LegendScheduleItem s1 = (LegendScheduleItem) arg0;
                            LegendScheduleItem s2 = (LegendScheduleItem) arg1;
                            // Arguments are reversed, so later starts sort first: with 10:00 and
                            // 09:00, the 10:00 item comes first.
                            return s2.getStartTime().compareTo(s1.getStartTime());
                        }
                    });
                }

            }
            owner.activity.refreshList();
            owner.activity.contentView.setVisibility(View.VISIBLE);
            owner.activity.swipeRefreshLayout.setRefreshing(false);
        } else {
            // Each response that is not the last triggers the next fetch, so requests run in
            // sequence rather than all at once.
            MyBookingsListViewActivity.fetchNextBookings(owner.activity);
        }

        KinesisEventLog eventLog = owner.activity.createEventLog((ApiRequest) client);

        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.put("url", client.url);
        eventLog.put("duration", client.duration);
        eventLog.put("url", client.url);
        // success and httpStatus are written as constants, not read from the client.
        eventLog.put("success", Boolean.TRUE); eventLog.put("httpStatus", 200);

    }
}
