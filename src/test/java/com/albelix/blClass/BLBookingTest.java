package com.albelix.blClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.BLModule;
import com.albelix.myfitapplib.App;
import com.albelix.utils.MFRouterTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import club.AppConfig;
import club.Club;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BLBookingTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The home screen of club 5 (member account 1003), then a tap on its "Book a court" tile. */
    BLActivityScheduleList openList() throws Exception {
        Club.saveClub(new Club(new JSONObject().put("id", 5).put("name", "Riverside Fitness").put("accountId", "1003")));
        AppConfig.getInstance().setDefaultClub(5);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.instance, MainActivity.class)).setup().get();
        stub.await(() -> home.homeFragment.dataLoaded);
        MFRouterTest.tileNamed(home.homeFragment.contentLayout, "Book a court").performClick();
        BLActivityScheduleList list = Robolectric.buildActivity(BLActivityScheduleList.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        stub.await(() -> list.scheduleAdapter.items == list.filteredItems);
        return list;
    }

    /** Logs in from the list's login item with the password given; the login screen is returned. */
    BLLoginActivity logIn(BLActivityScheduleList list, String password) {
        shadowOf(list).clickMenuItem(R.id.login);
        BLLoginActivity login = Robolectric.buildActivity(BLLoginActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        login.getUsernameField().setText("carla");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in and hands the login's result back to the list, which reloads. */
    BLActivityScheduleList signedInList() throws Exception {
        BLActivityScheduleList list = openList();
        BLLoginActivity login = logIn(list, "carla-pass-3");
        stub.await(login::isFinishing);
        int before = stub.server.requests().size();
        list.onActivityResult(112, shadowOf(login).getResultCode(), null);
        stub.await(() -> stub.server.requests().size() > before && !list.swipeRefresh.isRefreshing());
        return list;
    }

    static String rowText(RecyclerView view, int position, int id) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return ((TextView) view.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    BLActivityScheduleDetails openDetails(Activity from, int position, BLScheduleItem item) {
        Intent intent = new Intent(from, BLActivityScheduleDetails.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class, from instanceof BLActivityScheduleList ? ((BLActivityScheduleList) from).getModule() : null));
        intent.putExtra("BLScheduleItem_PARCEL_KEY", Parcels.wrap(BLScheduleItem.class, item));
        BLActivityScheduleDetails details = Robolectric.buildActivity(BLActivityScheduleDetails.class, intent).setup().get();
        stub.await(() -> details.scheduleItem != null && stub.server.requests().contains("GET /bl/schedule/item"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return details;
    }

    static Menu menu(BLActivityScheduleList list) {
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void acceptLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theTileListsTheSlotsASearchFiltersThemAndAGuestSeesTheLoginItem() throws Exception {
        BLActivityScheduleList list = openList();
        assertEquals(4, list.scheduleAdapter.getItemCount());
        assertEquals("Squash court", rowText(list.recyclerView, 0, R.id.bl_schedule_list_item_title));
        assertEquals("2 free", rowText(list.recyclerView, 0, R.id.bl_schedule_list_item_wait_status));
        assertTrue(menu(list).findItem(R.id.login).isVisible());

        list.searchListener.onQueryTextChange("PADEL");
        assertEquals(1, list.scheduleAdapter.getItemCount());
        assertEquals("Padel court", list.scheduleAdapter.getItem(0).getTitle());
        list.searchListener.onQueryTextChange("");
        assertEquals(4, list.scheduleAdapter.getItemCount());

        int before = stub.server.requests().size();
        list.swipeRefresh.setRefreshing(true);
        list.loadSchedules();
        stub.await(() -> stub.server.requests().size() > before && list.scheduleAdapter.getItemCount() == 4);
    }

    @Test
    public void aMemberLogsInThroughTheBlTokenAndTheAppLoginAndAWrongPasswordShowsTheError() throws Exception {
        BLActivityScheduleList list = openList();
        BLLoginActivity wrong = logIn(list, "nope");
        stub.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The username or password is wrong.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(AppUser.findByProviderId("23"));
        assertTrue(wrong.findViewById(R.id.login_button).isEnabled());

        BLLoginActivity login = logIn(list, "carla-pass-3");
        stub.await(login::isFinishing);
        assertEquals(5, shadowOf(login).getResultCode());
        AppUser user = AppUser.findByProviderId("23");
        assertEquals("carla", user.getUsername());
        assertEquals("bl", user.getProviderType());
        assertTrue(stub.server.requests().contains("POST /user/validate/login"));
        assertEquals("carla", stub.server.appLogins().get(0).get("username").getAsString());
    }
}
