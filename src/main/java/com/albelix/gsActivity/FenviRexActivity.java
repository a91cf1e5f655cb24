package com.albelix.gsActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.utils.EventSourceType;

import account.ProfileRequest;
import fenvirex.CloseClickListener;
import fenvirex.DismissDialogListener;
import fenvirex.GlobalInfoCallback;
import fenvirex.IdentityProviderCallback;
import fenvirex.ProfileSyncListener;
import fenvirex.UserInfoCallback;
import fenvirex.WebLinkClickListener;
import gsui.GSBaseActivity;
import kc.IdentityProviderResponse;
import mc.GlobalInfoResponse;
import ralrilix.AppLoginLogRequest;
import ralrilix.EndUserIdentityRequest;
import ralrilix.GsLoginRequest;
import uc.WebLink;

/**
 * The GS booking login. Its form takes its labels and keyboards from the API's global info; a
 * login asks for the identity provider, checks the credentials, fetches a token and signs in to
 * the app account with it (FenviRexApiCallback, GSTokenFetchCallback, FenviRexUserCallback), syncs
 * the account's profile (ProfileSyncListener), then closes with RESULT_OK while the GS user's
 * identity goes to the frontdesk (UserInfoCallback: the GS user is saved, and the MF user's login
 * by it recorded). A failed step shows LoginErrorDialog.
 */
public class FenviRexActivity extends GSBaseActivity {

    /** The error of a failed login step, with an OK button. */
    public static class LoginErrorDialog extends DialogFragment {

        public static LoginErrorDialog newInstance(String title, String message) {
            LoginErrorDialog dialog = new LoginErrorDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString("title"))
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(R.string.ok, new DismissDialogListener((FenviRexActivity) getActivity()))
                    .create();
        }
    }

    public GSGlobalInfo globalInfo;
    public int identityProviderId;
    public String username;
    public String sessionKey;
    /** The GS user being signed in; it is also the account the token is stored on. */
    public AppUser gsUser;
    public AppUser account = new AppUser();

    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_login_activity);

        usernameField = findViewById(R.id.gs_login_username);
        passwordField = findViewById(R.id.gs_login_password);
        loginButton = findViewById(R.id.gs_login_button);
        findViewById(R.id.gs_login_close).setOnClickListener(new CloseClickListener(this));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        setFormEnabled(false);
        new GlobalInfoResponse(new GlobalInfoCallback(this)).execute();
    }

    public EditText getUsernameField() {
        return usernameField;
    }

    public EditText getPasswordField() {
        return passwordField;
    }

    /** Enabled once the global info has been applied; its links then show. */
    public void setFormEnabled(boolean enabled) {
        if (enabled && globalInfo != null) {
            showLinks();
        }
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    /** The global info's links under the form, each opening its page. */
    public void showLinks() {
        ViewGroup linksView = findViewById(R.id.gs_login_links);
        linksView.removeAllViews();
        for (WebLink link : globalInfo.links) {
            Button button = new Button(this);
            button.setText(link.title);
            button.setOnClickListener(new WebLinkClickListener(this, link));
            linksView.addView(button);
        }
    }

    /** Starts a login with the form's credentials: the identity provider first. */
    public void login() {
        username = usernameField.getText().toString().trim();
        sessionKey = passwordField.getText().toString();
        showProgress();
        new IdentityProviderResponse(new IdentityProviderCallback(this)).execute();
    }

    /** The provider is known (or stays the module's own): the credentials are checked. */
    public void onIdentityProviderReady() {
        GsLoginRequest request = new GsLoginRequest(new FenviRexApiCallback(this, username), username, sessionKey);
        request.user = account;
        request.execute();
    }

    /** The app account is signed in: its profile is synced next. */
    public static void onLoginSuccess(FenviRexActivity activity) {
        new ProfileRequest(activity.account.getAccountId(), new ProfileSyncListener(activity)).execute();
    }

    /** The profile sync is over, whatever its result: the GS user's identity is sent, and the screen closes with RESULT_OK. */
    public static void onProfileSyncFinished(FenviRexActivity activity) {
        EndUserIdentityRequest request = new EndUserIdentityRequest(new UserInfoCallback(activity));
        request.addParameter("externalId", activity.gsUser.getAccountId());
        request.addParameter("providerId", activity.identityProviderId);
        request.addParameter("username", activity.gsUser.getUsername());
        request.addParameter("sourceType", activity.getSourceInfo().getSourceType());
        request.execute();
        activity.hideProgress(false);
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public void saveGsUser(AppUser user) {
        user.save();
    }

    /** Records the MF user's login by the GS user with the app server. */
    public void createMfUser(AppUser user, int providerId, EventSourceType sourceType) {
        AppLoginLogRequest request = new AppLoginLogRequest(null);
        request.addParameter("externalId", user.getAccountId());
        request.addParameter("providerId", providerId);
        request.addParameter("username", user.getUsername());
        request.addParameter("sourceType", sourceType.getValue());
        request.execute();
    }
}
