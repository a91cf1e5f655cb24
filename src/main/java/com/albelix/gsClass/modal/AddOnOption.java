package com.albelix.gsClass.modal;

import org.json.JSONObject;

/**
 * An extra that can be added to a GS booking (a party booking's add-ons), with how many are chosen.
 */
public class AddOnOption {

    public String id;
    public String name;
    public double cost;
    public int selectedCount;

    public AddOnOption(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        cost = json.optDouble("cost", 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getCost() {
        return cost;
    }

    public int getSelectedCount() {
        return selectedCount;
    }
}
