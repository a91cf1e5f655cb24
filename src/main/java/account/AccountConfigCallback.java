/*
 * Stores the account configuration that the account screen fetches, then redraws the screen's rows
 * if profile data has already arrived. The configuration controls whether deleting the account is
 * offered. Both results are handled on the UI thread.
 */
package account;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

import config.AccountConfig;

public class AccountConfigCallback implements BaseApiClient.ApiCallback {
    public final AccountFragment fragment;

    public AccountConfigCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccessResponse(final BaseApiClient baseApiClient, Object o) {
        final AccountConfig config = (AccountConfig) o;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The profile and configuration requests run in parallel and can finish in either
                // order. rebuildItems reads accountData, so it only runs here once the profile
                // exists. Otherwise the later profile response rebuilds and picks up this config.
                fragment.accountConfig = config;
                if (fragment.accountData != null) {
                    fragment.rebuildItems();
                }
            }
        });

    }

    @Override
    public void onErrorResponse(final BaseApiClient baseApiClient, MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
