/*
 * Receives the "legend" provider token for the account screen. On success it stores the token on
 * the fragment and calls fetchAccountData again, and that call goes on to the profile request. On
 * failure it submits a refresh-token failure event and shows a retryable flash message. Both paths
 * run on the UI thread.
 */
package account;

import logging.EventLogHelper;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;


public class LegendTokenCallback implements BaseApiClient.ApiCallback {
    public final AccountFragment fragment;

    public LegendTokenCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onSuccessResponse(final BaseApiClient baseApiClient, Object o) {
        final AppUser res = (AppUser) o;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is stored before re-entering, so the non-empty authToken routes
                // fetchAccountData past the token branch.
                fragment.authToken = res.getToken();
                fragment.fetchAccountData();
            }
        });
    }

    @Override
    public void onErrorResponse(final BaseApiClient apiClient, final MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final KinesisEventLog eventLog = new KinesisEventLog();
                eventLog.setError(error);
                KinesisEventLog.ServerLogEventType eventValue = KinesisEventLog.ServerLogEventType.LEGEND_REFRESH_TOKEN_FAILURE;
                EventLogHelper.putEventType(eventValue, eventLog, "eventType", "sourceId", null);
                // The request's duration and URL are added to the error event, and putAndSubmit
                // sends it.
                eventLog.put("duration", apiClient.duration);
                EventLogHelper.putAndSubmit(eventLog, "url", apiClient.url);
                ((MainActivity) fragment.getActivity()).hideProgress(true);
                fragment.flashMessage.setTitleText(error.getTitle());
                fragment.flashMessage.setSubTitleText(error.getDescription());
                fragment.flashMessage.setReTryButtonText(fragment.getString(R.string.re_try));
                fragment.flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(FlashMessage btn) {
                        fragment.flashMessage.hide(true);
                        // authToken is still empty, so the retry fetches a new token first.
                        fragment.fetchAccountData();

                    }
                });
                fragment.flashMessage.show();

            }
        });
    }
}
