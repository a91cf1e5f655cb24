/*
 * Receives the result of a location-list request and applies it to a BaseLocationListFragment. On
 * success it stores the list, marks the fetch as done, resets the search radius and refreshes the
 * fragment. On failure it stores the error and marks the fetch as failed. Both paths move to the
 * activity's UI thread before changing fragment fields and calling updateState, then fill, finish
 * and submit an event log with the client's duration and url.
 */
package com.albelix.locationFinder;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

public class LocationFetchCallback implements BaseApiClient.ApiCallback {
    public final BaseLocationListFragment fragment;

    public LocationFetchCallback(BaseLocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object response) {

        // If fragment.getActivity() is null, the result is dropped and nothing is logged.
        if (fragment.getActivity() == null)
            return;

        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This unchecked cast assumes the client returns an ArrayList of Location; any
                // other type throws ClassCastException here, on the UI thread.
                fragment.locations = (ArrayList<Location>) response;
                fragment.locationProgress = BaseLocationListFragment.LocationProgress.DID_FETCHED_CLUBS;
                // The radius goes back to 50000.0 on every successful fetch and is set before
                // updateState runs, so the refresh sees it.
                fragment.searchRadius = 50000.0;
                fragment.updateState();

                //log
                KinesisEventLog log = fragment.getEventLog();
                log.put("eventType", KinesisEventLog.ServerLogEventType.LOCATION_FINDER_REQUEST_SUCCESS.getValue());
                log.put("success", Boolean.TRUE);
                // The success log always records the fixed status 200.
                log.put("httpStatus", 200);
                log.put("duration", client.duration);
                log.put("url", client.url);
                log.finish();
                log.submit();
            }
        });
    }

    @Override
    public void onErrorResponse(BaseApiClient client, final MFResponseError error) {

        // Same guard as on success: with no activity, the error is neither stored on the fragment
        // nor logged.
        if (fragment.getActivity() == null)
            return;

        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.error = error;
                fragment.locationProgress = BaseLocationListFragment.LocationProgress.DID_FAILED_FETCHING_CLUBS;
                fragment.updateState();

                //log
                KinesisEventLog log = fragment.getEventLog();
                log.put("eventType", KinesisEventLog.ServerLogEventType.LOCATION_FINDER_REQUEST_FAILURE.getValue());
                log.put("success", Boolean.FALSE);
                log.put("duration", client.duration);
                log.put("url", client.url);

                // A null error still updates the fragment and submits the log, only without error
                // details attached.
                if (error != null) {
                    log.setError(error);

                }
                log.finish();
                log.submit();

            }
        });
    }
}
