/*
 * Handles the retry button on the activity list's flash message. It hides the message, shows the
 * swipe-refresh spinner and asks the activity to load its activities again.
 */
package app.legend.handlers;

import com.albelix.legend.LegendActivityListActivity;
import com.albelix.utils.FlashMessage;

public class ActivityListRefresher implements FlashMessage.OnButtonClickListener {

    public final LegendActivityListActivity activity;

    public ActivityListRefresher(LegendActivityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(FlashMessage message) {
        activity.flashMessage.hide(true);
        activity.swipeRefresh.setRefreshing(true);
        LegendActivityListActivity.loadActivities(activity);
    }
}
