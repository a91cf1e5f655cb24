/*
 * Handles a BL token refresh for MainViewModel: success stores the returned token and calls
 * loadUserData again, which with a non-empty token goes on to the profile request; failure only
 * logs a BL_TOKEN_REFRESH_FAILURE event.
 */
package viewmodels;

import club.AppConfig;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import java.util.Objects;

public final class BlTokenRefreshCallback implements BaseApiClient.ApiCallback<AppUser> {

    public final MainViewModel viewModel;

    public BlTokenRefreshCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        MainViewModel.logFailure(this.viewModel, KinesisEventLog.ServerLogEventType.BL_TOKEN_REFRESH_FAILURE, request, error);
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, AppUser appUser) {
        MainViewModel mainViewModel = this.viewModel;
        String token = appUser.getToken();
        mainViewModel.setToken(token);
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        // Throws NullPointerException if no current user is set by the time the response arrives.
        Objects.requireNonNull(currentUser);
        this.viewModel.loadUserData(currentUser);
    }
}
