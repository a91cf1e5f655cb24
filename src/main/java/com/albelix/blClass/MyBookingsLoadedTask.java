/*
 * Runs against the screen reached through owner.activity and writes that screen's lists, adapter,
 * refresh indicator, progress, flash message and load flags directly.
 */
package com.albelix.blClass;

import com.albelix.blClass.api.BLMyBookingsRequest;
import com.albelix.ljmusport.R;

import java.util.ArrayList;

/**
 * Applies a loaded tab of the member's bookings: caches it as that tab's items, marks the tab
 * loaded and shows it, or the empty message when it holds nothing.
 */
public class MyBookingsLoadedTask implements Runnable {

    public final BLMyBookingsViewActivity.MyBookingsResponseListener owner;
    public final BLMyBookingsRequest response;

    public MyBookingsLoadedTask(BLMyBookingsViewActivity.MyBookingsResponseListener owner, BLMyBookingsRequest response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        BLMyBookingsViewActivity activity = owner.activity;
        ArrayList<com.albelix.blClass.model.BLScheduleItem> tabItems;
        // The answer goes to whichever tab is selected when the task runs, and that choice also
        // decides which loaded flag is set.
        if (activity.selectedTab == BLMyBookingsViewActivity.FIRST_TAB) {
            tabItems = activity.firstTabItems;
            activity.tabLoadState.firstTabLoaded = true;
        } else {
            tabItems = activity.secondTabItems;
            activity.tabLoadState.secondTabLoaded = true;
        }
        // Clearing first makes a reload replace the tab's cache rather than append to it.
        tabItems.clear();
        tabItems.addAll(response.scheduleItems);
        // The adapter shows visibleItems, so the tab's items are copied there before the adapter
        // is notified.
        activity.visibleItems.clear();
        activity.visibleItems.addAll(tabItems);
        activity.adapter.notifyDataSetChanged();

        activity.swipeRefresh.setRefreshing(false);
        activity.hideProgress(false);
        if (tabItems.isEmpty()) {
            activity.flashMessage.setTitleText(activity.getString(R.string.bl_my_bookings_empty));
            activity.flashMessage.setSubTitleText("");
            activity.flashMessage.hideReTryButton();
            activity.flashMessage.show();
        } else {
            activity.flashMessage.hide(false);
        }
        // isLoading is cleared last, after the list and messages are updated.
        activity.isLoading = false;
    }
}
