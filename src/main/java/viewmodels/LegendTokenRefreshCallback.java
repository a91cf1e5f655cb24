/*
 * Handles a legend OAuth token response for MainViewModel: success stores the user's token and
 * reruns loadUserData, which with a non-empty token sends the profile request; failure logs
 * LEGEND_REFRESH_TOKEN_FAILURE and the load stops.
 */
package viewmodels;

import club.AppConfig;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import java.util.Objects;

public final class LegendTokenRefreshCallback implements BaseApiClient.ApiCallback<AppUser> {

    public final MainViewModel viewModel;

    public LegendTokenRefreshCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        MainViewModel.logFailure(this.viewModel, KinesisEventLog.ServerLogEventType.LEGEND_REFRESH_TOKEN_FAILURE, request, error);
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, AppUser appUser) {
        MainViewModel mainViewModel = this.viewModel;
        String token = appUser.getToken();
        mainViewModel.setToken(token);
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        // Throws NullPointerException when no current user is set, so loadUserData is not reached.
        Objects.requireNonNull(currentUser);
        this.viewModel.loadUserData(currentUser);
    }
}
