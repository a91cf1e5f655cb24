package session;

import com.albelix.home.HomeTile;

import java.util.List;

/**
 * Flags the booking screens share while the app runs: a screen that changes bookings or the cart
 * raises a flag, and the screen that shows them reloads and clears it. One shared instance;
 * SessionUtils.clear replaces it, so nothing but the home screen's tiles carries over to the next login.
 */
public class AppSession {

    public static AppSession instance = new AppSession();

    /** Bookings or the cart changed; the schedule and booking lists reload and clear it. */
    public boolean needsRefresh = false;

    /** A GS booking, cancel or activity info load changed the shown schedule. */
    public boolean scheduleChanged = false;

    /** Set by the GS booking tasks, cleared when the GS activity list has loaded. */
    public boolean listLoaded = false;

    /** An item was added to the Legend cart. */
    public boolean cartUpdated = false;

    /** The Legend payment page was opened. */
    public boolean webPaymentStarted = false;

    /** The Legend cart found no signed-in provider user. */
    public boolean loginRequired = false;

    /** The tiles of the home screen last shown, from which the bottom bar's tabs open their modules. */
    public List<HomeTile> homeTiles = null;
}
