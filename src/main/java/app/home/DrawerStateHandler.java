package app.home;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.albelix.home.MainActivity;

/**
 * Receives events from the Drawer and triggers appropriate actions on the Activity
 * in response to those events
 */
public class DrawerStateHandler implements DrawerLayout.DrawerListener {
    /**
     * The activity associated with this instance
     */
    public final MainActivity activity;

    /**
     * Constructor
     * @param activity The MainActivity associated with this instance
     */
    public DrawerStateHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only the settling state is forwarded. Dragging and idle states are ignored, as are the
        // slide, open and close callbacks below.
        if(newState == DrawerLayout.STATE_SETTLING) {
            activity.onDrawerSettling();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }
}
