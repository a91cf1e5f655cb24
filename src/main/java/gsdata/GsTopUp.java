package gsdata;

import org.json.JSONObject;

/**
 * A top-up the GS booking API offers: an amount of credit and what it costs.
 */
public class GsTopUp {

    public int id;
    public String name;
    public float amount;
    public String priceToDisplay;

    public GsTopUp(JSONObject json) {
        id = json.optInt("id", 0);
        name = json.optString("name", null);
        amount = (float) json.optDouble("amount", 0);
        priceToDisplay = json.optString("priceToDisplay", null);
    }
}
