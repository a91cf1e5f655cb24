/*
 * Robolectric tests drive the info list and info detail screens against a stub server held by a
 * JUnit rule. The list is opened from the intent that NewsTest.tileIntent builds for a tile
 * number. The tests check three things: that rows come out as group headers followed by their
 * items, that a clicked row starts a detail screen, and that a lone item makes the list start that
 * item's detail and finish itself. A detail opened with an id the server lacks shows its 404 title
 * in the flash message.
 */
package com.albelix.info;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

import static com.albelix.news.NewsTest.tileIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Builds and sets up a detail screen from a started intent and reads its title view right away
     * with no wait, so it only sees text the screen sets during the lifecycle calls that setup()
     * runs.
     */
    static String title(Intent detail) {
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, detail).setup().get();
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theListShowsEachGroupsHeaderBeforeItsItemsAndAnItemOpensItsDetail() throws Exception {
        InfoListViewActivity activity = Robolectric.buildActivity(InfoListViewActivity.class, tileIntent(stub, 505)).setup().get();
        // Both conditions are needed: the rows are read by child index, so all five must be
        // attached views, not just loaded data.
        stub.await(() -> activity.contentLoaded && activity.recyclerView.getChildCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(((TextView) activity.recyclerView.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // One flat list holds two headers and three items, each header directly before its own
        // items.
        assertEquals(List.of("Opening hours", "Weekdays", "Weekends", "Contact", "Front desk"), rows);

        // Index 2 is an item row, not a header; its click queues a detail intent that title()
        // turns into a screen.
        activity.recyclerView.getChildAt(2).performClick();
        assertEquals("Weekends", title(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void aSingleGroupWithOneItemOpensTheItemInsteadOfTheList() throws Exception {
        InfoListViewActivity activity = Robolectric.buildActivity(InfoListViewActivity.class, tileIntent(stub, 599)).setup().get();
        // With only one item the list finishes itself after starting the detail, so isFinishing
        // marks the moment the detail intent is queued.
        stub.await(activity::isFinishing);
        assertEquals("Towels", title(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void anItemTheServerDoesNotHaveShowsTheNotFoundMessage() {
        // The screen is opened directly from an intent carrying only the article id extra, not
        // through the list.
        Intent intent = new Intent(App.instance, InfoDetailActivity.class).putExtra("detail_view_article_id", "i404");
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        // Waits for a visible message with non-empty title text, so the assertion cannot read the
        // title before the text is set.
        stub.await(() -> page.flashMessage.getVisibility() == View.VISIBLE && page.flashMessage.title.getText().length() > 0);
        assertEquals(App.instance.getString(R.string.INFO_DETAIL_404_ERROR_TITLE), page.flashMessage.title.getText().toString());
    }
}
