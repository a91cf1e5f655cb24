package clubsearch;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import club.AppConfig;
import club.Club;
import util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches public club details from the frontdesk proxy and hands them to the listener as a list of
 * Club objects.
 */
public class ClubDetailsRequest extends AuthenticatedApiClient {
    private List<Object> extrasModels = new ArrayList<>();
    public ClubDetailsRequest(BaseApiClient.ApiCallback listener) {
        super(null,  listener);

        String url = Preferences.getFrontdeskUrl(App.instance);
        this.requestMethod = 1;
        this.requestCode = "MFA1009";
        this.requestUrl = ViewInflater.concat(url, "/proxy/clubPub/details");
    }


    @Override
    public void onError(MFResponseError error) {
        // Only fills gaps: a title or message already set on the error, such as one from the
        // server, is kept.
        if(!error.hasTitle())
            error.setTitle(App.getAppContext().getString(R.string.club_search_default_error_message_title));
        if(!error.hasMessage())
            error.setMessage(App.getAppContext().getString(R.string.default_unknown_error_message));
        this.listener.onErrorResponse(this, error);
    }

    @Override
    public void onResponse(JSONObject JSONResponse) {

        List<Club> clubs =  new ArrayList<>();
        try {
            // A missing or non-array "data" key, or a non-object entry, throws here and the whole
            // list is dropped. An empty array still reports success with an empty list.
            JSONArray jarray = JSONResponse.getJSONArray("data");
            for (int i=0; i<jarray.length(); i++){
                JSONObject obj = jarray.getJSONObject(i);
                Club c = new Club(obj);
                clubs.add(c);
            }
            if (this.listener!=null)
                this.listener.onSuccessResponse(this,clubs);
        } catch (JSONException e) {
            MFResponseError error = createError();
            error.setCode(1004);
            onError(error);
        }
    }

    @Override
    public void prepareRequest() {
        super.prepareRequest();
        // Runs after the base preparation, so any body it set is cleared before the appid
        // parameter is added.
        this.body = null;
        addParam("appid", AppConfig.getAppId());
    }
}
