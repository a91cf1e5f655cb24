package gsui;

import android.app.Activity;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.Module;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import java.util.Iterator;

import org.json.JSONException;

import ralrilix.GsBaseRequest;

/**
 * Base of the GS booking screens: their event logs carry the screen's module and source and the
 * GS request's own details (url, duration, auth type, body or params, API version).
 */
public class GSBaseActivity extends BaseActivity {

    /** The screen's module, as read from the intent. */
    public Module pageModule;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageModule = getModule();
    }

    /** The session's details in an event log: its id, title, site, type and start. */
    public void addScheduleItemToLog(GSScheduleItem item, KinesisEventLog log) {
        log.put("itemId", item.getId());
        log.put("itemName", item.getTitle());
        log.put("siteName", item.getSite().name);
        log.put("activityTypeId", item.getType().id);
        log.put("startTime", item.startTime);
    }

    /**
     * A trigger point of the app (such as AFTER_SUCCESSFULL_BOOKING) that in-app messages could
     * follow; the app holds no trigger-point messages, so nothing follows it.
     */
    public void onTriggerPoint(String triggerPoint, Activity activity) {
    }

    public KinesisEventLog createEventLog(GsBaseRequest request) {
        KinesisEventLog log = createEventLog();
        if (request != null) {
            KinesisEventLog requestLog = request.createRequestLog(request);
            Iterator<String> keys = requestLog.fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    log.fields.put(key, requestLog.fields.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return log;
    }
}
