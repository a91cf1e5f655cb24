/*
 * Stores a fetched module in MainViewModel and reruns loadUserData for the current user, which
 * moves the load on to the token or profile step; with no current user the module is stored
 * without further loading.
 */
package viewmodels;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import club.AppConfig;

public final class ModuleCallback implements BaseApiClient.ApiCallback<com.albelix.module.Module> {

    public final MainViewModel viewModel;

    public ModuleCallback(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        // Failures are ignored.
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, com.albelix.module.Module module) {
        this.viewModel.setModule(module);
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.viewModel.loadUserData(currentUser);
        }
    }
}
