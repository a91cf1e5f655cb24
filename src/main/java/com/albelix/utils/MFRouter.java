package com.albelix.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.albelix.locationFinder.TabActivity;
import com.albelix.esWeb.ESLoginActivity;
import com.albelix.module.Module;
import com.albelix.module.NativeAppModule;
import com.albelix.legend.LegendActivityListActivity;
import com.albelix.mfClass.MFActivityScheduleList;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.PDFViewerActivity;

import java.util.EnumMap;
import java.util.Map;

import org.parceler.Parcels;

import app.core.OpenStoreListener;

/**
 * Opens the screen of a module: the module type picks the screen, which gets the module under
 * "Module_PARCEL_KEY" and where the opening came from under "SourceInfo_PARCEL_KEY", and the
 * opening is logged as MODULE_OPEN to the event log and the server log.
 */
public final class MFRouter {

    public static final String TAG = MFRouter.class.getName();

    /**
     * The screen of each module type. Web pages show in the app's web view, PDFs are downloaded by
     * the PDF viewer; a partner app (NATIVE_APP) is handed over to the other app instead. A type
     * whose screen the app does not have yet is not listed and opens nothing.
     */
    public static final Map<Module.ModuleType, Class<? extends Activity>> SCREENS = new EnumMap<>(Module.ModuleType.class);

    static {
        SCREENS.put(Module.ModuleType.WEB, ActivityWebView.class);
        SCREENS.put(Module.ModuleType.PDF, PDFViewerActivity.class);
        SCREENS.put(Module.ModuleType.LOCATION_FINDER, TabActivity.class);
        SCREENS.put(Module.ModuleType.ES_WEB, ESLoginActivity.class);
        SCREENS.put(Module.ModuleType.BL_CLASS, com.albelix.blClass.BLActivityScheduleList.class);
        SCREENS.put(Module.ModuleType.LEGEND, LegendActivityListActivity.class);
        SCREENS.put(Module.ModuleType.LEGEND_SCHEDULE, com.albelix.legend.LegendActivityScheduleList.class);
        SCREENS.put(Module.ModuleType.LEGEND_FAVOURITES, com.albelix.legend.LegendFavouritesListActivity.class);
        SCREENS.put(Module.ModuleType.LEGEND_MY_BOOKINGS, com.albelix.legend.MyBookingsListViewActivity.class);
        SCREENS.put(Module.ModuleType.BL_FAVOURITES, com.albelix.blClass.BLFavouriteList.class);
        SCREENS.put(Module.ModuleType.BL_MY_BOOKINGS, com.albelix.blClass.BLMyBookingsViewActivity.class);
        SCREENS.put(Module.ModuleType.NEWS, com.albelix.news.NewsListViewActivity.class);
        SCREENS.put(Module.ModuleType.INFO, com.albelix.info.InfoListViewActivity.class);
        SCREENS.put(Module.ModuleType.PERSONAL_COMM, com.albelix.personalComm.ConversationsListActivity.class);
        SCREENS.put(Module.ModuleType.GS_LIST, com.albelix.gsClass.GSActivityScheduleList.class);
        SCREENS.put(Module.ModuleType.GS_CLASS, com.albelix.gsClass.GSActivityScheduleList.class);
        SCREENS.put(Module.ModuleType.MF_CLASS, MFActivityScheduleList.class);
        SCREENS.put(Module.ModuleType.EVENT_TYPE, com.albelix.eventTypeList.EventTypeListActivity.class);
        SCREENS.put(Module.ModuleType.COURSE, com.albelix.courses.CoursesListActivity.class);
        SCREENS.put(Module.ModuleType.ACHIEVEMENTS, com.albelix.achievements.presentation.AchievementsActivity.class);
    }

    private MFRouter() {
    }

    /**
     * Starts the module's screen from the activity and logs the opening. The source info carries
     * the source type and id, the club id and meta1; meta2 only goes to the server log. Returns
     * false, opening and logging nothing, for a missing activity or module or a type without a
     * screen.
     */
    public static boolean openModule(Activity activity, Module module, int clubId, EventSourceType sourceType,
                                     String sourceId, String meta1, String meta2) {
        if (activity == null || module == null) {
            return false;
        }
        Class<? extends Activity> screen = module.getType() == null ? null : SCREENS.get(module.getType());
        if (screen == null && !(module instanceof NativeAppModule)) {
            Log.w(TAG, "No screen for module type " + module.getType());
            return false;
        }

        SourceInfo sourceInfo = new SourceInfo(sourceType.getValue(), sourceId);
        sourceInfo.setClubId(String.valueOf(clubId));
        sourceInfo.setMeta1(meta1);

        if (screen == null) {
            openApp(activity, (NativeAppModule) module);
        } else {
            Intent intent = new Intent(activity, screen);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
            intent.putExtra("SourceInfo_PARCEL_KEY", Parcels.wrap(SourceInfo.class, sourceInfo));
            activity.startActivity(intent);
        }

        KinesisEventLog eventLog = new KinesisEventLog();
        eventLog.put("sourceTypeId", Integer.valueOf(sourceType.getValue()));
        eventLog.put("externalIdentityProvider", module.getProviderIdAsString());
        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.MODULE_OPEN.getValue());
        eventLog.put("sourceId", module.getId());
        eventLog.submit();

        AnalyticsLogger2.logServerEvent(ServerLogRequest.EventType.MODULE_OPEN, module, clubId, sourceType, sourceId, meta1, meta2);
        return true;
    }

    /**
     * Starts the launch intent of the app whose package the module names (param1), with the SSO
     * extra params (TOKEN and the others) as string extras; where that app is not installed, its
     * store page opens instead.
     */
    private static void openApp(Activity activity, NativeAppModule module) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(module.getParam1());
        if (intent == null) {
            new OpenStoreListener(null, null, module.getParam1()).onClick(null, 0);
            return;
        }
        for (Map.Entry<String, String> param : module.getSsoExtraParams().entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        activity.startActivity(intent);
    }
}
