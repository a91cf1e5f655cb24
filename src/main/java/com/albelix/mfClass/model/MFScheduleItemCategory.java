package com.albelix.mfClass.model;

/**
 * The category an event belongs to.
 */
public class MFScheduleItemCategory {
    public String name;
    public String id;
}
