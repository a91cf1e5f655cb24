package navigation;

import android.app.Activity;
import android.content.Intent;

import com.albelix.home.MainActivity;
import com.albelix.v2.profile.ProfileActivity;
import com.albelix.views.CustomBottomNavigationBar;

/**
 * The bottom navigation's tabs: Home (0) brings back the home screen, Profile (3) opens the
 * profile screen; the tab of the screen already shown opens nothing.
 */
public class BottomTabSelectedListener implements CustomBottomNavigationBar.OnTabSelectedListener {

    private final Activity activity;

    public BottomTabSelectedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        Class<?> screen = position == 0 ? MainActivity.class : position == 3 ? ProfileActivity.class : null;
        if (screen == null || screen.isInstance(activity)) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
