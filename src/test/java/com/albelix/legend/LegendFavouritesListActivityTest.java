/*
 * Robolectric tests for the Legend favourites list. open builds a Legend module without filters,
 * launches the favourites activity with it and drains the main looper. Favourites come from the
 * default Realm: the first test writes a FavouriteEntity directly, and the second creates two by
 * tapping the favourite button on details screens. Tests click rows and check the started
 * activity's intent. A favourite activity opens the slot picker with its schedule item, and a
 * favourite class opens the schedule with the favourite's filters in the module.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import favourites.FavouriteEntity;
import io.realm.Realm;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendFavouritesListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static LegendFavouritesListActivity open() throws Exception {
        Module module = Module.getModule(new JSONObject("{\"id\": 525, \"type\": 24, \"name\": \"Classes\", \"providerId\": 31}"));
        Intent intent = new Intent(App.instance, LegendFavouritesListActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        LegendFavouritesListActivity list = Robolectric.buildActivity(LegendFavouritesListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void theStoredFavouritesAreListedAndOpenTheSchedule() throws Exception {
        // With nothing stored yet, the flash message is VISIBLE.
        assertEquals(View.VISIBLE, open().flashMessage.getVisibility());

        Realm realm = Realm.getDefaultInstance();
        // Realm requires writes to run inside a transaction. The filters string is what the
        // schedule screen later receives.
        realm.executeTransaction(r -> {
            FavouriteEntity favourite = r.createObject(FavouriteEntity.class);
            favourite.realmSet$id("act-7");
            favourite.realmSet$name("Pilates");
            favourite.setItemType("Class");
            favourite.setLocationName("Riverside Leisure Centre");
            favourite.setFilters("{\"activityIds\":[\"act-7\"]}");
        });
        // Closing releases this thread's Realm instance before the list activity reads the stored
        // favourite.
        realm.close();

        LegendFavouritesListActivity list = open();
        // With one favourite stored, the flash message is GONE, not merely invisible.
        assertEquals(View.GONE, list.flashMessage.getVisibility());
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pilates", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.item_container).performClick();
        Intent schedule = shadowOf(list).getNextStartedActivity();
        assertEquals(LegendActivityScheduleList.class.getName(), schedule.getComponent().getClassName());
        // The schedule's module carries the favourite's filters string unchanged.
        Module module = Parcels.unwrap(schedule.getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals("{\"activityIds\":[\"act-7\"]}", module.getFilters());
    }

    @Test
    public void aFavouriteActivityOpensItsSlotsAndAFavouriteClassItsSchedule() throws Exception {
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        // Tomorrow at 17:00 UTC keeps the slot in the future whenever the test runs.
        String start = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1) + "T17:00:00Z";
        details.open(new com.albelix.legend.modal.LegendScheduleItem(new JSONObject()
                .put("id", "A3").put("startTime", start).put("bookableItemType", "ACTIVITY"))).favouriteButton.performClick();
        details.open("C4").favouriteButton.performClick();

        LegendFavouritesListActivity list = open();
        // Layout creates the view holders, which findViewHolderForAdapterPosition needs.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 1000);
        // The activity favourited first is at position 0 and the class at position 1.
        View court = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Activity", ((TextView) court.findViewById(R.id.activity_type)).getText().toString());
        court.findViewById(R.id.item_container).performClick();
        Intent slots = shadowOf(list).getNextStartedActivity();
        assertEquals(LegendSlotPickerActivity.class.getName(), slots.getComponent().getClassName());
        // The slot picker receives the item under its own parcel key. The item carries activity A3
        // and site S3 from the stub's data.
        com.albelix.legend.modal.LegendScheduleItem activity = Parcels.unwrap(slots.getParcelableExtra("LegendScheduleItem.PARCEL_KEY"));
        assertEquals("A3", activity.getActivity().getId());
        assertEquals("S3", activity.getSite().getId());

        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_container).performClick();
        // Built from the started intent, the schedule screen gets the module holding the class
        // favourite's filters.
        LegendActivityScheduleList schedule = Robolectric.buildActivity(LegendActivityScheduleList.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // tomorrow: Pilates only, not Junior tennis
        schedule.monthRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        stub.await(() -> schedule.currentKey == 1 && schedule.countItems(1) > 0);
        assertEquals(java.util.List.of("Pilates"), LegendActivityScheduleListTest.shown(schedule));
    }
}
