package com.albelix.legend;

import android.view.View;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.IntPair;
import app.legend.handlers.ScheduleItemsState;
import requests.ApiRequest;
import legendapi.ScheduleListResponse;
import logging.LogEventHelper;
import session.AppSession;

import java.util.ArrayList;

/**
 * Stores one page of schedule items for a day. The visible list is refreshed only if that day is
 * still selected.
 */
public class ScheduleListSuccessTask implements Runnable {

    public final LegendActivityScheduleList.ScheduleListCallback listHolder;
    public final BaseApiClient client;
    public final ScheduleListResponse response;

    public ScheduleListSuccessTask(LegendActivityScheduleList.ScheduleListCallback listHolderIn, BaseApiClient clientIn, ScheduleListResponse responseIn) {
        listHolder = listHolderIn;
        client = clientIn;
        response = responseIn;
    }

    @Override
    public void run() {
        // the request tag holds the day index (first) and the page (second)
        IntPair d = (IntPair) client.requestTag;

        // Any successful page resets the retry counter.
        listHolder.outer.retryCount = 0;

        int list_idx = d.first;
        int page = d.second;
        ArrayList items = response.items;

        // The page is stored before the selected-day check, so pages for other days are kept for
        // when that day is shown.
        ScheduleItemsState s = listHolder.outer.obtainDayState(list_idx, true);
        // itemCount takes the latest page number, e.g. 3 after page 3 arrives.
        s.itemCount = page;
        s.itemsByDay.put(page, items);

        ScheduleItemsState day_state = listHolder.outer.getDayState(d.first);
        // The server's total is what the loaded count is compared against below.
        day_state.selectedCount = response.totalCount;

        if (!listHolder.outer.menuUpToDate) {
            listHolder.outer.invalidateOptionsMenu();
        }

        // make sure the page corresponds to the currently selected day
        if (d.first != listHolder.outer.selectedDayIndex) {
            // Responses for other days stop here, after storing data and the menu check but before
            // the list, empty view and loading state change.
            return;
        }

        listHolder.outer.updateList();
        listHolder.outer.swipeRefreshLayout.setRefreshing(false);

        if (listHolder.outer.getItemCount(listHolder.outer.selectedDayIndex) == 0) {
            listHolder.outer.emptyView.setTitleText(listHolder.outer.getString(R.string.GS_LIST_MSGTITLE_EMPTY));
            listHolder.outer.emptyView.setSubTitleText(listHolder.outer.getString(R.string.GS_LIST_MSG_EMPTY));
            listHolder.outer.emptyView.show();
            listHolder.outer.emptyView.hideActionButton();
        }

        // Clears the refresh flag that booking changes set.
        AppSession.instance.needsRefresh = false;

        LegendActivityScheduleList.setLoading(listHolder.outer, false);

        // Paging stops only when the loaded count exactly equals the server total, e.g. 25 of 25.
        if (day_state.allItemsLoaded == false && listHolder.outer.getItemCount(d.first) == day_state.selectedCount) {
            day_state.allItemsLoaded = true;
            listHolder.outer.loadMoreListener.setEnabled(false);
        }

        // The footer is hidden only when the day has no stored pages.
        if (day_state.itemsByDay.size() <= 0) {
            listHolder.outer.loadingFooter.setVisibility(View.GONE);
        }

        KinesisEventLog eventLog = listHolder.outer.createEventLog((ApiRequest) client);

        LogEventHelper.putEventInfo(KinesisEventLog.ServerLogEventType.LEGEND_LIST_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.addHeaderParam("url", client.url);
        eventLog.addHeaderParam("duration", client.duration);
        eventLog.addHeaderParam("url", client.url);
        android.support.v4.media.a_2.v(eventLog, "success", Boolean.TRUE, 200, "httpStatus");
    }
}
