package com.albelix.mfClass.model;

/**
 * The member's side of an event: whether booking is open, whether the member attended, and the
 * badges the server configures.
 */
public class MFReservation {
    public Boolean enabled;
    public Boolean loginEnabled;
    public boolean attended;
    public Boolean isBadgeConfigFromServer;
    public MFBookingBadges availableStatus;
    public MFBookingBadges sessionStatus;

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getLoginEnabled() {
        return loginEnabled;
    }

    public MFBookingBadges getAvailableStatus() {
        return availableStatus;
    }

    public MFBookingBadges getSessionStatus() {
        return sessionStatus;
    }
}
