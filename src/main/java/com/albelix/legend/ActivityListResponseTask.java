/*
 * Runs when the activity list request has answered. It ends the list screen's loading state and
 * spinners, and copies the request's sites and items onto the screen. It then regroups them
 * through applyFilters and rebuilds the options menu.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;

import requests.ActivityListRequest;

/**
 * Shows a loaded activity list on the UI thread: keeps its sites and items and regroups the list.
 */
public class ActivityListResponseTask implements Runnable {

    public final LegendActivityListActivity activity;
    public final ActivityListRequest request;
    public final BaseApiClient client;

    public ActivityListResponseTask(LegendActivityListActivity activity, ActivityListRequest request, BaseApiClient client) {
        this.activity = activity;
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        activity.loading = false;
        activity.swipeRefresh.setRefreshing(false);
        activity.flashMessage.hide(true);
        activity.sites = request.sites;
        activity.scheduleItems = request.items;
        // applyFilters must run after sites and scheduleItems are replaced, so that it groups the
        // newly loaded data.
        LegendActivityListActivity.applyFilters(activity);
        activity.invalidateOptionsMenu();
    }
}
