/*
 * Ends one loadUserData round: failure and a non-null success both reset the token to empty so the
 * next load runs the token step again, and success also posts the profile.
 */
package viewmodels;

import account.ProfileResponse;

import com.albelix.api.MFResponseError;

import network.ApiCall;

public final class ProfileResponseCallback implements ApiCall.ApiCallListener<ProfileResponse> {

    public final MainViewModel viewModel;

    public ProfileResponseCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(ApiCall apiCall, MFResponseError error) {
        this.viewModel.setToken("");
    }

    @Override
    public void onSuccessResponse(ApiCall apiCall, ProfileResponse profileResponse) {
        // A null response leaves the token set and posts nothing.
        if (profileResponse != null) {
            MainViewModel mainViewModel = this.viewModel;
            mainViewModel.setToken("");
            mainViewModel.getUserProfileResponse().postValue(profileResponse);
        }
    }
}
