/*
 * Robolectric tests cover the activities list, and openActivitiesTile is the shared entry point
 * that the details and debt tests also call. It applies the stub server's default app config and
 * saves and selects a club. It then opens the home screen, taps its "Activities" tile and builds
 * the list screen from the started intent, returning once schedule items are loaded. The test
 * checks grouping by site on the first tab and by type on the second, narrowing by a location
 * chosen in the drawer, and that a child row starts the slot picker with its item.
 */
package com.albelix.legend;

import android.content.Intent;
import android.view.Gravity;

import com.albelix.home.MainActivity;
import com.albelix.legend.modal.LegendActivitySection;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFRouterTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import club.AppConfig;
import club.Club;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendActivityListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The home screen with the app config applied; its "Activities" tile's screen, started. */
    static LegendActivityListActivity openActivitiesTile(StubServerRule stub) throws Exception {
        // The stub's "appconfig" data is Gson JSON; its "default" object is passed through a
        // string into an org.json object for applyRemoteConfig.
        AppConfig.getInstance().applyRemoteConfig(new JSONObject(stub.server.data("appconfig").getAsJsonObject().get("default").toString()));
        Club.saveClub(new Club(new JSONObject().put("id", 5).put("name", "Riverside Fitness").put("accountId", "77")));
        // Default club id 5 refers to the club saved on the line before.
        AppConfig.getInstance().setDefaultClub(5);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(App.instance, MainActivity.class)).setup().get();
        // The tile is looked up only after the home fragment reports its data loaded.
        stub.await(() -> home.homeFragment.dataLoaded);
        MFRouterTest.tileNamed(home.homeFragment.contentLayout, "Activities").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LegendActivityListActivity list = Robolectric.buildActivity(LegendActivityListActivity.class, intent).setup().get();
        // scheduleItems stays null until the list's load completes, so non-null marks the list as
        // ready.
        stub.await(() -> list.scheduleItems != null);
        return list;
    }

    static List<String> groupNames(LegendActivityListActivity list) {
        List<String> names = new ArrayList<>();
        // Names come back in the order of the list's sections.
        for (LegendActivitySection section : list.sections) names.add(section.getName());
        return names;
    }

    @Test
    public void activitiesAreGroupedBySiteOrTypeFilteredByLocationAndOpenTheSlotPicker() throws Exception {
        LegendActivityListActivity list = openActivitiesTile(stub);
        // The first tab groups by site; group index 2 is the third site, holding three activities.
        assertEquals(List.of("Hillside Pool", "Park Courts", "Riverside Leisure Centre"), groupNames(list));
        assertEquals(3, list.sectionAdapter.getChildrenCount(2));

        // The second tab regroups the same activities by type.
        list.sectionTabs.getTabAt(1).select();
        assertEquals(List.of("Fitness", "Racket sports", "Swimming"), groupNames(list));

        // the location drawer: choosing Park Courts leaves its activities only
        list.drawerLayout.openDrawer(Gravity.RIGHT);
        // Opening the drawer posts work to the main looper, which must run before the drawer list
        // is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The drawer position is found by looking up sites.get(2) in the location adapter's list,
        // not by assuming both lists share one order.
        int parkCourts = list.locationAdapter.locations.indexOf(list.sites.get(2));
        list.drawerList.performItemClick(list.drawerList, parkCourts, parkCourts);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second tab stays selected, so the filtered list still groups by type, with one group
        // holding one activity.
        assertEquals(List.of("Racket sports"), groupNames(list));
        assertEquals(1, list.sectionAdapter.getChildrenCount(0));

        // The group must be expanded to give its child a flat position: position 0 is the group
        // header and 1 is its first child.
        list.expandableList.expandGroup(0);
        list.expandableList.performItemClick(list.expandableList, 1, 0);
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(LegendSlotPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The started intent carries the item wrapped by Parceler under the same key the details
        // screen reads.
        LegendScheduleItem item = Parcels.unwrap(picker.getParcelableExtra("LegendScheduleItem.PARCEL_KEY"));
        assertEquals("Badminton court", item.getTitle());
    }
}
