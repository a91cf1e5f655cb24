/*
 * Robolectric tests of the gym login screen, reached by tapping the "Gym account" tile on club 5's
 * home screen, with a stub server answering all calls. They check a successful sign-in stored as
 * an AppUser with provider id "8", the invalid-logon alert for an empty field and for a wrong
 * password, and the register and reset-password buttons opening gym pages in a web view.
 * openFromTile must run first in each test: it builds the home screen and stores it in home, which
 * the account test reuses. sendFormAndSignIn posts a page's form, then signs in with the same
 * credentials.
 */
package com.albelix.esWeb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFRouterTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountFragment;
import club.AppConfig;
import club.Club;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ESLoginActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by openFromTile. It later hosts AccountFragment, so it must not be used before that
     * call.
     */
    MainActivity home;

    /** The home screen of club 5 (member account 1003), then a tap on its "Gym account" tile. */
    ESLoginActivity openFromTile() throws Exception {
        // Club 5 is saved with account id "1003" and made the default before MainActivity is
        // built, so the home screen loads this club. The signed-in user's member id is later
        // expected to be "1003".
        Club.saveClub(new Club(new JSONObject().put("id", 5).put("name", "Riverside Fitness").put("accountId", "1003")));
        AppConfig.getInstance().setDefaultClub(5);
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.instance, MainActivity.class)).setup().get();
        // Wait for the home data, because the tile is looked up among the loaded content.
        stub.await(() -> home.homeFragment.dataLoaded);
        MFRouterTest.tileNamed(home.homeFragment.contentLayout, "Gym account").performClick();
        // The intent started by the tile tap becomes the login screen's own intent.
        return Robolectric.buildActivity(ESLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The message of the first alert shown. */
    static String alertMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Returns null when no dialog has been shown, so callers can wait on a non-null result.
        // Only the first dialog is read, so ShadowDialog.reset() is needed before a later alert
        // can be seen.
        return shown.isEmpty() ? null : ((TextView) shown.get(0).findViewById(android.R.id.message)).getText().toString();
    }

    String webPageOpened(ESLoginActivity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        // Wait, because the web view may be started after the click returns. peek leaves the
        // intent in place and get then consumes it.
        stub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        // The page address comes from the WebModule parcel stored under "Module_PARCEL_KEY" and
        // unwrapped with Parceler.
        return ((WebModule) Parcels.unwrap(started.getParcelableExtra("Module_PARCEL_KEY"))).getWebViewUrl();
    }

    @Test
    public void theMemberLogsInWithTheGymAndIsSignedIn() throws Exception {
        ESLoginActivity screen = openFromTile();
        screen.userIdField.setText("carl");
        // The space, ampersand and plus sign must survive the encoding of the logon request.
        screen.passwordField.setText("carl pass&3+");
        screen.findViewById(R.id.es_login_button).performClick();
        // The screen finishing is the sign-in's completion signal.
        stub.await(screen::isFinishing);

        AppUser user = AppUser.findByProviderId("8");
        // Account id "5003" is not the club's member id "1003"; both are stored on the user.
        assertEquals("5003", user.getAccountId());
        assertEquals("ES", user.getProviderType());
        assertEquals("carl", user.getUsername());
        assertEquals("1003", user.getMemberId());
        assertTrue(stub.server.requests().contains("GET /endUserIdentity/create"));
        // The first recorded app login carries the account id as its externalId.
        assertEquals("5003", stub.server.appLogins().get(0).get("externalId").getAsString());
    }

    @Test
    public void anEmptyFieldSendsNothingAndAWrongPasswordShowsTheInvalidLogon() throws Exception {
        ESLoginActivity screen = openFromTile();
        String invalidLogon = App.instance.getString(R.string.es_invalid_logon_error_message);
        screen.userIdField.setText("carl");
        // Only the user id is filled in. The alert appears without waiting, and no logon request
        // reaches the server.
        screen.findViewById(R.id.es_login_button).performClick();
        assertEquals(invalidLogon, alertMessage());
        assertFalse(stub.server.requests().contains("GET /es/gyms/7/logon"));

        // Clear the first alert so that alertMessage reports the next one.
        ShadowDialog.reset();
        screen.passwordField.setText("carl-pass");
        screen.findViewById(R.id.es_login_button).performClick();
        stub.await(() -> alertMessage() != null);
        assertEquals(invalidLogon, alertMessage());
        assertNull(AppUser.findByProviderId("8"));
        assertFalse(screen.isFinishing());

        // the right one then signs in: the refused logon went once, with one alert and no new app token
        screen.passwordField.setText("carl pass&3+");
        screen.findViewById(R.id.es_login_button).performClick();
        stub.await(screen::isFinishing);
        // Two logon calls: one for the wrong password and one for the right one. The empty-field
        // click sent none.
        assertEquals(2, stub.server.requests().stream().filter("GET /es/gyms/7/logon"::equals).count());
        // After the reset only the wrong-password alert was shown, and the refused logon got no
        // token, so exactly one token was issued.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, stub.server.tokensIssued());
    }

    /** Sends the page's form, as its button in the web view does, then signs in with the same user id and password. */
    void sendFormAndSignIn(ESLoginActivity screen, String page, String userId, String password) throws Exception {
        // A fresh OkHttp client posts the fields "user" and "password" to the page, as the page's
        // button in the web view would. close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(page)
                .post(new FormBody.Builder().add("user", userId).add("password", password).build()).build()).execute().close();
        screen.userIdField.setText(userId);
        screen.passwordField.setText(password);
        screen.findViewById(R.id.es_login_button).performClick();
        // Wait for either outcome; the next line then fails the test if it was an alert.
        stub.await(() -> screen.isFinishing() || alertMessage() != null);
        assertNull(alertMessage());
    }

    @Test
    public void aMemberRegisteredOnTheGymsPageSignsInAndAccountOffersLogOut() throws Exception {
        ESLoginActivity screen = openFromTile();
        String page = webPageOpened(screen, R.id.es_register_button);
        assertEquals(stub.server.base() + "/es/gyms/7/register.html", page);
        sendFormAndSignIn(screen, page, "zara", "zara-pass-6");

        AccountFragment account = new AccountFragment();
        // commitNow attaches the fragment synchronously, so it starts loading at once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, account).commitNow();
        stub.await(() -> account.accountData != null);
        // Run the tasks queued on the main looper so the UI update from the loaded account data is
        // applied before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, account.logoutButton.getVisibility());
    }

    @Test
    public void aMemberWhoseUserIdHasAPlusSignsIn() throws Exception {
        ESLoginActivity screen = openFromTile();
        // A plus sign in the user id is also sent in the form and must come back unchanged as the
        // stored username.
        sendFormAndSignIn(screen, stub.server.base() + "/es/gyms/7/register.html", "zara+gym@example.com", "zara-pass-6");
        assertEquals("zara+gym@example.com", AppUser.findByProviderId("8").getUsername());
    }

    @Test
    public void aMemberWhoMustChangeThePasswordResetsItOnTheGymsPageAndSignsIn() throws Exception {
        ESLoginActivity screen = openFromTile();
        String page = webPageOpened(screen, R.id.es_reset_password_button);
        assertEquals(stub.server.base() + "/es/gyms/7/reset-password.html", page);
        sendFormAndSignIn(screen, page, "dora", "dora-new-4");
        assertEquals("dora", AppUser.findByProviderId("8").getUsername());
    }
}
