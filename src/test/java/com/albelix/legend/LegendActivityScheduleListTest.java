/*
 * Robolectric tests that drive the Legend class schedule screen against the stub server.
 * openClasses applies the stub's default remote config, builds a Legend module with an
 * untilMidnightInDays filter, parcels it into the intent, launches the list activity and drains
 * the main looper. The tests then pick days on the day strip, search, toggle the floating button,
 * pull to refresh, sign in, or make the stub fail a schedule request. They check the shown titles,
 * view visibility and how many schedule requests the stub received. shown and scheduleRequests
 * only read adapter items and the stub's request log.
 */
package com.albelix.legend;

import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.legend.modal.LegendScheduleItem;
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

import java.util.ArrayList;
import java.util.List;

import club.AppConfig;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendActivityScheduleListTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Collects titles in adapter order, so the assertions check both which classes are shown and
     * their order.
     */
    static List<String> shown(LegendActivityScheduleList list) {
        List<String> titles = new ArrayList<>();
        for (LegendScheduleItem item : list.adapter.items) titles.add(item.getTitle());
        return titles;
    }

    /**
     * Counts each logged request whose text contains the schedules API path. Tests take the count
     * before an action and wait for exactly one more, e.g. 3 before a refresh and 4 after it.
     */
    int scheduleRequests() {
        int n = 0;
        for (String r : stub.server.requests()) if (r.contains("/legend/api/schedules")) n++;
        return n;
    }

    /** The class schedule of a Legend module with the day strip, from its intent. */
    static LegendActivityScheduleList openClasses(StubServerRule stub) throws Exception {
        // Runs before the activity is built, so the screen starts from the "default" block of the
        // stub's app config.
        AppConfig.getInstance().applyRemoteConfig(new JSONObject(stub.server.data("appconfig").getAsJsonObject().get("default").toString()));
        // The filters value is itself a JSON string inside the module JSON, so its quotes are
        // escaped twice.
        Module module = Module.getModule(new JSONObject("{\"id\": 525, \"type\": 24, \"name\": \"Classes\", \"providerId\": 31, \"filters\": \"{\\\"untilMidnightInDays\\\": 6}\"}"));
        Intent intent = new Intent(App.instance, LegendActivityScheduleList.class);
        // The activity reads its module from this extra, wrapped with Parceler as a LegendModule.
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        LegendActivityScheduleList list = Robolectric.buildActivity(LegendActivityScheduleList.class, intent).setup().get();
        // Idling runs the work that setup posted to the main thread, so the first schedule load
        // has started before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void theChosenDaysClassesAreSearchedFilteredAndReloaded() throws Exception {
        LegendActivityScheduleList list = openClasses(stub);

        // the day strip: tomorrow
        list.monthRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // await polls until the condition holds, because the chosen day's schedule arrives
        // asynchronously.
        stub.await(() -> list.currentKey == 1 && list.countItems(1) > 0);
        assertEquals(List.of("Pilates", "Junior tennis"), shown(list));

        // The listener is called directly. "pil" keeps "Pilates" despite the capital P, so the
        // match ignores case.
        list.searchListener.onQueryTextChange("pil");
        assertEquals(List.of("Pilates"), shown(list));
        // Clearing the query restores the full list, so the floating-button check starts
        // unfiltered.
        list.searchListener.onQueryTextChange("");

        // The first click narrows the list to Pilates and relabels the button "Show all". The
        // second click restores both lists before the refresh.
        list.fab.performClick();
        assertEquals(List.of("Pilates"), shown(list));
        assertEquals(list.getString(R.string.mf_Show_all), list.fab.getText().toString());
        list.fab.performClick();

        int before = scheduleRequests();
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reading it by
        // reflection lets the test call onRefresh as a swipe would, without simulating touch.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.swipeRefresh)).onRefresh();
        // Both conditions are needed: the spinner has stopped, and exactly one new schedule
        // request was sent.
        stub.await(() -> !list.swipeRefresh.isRefreshing() && scheduleRequests() == before + 1);
        assertEquals(List.of("Pilates", "Junior tennis"), shown(list));
    }

    @Test
    public void aMemberSignedInBeforeIsLoggedInTheAppWhenTheScheduleOpens() throws Exception {
        LegendActivityScheduleList list = openClasses(stub);
        LegendLoginActivity login = LegendLoginActivityTest.signIn(list, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        stub.await(() -> stub.server.appLogins().size() == 1);

        // A second schedule screen opened with the member's stored sign-in logs into the app
        // again. The stub records that second login with the email as username.
        openClasses(stub);
        stub.await(() -> stub.server.appLogins().size() == 2);
        assertEquals("anna@example.com", stub.server.appLogins().get(1).get("username").getAsString());
    }

    @Test
    public void aFailedLoadShowsTheErrorInsteadOfTheList() throws Exception {
        // Only the next schedules request answers 500, so the screen's first load is the one that
        // fails.
        stub.server.failNext("/legend/api/schedules", 500);
        LegendActivityScheduleList list = openClasses(stub);
        stub.await(() -> list.flashMessage.getVisibility() == android.view.View.VISIBLE);

        // On failure the list is made INVISIBLE, not GONE, while the flash message shows the
        // unknown-error title.
        assertEquals(android.view.View.INVISIBLE, list.recyclerView.getVisibility());
        assertEquals(list.getString(R.string.default_error_title_unknown), ((android.widget.TextView) list.flashMessage.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Measuring and laying out the strip at 2000x300 creates its view holders.
     * findViewHolderForAdapterPosition returns null for positions that have not been laid out.
     */
    static void chooseDay(LegendActivityScheduleList list, int day) {
        list.monthRecyclerView.measure(0, 0);
        list.monthRecyclerView.layout(0, 0, 2000, 300);
        list.monthRecyclerView.findViewHolderForAdapterPosition(day).itemView.performClick();
    }

    @Test
    public void aDayThatFailsToLoadAfterTheMemberMovedOnKeepsTheShownDayAndLoadsWhenChosenAgain() throws Exception {
        LegendActivityScheduleList list = openClasses(stub);
        chooseDay(list, 1);
        stub.await(() -> list.currentKey == 1 && list.countItems(1) > 0);

        // the next day's load fails while the member is back on tomorrow
        stub.server.failNext("/legend/api/schedules", 500);
        // Day 2's load is made to fail, but day 1 is chosen again before it resolves. Once day 2
        // is no longer dirty, the list must still be visible with day 1's classes.
        chooseDay(list, 2);
        chooseDay(list, 1);
        stub.await(() -> !list.getState(2).dirty);
        assertEquals(android.view.View.VISIBLE, list.recyclerView.getVisibility());
        assertEquals(List.of("Pilates", "Junior tennis"), shown(list));

        int before = scheduleRequests();
        // Choosing day 2 again sends exactly one new request, so the failed day was not kept as
        // loaded.
        chooseDay(list, 2);
        stub.await(() -> scheduleRequests() == before + 1);
    }
}
