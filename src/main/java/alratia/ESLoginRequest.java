/*
 * Performs a login through a filled URL template and turns the response into a new, unsaved
 * AppUser. addDefaultParameters substitutes the caller-set userId and password into the template
 * before the request runs. onRequestFailure turns HTTP status codes into specific error strings.
 * handleResponse decodes conStr into an account id and builds the user from the request fields,
 * the token and the current club. Both the success and the failure path end in one callback call,
 * using the generic login error whenever nothing more specific was set.
 */
package alratia;

import android.net.Uri;
import android.util.Base64;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CryptoUtils;
import club.Club;
import club.AppConfig;
import okhttp3.Response;

/**
 * Logs in through the URL template, builds an AppUser from the response's conStr and hands it to
 * the callback.
 */
public class ESLoginRequest extends AuthenticatedApiClient{

    /**
     * Overwritten with the filled URL by addDefaultParameters, so the placeholders can be filled
     * only once per instance.
     */
    public String urlTemplate = null;

    public ESLoginRequest(String urlTemplate, BaseApiClient.ApiCallback listener) {
        super(null, listener);

        this.urlTemplate = urlTemplate;
    }

    @Override
    public void onRequestFailure(IOException e, Response response) {
        // With no response, nothing is set here, so unless a title was set earlier the else branch
        // below sends the error to handleError, which fills in the generic text.
        if (response != null) {
            // map the status code to a specific error title and message
            switch (response.code()) {
                // A 203 that reaches this method gets the password-must-be-changed strings rather
                // than being handled as a login.
                case 203:
                    getError().setTitleResource(R.string.es_password_must_be_change_error_title);
                    getError().setMessageResource(R.string.es_password_must_be_change_error_message);
                    break;
                case 401:
                    getError().setTitleResource(R.string.es_invalid_logon_error_title);
                    getError().setMessageResource(R.string.es_invalid_logon_error_message);
                    break;
                case 405:
                    getError().setTitleResource(R.string.es_not_allowed_error_title);
                    getError().setMessageResource(R.string.es_not_allowed_error_message);
                    break;
                case 406:
                    getError().setTitleResource(R.string.es_invalid_gymid_error_title);
                    getError().setMessageResource(R.string.es_invalid_gymid_error_message);
                    break;
                case 408:
                    getError().setTitleResource(R.string.es_gym_no_response_title);
                    getError().setMessageResource(R.string.es_gym_no_response_message);
                    break;
                default: // generic error
                    getError().setTitleResource(R.string.es_login_error_title);
                    getError().setMessageResource(R.string.es_login_error_message);
                    break;
            }
        }

        // Every case of the switch sets a title, so a non-null response always takes the
        // superclass path.
        if (getError().getTitle() != null)
            super.onRequestFailure(e, response);
        else
            handleError(getError());

    }

    @Override
    public void handleResponse(JSONObject root)
    {
        String accountId = null;
        AppUser appUser = null;

        // The account id is the last path segment of the Base64-decoded conStr
        try {
            String conStr = root.getString("conStr");
            // A missing conStr key throws JSONException and an empty one skips parsing. Both leave
            // appUser null and end in the generic error.
            if(conStr != null && conStr.length() > 0) {
                byte[] data = Base64.decode(conStr, Base64.DEFAULT);
                try {
                    String text = new String(data, "UTF-8");
                    text = URLEncoder.encode(text, "utf-8");
                    try {
                        URI uri = new URI(text);
                        String path = uri.getPath();
                        String[] row = path.split("/");
                        accountId = row[row.length-1];
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                if (accountId != null) {
                    // tenantId becomes the user id, password the session key and userId the
                    // username. The raw conStr is kept as the token. The user is not saved here.
                    appUser = new AppUser();
                    appUser.setUserId(tenantId);
                    appUser.setSessionKey(password);
                    appUser.setUsername(userId);
                    appUser.setAccountId(accountId);
                    appUser.setProviderType("ES");
                    appUser.setToken(conStr);

                    Club club = AppConfig.getInstance().getCurrentClub();

                    // The external id is copied only when a current club exists and has an account
                    // id. Otherwise it stays unset.
                    if (club != null) {
                        if (club.getAccountId() != null) {
                            appUser.setExternalId(club.getAccountId());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.callback != null) {
            if (appUser != null)
                this.callback.onSuccessResponse(this, appUser);
            else {
                getError().setTitleResource(R.string.es_login_error_title);
                getError().setMessageResource(R.string.es_login_error_message);
                this.callback.onErrorResponse(this, getError());
            }
        }
    }

    @Override
    public void handleError(MFResponseError e) {
        // fall back to the generic login error when no title or message is set
        if(getError().getTitle() == null)
            getError().setTitleResource(R.string.es_login_error_title);

        if(getError().getDescription() == null)
            getError().setMessageResource(R.string.es_login_error_message);

        // Unlike handleResponse, this uses callback without a null check, so this path needs a
        // listener.
        callback.onErrorResponse(this, e);
    }

    @Override
    public void addDefaultParameters() {
        String us =  userId;
        String pwd =  password;

        urlTemplate = urlTemplate.replace("[UID]", Uri.encode(us));
        // Only the password goes through CryptoUtils.encode. The user id is percent-encoded.
        urlTemplate = urlTemplate.replace("[PWD]", CryptoUtils.encode(pwd));
        url = urlTemplate;
    }

    /**
     * Caller-set inputs read by addDefaultParameters and handleResponse. They must be assigned
     * before the request is sent.
     */
    public String userId;
    public String tenantId;
    public String password;
}
