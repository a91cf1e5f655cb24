package cart;

import org.json.JSONObject;

/** The member's credit on a cart: the amount applied, or the value it can still use. */
public class Credit {

    public double amount;
    public double useableValue;

    public Credit(JSONObject json) {
        amount = json.optDouble("amount", 0);
        useableValue = json.optDouble("useableValue", 0);
    }

    public double getUseableValue() {
        return useableValue;
    }
}
