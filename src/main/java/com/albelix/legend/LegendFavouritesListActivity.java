/*
 * Lists the favourites stored in the default Realm in a RecyclerView, and shows a no-data flash
 * message when there are none. onCreate builds the adapter, fills it with detached copies from
 * loadFavourites and then runs updateEmptyState. onActivityResult repeats the load and the empty
 * check for any returning activity, whatever its request or result code. The options menu gets no
 * items, and home finishes the screen.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FavouritesAdapter;
import favourites.FavouriteEntity;
import app.core.ToolbarUtils;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class LegendFavouritesListActivity extends LegendScheduleScreen {
    public RecyclerView recyclerView;
    public FavouritesAdapter favouritesAdapter;
    public FlashMessage flashMessage;
    public Realm realm;
    public static final int DEFAULT_INDEX = 0;

    public LegendFavouritesListActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        this.logEventType = ServerLogRequest.EventType.MODULE_OPEN;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_favourite_bookings_list);
        setTitle(getModule().getName());

        Intent intent = getIntent();
        String timeSlotKey = intent.getStringExtra("BL_LIST_RESERVATION_ITEM_PARCEL_KEY");

        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();
        // Recycler View setup
        this.recyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with null items, which are filled in after the flash message is
        // found.
        favouritesAdapter = new FavouritesAdapter(this, null, getLoggedInUser());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(favouritesAdapter);

        favouritesAdapter.listener = new FavouritesAdapter.Listener() {

        };
        flashMessage = findViewById(R.id.flash_message);

        // flashMessage must be assigned first, because updateEmptyState writes to it.
        favouritesAdapter.items = loadFavourites();
        favouritesAdapter.notifyDataSetChanged();

        updateEmptyState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Home item
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a new list on each call, built from every stored FavouriteEntity; with none stored
     * it is empty.
     */
    public ArrayList<FavouriteEntity> loadFavourites() {
        String realmKey = App.realmKey;
        this.realm = Realm.getDefaultInstance();
        RealmResults<FavouriteEntity> results = this.realm.where(FavouriteEntity.class).findAll();
        // copyFromRealm detaches the objects, so the list stays usable after the Realm is closed
        // on the next line.
        ArrayList<FavouriteEntity> favourites = new ArrayList<>(this.realm.copyFromRealm(results));
        this.realm.close();
        return favourites;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FavouritesAdapter favouritesAdapter2 = this.favouritesAdapter;
        // Reloads from storage whatever the request or result code, so edits made elsewhere show
        // on return.
        favouritesAdapter2.items = loadFavourites();
        favouritesAdapter2.notifyDataSetChanged();
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // A missing adapter or zero items shows the no-data title and summary; any items hide the
        // message.
        if (this.favouritesAdapter == null || this.favouritesAdapter.getItemCount() == 0) {
            flashMessage.setTitleText(getResources().getString(R.string.gs_activity_favorites_nodata_title));
            flashMessage.setSubTitleText(getResources().getString(R.string.gs_activity_favorites_nodata_summary));
            flashMessage.setId(R.id.flash_message_view_id);
            flashMessage.show();
            return;
        }
        flashMessage.hide(false);
    }
}
