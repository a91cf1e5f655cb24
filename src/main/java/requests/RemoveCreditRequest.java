package requests;

/**
 * Takes the applied credit off the cart again (POST carts/credits/remove with cartId).
 */
public class RemoveCreditRequest extends ApiRequest {

    public RemoveCreditRequest(String baseUrl, String cartId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
    }

    @Override
    public String getPath() {
        return "carts/credits/remove";
    }
}
