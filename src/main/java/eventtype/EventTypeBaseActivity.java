package eventtype;

import android.content.Intent;
import android.net.Uri;

import com.albelix.eventTypeList.Event;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

/**
 * Base of the event type screens: the list and an event type's detail page.
 */
public class EventTypeBaseActivity extends BaseActivity {

    /** Hook for a detail page whose views are set up. */
    public void onDetailViewCreated() {
    }

    /** Adds the event type to an event log, with the schedule and date it was seen for when given. */
    public void addEventDetails(Event event, KinesisEventLog log, String scheduleId, String date) {
        log.put("eventTypeId", event.getId());
        log.put("eventTypeName", event.getName());
        log.put("scheduleId", scheduleId);
        log.put("date", date);
    }

    /** Opens a link of the page in the app that handles it (browser, mail, phone). */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
