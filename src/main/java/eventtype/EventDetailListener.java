package eventtype;

import com.albelix.api.MFResponseError;
import com.albelix.eventTypeList.Event;
import com.albelix.eventTypeList.EventTypeDetailActivity;

import network.ApiCall;

/**
 * Shows the fetched event type on its detail page and logs the view; an error shows as the page's
 * flash message.
 */
public class EventDetailListener implements ApiCall.ApiCallListener<Event> {
    public final EventTypeDetailActivity activity;

    public EventDetailListener(EventTypeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(ApiCall call, Event event) {
        activity.hideProgress(true);
        activity.event = event;
        activity.showEventDetails();
        activity.invalidateOptionsMenu();
        activity.logDetailView(call);
    }

    @Override
    public void onErrorResponse(ApiCall call, MFResponseError error) {
        activity.hideProgress(true);
        activity.showFlashMessage(error.getTitle(), error.getDescription());
    }
}
