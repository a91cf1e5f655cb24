/*
 * Handles a successful page of schedule items for the schedule-list screen. The client tag carries
 * the day index and page number, which choose the per-day ScheduleItemsState that stores the page
 * and the server's total count. Pages for a day other than currentKey are stored, then processing
 * stops. Only the visible day gets filters applied, the refresh spinner cleared, an empty message
 * and the pagination updates. The task also resets retryCount and fills a success event log.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.IntPair;
import app.legend.handlers.ScheduleItemsState;
import requests.ApiRequest;
import requests.ScheduleListResponse;
import logging.EventLogHelper;
import session.AppSession;

import java.util.ArrayList;

public class ScheduleListSuccessTask implements Runnable {

    public final LegendActivityScheduleList outer;
    public final BaseApiClient client;
    public final ScheduleListResponse response;

    public ScheduleListSuccessTask(LegendActivityScheduleList outerIn, BaseApiClient clientIn, ScheduleListResponse responseIn) {
        outer = outerIn;
        client = clientIn;
        response = responseIn;
    }

    @Override
    public void run() {
        // the request tag holds the day index (first) and the page (second)
        IntPair d = (IntPair) client.tag;

        // Reset on any successful page, including pages for days that are not on screen.
        outer.retryCount = 0;

        int list_idx = d.first;
        int page = d.second;
        ArrayList items = response.items;

        ScheduleItemsState s = outer.getOrCreateState(list_idx, true);
        // itemCount takes the page number and the items are keyed by page, so tag (2, 3) stores
        // under key 3 of day 2's state with itemCount 3.
        s.itemCount = page;
        s.itemsByDay.put(page, items);

        // Looked up with the same day index that getOrCreateState used just above.
        ScheduleItemsState day_state = outer.getState(d.first);
        day_state.selectedCount = response.totalCount;

        // Runs before the day check, so the options menu is invalidated even for pages of hidden
        // days.
        outer.invalidateOptionsMenu();

        // make sure the page corresponds to the currently selected day
        if (d.first != outer.currentKey) {
            return;
        }

        outer.applyFilters();
        outer.swipeRefresh.setRefreshing(false);

        // The empty message has its retry button hidden, since an empty result is not a failure.
        if (outer.countItems(outer.currentKey) == 0) {
            outer.flashMessage.setTitleText(outer.getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            outer.flashMessage.setSubTitleText(outer.getString(R.string.GS_LIST_MSG_EMPTY));
            outer.flashMessage.show();
            outer.flashMessage.hideReTryButton();
        }

        AppSession.instance.needsRefresh = false;

        outer.paginationController.setLoading(false);

        // The flag changes once, when the day's counted items match totalCount: a totalCount of 45
        // with 45 counted sets it, while 40 counted leaves it false.
        if (day_state.selected == false && outer.countItems(d.first) == day_state.selectedCount) {
            day_state.selected = true;
            outer.paginationController.setLoading(false);
        }

        KinesisEventLog eventLog = outer.createEventLog((ApiRequest) client);

        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_LIST_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.put("url", client.url);
        eventLog.put("duration", client.duration);
        eventLog.put("url", client.url);
        eventLog.put("success", Boolean.TRUE);
        // success and httpStatus are constants, not taken from the client.
        eventLog.put("httpStatus", 200);
    }
}
