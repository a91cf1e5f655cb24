/*
 * Routes a badge-info response into BadgeViewModel: success posts the badge, failure records the
 * error text, and both clear the loading flag.
 */
package viewmodels;

import com.albelix.api.MFResponseError;

import models.BadgeInfo;

import network.ApiCall;

public final class BadgeInfoCallback implements ApiCall.ApiCallListener<Object> {

    public final BadgeViewModel viewModel;

    public BadgeInfoCallback(BadgeViewModel badgeViewModel) {
        this.viewModel = badgeViewModel;
    }

    @Override
    public void onErrorResponse(ApiCall apiCall, MFResponseError error) {
        // A null error keeps the previous errorString, but showError is still raised.
        if (error != null) {
            BadgeViewModel badgeViewModel = this.viewModel;
            String description = error.getDescription();
            badgeViewModel.setErrorString(description);
        }
        this.viewModel.getShowError().postValue(Boolean.TRUE);
        this.viewModel.isLoading().postValue(Boolean.FALSE);
    }

    @Override
    public void onSuccessResponse(ApiCall apiCall, Object obj) {
        // Results of any other type post nothing but still clear the error and loading flags.
        if (obj instanceof BadgeInfo) {
            BadgeViewModel.getMutableBadgeInfo(this.viewModel).postValue((BadgeInfo) obj);
        }
        this.viewModel.getShowError().postValue(Boolean.FALSE);
        this.viewModel.isLoading().postValue(Boolean.FALSE);
    }
}
