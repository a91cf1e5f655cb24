/*
 * Drives the profile and categories screen. loadUserData is re-entered in stages: with no module
 * loaded it fetches one and ModuleCallback calls back in; with a module but an empty token it runs
 * the token request for the session user's provider type, whose callback stores the token and
 * calls back in; otherwise it sends the profile request with the token header.
 * ProfileResponseCallback then clears the token, so the next load runs the token step again.
 * Callbacks hand results to the UI by posting to the LiveData fields.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import legendapi.LegendTokenRequest;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.module.BLModule;
import com.albelix.module.GSActivityModule;
import com.albelix.module.LegendModule;
import com.albelix.utils.KinesisEventLog;

import java.util.List;

import account.ProfileRequest;
import account.ProfileResponse;

import blapi.BlTokenRequest;

import club.AppConfig;

import ralrilix.GetTokenRequest;

import logging.EventLogHelper;

import models.Category;
import models.UiSettings;

import modules.ModuleRequest;

import requests.CategoriesRequest;

public final class MainViewModel extends ViewModel {

    private final MutableLiveData<List<Category>> _categories = new MutableLiveData<>();

    private String errorString = "";

    /**
     * When set, loadProfileUiSettings adds it and a fixed provider value as categories request
     * parameters.
     */
    private String moduleSettingsId;

    /**
     * loadUserData treats a module whose type is null as not loaded yet and fetches one first.
     */
    private com.albelix.module.Module module = new com.albelix.module.Module();

    private final MutableLiveData<UiSettings> profileUiSettings = new MutableLiveData<>();

    /**
     * Carries the error description text, or null, rather than a flag.
     */
    private final MutableLiveData<String> showError = new MutableLiveData<>();

    /**
     * Empty means no provider token yet; loadUserData sends it as the profile request's token
     * header, and ProfileResponseCallback resets it to empty.
     */
    private String token = "";

    private final MutableLiveData<ProfileResponse> userProfileResponse = new MutableLiveData<>();

    /**
     * Static so the token callbacks can log through it: records the error, event type, request
     * duration and request url in one KinesisEventLog and submits it.
     */
    public static void logFailure(MainViewModel mainViewModel, KinesisEventLog.ServerLogEventType eventType, BaseApiClient client, MFResponseError error) {
        KinesisEventLog log = new KinesisEventLog();
        log.setError(error);
        EventLogHelper.putEventType(eventType, log, "eventType", "sourceId", null);
        log.put("duration", client.duration);
        EventLogHelper.putAndSubmit(log, "url", client.url);
    }

    public static MutableLiveData<List<Category>> getMutableCategories(MainViewModel mainViewModel) {
        return mainViewModel._categories;
    }

    public final LiveData<List<Category>> getCategories() {
        return this._categories;
    }

    public final void loadUserData(AppUser user) {
        // The branching uses the session user, not the argument; the argument only supplies the
        // account id for the profile request.
        AppUser currentUser = AppUser.findMfUserFromSession();
        if (currentUser != null && this.module.getType() == null) {
            String userId = currentUser.getUserId();
            if (userId == null) {
                userId = "";
            }
            // Returns without a profile request; ModuleCallback stores the module and calls
            // loadUserData again, and on failure the load stops here.
            new ModuleRequest(userId, new ModuleCallback(this)).execute();
        } else {
            if (currentUser != null) {
                String currentProviderType = currentUser.getProviderType();
                boolean isNullOrEmpty = currentProviderType == null || currentProviderType.length() == 0;
                // A token is fetched only for a non-empty provider type with a loaded module and
                // no token; every other case, including no session user, falls through to the
                // profile request.
                if (!isNullOrEmpty && this.module.getType() != null && this.token.length() == 0) {
                    String providerType = currentUser.getProviderType();
                    if (providerType != null) {
                        // String switch on the provider type, compared by hash code first
                        int hashCode = providerType.hashCode();
                        // Each hash constant is paired with an equals check in its branch, so the
                        // equals call decides; an unknown type, or a matching hash with a
                        // different string, sends the profile request with an empty token.
                        if (hashCode != -1106574323) {
                            if (hashCode != 2222) {
                                if (hashCode != 3146) {
                                    if (hashCode == 3308 && providerType.equals("gs")) {
                                        com.albelix.module.Module module2 = this.module;
                                        if ((module2 instanceof GSActivityModule)) {
                                        }
                                        // Returns right after execute; GsTokenRefreshCallback
                                        // resumes the load with the fetched token.
                                        GetTokenRequest request = new GetTokenRequest(new GsTokenRefreshCallback(this));
                                        request.userId = currentUser.getUserId();
                                        request.execute();
                                        return;
                                    }
                                } else if (providerType.equals("bl")) {
                                    com.albelix.module.Module module3 = this.module;
                                    // A module of another type leaves identityProviderId unset and
                                    // sends empty strings for the base url and the apikey header.
                                    BLModule bLModule = module3 instanceof BLModule ? (BLModule) module3 : null;
                                    String baseUrl = bLModule != null ? bLModule.getBaseUrl() : null;
                                    BlTokenRequest req = new BlTokenRequest(baseUrl == null ? "" : baseUrl, new BlTokenRefreshCallback(this));
                                    req.username = currentUser.getUsername();
                                    req.sessionKey = currentUser.getSessionKey();
                                    if (bLModule != null) {
                                        req.identityProviderId = bLModule.getIdentityProviderId();
                                    }
                                    String apiKey = null;
                                    if (bLModule != null) {
                                        apiKey = bLModule.getApiKey();
                                    }
                                    req.addHeader("apikey", apiKey != null ? apiKey : "");
                                    req.execute();
                                    return;
                                }
                            } else if (providerType.equals("ES")) {
                                // "ES" gets a fixed literal token without any request, then
                                // re-enters so the call goes straight to the profile request.
                                this.token = "token";
                                loadUserData(user);
                                return;
                            }
                        } else if (providerType.equals("legend")) {
                            com.albelix.module.Module module4 = this.module;
                            if ((module4 instanceof LegendModule)) {
                            }
                            // Uses the configured OAuth token url; the username and session key
                            // are added as username and password parameters only when non-null.
                            LegendTokenRequest request2 = new LegendTokenRequest(AppConfig.getInstance().getLegendOAuthTokenUrl(), new LegendTokenRefreshCallback(this));
                            String username = currentUser.getUsername();
                            if (username != null) {
                                request2.addParameter("username", username);
                            }
                            String sessionKey = currentUser.getSessionKey();
                            if (sessionKey != null) {
                                request2.addParameter("password", sessionKey);
                            }
                            request2.userId = currentUser.getUserId();
                            // LegendTokenRefreshCallback resumes the load once the token arrives.
                            request2.execute();
                            return;
                        }
                    }
                }
            }
            // Reached with no session user, with a token already set, or when the provider has no
            // token step; the header may carry an empty token.
            ProfileRequest profileRequest = new ProfileRequest(user.getAccountId(), new ProfileResponseCallback(this));
            profileRequest.addHeader("token", this.token);
            profileRequest.execute();
        }
    }

    /**
     * With a current user, optionally runs loadUserData and then always requests categories;
     * without one it does nothing. A false isFeatureBoxEmpty is what triggers the user data load.
     */
    public final void loadProfileUiSettings(boolean isFeatureBoxEmpty) {
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        if (currentUser != null) {
            String accountId = currentUser.getAccountId();
            if (!isFeatureBoxEmpty) {
                loadUserData(currentUser);
            }
            CategoriesRequest categoriesRequest = new CategoriesRequest(accountId, new CategoriesCallback(this));
            String moduleSettingId = this.moduleSettingsId;
            // Without a moduleSettingsId the request carries no provider parameter at all.
            if (moduleSettingId != null) {
                categoriesRequest.addParameter("provider", "clubready");
                categoriesRequest.addParameter("moduleSettingsId", moduleSettingId);
            }
            categoriesRequest.execute();
        }
    }

    /** Loads the achievements again: the profile and the badge categories. */
    public final void initiateAchievements() {
        // Passing false makes loadProfileUiSettings run loadUserData before the categories
        // request.
        loadProfileUiSettings(false);
    }

    public final String getErrorString() {
        return this.errorString;
    }

    public final com.albelix.module.Module getModule() {
        return this.module;
    }

    public final String getModuleSettingsId() {
        return this.moduleSettingsId;
    }

    public final MutableLiveData<UiSettings> getProfileUiSettings() {
        return this.profileUiSettings;
    }

    public final MutableLiveData<String> getShowError() {
        return this.showError;
    }

    public final String getToken() {
        return this.token;
    }

    public final MutableLiveData<ProfileResponse> getUserProfileResponse() {
        return this.userProfileResponse;
    }

    public final void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /**
     * A module with a null type makes the next loadUserData fetch a module again.
     */
    public final void setModule(com.albelix.module.Module module) {
        this.module = module;
    }

    public final void setModuleSettingsId(String str) {
        this.moduleSettingsId = str;
    }

    /**
     * A non-empty token makes the next loadUserData skip the token step and send the profile
     * request.
     */
    public final void setToken(String str) {
        this.token = str;
    }
}
