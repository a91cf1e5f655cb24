package requests;

/** Removes one of the member's saved cards (POST payments/cards/remove, cardId). */
public class RemoveCardRequest extends ApiRequest {

    public RemoveCardRequest(String baseUrl, String cardId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cardId", cardId);
    }

    @Override
    public String getPath() {
        return "payments/cards/remove";
    }
}
