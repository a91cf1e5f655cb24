/*
 * Robolectric tests for the event-type screens of module tile 506, backed by the stub server. The
 * first test waits for the filtered types in a two-column grid, switches to a one-column list,
 * opens a type's detail page and checks the extras passed to the schedule screen. The other two
 * open the detail activity directly: once with an id that makes the page fetch the type, and once
 * with an Event parcel built from JSON, checking when "See schedule" is shown and that the
 * description is loaded into the web view.
 */
package com.albelix.eventTypeList;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.albelix.ljmusport.R;
import com.albelix.mfClass.MFActivityScheduleList;
import com.albelix.myfitapplib.App;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServerRule;

import static com.albelix.news.NewsTest.tileIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTypeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theModulesEventTypesSwitchFromGridToListAndATypesPageOpensItsSchedule() throws Exception {
        EventTypeListActivity activity = Robolectric.buildActivity(EventTypeListActivity.class, tileIntent(stub, 506)).setup().get();
        // the module's filter keeps the fitness types only; its default layout is the grid
        stub.await(() -> activity.recyclerView.getChildCount() == 2);
        // Two spans means grid layout.
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());

        // Calling onOptionsItemSelected directly with a RoboMenuItem avoids inflating a menu; only
        // the item id matters here.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.news_switch));
        // Run main-looper tasks due within the next 500 ms so the layout switch is applied before
        // the span count is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        // The adapter's layoutType must match the list option's id, not only the span count.
        assertEquals(EventTypeLayoutOptions.LIST_VIEW.id, activity.adapter.layoutType);

        // The first list child opens its detail page. The started intent is consumed and used to
        // build that page.
        activity.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        EventTypeDetailActivity page = Robolectric.buildActivity(EventTypeDetailActivity.class, detail).setup().get();
        assertEquals("Yoga", ((TextView) page.findViewById(R.id.title)).getText().toString());

        Button seeSchedule = page.findViewById(R.id.seeScheduleButton);
        assertEquals(View.VISIBLE, seeSchedule.getVisibility());
        seeSchedule.performClick();
        Intent schedule = shadowOf(page).getNextStartedActivity();
        assertEquals(MFActivityScheduleList.class.getName(), schedule.getComponent().getClassName());
        // The schedule address is built from the stub base, module 520 and the type id et1 as the
        // eventType query.
        assertEquals(stub.server.base() + "/modules/520/schedule?eventType=et1", schedule.getStringExtra("eventTypeUrl"));
        assertEquals("Europe/Berlin", schedule.getStringExtra("timezone"));
        assertTrue(schedule.getBooleanExtra("isFromEventTypeDetail", false));
    }

    @Test
    public void aTypeFetchedByIdWithoutAScheduleSourceHidesSeeSchedule() throws Exception {
        // Reuse the tile intent's extras but retarget it to the detail activity. The
        // "detail_view_article_id" extra makes the page load type et3 itself, so the test waits
        // for page.event.
        Intent intent = tileIntent(stub, 506).setClass(App.instance, EventTypeDetailActivity.class).putExtra("detail_view_article_id", "et3");
        EventTypeDetailActivity page = Robolectric.buildActivity(EventTypeDetailActivity.class, intent).setup().get();
        stub.await(() -> page.event != null);
        assertEquals("Open day", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.seeScheduleButton).getVisibility());
    }

    @Test
    public void aTypeWithoutAnEventSourceShowsItsDescriptionAndSeeSchedule() throws Exception {
        // The event is built from JSON with only an id, name and longDescription.
        Event event = new Event(new JSONObject("{\"id\": \"et9\", \"name\": \"Pilates\", \"longDescription\": \"<p>Core work.</p>\"}"));
        // The event is handed over as a Parceler parcel under "News_PARCEL_KEY", so no fetch is
        // needed and no waiting follows.
        Intent intent = tileIntent(stub, 506).setClass(App.instance, EventTypeDetailActivity.class).putExtra("News_PARCEL_KEY", Parcels.wrap(Event.class, event));
        EventTypeDetailActivity page = Robolectric.buildActivity(EventTypeDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.seeScheduleButton).getVisibility());
        // The description HTML must be part of the data last loaded into the web view with a base
        // URL.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("<p>Core work.</p>"));
    }
}
