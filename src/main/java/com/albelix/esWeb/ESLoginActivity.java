package com.albelix.esWeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.utils.BaseActivity;

import org.parceler.Parcels;

import alratia.ESLoginRequest;
import alratia.ESUserSyncCallback;
import alratia.GetRegisterUrlRequest;
import alratia.GetResetPasswordUrlRequest;
import ralrilix.EndUserIdentityRequest;

/**
 * Login screen of an ES gym module (ES_WEB): the member's user id and password go to the module's
 * login URL template; the ES user then signs in to the MF account (LoginSuccessTask), its identity
 * is synced and the login logged before the screen closes. Register and reset password open the
 * gym's pages, whose URLs come from the frontdesk.
 */
public class ESLoginActivity extends BaseActivity {

    /** The ES user of this login, set once the ES login answers. */
    public AppUser appUser;
    public EditText userIdField;
    public EditText passwordField;

    /** Hands the ES login's result to LoginSuccessTask, or shows its error. */
    public static class LoginActivityCallback implements BaseApiClient.ApiCallback<Object> {
        public final ESLoginActivity activity;

        public LoginActivityCallback(ESLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            activity.runOnUiThread(new LoginSuccessTask(this, (AppUser) result, client));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            activity.showRequestError(error);
        }
    }

    /** Hands the register URL to RegisterWebOpener, or shows its error. */
    public static class RegisterActivityCallback implements BaseApiClient.ApiCallback<Object> {
        public final ESLoginActivity activity;

        public RegisterActivityCallback(ESLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            activity.runOnUiThread(new RegisterWebOpener(this, (GetRegisterUrlRequest) result));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            activity.showRequestError(error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_login);
        if (getModule() != null && getModule().getName() != null) {
            setTitle(getModule().getName());
        }
        userIdField = findViewById(R.id.es_user_id);
        passwordField = findViewById(R.id.es_password);
        findViewById(R.id.es_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.es_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                new GetRegisterUrlRequest(new RegisterActivityCallback(ESLoginActivity.this)).execute();
            }
        });
        findViewById(R.id.es_reset_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                new GetResetPasswordUrlRequest(resetPasswordCallback).execute();
            }
        });
    }

    /** The ES login of the entered user id and password; an empty field sends nothing. */
    public void login() {
        String userId = userIdField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (userId.isEmpty() || password.isEmpty()) {
            showAlert(getString(R.string.es_invalid_logon_error_title), getString(R.string.es_invalid_logon_error_message), null);
            return;
        }
        showProgress();
        ESLoginRequest request = new ESLoginRequest(getModule().getAuthUrl(), new LoginActivityCallback(this));
        request.userId = userId;
        request.password = password;
        request.tenantId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** Opens the reset-password page the frontdesk names in the app's web view. */
    public BaseApiClient.ApiCallback<Object> resetPasswordCallback = new BaseApiClient.ApiCallback<Object>() {
        @Override
        public void onSuccessResponse(BaseApiClient client, final Object result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress(true);
                    String url = ((GetResetPasswordUrlRequest) result).resetPasswordUrl;
                    if (url != null) {
                        WebModule module = new WebModule();
                        module.setName(getString(R.string.es_reset_password));
                        module.setWebViewUrl(url);
                        Intent intent = new Intent(ESLoginActivity.this, ActivityWebView.class);
                        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, module));
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            showRequestError(error);
        }
    };

    public void showRequestError(final MFResponseError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress(true);
                showError(error);
            }
        });
    }

    /** The module whose identity provider the ES user belongs to. */
    public Module getLoginConfig() {
        return getModule();
    }

    /** The ES user is signed in to the MF account: sync its identity, then finish the login. */
    public static void onUserLoggedIn(ESLoginActivity activity) {
        EndUserIdentityRequest request = new EndUserIdentityRequest(new ESUserSyncCallback(activity));
        request.addParameter("externalId", activity.appUser.getAccountId());
        request.addParameter("providerId", activity.getLoginConfig().getIdentityProviderId());
        request.addParameter("username", activity.appUser.getUsername());
        request.addParameter("sourceType", activity.getSourceInfo().getSourceType());
        request.execute();
    }

    /** Closes the screen with RESULT_OK once the login is done. */
    public static void finishLogin(ESLoginActivity activity) {
        activity.hideProgress(true);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
