package com.albelix.utils;

import app.user.access.UserAccess;
import session.AppSession;

/**
 * Ends the in-memory session of the signed-in user: the booking screens' shared flags and the
 * provider user the access data was read for.
 */
public class SessionUtils {

    public static void clear() {
        AppSession session = new AppSession();
        // the home screen's tiles stay: the bottom bar's tabs open from them until the home reloads
        session.homeTiles = AppSession.instance.homeTiles;
        AppSession.instance = session;
        UserAccess.loggedInUser = null;
    }
}
