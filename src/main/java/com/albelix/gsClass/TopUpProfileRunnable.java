/*
 * Runs when the profile request for the top-up screen succeeds. It stores the balance, shows or
 * hides the balance row, and then starts the top-ups request whose result goes to the screen's
 * list callback. Because this task starts that request, the profile always loads before the
 * top-ups list. It also builds a success event log.
 */
package com.albelix.gsClass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ralrilix.GetTopUpsRequest;
import ralrilix.GsBaseRequest;
import app.core.ThemeColors;
import gsmodel.GsProfile;

public class TopUpProfileRunnable implements Runnable {
    public final GSTopUpCreditsActivity.ProfileCallback screen;
    public final GsProfile balance;
    public final BaseApiClient apiClient;

    public TopUpProfileRunnable(GSTopUpCreditsActivity.ProfileCallback screen, GsProfile balance, BaseApiClient apiClient) {
        this.screen = screen;
        this.balance = balance;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        screen.activity.credits = balance;
        ViewGroup balanceLayout = screen.activity.findViewById(R.id.profile_wrapper);
        // A null profile hides the balance row and writes no text.
        if (screen.activity.credits != null) {
            TextView balanceTextView = screen.activity.findViewById(R.id.current_balance);
            // A missing account or display value throws NullPointerException; the text is then set
            // to zero formatted as pounds sterling, for example £0.00 under a UK default locale,
            // and the row is hidden anyway.
            try {
                balanceLayout.setVisibility(View.VISIBLE);
                balanceTextView.setText(screen.activity.credits.account.getTotalCashLessToDisplay());
            } catch (NullPointerException e) {
                NumberFormat format = NumberFormat.getCurrencyInstance();
                Currency currency = Currency.getInstance(Locale.UK);
                format.setCurrency(Currency.getInstance(currency.getCurrencyCode()));
                balanceTextView.setText(format.format(0));
                balanceTextView.setTextColor(ThemeColors.getInstance().getPrimaryColor());
                balanceLayout.setVisibility(View.GONE);
            }
        } else {
            balanceLayout.setVisibility(View.GONE);
        }

        // The user id for the top-ups request is the module's provider id as a string.
        GetTopUpsRequest topUpsRequest = new GetTopUpsRequest(screen.activity.listCallback);
        topUpsRequest.userId = screen.activity.getModule().getProviderIdAsString();
        topUpsRequest.execute();
        KinesisEventLog eventLog = screen.activity.createEventLog((GsBaseRequest) apiClient);
        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_USER_PROFILE_SUCCESS.getValue());
        eventLog.put("sourceId", null);
        eventLog.put("success", Boolean.TRUE); eventLog.put("httpStatus", 200);
    }
}
