package com.albelix.mfClass.model;

/**
 * One choice of a filter section: a name to match (event type, trainer or status) or, for
 * duration, the minutes from fromValue up to but not including toValue.
 */
public class MFFilterItem {
    public String name;
    public Integer fromValue;
    public Integer toValue;
    public Boolean selected = false;
    public Boolean enabled = true;

    public boolean isSelected() {
        return Boolean.TRUE.equals(selected);
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public boolean getEnabled() {
        return Boolean.TRUE.equals(enabled);
    }
}
