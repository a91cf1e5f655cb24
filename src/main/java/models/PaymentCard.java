package models;

import org.json.JSONObject;

/**
 * A card the member has saved for Legend payments, as the payment screen lists it. The list's last
 * entry has id "-1": the "add card" row.
 */
public class PaymentCard {
    public String id;
    public String name;
    public boolean selected;
    /** The card is paid with on its bank's page. */
    public boolean webPayment;

    public PaymentCard() {
    }

    public PaymentCard(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        webPayment = json.has("webPayment") && json.optBoolean("webPayment", true);
    }
}
