package cart;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.AddToCartSuccessTask2;
import com.albelix.legend.LegendAttendeeSelectionActivity;

import legendapi.AddToCartResponse;

/**
 * The answer to adding one chosen attendee to the cart on the attendee screen: a success goes to
 * AddToCartSuccessTask2 on the UI thread; an error ends the adding.
 */
public class AddToCartHolder implements BaseApiClient.ApiCallback {

    public final LegendAttendeeSelectionActivity activity;

    public AddToCartHolder(LegendAttendeeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        activity.runOnUiThread(new AddToCartSuccessTask2(this, (AddToCartResponse) result, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.filling = false;
                activity.pendingTasks.clear();
                activity.pendingCartItems.clear();
                activity.hideProgress(true);
                activity.showError(error);
            }
        });
    }
}
