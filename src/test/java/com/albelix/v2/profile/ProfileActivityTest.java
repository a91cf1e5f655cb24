package com.albelix.v2.profile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import club.AppConfig;
import club.Club;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theProfileTabOpensTheRowsAndTheHomeTabSwitchesBack() throws Exception {
        Club club = new Club(new JSONObject().put("id", 5).put("name", "Riverside Fitness").put("accountId", "77"));
        Club.saveClub(club);
        AppConfig.getInstance().setDefaultClub(5);
        AppConfig.getInstance().getPreferencesEditor().putBoolean("SHARED_PREFERENCE_ENABLE_STAFF_LOGIN", false).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(App.instance, MainActivity.class)).setup().get();

        home.bottomNavigationBar.getChildAt(3).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        collectTexts(profile.recyclerView, rows);
        assertEquals(Arrays.asList("Recent clubs", "Riverside Fitness", "My clubs", "Settings", "Account",
                "Notification settings", "Health app", "Scanner", "Legal info", "Privacy policy", "V 1.0"), rows);
        assertEquals(3, profile.customBottomNavigationView.selectedTab);

        profile.customBottomNavigationView.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
