package com.albelix.mfClass.model;

import java.util.ArrayList;

/**
 * A section of the filter sheet: its title, the kind of value its items filter on, and how many
 * items show before the rest are folded away.
 */
public class MFFilterSection {
    public String title;
    public MFFilterEventType.EventType type;
    public Integer limit = 0;
    public ArrayList<MFFilterItem> items = new ArrayList<>();
}
