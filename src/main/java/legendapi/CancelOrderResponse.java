package legendapi;

import requests.ApiRequest;

/**
 * Cancels the member's booking (POST orders/cancel with reservationId).
 */
public class CancelOrderResponse extends ApiRequest {

    public CancelOrderResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "orders/cancel";
    }
}
