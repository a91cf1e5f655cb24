package com.albelix.mfClass.model;

/**
 * State of a scheduled event.
 */
public enum MFEventStatusType {
    ACTIVE,
    CANCELLED
}
