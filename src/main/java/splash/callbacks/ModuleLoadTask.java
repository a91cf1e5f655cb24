package splash.callbacks;

import com.albelix.module.Module;
import com.albelix.splash.DeepLinkInfo;

/**
 * Runs on the UI thread after a module loads and opens it with clearTop set.
 */
public class ModuleLoadTask implements Runnable {
    public final ModuleResponseHandler callback;
    public final Module module;

    @Override
    public void run() {
        callback.activity.hideLoader(true);
        // sync club ID in source info if one is available in the module
        if (callback.activity.sourceInfo != null && module.getClubId() != null) {
            callback.activity.sourceInfo.setClubId(module.getClubId().toString());
        }
        // build deep link info if not available yet
        if (callback.activity.deepLinkInfo == null && callback.activity.deepLink != null)
            callback.activity.deepLinkInfo = new DeepLinkInfo(callback.activity.deepLink);
        // continue
        DeepLinkInfo deepLinkInfo = callback.activity.deepLinkInfo;
        // Requires the activity to hold either deepLinkInfo or a deepLink string; otherwise this
        // dereference fails.
        deepLinkInfo.clearTop = true;
        callback.activity.openModule(module, deepLinkInfo, callback.activity.sourceInfo, true);
    }

    public ModuleLoadTask(ModuleResponseHandler callback, Module module) {
        this.callback = callback;
        this.module = module;
    }
}
