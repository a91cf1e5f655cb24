/*
 * Feeds a categories response into MainViewModel: a HomeResponse supplies both the category list
 * and the profile UI settings, and a failure posts its description to the string-valued showError
 * LiveData.
 */
package viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.albelix.api.MFResponseError;

import models.HomeResponse;

import network.ApiCall;

public final class CategoriesCallback implements ApiCall.ApiCallListener<Object> {

    public final MainViewModel viewModel;

    public CategoriesCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(ApiCall apiCall, MFResponseError error) {
        MainViewModel mainViewModel = this.viewModel;
        MutableLiveData<String> showError = mainViewModel.getShowError();
        String str = null;
        // A null error posts null, so observers can receive a null message.
        if (error != null) {
            str = error.getDescription();
        }
        showError.postValue(str);
    }

    @Override
    public void onSuccessResponse(ApiCall apiCall, Object obj) {
        // Other result types post nothing and leave showError unchanged.
        if (obj instanceof HomeResponse) {
            HomeResponse homeResponse = (HomeResponse) obj;
            MainViewModel mainViewModel = this.viewModel;
            MainViewModel.getMutableCategories(mainViewModel).postValue(homeResponse.getCategories());
            mainViewModel.getProfileUiSettings().postValue(homeResponse.getUiSettings());
        }
    }
}
