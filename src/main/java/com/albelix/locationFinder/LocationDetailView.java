/*
 * Shows one location's detail screen: a collapsing toolbar with the location name, a list built by
 * LocationDetailAdapter, and a MapView centred on the location with one marker. The Location
 * arrives in the launching Intent, wrapped with Parceler by start() under the same key that
 * onCreate reads. It must be set before the map callback runs, because onMapReady reads its
 * coordinates. MapView lifecycle calls are forwarded from onCreate, onResume, onDestroy and
 * onLowMemory. Leaving by back or by the home button first sends a local "LOCATION_DETAIL"
 * broadcast and then finishes.
 */
package com.albelix.locationFinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeColors;
import app.core.ToolbarUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.albelix.ljmusport.R;
import com.albelix.locationFinder.listAdapter.LocationDetailAdapter;
import com.albelix.utils.BaseActivity;

import java.util.Objects;
import org.parceler.Parcels;

public class LocationDetailView extends BaseActivity implements OnMapReadyCallback {
    //Views
    public RecyclerView recyclerView;
    public MapView mapView;
    public LocationDetailAdapter adapter;

    public Location location;


    public GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // onCreate asks for the map twice, once directly and again through setUpMapIfNeeded while
        // map is still null, so this callback can run more than once; the guard keeps only the
        // first map, so no second marker or camera move is added.
        if (map != null) {
            return;
        }
        map = googleMap;

        LatLng mark = new LatLng(location.getLat(), location.getLng());

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        MarkerOptions code = new MarkerOptions();
        code.visible(true);
        code.title("");
        code.position(mark);

        map.addMarker(code);

        // Returning true consumes the tap, so the Maps default of opening an info window and
        // centring on the marker does not happen.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        // Move the camera to the location with zoom level 15
        CameraUpdate cameraUpdate;
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(mark, (float) (15));
        Objects.requireNonNull(cameraUpdate, "null reference");
        map.moveCamera(cameraUpdate);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_finder_detail_view);

        ToolbarUtils.setupToolbar(this, true);
        recyclerView = findViewById(R.id.recycler_view);

        // getExtras() is null when the activity is launched without extras, and the next line
        // would then throw; start() supplies the key read here.
        Bundle bundle = getIntent().getExtras();
        // location must be assigned here, before getMapAsync below, since onMapReady dereferences
        // it.
        location = (Location) Parcels.unwrap(bundle.getParcelable("LOCATION_FINDER_PARCEL_KEY"));


        TextView locationTitle = findViewById(R.id.location_title);
        locationTitle.setTextColor(ThemeColors.getInstance().getPrimaryTextColor());
        locationTitle.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        locationTitle.setText(location.getName());

        CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        toolbar.setTitle(" ");
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setContentScrimColor(ThemeColors.getInstance().getPrimaryColor());

        LinearLayoutManager layoutManager = new LinearLayoutManager(LocationDetailView.this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs its host to forward lifecycle calls, starting with onCreate and the saved
        // state before getMapAsync; the overrides further down carry on that forwarding.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        adapter = new LocationDetailAdapter(LocationDetailView.this, location);


        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        // The argument is never read, so null is fine; because map is still null, this makes the
        // second getMapAsync request that onMapReady's guard absorbs.
        setUpMapIfNeeded(null);
    }

    /**
     * Requests the map only while none has been received yet; any exception from getMapAsync is
     * printed and swallowed, and map stays null until a later callback.
     */
    public void setUpMapIfNeeded(View inflatedView) {
        if (map == null) {
            try {
                mapView.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        mapView.onResume();

        super.onResume();

    }





    /**
     * Wraps the location with Parceler under the key that onCreate unwraps; request code 6 is what
     * the caller's onActivityResult receives when this activity finishes.
     */
    public static void start(Activity targetActivity, Location location) {
        Intent intent = new Intent(targetActivity, LocationDetailView.class);
        intent.putExtra("LOCATION_FINDER_PARCEL_KEY", Parcels.wrap(location));
        targetActivity.startActivityForResult(intent, 6);

    }


    @Override
    public void onBackPressed() {
        // Tells local receivers registered for "LOCATION_DETAIL" that the screen is closing; the
        // home-button path in onOptionsItemSelected sends the same broadcast before finishing.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCATION_DETAIL"));

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item is removed each time the menu is prepared, before the superclass gets the
        // menu.
        menu.clear();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCATION_DETAIL"));

                finish();

                return super.onOptionsItemSelected(item);

            // The favourites item is reported as handled without doing anything.
            case R.id.activity_favourites:
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
