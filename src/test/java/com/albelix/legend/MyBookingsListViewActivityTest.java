package com.albelix.legend;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsListViewActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static List<String> shown(MyBookingsListViewActivity screen) {
        List<String> titles = new ArrayList<>();
        for (Object item : screen.bookings) titles.add(((LegendScheduleItem) item).getTitle());
        return titles;
    }

    @Test
    public void theMembersBookingsAreSplitIntoUpcomingAndPast() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        LegendLoginActivity login = LegendLoginActivityTest.signIn(list, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);

        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, list.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Family swim", "Lane swimming"), shown(bookings));

        bookings.tabs.getTabAt(1).select();
        // past bookings: the most recent first
        assertEquals(List.of("Lane swimming", "Squash court"), shown(bookings));
    }

    @Test
    public void aClassBookedFromItsDetailsShowsInTheUpcomingBookingsAndOnceCancelledIsGone() throws Exception {
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        LegendActivityScheduleDetails circuit = details.open("C6");
        details.signIn(circuit);
        details.tapMainAction(circuit);
        assertEquals("Booked", circuit.statusView.getText().toString());

        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, (LegendModule) circuit.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Circuit training", "Family swim", "Lane swimming"), shown(bookings));

        // its row opens its details (request 23); cancelled on the class details, it is gone on coming back
        RecyclerView rows = (RecyclerView) bookings.contentView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowActivity.IntentForResult opened = shadowOf(bookings).getNextStartedActivityForResult();
        assertEquals(23, opened.requestCode);
        assertEquals("Circuit training", ((LegendScheduleItem) Parcels.unwrap(opened.intent.getParcelableExtra("LegendScheduleItem.PARCEL_KEY"))).getTitle());
        details.tapMainAction(circuit);
        bookings.bookingsLoaded = false;
        shadowOf(bookings).receiveResult(opened.intent, Activity.RESULT_OK, null);
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Family swim", "Lane swimming"), shown(bookings));
    }

    @Test
    public void withoutASignedInMemberTheScreenAsksToSignInAndThenListsTheBookings() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, list.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        assertEquals(LegendLoginActivity.class.getName(), shadowOf(bookings).getNextStartedActivity().getComponent().getClassName());
        LegendLoginActivity login = LegendLoginActivityTest.signIn(bookings, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        shadowOf(bookings).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Family swim", "Lane swimming"), shown(bookings));
    }
}
