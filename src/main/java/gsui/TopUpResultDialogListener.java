package gsui;

import android.content.DialogInterface;

import com.albelix.gsClass.GSTopUpCreditsActivity;

/**
 * OK on a top-up's result: the balance is loaded again, as the payment may have changed it.
 */
public class TopUpResultDialogListener implements DialogInterface.OnClickListener {

    public final GSTopUpCreditsActivity activity;

    public TopUpResultDialogListener(GSTopUpCreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refresh();
    }
}
