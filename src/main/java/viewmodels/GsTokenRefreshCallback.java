/*
 * Handles a GS token response for MainViewModel: the JWT from the GetTokenRequest becomes the view
 * model's token and loadUserData runs again to reach the profile request, while a failure only
 * logs GS_TOKEN_FAILURE.
 */
package viewmodels;

import club.AppConfig;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import ralrilix.GetTokenRequest;

import java.util.Objects;

public final class GsTokenRefreshCallback implements BaseApiClient.ApiCallback<GetTokenRequest> {

    public final MainViewModel viewModel;

    public GsTokenRefreshCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        MainViewModel.logFailure(this.viewModel, KinesisEventLog.ServerLogEventType.GS_TOKEN_FAILURE, request, error);
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, GetTokenRequest getTokenRequest) {
        MainViewModel mainViewModel = this.viewModel;
        // The token comes from the request object's jwtToken field, not from an AppUser as in the
        // other refresh callbacks.
        String str = getTokenRequest.jwtToken;
        mainViewModel.setToken(str);
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        Objects.requireNonNull(currentUser);
        this.viewModel.loadUserData(currentUser);
    }
}
