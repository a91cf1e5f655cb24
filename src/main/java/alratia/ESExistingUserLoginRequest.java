/*
 * Checks a login response against a user already stored on the device and, when the account
 * matches, refreshes that user's token. addDefaultParameters fills the URL template's [UID] and
 * [PWD] placeholders from the public userId and password fields, so those fields must be set
 * first. handleResponse Base64-decodes the response's conStr, takes an account id from it, looks
 * up the stored AppUser by tenantId and passes that user to the callback only if its account id
 * matches. Every other outcome reaches onErrorResponse with the generic login error.
 */
package alratia;

import android.net.Uri;
import android.util.Base64;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;

import io.realm.Realm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CryptoUtils;
import okhttp3.Response;

public class ESExistingUserLoginRequest extends AuthenticatedApiClient{

    /**
     * Holds the placeholder form until addDefaultParameters replaces it with the filled URL, so a
     * second call finds no placeholders left to fill.
     */
    public String urlTemplate = null;

    public ESExistingUserLoginRequest(String urlTemplate, BaseApiClient.ApiCallback listener) {
        super(null, listener);

        this.urlTemplate = urlTemplate;
    }

    /**
     * Left with an empty body, so a request failure is not passed to the superclass handler or to
     * the callback from here.
     */
    @Override
    public void onRequestFailure(IOException e, Response response) {
    }

    @Override
    public void handleResponse(JSONObject root)
    {
        String accountId = null;
        AppUser appUser = null;

        // The account id is the last path segment of the Base64-decoded conStr
        try {
            String conStr = root.getString("conStr");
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

                // A null account id, from a missing or empty conStr or a parse failure, leaves
                // appUser null and leads to the generic error below.
                if (accountId != null) {
                    // existing user check
                    appUser = AppUser.findByProviderId(tenantId);

                    // The stored user counts only when its account id equals the decoded one,
                    // ignoring case. A missing user or a mismatch clears appUser.
                    if (appUser != null && appUser.getAccountId().equalsIgnoreCase(accountId)) {
                        try {
                            // The user is copied out of Realm before the instance closes, so the
                            // detached copy stays usable after realm.close(). If opening or
                            // copying throws, appUser becomes null and the error path runs.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                appUser = realm.copyFromRealm(appUser);
                            } finally {
                                realm.close();
                            }
                            try {
                                // A failure while saving the new token is swallowed, so the user
                                // is still reported as a success.
                                appUser.setToken(conStr);
                                appUser.save();
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            appUser = null;
                        }
                    }
                    else {
                        appUser = null;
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
        urlTemplate = urlTemplate.replace("[PWD]", CryptoUtils.encode(pwd));
        url = urlTemplate;
    }

    /**
     * Caller-set inputs. tenantId is the lookup key for the stored user; userId and password are
     * read only when the URL is built.
     */
    public String userId;
    public String tenantId;
    public String password;
}
