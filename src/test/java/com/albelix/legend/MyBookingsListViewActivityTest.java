/*
 * Tests the signed-in member's bookings screen. It loads bookings from the stub server into its
 * bookings list and sets bookingsLoaded when it is done. The member is signed in first, either by
 * a helper using the class list or by the login screen the bookings screen starts itself. The
 * screen is then built with that list's module parcel, and the test waits for the flag. Because
 * the stub server keeps state for the whole test, bookings made or cancelled from the details
 * screen change what a later load returns.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsListViewActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Each entry is cast to LegendScheduleItem, so any other object in bookings would throw
     * ClassCastException.
     */
    static List<String> shown(MyBookingsListViewActivity screen) {
        List<String> titles = new ArrayList<>();
        for (Object item : screen.bookings) titles.add(((LegendScheduleItem) item).getTitle());
        return titles;
    }

    /** Anna signs in from the class list; then her bookings open and load. */
    MyBookingsListViewActivity annasBookings() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        // The sign-in starts from the class list and is complete once the login screen finishes.
        LegendLoginActivity login = LegendLoginActivityTest.signIn(list, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        // The class list's module is wrapped under the same key the screen reads, which gives it
        // the server settings it needs.
        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, list.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        stub.await(() -> bookings.bookingsLoaded);
        return bookings;
    }

    @Test
    public void theMembersBookingsAreSplitIntoUpcomingAndPast() throws Exception {
        MyBookingsListViewActivity bookings = annasBookings();
        // The upcoming tab is shown on open. The same title can appear in both tabs because they
        // are separate bookings.
        assertEquals(List.of("Family swim", "Lane swimming"), shown(bookings));

        // The assertion follows the tab selection directly with no wait, so switching tabs
        // re-filters data that is already loaded.
        bookings.tabs.getTabAt(1).select();
        // past bookings: the most recent first
        assertEquals(List.of("Lane swimming", "Squash court"), shown(bookings));
    }

    @Test
    public void aBookingRowOpensItsDetailsWhereItIsCancelledAndThenItIsGone() throws Exception {
        MyBookingsListViewActivity bookings = annasBookings();
        RecyclerView rows = (RecyclerView) bookings.contentView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // A down and an up event 50 ms apart at point (10, 10), which lies inside the first row
        // after layout, tap it through the list's touch handling.
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowActivity.IntentForResult opened = shadowOf(bookings).getNextStartedActivityForResult();
        // Details are opened for a result with request code 23, so the code can be matched when
        // the result is handed back below.
        assertEquals(23, opened.requestCode);
        LegendActivityScheduleDetails swim = Robolectric.buildActivity(LegendActivityScheduleDetails.class, opened.intent).setup().get();
        stub.await(() -> swim.dataLoaded);
        assertEquals("Family swim", swim.scheduleItem.getTitle());
        assertEquals(App.instance.getString(R.string.legend_cancel_booking), swim.mainActionButton.getText().toString());
        swim.mainActionButton.performClick();
        // The confirm dialog is the androidx one. After its positive button is pressed, the wait
        // lasts until a newer dialog replaces it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> ShadowDialog.getLatestDialog() != confirm);
        // an activity's cancel is acknowledged in a dialog whose OK closes the details
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(swim::isFinishing);
        // Clearing the flag makes the next wait cover the reload triggered by the result, not the
        // earlier load.
        bookings.bookingsLoaded = false;
        // The details result triggers a reload, after which the cancelled booking is gone.
        shadowOf(bookings).receiveResult(opened.intent, shadowOf(swim).getResultCode(), null);
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Lane swimming"), shown(bookings));
    }

    @Test
    public void aClassBookedFromItsDetailsShowsInTheUpcomingBookings() throws Exception {
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        // The class is booked from its details with a fresh sign-in. The bookings screen built
        // below is given no login step, so it relies on that session.
        LegendActivityScheduleDetails circuit = details.open("C6");
        details.signIn(circuit);
        details.tapMainAction(circuit);
        assertEquals("Booked", circuit.statusView.getText().toString());

        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, (LegendModule) circuit.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        stub.await(() -> bookings.bookingsLoaded);
        // The newly booked class comes first among the upcoming bookings.
        assertEquals(List.of("Circuit training", "Family swim", "Lane swimming"), shown(bookings));
    }

    @Test
    public void withoutASignedInMemberTheScreenAsksToSignInAndThenListsTheBookings() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        Intent intent = new Intent(App.instance, MyBookingsListViewActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, list.getModule()));
        MyBookingsListViewActivity bookings = Robolectric.buildActivity(MyBookingsListViewActivity.class, intent).setup().get();
        // With no member signed in, building the screen starts the login screen straight away.
        assertEquals(LegendLoginActivity.class.getName(), shadowOf(bookings).getNextStartedActivity().getComponent().getClassName());
        LegendLoginActivity login = LegendLoginActivityTest.signIn(bookings, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        // An OK result from the login screen is what makes the bookings screen load.
        shadowOf(bookings).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        stub.await(() -> bookings.bookingsLoaded);
        assertEquals(List.of("Family swim", "Lane swimming"), shown(bookings));
    }
}
