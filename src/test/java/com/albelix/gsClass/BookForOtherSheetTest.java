/*
 * Robolectric tests of the sheet for booking on behalf of a linked member from the schedule list.
 * annasScreen stores the GS settings, capabilities with partyBooking and a signed-in user, then
 * opens the list and waits for its schedule and linked members. sheetRows opens the sheet from the
 * menu and hands back its rows. After a chosen member is booked for, bensBookings reads that
 * member's own bookings straight from the GS API to show where the booking went. Other tests cover
 * recreation, switching back to oneself, and a guest who signs in to book.
 */
package com.albelix.gsClass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsActivity.FenviRexActivity;
import com.albelix.gsActivity.FenviRexActivityTest;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.GSActivityModule;
import com.albelix.myfitapplib.App;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gsmodel.ApiCapabilitiesRequest;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookForOtherSheetTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The controller is returned so a test can recreate the screen or pause and resume it.
     */
    ActivityController<GSActivityScheduleList> annasScreen() throws Exception {
        GSActivityModule module = (GSActivityModule) FenviRexActivityTest.gsModule(stub, 22);
        // Built after gsModule's own request, here with partyBooking among the flags.
        new ApiCapabilitiesRequest(new JSONObject().put("tokenAuth", true).put("partyBooking", true));
        AppUser user = new AppUser();
        user.setUserId("7");
        user.setUsername("anna@example.com");
        user.setSessionKey("1234");
        user.save();
        ActivityController<GSActivityScheduleList> screen = Robolectric.buildActivity(GSActivityScheduleList.class, new Intent(App.instance, GSActivityScheduleList.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))).setup();
        stub.await(() -> screen.get().dataLoaded && !screen.get().linkedMembers.isEmpty());
        return screen;
    }

    GSActivityScheduleList annasList() throws Exception {
        return annasScreen().get();
    }

    /** The sheet's rows, opened from the list's menu; a tapped row closes it. */
    static RecyclerView sheetRows(GSActivityScheduleList list) {
        // Idling before the click runs tasks still queued on the main thread. Idling after lets
        // the transaction adding the sheet commit and its rows be laid out. If the sheet was not
        // added, the lookup gives null and the test fails on it.
        shadowOf(Looper.getMainLooper()).idle();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_book_for_others));
        shadowOf(Looper.getMainLooper()).idle();
        return ((BookForOtherSheet) list.getSupportFragmentManager().findFragmentByTag(BookForOtherSheet.TAG)).recyclerView;
    }

    @Test
    public void theSheetListsTheLinkedMembersAndTheChosenOneIsBookedFor() throws Exception {
        GSActivityScheduleList list = annasList();
        RecyclerView rows = sheetRows(list);
        // Rows: Me first, then linked member 1002, then one who cannot be booked for.
        assertEquals(3, rows.getChildCount());
        assertEquals("Ben Test", ((TextView) rows.getChildAt(1).findViewById(R.id.member_name)).getText().toString());
        // The icon shows the initials of the row's name.
        assertEquals("BT", ((TextView) rows.getChildAt(1).findViewById(R.id.iconTextView)).getText().toString());

        rows.getChildAt(2).performClick(); // Cara cannot be booked for
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, bookFor holds 1002, the member of row 1.
        assertEquals("1002", list.bookFor.memberId);

        // The details are built from the intent the list started after the choice, so they book
        // for that member.
        list.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        GSActivityScheduleDetails details = Robolectric.buildActivity(GSActivityScheduleDetails.class, intent).setup().get();
        stub.await(() -> details.scheduleItem != null);
        details.bookButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each part is null-checked because, until the booking answers, the newest dialog may be
        // missing or lack a message view.
        stub.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Your place is booked.".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        String answer = bensBookings(stub);
        // The response doubles as the failure message; s101 in the member's own list shows the
        // booking went to them.
        assertTrue(answer, answer.contains("\"id\":\"s101\""));
    }

    @Test
    public void theSheetOpenWhileTheScreenIsRecreatedComesBack() throws Exception {
        ActivityController<GSActivityScheduleList> screen = annasScreen();
        sheetRows(screen.get());

        // recreate rebuilds the activity from saved state. After idling, the new fragment manager
        // must hold the sheet again under its TAG.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag(BookForOtherSheet.TAG) instanceof BookForOtherSheet);
    }

    @Test
    public void afterBookingForBenTheMemberSwitchesBackToThemself() throws Exception {
        GSActivityScheduleList list = annasList();
        sheetRows(list).getChildAt(1).performClick();
        RecyclerView rows = sheetRows(list);
        assertEquals("Me", ((TextView) rows.getChildAt(0).findViewById(R.id.member_name)).getText().toString());
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.bookFor);
        // Switching back also clears the action bar subtitle.
        assertNull(list.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aMemberWhoSignsInOnTheListGetsBookForOthers() throws Exception {
        // No user is saved, so the list opens for a guest and only its data is awaited.
        GSActivityModule module = (GSActivityModule) FenviRexActivityTest.gsModule(stub, 22);
        new ApiCapabilitiesRequest(new JSONObject().put("tokenAuth", true).put("partyBooking", true));
        ActivityController<GSActivityScheduleList> screen = Robolectric.buildActivity(GSActivityScheduleList.class,
                new Intent(App.instance, GSActivityScheduleList.class).putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module))).setup();
        GSActivityScheduleList list = screen.get();
        stub.await(() -> list.dataLoaded);

        // a guest books a class: the login asks for the member, who signs in, and the class is booked
        list.recyclerView.getChildAt(0).performClick();
        GSActivityScheduleDetails details = Robolectric.buildActivity(GSActivityScheduleDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
        stub.await(() -> details.scheduleItem != null);
        details.bookButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stub.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        // With no signed-in user, the confirmed booking starts the login screen instead of
        // booking.
        Intent loginIntent = shadowOf(details).getNextStartedActivity();
        FenviRexActivity login = Robolectric.buildActivity(FenviRexActivity.class, loginIntent).setup().get();
        stub.await(() -> login.loginButton.isEnabled());
        login.getUsernameField().setText("anna@example.com");
        login.getPasswordField().setText("1234");
        login.loginButton.performClick();
        stub.await(() -> login.isFinishing());
        // The login's result reaches the details by hand; the booking then completes and Cancel
        // shows.
        shadowOf(details).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        stub.await(() -> details.cancelButton.getVisibility() == View.VISIBLE);

        // back on the list, the member's menu offers booking for others
        screen.pause().resume();
        stub.await(() -> !list.linkedMembers.isEmpty());
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_book_for_others).isVisible());
    }

    /** Ben's bookings, as the GS API gives them to Ben. */
    static String bensBookings(StubServerRule stub) throws Exception {
        // This is a direct GET of the GS booking list, sent with the module's key and the linked
        // member's own user and pw headers. getInputStream throws on an error status, which fails
        // the caller, and the body is read as UTF-8.
        HttpURLConnection bens = (HttpURLConnection) new URL(stub.server.base() + "/gs/api/booking/list").openConnection();
        bens.setRequestProperty("AuthenticationKey", "gs-key");
        bens.setRequestProperty("user", "ben@example.com");
        bens.setRequestProperty("pw", "5678");
        return new String(bens.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
