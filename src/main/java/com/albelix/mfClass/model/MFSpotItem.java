package com.albelix.mfClass.model;

/**
 * A bookable spot of an event and the button that books it.
 */
public class MFSpotItem {
    public String buttonName;
    public MFEventScheduleButtons spotViewAction;
    public String icon;
    public String title;
}
