/*
 * Robolectric tests of the GS login screen, with every request answered by the rule's server at
 * stub.server.base(). gsModule stores what the screen reads before it starts and parses a module
 * from JSON. What it stores is the selected club, the GS API address and key, and the API
 * capabilities, and the other test classes reuse it. Each test opens the screen with that module,
 * waits for the login button, then types an email and PIN. It then awaits the asynchronous
 * outcome: either a finished screen with the user stored and the follow-up calls made, or an error
 * dialog tagged loginError.
 */
package com.albelix.gsActivity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.modal.AppUser;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.App;
import com.google.android.material.textfield.TextInputLayout;
import com.albelix.ljmusport.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import club.AppConfig;
import club.Club;
import gsmodel.ApiCapabilitiesRequest;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FenviRexActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The club and the GS settings the splash and the home screen would have stored. */
    public static Module gsModule(StubServerRule stub, int type) throws Exception {
        // The successful login test expects this same account id 1001 on the stored user.
        Club club = new Club();
        club.setId(5);
        club.setAccountId("1001");
        Club.replaceSelectedClub(club);
        // The GS address is the server base plus /gs, so calls such as /gs/api/token reach the
        // rule's server; bensBookings sends the same gs-key as its AuthenticationKey.
        AppConfig.getInstance().getPreferencesEditor().putString("SHARED_PREFERENCE_GS_API", stub.server.base() + "/gs")
                .putString("SHARED_PREFERENCE_GS_API_KEY", "gs-key").commit();
        // The request object is not kept, so only what its constructor does with these flags
        // counts; BookForOtherSheetTest builds another one with partyBooking.
        new ApiCapabilitiesRequest(new JSONObject().put("tokenAuth", true).put("singleClassApi", true));
        // Callers pass type 22, or 21 in SlotPickerTest, and cast the result to GSActivityModule.
        // providerId 7 is what the login reads back as the identity provider id, and id 522
        // appears in the shared session link.
        return Module.getModule(new JSONObject().put("id", 522).put("type", type).put("name", "Group classes").put("providerId", 7));
    }

    FenviRexActivity activity;

    @Before
    public void openTheLogin() throws Exception {
        Intent intent = new Intent(App.instance, FenviRexActivity.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, gsModule(stub, 22)));
        activity = Robolectric.buildActivity(FenviRexActivity.class, intent).setup().get();
        stub.await(() -> activity.loginButton.isEnabled());
    }

    void logIn(String user, String pin) {
        activity.getUsernameField().setText(user);
        activity.getPasswordField().setText(pin);
        activity.loginButton.performClick();
    }

    @Test
    public void theFormTakesItsLabelsAndKeyboardsFromTheGlobalInfo() {
        assertEquals("Member email", String.valueOf(((TextInputLayout) activity.findViewById(R.id.gs_login_username_layout)).getHint()));
        assertEquals("PIN", String.valueOf(((TextInputLayout) activity.findViewById(R.id.gs_login_password_layout)).getHint()));
        // Input types are compared as whole flag sets, so one extra or missing flag fails the
        // assertion.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                activity.getUsernameField().getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.getPasswordField().getInputType());

        // the global info's link opens its page
        Button link = (Button) ((ViewGroup) activity.findViewById(R.id.gs_login_links)).getChildAt(0);
        assertEquals("Forgot your PIN?", link.getText().toString());
        link.performClick();
        // The started activity carries a WebModule under the same parcel key, pointing at the
        // server's PIN page.
        WebModule page = Parcels.unwrap(shadowOf(activity).getNextStartedActivity().getParcelableExtra("Module_PARCEL_KEY"));
        assertEquals(stub.server.base() + "/pages/gs-pin.html", page.getWebViewUrl());
    }

    @Test
    public void theRightPinSignsInWithTheTokenAndTheAppAccount() {
        logIn("anna@example.com", "1234");
        stub.await(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The user is found by providerId 7 from gsModule and carries the selected club's account
        // id.
        AppUser user = AppUser.findByProviderId("7");
        assertEquals("1001", user.getAccountId());
        assertNotNull(user.getAuthToken());
        assertEquals(7, (int) activity.getModule().getIdentityProviderId());

        // the steps after the app sign-in: the profile sync, then the GS identity and the app login it records
        assertTrue(stub.server.requests().contains("GET /profile/" + user.getAccountId()));
        stub.await(() -> !stub.server.appLogins().isEmpty());
        // Recorded app logins can arrive after the login screen has finished, so they get their
        // own wait; the providerId is sent as the string 7.
        assertEquals("anna@example.com", stub.server.appLogins().get(0).get("username").getAsString());
        assertEquals("7", stub.server.appLogins().get(0).get("providerId").getAsString());

        // each step's success reaches the event log
        stub.await(() -> stub.logged("GS_LOGIN_SUCCESS") && stub.logged("GS_TOKEN_SUCCESS") && stub.logged("MF_PROFILE_SYNC_SUCCESS"));
    }

    @Test
    public void aWrongPinShowsTheServersError() {
        logIn("anna@example.com", "9999");
        stub.await(() -> activity.getFragmentManager().findFragmentByTag("loginError") != null);

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("loginError");
        assertEquals("The email or PIN is not right.",
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aFailedTokenFetchShowsTheErrorAndIsLogged() {
        // failNext makes only the next /gs/api/token call answer 500, so with the right PIN the
        // token step alone fails and still raises the loginError dialog.
        stub.server.failNext("/gs/api/token", 500);
        logIn("anna@example.com", "1234");
        stub.await(() -> activity.getFragmentManager().findFragmentByTag("loginError") != null);
        stub.await(() -> stub.logged("GS_TOKEN_FAILURE"));
    }
}
