/*
 * Tests the club finder. openFinder fakes a GPS fix, saves a default club, opens the home screen,
 * taps its "Find a club" tile and builds the started TabActivity, then answers the location
 * permission request that activity makes. The LocationListFragment inside filters clubs by the
 * distance chosen in the finder's spinner. Tests wait for DID_FETCHED_CLUBS before reading its
 * shown list. openDetail taps a list row and builds the LocationDetailView that tap starts, laid
 * out tall enough that its rows exist.
 */
package com.albelix.locationFinder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFRouterTest;

import favourites.FavouriteLocations;
import locationlist.LocationListFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import club.AppConfig;
import club.Club;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The finder opened from the home screen's tile, with the device in central Berlin; the user grants (with grant false, denies) the location permission it asks for. */
    TabActivity openFinder() throws Exception {
        return openFinder(true);
    }

    TabActivity openFinder(boolean grant) throws Exception {
        // The provider is enabled and a location simulated before the finder is built, so its
        // first lookup already sees a fix.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5200);
        here.setLongitude(13.4050);
        LocationManager manager = App.instance.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        // Saving club 5 and making it the default lets the home screen load its tiles, which the
        // wait below depends on.
        Club.saveClub(new Club(new JSONObject().put("id", 5).put("name", "Riverside Fitness")));
        AppConfig.getInstance().setDefaultClub(5);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(App.instance, MainActivity.class)).setup().get();
        stub.await(() -> home.homeFragment.dataLoaded);
        MFRouterTest.tileNamed(home.homeFragment.contentLayout, "Find a club").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
        TabActivity finder = Robolectric.buildActivity(TabActivity.class, started).setup().get();
        // The finder asks for fine location when it starts. The first requested permission is
        // checked, and the request code is reused below.
        ShadowActivity.PermissionsRequest asked = shadowOf(finder).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Granting through the shadow application updates the permission state itself, so a
        // permission check also passes, not only the callback's result.
        if (grant) shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The results array holds two entries: the first follows grant and the second is always
        // denied.
        finder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return finder;
    }

    static LocationListFragment list(TabActivity finder) {
        return (LocationListFragment) finder.getSupportFragmentManager().findFragmentById(R.id.default_content_fragment);
    }

    static String names(LocationListFragment list) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by ';', so an empty list gives "" and the order of the names stays
        // visible.
        for (Location l : list.shown) names.append(l.getName()).append(';');
        return names.toString();
    }

    @Test
    public void theNearbyListShowsTheLocationsWithinTheChosenDistance() throws Exception {
        TabActivity finder = openFinder();
        LocationListFragment list = list(finder);
        stub.await(() -> list.locationProgress == BaseLocationListFragment.LocationProgress.DID_FETCHED_CLUBS);

        // 10 km (the spinner's start) holds the two Berlin clubs, nearest first; Hamburg is past the server's 50 km
        assertEquals("Riverside Fitness;Parkside Gym;", names(list));
        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Parkside Gym", ((TextView) rows.getChildAt(1).findViewById(R.id.location_name)).getText().toString());

        // Distances are written with one decimal and "km". The club at the device's own position
        // shows 0.0.
        assertEquals("0.0 km", ((TextView) rows.getChildAt(0).findViewById(R.id.location_distance)).getText().toString());
        assertEquals("7.8 km", ((TextView) rows.getChildAt(1).findViewById(R.id.location_distance)).getText().toString());
        assertTrue(stub.server.events().stream().anyMatch(e -> e.toString().contains("MF_GET_LOCATION_PERMISSION_GRANTED")));

        // Idling the looper runs the selection listener. Index 0 narrows the list to one club, and
        // index 3 widens it to three.
        finder.getSpinner().setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Riverside Fitness;", names(list));
        finder.getSpinner().setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Riverside Fitness;Parkside Gym;Lakeside Studio;", names(list));

        // Lakeside Studio has no website: its detail shows no Website button
        LocationDetailView lakeside = openDetail(finder, 2);
        // A club without a website hides the Website button with GONE rather than leaving it
        // visible and unusable.
        assertEquals(View.GONE, lakeside.recyclerView.getChildAt(0).findViewById(R.id.website).getVisibility());
    }

    @Test
    public void withTheLocationPermissionDeniedEveryLocationShowsWithoutADistance() throws Exception {
        LocationListFragment list = list(openFinder(false));
        stub.await(() -> list.locationProgress == BaseLocationListFragment.LocationProgress.DID_FETCHED_CLUBS);
        // With permission denied, all four clubs are listed with no distance filter, and the
        // distance text is empty.
        assertEquals("Riverside Fitness;Parkside Gym;Lakeside Studio;Harbour Club;", names(list));
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        assertEquals("", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.location_distance)).getText().toString());
    }

    /**
     * getChildAt counts only laid-out children, so row must fall inside the 2000-pixel list
     * height.
     */
    LocationDetailView openDetail(TabActivity finder, int row) {
        LocationListFragment list = list(finder);
        stub.await(() -> list.locationProgress == BaseLocationListFragment.LocationProgress.DID_FETCHED_CLUBS);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        list.recyclerView.getChildAt(row).performClick();
        Intent detail = shadowOf(finder).getNextStartedActivity();
        LocationDetailView view = Robolectric.buildActivity(LocationDetailView.class, detail).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        view.recyclerView.measure(0, 0);
        // The 3000-pixel height lays out the header row 0 and the four action rows that the detail
        // tests click.
        view.recyclerView.layout(0, 0, 1000, 3000);
        return view;
    }

    @Test
    public void theDetailShowsItsMarkerAndEachRowSendsItsIntent() throws Exception {
        LocationDetailView view = openDetail(openFinder(), 0);

        assertEquals("Riverside Fitness", ((TextView) view.findViewById(R.id.location_title)).getText().toString());
        // The marker latitude is compared within 1e-9, while the zoom must be exactly 15.
        assertEquals(52.52, view.map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(15f, view.map.camera.zoom, 0f);

        String[] expected = {
                Intent.ACTION_VIEW + " geo:52.52,13.405?q=1%20River%20Road%2C%2010115%20Berlin",
                Intent.ACTION_DIAL + " tel:030123456",
                Intent.ACTION_VIEW + " http://riverside.example",
                Intent.ACTION_VIEW + " mailto:hello@riverside.example"};
        // Rows 1 to 4 map to expected[row - 1]. For example, row 1 sends a geo URI whose query is
        // the percent-encoded address.
        for (int row = 1; row <= expected.length; row++) {
            view.recyclerView.getChildAt(row).performClick();
            Intent sent = shadowOf(view).getNextStartedActivity();
            assertEquals(expected[row - 1], sent.getAction() + " " + sent.getData());
        }
        // the Website button opens the address as its row does
        view.recyclerView.getChildAt(0).findViewById(R.id.website).performClick();
        // The Website button sends the same intent as row 3, which is expected[2].
        Intent sent = shadowOf(view).getNextStartedActivity();
        assertEquals(expected[2], sent.getAction() + " " + sent.getData());
    }

    @Test
    public void saveStoresTheLocationAndTappingAgainRemovesIt() throws Exception {
        LocationDetailView view = openDetail(openFinder(), 0);
        View save = view.recyclerView.getChildAt(0).findViewById(R.id.save);
        TextView title = save.findViewById(R.id.title_save);
        // A separate FavouriteLocations built on the view's context reads the same store that the
        // save button writes.
        FavouriteLocations saved = new FavouriteLocations(view);

        save.performClick();
        assertTrue(saved.isFavourite(view.location));
        assertEquals("Saved", title.getText().toString());
        assertTrue(save.isSelected());

        // A second tap removes the location and turns the label back to "Save".
        save.performClick();
        assertFalse(saved.isFavourite(view.location));
        assertEquals("Save", title.getText().toString());
    }
}
