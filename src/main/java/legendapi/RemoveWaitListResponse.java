package legendapi;

import requests.ApiRequest;

/**
 * Takes the member off a waiting list (POST waitlist/remove with reservationId).
 */
public class RemoveWaitListResponse extends ApiRequest {

    public RemoveWaitListResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "waitlist/remove";
    }
}
