package com.albelix.locationFinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.albelix.api.MFResponseError;
import com.albelix.locationFinder.requests.LocationRequest;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import app.core.BaseFragment;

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

    /** Asks the location finder for the nearest locations, from the device's last known position. */
    public void fetchLocations() {
        locationProgress = LocationProgress.FETCHING_CLUBS;
        eventLog = null;
        LocationRequest request = new LocationRequest(new LocationFetchCallback(this));
        android.location.Location position = lastKnownPosition();
        if (position != null) {
            request.addParameter("lat", position.getLatitude());
            request.addParameter("lng", position.getLongitude());
        }
        request.addParameter("radius", searchRadius);
        updateState();
        request.execute();
    }

    public android.location.Location lastKnownPosition() {
        if (getActivity() == null || !hasLocationPermission(getActivity())) {
            return null;
        }
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                android.location.Location position = manager.getLastKnownLocation(provider);
                if (position != null) {
                    return position;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    /** Shows the fetch's state: progress, the locations, or the error. */
    public abstract void updateState();
}
