/*
 * Signs a user in through a Legend account and links that account to the app's own account. There
 * are two ways in: a username and password grant, or a token handed back by another screen through
 * onActivityResult. The token path runs as a chain of asynchronous calls. syncExternalIdentity
 * sends a LoginRequest, then ExternalIdentitySuccess links the accounts and calls requestLogin.
 * After that, MfProfileSuccess pushes the fetched profile, while MfProfileFailure falls back to
 * sendProfileRequest. A preference flag records that the old-login migration has been handled.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.login.LoginModal;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.SourceInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.legend.handlers.LoginSuccessCallback;
import app.core.CryptoUtils;
import club.AppConfig;
import club.Club;
import account.LoginRequest;
import legendapi.LegendTokenRequest;
import auth.BaseLoginActivity;
import org.parceler.Parcels;
import ralrilix.EndUserIdentityRequest;
import legendapi.ProfileResponse;
import network.ApiCall;
import logging.EventLogHelper;

public class LegendLoginActivity extends BaseLoginActivity {

    @Override
    public void performLogin() {

        // Password grant: grantType 1, with the credentials set both as fields and as request
        // parameters and the module's provider id as acr. The result arrives in loginCallback.
        LegendTokenRequest apiCall = new LegendTokenRequest(AppConfig.getInstance().getLegendOAuthTokenUrl(), this.loginCallback);
        apiCall.grantType = 1;
        String enteredUsername = apiCall.username = username;
        apiCall.password = password;
        apiCall.addParameter("username", enteredUsername);
        apiCall.addParameter("password", password);
        apiCall.acr = getModule().getProviderIdAsString();
        apiCall.execute();
    }

    /**
     * On success the result is cast to AppUser and handed to LoginSuccess. On error the input is
     * re-enabled, the error is shown and a login-error event is submitted.
     */
    public BaseApiClient.ApiCallback loginCallback = new BaseApiClient.ApiCallback() {
        @Override
        public void onSuccessResponse(BaseApiClient baseApiClient, Object o) {
            AppUser registeredAppUser = (AppUser) o;
            runOnUiThread(new LoginSuccess(LegendLoginActivity.this, registeredAppUser, baseApiClient));

        }

        @Override
        public void onErrorResponse(final BaseApiClient baseApiClient, final MFResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setInputEnabled(true);
                    // Alert failures of these two kinds are ignored, so the error event is still
                    // submitted.
                    try {
                        showAlert(error.getTitle(), error.getDescription(), null);
                    } catch (IllegalArgumentException | IllegalStateException ignored) {
                    }

                    KinesisEventLog eventLog = createEventLog();
                    eventLog.setError(error);
                    EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_LOGIN_ERROR, eventLog, "eventType", "sourceId", null);
                    // This event is filled field by field, and finish() comes before submit(), the
                    // same order as the success event in onActivityResult.
                    eventLog.put("duration", baseApiClient.duration);
                    eventLog.put("url", baseApiClient.url);
                    eventLog.put("username", username);
                    eventLog.finish();

                    eventLog.submit();
                }
            });
        }
    };

    /**
     * Starts the profile fetch, with MfProfileListener receiving the result. The user's session
     * key goes out as the password parameter. A null user sends only providerId, clubId and
     * synProfile=true.
     */
    public void requestLogin(AppUser user) {
        ApiCall profileRequest = new ProfileResponse(getModule().getProviderIdAsString(), AppConfig.getInstance().getDefaultClubId(), new MfProfileListener(this, user));
        if (user != null) {
            profileRequest.addParameter("username", user.getUsername());
            profileRequest.addParameter("password", user.getSessionKey());

        }
        profileRequest.addParameter("providerId", this.getModule().getProviderIdAsString());
        profileRequest.addParameter("clubId", (String.valueOf(AppConfig.getInstance().getDefaultClubId())));
        profileRequest.addParameter("synProfile", Boolean.TRUE);
        profileRequest.execute();

    }

    /**
     * Builds the LoginRequest that links a Legend user to the app account, authenticated with that
     * user's token. ExternalIdentityListener receives the result. A null user sends nothing.
     */
    public void syncExternalIdentity(AppUser legendUser) {

        if (legendUser != null) {
            ApiCall loginRequest = new LoginRequest(new ExternalIdentityListener(this, legendUser), legendUser.getToken());
            AppUser myfuelUser = AppUser.findCurrentMfUser();
            if (myfuelUser != null) {
                // The id parameter is added only when a current app user is found locally.
                loginRequest.addParameter("id", myfuelUser.getAccountId());
            }

            try {
                JSONObject externalUserJson = new JSONObject();
                externalUserJson.put("id", legendUser.getAccountId());

                Module module = this.getModule();
                // providerId carries the user's userId. For the user built in onActivityResult,
                // that is the module's provider id.
                if (module != null && module.getProviderIdAsString() != null) {

                    externalUserJson.put("providerId", legendUser.getUserId());

                }

                externalUserJson.put("type", 1);
                externalUserJson.put("providerType", "LEGEND");

                loginRequest.addParameter("externalIdentity", externalUserJson);


            } catch (JSONException e) {
            }
            // A JSONException in either block drops only that block's parameter, and the request
            // is still executed.
            try {
                JSONObject profileJson = new JSONObject();
                profileJson.put("username", legendUser.getUsername());
                loginRequest.addParameter("profile", profileJson);
            } catch (JSONException e) {
            }

            loginRequest.execute();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Continues only for request code 2 with RESULT_OK and both the AuthToken and Code extras.
        // Any other result just goes to the base class.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data.getStringExtra("AuthToken") != null && data.getStringExtra("Code") != null) {

            String token = data.getStringExtra("AuthToken");
            String userID = data.getStringExtra("Code");

            // The Code extra becomes the session key, which requestLogin later sends as the
            // password parameter.
            AppUser user = new AppUser();
            user.setSessionKey(userID);
            user.setProviderType("legend");
            user.setUserId(this.getModule().getProviderIdAsString());
            user.setToken(token);

            Club club = AppConfig.getInstance().getCurrentClub();
            if (club != null && club.getAccountId() != null) {
                user.setExternalId(club.getAccountId());
            }
            // The token payload is decoded to JSON to fill more user fields. If decoding or
            // parsing throws, the user keeps only the fields set above and the flow continues.
            try {
                String tokenStr = token;
                String decodedToken = CryptoUtils.decodePayload(tokenStr);
                JSONObject tokenJson = new JSONObject(decodedToken);
                user.updateFromLegendJson(tokenJson);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Marks the old-login migration as done, using the same key onCreate writes after the
            // migration alert.
            SharedPreferences.Editor e = AppConfig.getInstance().getPreferencesEditor();
            e.putBoolean("LegendOldLoginUserMigrationStatus", true);
            e.apply();

            // Progress is later hidden by ExternalIdentityFailure on error, or by finishLogin.
            showProgress();
            syncExternalIdentity(user);

            // Logged as soon as the sync request is started, with httpStatus fixed at 200 rather
            // than taken from a response.
            KinesisEventLog eventLog = createEventLog();
            EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_LOGIN_SUCCESS, eventLog, "eventType", "sourceId", null);
            eventLog.put("externalIdentityId", user.getAccountId());
            eventLog.put("username", username);
            eventLog.put("success", Boolean.TRUE);
            eventLog.put("httpStatus", 200);
            eventLog.finish();

            eventLog.submit();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity already holds the modal during its own
        // onCreate.
        LoginModal loginModal = new LoginModal();
        loginModal.settings = this.getModule().getLoginSettings();
        this.loginModal = loginModal;
        super.onCreate(savedInstanceState);

        // The alert appears only when the caller asked for it and AppConfig does not report the
        // old login as migrated. After that, the migration flag is set to true.
        if (getIntent().getExtras().getBoolean("showMigrationAlert")) {
            if (!AppConfig.getInstance().isLegendOldLoginMigrated()) {
                showAlert(getString(R.string.legend_force_logout_for_migration_title),
                        getString(R.string.legend_force_logout_for_migration_message), null);
                SharedPreferences.Editor e = AppConfig.getInstance().getPreferencesEditor();
                e.putBoolean("LegendOldLoginUserMigrationStatus", true);
                e.apply();
            }
        }


        EditText t = getUsernameField();
        t.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        t.setHint(getString(R.string.email_address_hint));

    }


    /**
     * Opens this screen for a result with request code 112. The module, wrapped as a LegendModule,
     * goes along with the source info and the migration flag as extras.
     */
    public static void start(Activity activity, Module module, SourceInfo source, boolean showMigrationAlert) {
        Intent legendLoginScreen = new Intent(activity, LegendLoginActivity.class);
        legendLoginScreen.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        legendLoginScreen.putExtra("showMigrationAlert", showMigrationAlert);
        legendLoginScreen.putExtra("SourceInfo_PARCEL_KEY", Parcels.wrap(SourceInfo.class, source));

        activity.startActivityForResult(legendLoginScreen, 112);
    }

    /**
     * Returns the stored user for the module's provider id, or null when there is no module or no
     * provider id.
     */
    public AppUser getUserForProvider() {

        if (this.getModule() == null || this.getModule().getProviderIdAsString() == null) {
            return null;
        } else {
            return AppUser.findByProviderId(this.getModule().getProviderIdAsString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened for a licence check, leaving by back or by the home button
        // emits false on AppConfig.booleanEvents.
        if (getIntent().getBooleanExtra("LICENCE_CHECK_ACTION", false)) {
            AppConfig.getInstance().booleanEvents.onNext(Boolean.FALSE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getIntent().getBooleanExtra("LICENCE_CHECK_ACTION", false)) {
                    AppConfig.getInstance().booleanEvents.onNext(Boolean.FALSE);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** The sign-in is complete: the screen closes with RESULT_OK for the screen that opened it. */
    public void finishLogin() {
        hideProgress(true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Fallback identity request used when the profile fetch fails, with LoginSuccessCallback
     * receiving the result. externalId and username are sent only when a stored user exists for
     * the provider, and providerId only when a module is set. sourceType is always sent.
     */
    public static void sendProfileRequest(LegendLoginActivity activity) {
        Objects.requireNonNull(activity);
        EndUserIdentityRequest endUserIdentityRequest = new EndUserIdentityRequest(new LoginSuccessCallback(activity));
        AppUser legendUser = activity.getUserForProvider();

        if (legendUser != null) {
            endUserIdentityRequest.addParameter("externalId", legendUser.getAccountId());
        }
        if (activity.getModule() != null) {
            endUserIdentityRequest.addParameter("providerId", activity.getModule().getIdentityProviderId());
        }
        if (legendUser != null) {
            endUserIdentityRequest.addParameter("username", legendUser.getUsername());
        }
        endUserIdentityRequest.addParameter("sourceType", activity.getSourceInfo().getSourceType());

        endUserIdentityRequest.execute();
    }
}
