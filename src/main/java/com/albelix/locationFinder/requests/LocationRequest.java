/*
 * Asks the front desk proxy for the nearest locations and hands the result to a callback. The
 * constructor builds the request url from the stored front desk address, and execute leaves the
 * network work to the authenticated base client. A successful reply is parsed from its data array
 * into Location objects; an empty or malformed reply becomes a localized no-data error with code
 * 1005. Failures reported by the base client reach the callback through handleError.
 */
package com.albelix.locationFinder.requests;

import helpers.ViewInflater;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.locationFinder.Location;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Response;

public class LocationRequest extends AuthenticatedApiClient {

    public enum Status {
        STATUS_NOT_UPDATED,
        WAITING_FOR_RESPONSE,
        DID_RECEIVE_RESPONSE;
    }

    public LocationRequest(BaseApiClient.ApiCallback apiCallback) {
        super(null, apiCallback);

        Status status = Status.STATUS_NOT_UPDATED;

        String frontDeskUrl = Preferences.getFrontdeskUrl(App.instance);

        // Sets the url field inherited from the base client, which execute uses for the request.
        url = ViewInflater.join(frontDeskUrl, "/proxy/locationFinder/nearest/");
    }

    /**
     * Fills the client's shared error object from getError() with code 1005 and the localized
     * no-data title and description, then reports it to the callback.
     */
    public final void reportNoData() {
        getError().setCode(1005);
        getError().setTitle(App.instance.getResources().getString(R.string.location_finder_error_title_no_data));
       MFResponseError error = getError();
        ViewInflater.setErrorDescription(App.instance, R.string.location_finder_error_description_no_data, error);

        // With no callback set, the error is recorded on getError() but not passed on.
        if (this.callback != null) {
            this.callback.onErrorResponse(this, getError());
        }
    }

    @Override
    public void onRequestFailure(IOException error, Response response) {
        Status status = Status.DID_RECEIVE_RESPONSE;
        // super fills getError() from the failure and reports it through handleError, or
        // refreshes the token and runs the request again on an auth failure.
        super.onRequestFailure(error, response);
    }

    @Override
    public void handleResponse(JSONObject root) {

        try {
            JSONArray data = root.getJSONArray("data");

            int count = data.length();
            // An empty array goes to reportNoData. An item that fails to parse is skipped, so
            // three items with one bad entry deliver two locations, and a non-empty array where
            // every item fails still delivers an empty list as success.
            if (count > 0) {
                ArrayList<Location> locations = new ArrayList<Location>();
                for (int i=0; i<count; ++i) {
                    try {
                        JSONObject item = data.getJSONObject(i);
                        Location l = new Location(item);
                        locations.add(l);
                    } catch (Exception ex) {
                        // skip location
                    }
                }
                if (this.callback != null) {
                    this.callback.onSuccessResponse(this, locations);
                }

                Status status = Status.DID_RECEIVE_RESPONSE;
            }
            else {
                reportNoData();
            }
        }
        catch (Exception ex) {
            // invalid api response root object
            reportNoData();
        }

    }

    @Override
    public void handleError(MFResponseError error) {
        // Passes on getError(), the client's own error object, rather than the error argument.
        if (this.callback != null) {
            this.callback.onErrorResponse(this, getError());
        }
    }

    @Override
    public void execute() {
        Status status = Status.WAITING_FOR_RESPONSE;

        super.execute();
    }

}
