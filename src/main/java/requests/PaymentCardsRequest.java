/*
 * ApiRequest adds payments/cards to the base URL, calls parseResponse on the answer and hands the
 * callback the cards list through getResult.
 */
package requests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import models.PaymentCard;

/** The member's saved payment cards (GET payments/cards); the callback's result is the list. */
public class PaymentCardsRequest extends ApiRequest {

    public ArrayList<PaymentCard> cards;

    public PaymentCardsRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "payments/cards";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        // A new list is made on each parse, so cards stays null until an answer is read, and a
        // second answer replaces the list instead of adding to it.
        cards = new ArrayList<>();
        JSONArray list = response.getJSONArray("cards");
        for (int i = 0; i < list.length(); i++) {
            cards.add(new PaymentCard(list.getJSONObject(i)));
        }
    }

    @Override
    public Object getResult() {
        return cards;
    }
}
