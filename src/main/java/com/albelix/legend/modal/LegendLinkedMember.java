package com.albelix.legend.modal;

/**
 * A member linked to the signed-in Legend account (App keeps the current list in legendMembers).
 */
public class LegendLinkedMember {

    /** The user id of the linked member, which the items booked for that member carry. */
    public String linkedUserId;

    public String getLinkedUserId() {
        return linkedUserId;
    }

    /** The linked member's Legend member id and name, as the cart names an item's attendee. */
    public String memberId;
    public String firstName;
    public String lastName;

    public String getMemberId() {
        return memberId;
    }
}
