/*
 * Responds to a flash message button tap on the schedule details screen by hiding that screen's
 * flash message and then reloading its details, so the message is gone before the reload starts.
 */
package app.legend.handlers;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.FlashMessage;

public class FlashMessageCallback implements FlashMessage.OnButtonClickListener {
    public final LegendActivityScheduleDetails scheduleDetails;

    public FlashMessageCallback(LegendActivityScheduleDetails legendActivityScheduleDetails) {
        this.scheduleDetails = legendActivityScheduleDetails;
    }

    @Override
    public void onButtonClick(FlashMessage message) {
        this.scheduleDetails.flashMessage.hide(true);
        this.scheduleDetails.reloadDetails();
    }
}
