/*
 * Robolectric tests for the courses screen opened from module tile 507, with responses served by
 * the stub server rule. The first test waits for the list to load, checks the banner titled with
 * today's weekday and the place shown for a course without categories, then follows a tap into the
 * details page. The second test calls CourseItemsApiClient.handleResponse directly on a
 * hand-written JSON body, so no network call is made, and checks where the banner is filed.
 */
package com.albelix.courses;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albelix.ljmusport.R;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import course.Banner;
import course.CourseItemsApiClient;
import stubserver.StubServerRule;

import static com.albelix.news.NewsTest.tileIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theCoursesShowUnderTheDaysBannerAndACourseOpensItsDetails() throws Exception {
        // tileIntent(stub, 507) builds the intent that launches tile 507, and setup() drives the
        // activity through create, start and resume before it is read.
        CoursesListActivity activity = Robolectric.buildActivity(CoursesListActivity.class, tileIntent(stub, 507)).setup().get();
        // Wait on the loaded flag first, then on the row count, because rows are attached only
        // after the data arrives.
        stub.await(() -> activity.loaded);
        ListView list = activity.findViewById(R.id.list_view);
        stub.await(() -> list.getChildCount() == 2);

        // The weekday is computed when the test runs, in full English form. On a Wednesday the
        // expected title becomes "Wednesday: bring a friend".
        String today = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.course_banner).getVisibility());
        assertEquals(today + ": bring a friend", ((TextView) activity.findViewById(R.id.course_banner_title)).getText().toString());
        // a course without categories shows its place alone
        assertEquals("Studio 2", ((TextView) list.getChildAt(1).findViewById(R.id.course_list_item_loc)).getText().toString());

        // Tap the first row. getNextStartedActivity removes the intent that the list started, and
        // the details page is built from that same intent, so the test sees exactly what the list
        // passes on.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        ActivityCourseDetails page = Robolectric.buildActivity(ActivityCourseDetails.class, details).setup().get();
        assertEquals("Swimming for beginners", ((TextView) page.findViewById(R.id.course_details_title)).getText().toString());
        // One field holds both the start time and the duration.
        assertEquals("18:00, 45 min", ((TextView) page.findViewById(R.id.course_details_time)).getText().toString());
    }

    @Test
    public void aBannerWithoutItsDayNameStillShowsOnItsDay() throws Exception {
        // The first argument is null and 507 is the module id; the instance is used only to parse
        // the response below.
        CourseItemsApiClient answer = new CourseItemsApiClient(null, 507);
        answer.handleResponse(new JSONObject("{\"banners\": [{\"dowInt\": 3, \"title\": \"Wednesday: bring a friend\", \"url\": \"" + stub.server.base() + "/img/banner-3.png\"}], \"courseItemJSONDTOList\": []}"));
        // Banners are stored in a map with string keys, and the banner sent with dowInt 3 is
        // expected under key "2", one lower than the number it was sent with.
        assertEquals("Wednesday: bring a friend", ((Banner) answer.banners.get("2")).title);
    }
}
