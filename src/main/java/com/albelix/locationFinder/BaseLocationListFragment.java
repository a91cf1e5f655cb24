package com.albelix.locationFinder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.albelix.api.MFResponseError;
import com.albelix.locationFinder.requests.LocationRequest;
import com.albelix.utils.AnalyticsLogger;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import app.core.BaseFragment;
import app.core.PermissionGrantCallback;

/**
 * Base of the location lists: fetches the locations nearest to the device (where its position is
 * known) from the location finder, keeps them with the state of the fetch, and lets the subclass
 * show that state in updateState.
 */
public abstract class BaseLocationListFragment extends BaseFragment {

    public enum LocationProgress {
        NOT_STARTED,
        FETCHING_CLUBS,
        DID_FETCHED_CLUBS,
        DID_FAILED_FETCHING_CLUBS
    }

    public ArrayList<Location> locations = new ArrayList<>();
    public LocationProgress locationProgress = LocationProgress.NOT_STARTED;
    public double searchRadius = 50000.0;
    public MFResponseError error;
    public KinesisEventLog eventLog;

    public static boolean hasLocationPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The event log of the current fetch. */
    public KinesisEventLog getEventLog() {
        if (eventLog == null) {
            eventLog = getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).createEventLog() : new KinesisEventLog();
        }
        return eventLog;
    }

    /**
     * Fetches the locations near the device's position. Without the location permission the user
     * is asked first: once granted, PermissionGrantCallback fetches the position for the search;
     * refused, the search goes without a position.
     */
    public void fetchLocations() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (hasLocationPermission(activity)) {
            new AnalyticsLogger().fetchLocation(activity, this::fetchLocations);
            return;
        }
        final PermissionGrantCallback grant = new PermissionGrantCallback(new AnalyticsLogger(), activity, activity, this::fetchLocations);
        activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, () -> {
            grant.onPermissionResult();
            if (!hasLocationPermission(activity)) {
                fetchLocations(null);
            }
        });
    }

    /** Asks the location finder for the locations nearest to the position (every one without it). */
    public void fetchLocations(android.location.Location position) {
        locationProgress = LocationProgress.FETCHING_CLUBS;
        eventLog = null;
        LocationRequest request = new LocationRequest(new LocationFetchCallback(this));
        if (position != null) {
            request.addParameter("lat", position.getLatitude());
            request.addParameter("lng", position.getLongitude());
        }
        request.addParameter("radius", searchRadius);
        updateState();
        request.execute();
    }

    /** Shows the fetch's state: progress, the locations, or the error. */
    public abstract void updateState();
}
