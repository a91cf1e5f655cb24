package navigation;

import android.app.Activity;
import android.content.Intent;

import com.albelix.blClass.BLMyBookingsViewActivity;
import com.albelix.home.HomeTile;
import com.albelix.home.MainActivity;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.mfClass.MFBookingsListViewActivity;
import com.albelix.module.Module;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.MFRouter;
import com.albelix.v2.profile.ProfileActivity;
import com.albelix.views.CustomBottomNavigationBar;

import java.util.EnumMap;
import java.util.Map;

import org.parceler.Parcels;

import club.AppConfig;
import session.AppSession;

/**
 * The bottom navigation's tabs: Home (0) brings back the home screen, Profile (3) opens the
 * profile screen; the tab of the screen already shown opens nothing. Bookings (1) opens the
 * member's bookings of the first booking module on the home screen that has a bookings screen,
 * Messages (2) the personal-messages module as its tile does; without such a module they open
 * nothing.
 */
public class BottomTabSelectedListener implements CustomBottomNavigationBar.OnTabSelectedListener {

    /** The member's bookings screen of each booking module type that has one. */
    public static final Map<Module.ModuleType, Class<? extends Activity>> BOOKINGS = new EnumMap<>(Module.ModuleType.class);

    static {
        BOOKINGS.put(Module.ModuleType.MF_CLASS, MFBookingsListViewActivity.class);
        BOOKINGS.put(Module.ModuleType.BL_CLASS, BLMyBookingsViewActivity.class);
        BOOKINGS.put(Module.ModuleType.LEGEND, MyBookingsListViewActivity.class);
    }

    private final Activity activity;

    public BottomTabSelectedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTabSelected(int position) {
        if (position == 1 || position == 2) {
            return openModuleTab(position);
        }
        Class<?> screen = position == 0 ? MainActivity.class : ProfileActivity.class;
        if (screen.isInstance(activity)) {
            if (activity instanceof MainActivity) {
                // the home screen's tab closes a profile row's screen shown over it
                ((MainActivity) activity).getSupportFragmentManager().popBackStack();
            }
            return true;
        }
        Intent intent = new Intent(activity, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return true;
    }

    /** Opens the tab's screen for the first visible home tile whose module has one; false when none has. */
    private boolean openModuleTab(int position) {
        if (AppSession.instance.homeTiles == null) {
            return false;
        }
        for (HomeTile tile : AppSession.instance.homeTiles) {
            Module module = tile.getLinkedModule();
            if (!tile.visible || module == null || module.getType() == null) {
                continue;
            }
            if (position == 2 && module.getType() == Module.ModuleType.PERSONAL_COMM) {
                return MFRouter.openModule(activity, module, AppConfig.getInstance().getCurrentClub().realmGet$id(), EventSourceType.NATURAL, String.valueOf(tile.getId()), "", "");
            }
            if (position == 1 && BOOKINGS.containsKey(module.getType())) {
                Intent intent = new Intent(activity, BOOKINGS.get(module.getType()));
                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
