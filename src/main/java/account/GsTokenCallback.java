/*
 * Receives the "gs" provider token for the account screen. On success it stores the token on the
 * fragment and calls fetchAccountData again, and that call now skips the token branch and sends
 * the profile request. On failure it hides progress and shows a retryable flash message. Both
 * paths fill an event log with the outcome.
 */
package account;

import logging.EventLogHelper;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import ralrilix.GetTokenRequest;


public class GsTokenCallback implements BaseApiClient.ApiCallback {
    public final AccountFragment fragment;

    public GsTokenCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccessResponse(final BaseApiClient baseApiClient, Object o) {
        final GetTokenRequest res = (GetTokenRequest) o;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token must be set before fetchAccountData runs, because an empty authToken
                // would send it back into the token branch.
                fragment.authToken = res.jwtToken;
                fragment.fetchAccountData();
                KinesisEventLog log = new KinesisEventLog();
                log.put("eventType", KinesisEventLog.ServerLogEventType.GS_TOKEN_SUCCESS.getValue());
                log.put("sourceId", "fetchTokenForProfile");
                log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
            }
        });
    }

    @Override
    public void onErrorResponse(final BaseApiClient baseApiClient, final MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) fragment.getActivity()).hideProgress(true);
                fragment.flashMessage.setTitleText(error.getTitle());
                fragment.flashMessage.setSubTitleText(error.getDescription());
                fragment.flashMessage.setReTryButtonText(fragment.getString(R.string.re_try));
                fragment.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(FlashMessage btn) {
                        fragment.flashMessage.hide(true);
                        fragment.fetchAccountData();
                    }
                });
                fragment.flashMessage.show();
                KinesisEventLog log = new KinesisEventLog();
                log.put("eventType", KinesisEventLog.ServerLogEventType.GS_TOKEN_FAILURE.getValue());
                log.put("sourceId", "fetchTokenForProfile");
                // The failure event and the error are passed to EventLogHelper.sendError together.
                EventLogHelper.sendError(log, error);
            }
        });
    }
}
