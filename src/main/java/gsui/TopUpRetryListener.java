package gsui;

import com.albelix.gsClass.GSTopUpCreditsActivity;
import com.albelix.utils.FlashMessage;

/**
 * The retry button of the top-up screen's error message: hides it and loads again.
 */
public class TopUpRetryListener implements FlashMessage.OnButtonClickListener {

    public final GSTopUpCreditsActivity activity;

    public TopUpRetryListener(GSTopUpCreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(FlashMessage flashMessage) {
        flashMessage.hide(false);
        activity.refresh();
    }
}
