package com.albelix.legend.modal;

/**
 * A group of the Legend activity list: a site or an activity type, by id and name. canShow marks
 * a site chosen in the location filter; isExpanded remembers an opened group.
 */
public class LegendActivitySection {

    public String id;
    public String name;
    public boolean canShow;
    public boolean isExpanded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
