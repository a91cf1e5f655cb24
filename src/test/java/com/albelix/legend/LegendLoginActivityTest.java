/*
 * Robolectric tests for the Legend sign-in screen. signIn asks a LegendScheduleScreen to open its
 * login, checks that LegendLoginActivity was started, builds it from that intent, fills in email
 * and password and presses the login button. It returns without waiting, so callers await the
 * login finishing or a dialog. Tests cover a good sign-in, where the member gets a Legend token
 * and the stub records one app login; a refused password; and a result from a sign-in page that
 * must be logged as a success event.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegendLoginActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * peekNextStartedActivity leaves the intent queued, so a caller can still take it with
     * getNextStartedActivity to return the result.
     */
    static LegendLoginActivity signIn(LegendScheduleScreen screen, String email, String password) {
        screen.openLogin();
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals(LegendLoginActivity.class.getName(), intent.getComponent().getClassName());
        LegendLoginActivity login = Robolectric.buildActivity(LegendLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void theMemberSignsInThroughTheLegendTokenAndTheAppLogin() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        assertEquals("Sign in", shadowOf(list).getOptionsMenu().findItem(R.id.login).getTitle().toString());
        LegendLoginActivity login = signIn(list, "anna@example.com", "anna-pass-1");
        stub.await(login::isFinishing);
        // The login's result is returned to the schedule by hand. Idling lets the screen refresh
        // its menu so "Sign in" becomes "Sign out".
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), shadowOf(login).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sign out", shadowOf(list).getOptionsMenu().findItem(R.id.login).getTitle().toString());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        AppUser member = list.getLoggedInUser();
        assertNotNull(member.getToken());
        // The member is linked to the Legend provider with account id 1001, and exactly one app
        // login reached the stub.
        assertEquals("legend", member.getProviderType());
        assertEquals("1001", member.getLinkedAccountId());
        assertEquals(1, stub.server.appLogins().size());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndSignsNobodyIn() throws Exception {
        LegendActivityListActivity list = LegendActivityListActivityTest.openActivitiesTile(stub);
        LegendLoginActivity login = signIn(list, "anna@example.com", "wrong");
        // A refused password shows a dialog with the refused message, keeps the login open and
        // signs no member in.
        stub.await(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login.getString(R.string.legend_login_refused_message),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(list.getLoggedInUser());
        // the member can try again
        assertTrue(login.findViewById(com.albelix.ljmusport.R.id.login_button).isEnabled());
    }

    @Test
    public void aSignInPagesResultIsLoggedAsALoginSuccess() throws Exception {
        LegendActivityScheduleList list = LegendActivityScheduleListTest.openClasses(stub);
        list.openLogin();
        LegendLoginActivity login = Robolectric.buildActivity(LegendLoginActivity.class, shadowOf(list).peekNextStartedActivity()).setup().get();
        // Feeds the login a result as if a sign-in page returned with request code 2, carrying a
        // token the stub issued and a code. The test passes once the stub's log holds the success
        // event.
        login.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("AuthToken", stub.server.issueToken("LC-1001", 3600)).putExtra("Code", "anna-code"));
        String success = com.albelix.utils.KinesisEventLog.ServerLogEventType.LEGEND_LOGIN_SUCCESS.getValue();
        stub.await(() -> stub.logged(success));
    }
}
