/*
 * Holds badge screen state as LiveData and starts a badge-info request when an achievement id is
 * set. It passes itself to BadgeInfoCallback, which posts the result, the error state and the
 * loading flag back through the accessors. The provider must be set before the achievement id for
 * it to be sent with the request.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import club.AppConfig;

import com.albelix.modal.AppUser;

import models.BadgeInfo;

import requests.BadgeInfoRequest;

public final class BadgeViewModel extends ViewModel {

    private final MutableLiveData<String> _achievementId = new MutableLiveData<>();

    private final MutableLiveData<BadgeInfo> _badgeInfo = new MutableLiveData<>();

    /**
     * Read by observers once showError turns true; starts empty.
     */
    private String errorString = "";

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    private String provider;

    private final MutableLiveData<Boolean> showError = new MutableLiveData<>();

    public final void setAchievementId(String achievementId) {
        // Uses setValue rather than postValue, so the caller must be on the main thread; the value
        // is read back at once.
        this._achievementId.setValue(achievementId);
        String value = this._achievementId.getValue();
        boolean z = false;
        if (value != null && value.length() > 0) {
            z = true;
        }
        // Only a non-empty id loads; null or empty stores the id without a request.
        if (z) {
            this.isLoading.postValue(Boolean.TRUE);
            AppUser currentUser = AppConfig.getInstance().getCurrentUser();
            BadgeInfoRequest badgeInfoRequest = null;
            String accountId = currentUser != null ? currentUser.getAccountId() : null;
            // No request is built without a signed-in user who has an account id.
            if (accountId != null) {
                String currentAchievementId = this._achievementId.getValue();
                if (currentAchievementId != null) {
                    badgeInfoRequest = new BadgeInfoRequest(accountId, currentAchievementId, new BadgeInfoCallback(this));
                }
            }
            String provider2 = this.provider;
            // The provider is read now, so a later setProvider does not reach this request.
            if (provider2 != null && badgeInfoRequest != null) {
                badgeInfoRequest.addParameter("provider", provider2);
            }
            if (badgeInfoRequest != null) {
                badgeInfoRequest.execute();
            }
        }
    }

    /**
     * Static accessor that lets BadgeInfoCallback post to the mutable badge LiveData, while
     * getBadgeInfo exposes it read-only.
     */
    public static MutableLiveData<BadgeInfo> getMutableBadgeInfo(BadgeViewModel badgeViewModel) {
        return badgeViewModel._badgeInfo;
    }

    public final LiveData<BadgeInfo> getBadgeInfo() {
        return this._badgeInfo;
    }

    public final String getErrorString() {
        return this.errorString;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final MutableLiveData<Boolean> getShowError() {
        return this.showError;
    }

    public final MutableLiveData<Boolean> isLoading() {
        return this.isLoading;
    }

    public final void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public final void setProvider(String str) {
        this.provider = str;
    }

    public final void setProviderForExternalProviders(String provider2) {
        this.provider = provider2;
    }
}
