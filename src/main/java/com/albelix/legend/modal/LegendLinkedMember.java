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

    /** A guest contact of the member (not a linked member), and the states the attendee screen shows. */
    public boolean isGuest;
    public boolean isBooked;
    public boolean isReserved;
    public boolean isApproved = true;
    public boolean selected;
    public double price;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return (firstName == null ? "" : firstName) + (lastName == null ? "" : " " + lastName);
    }

    public LegendLinkedMember() {
    }

    public LegendLinkedMember(org.json.JSONObject json) {
        memberId = json.optString("memberId", null);
        linkedUserId = json.optString("linkedUserId", null);
        firstName = json.optString("firstName", null);
        lastName = json.optString("lastName", null);
        enabled = json.optBoolean("enabled", true);
    }

    /** As the guest sheet offers the member: currency, ticket type, number of guests, spaces taken, date of birth. */
    public String currency;
    public Integer ticketTypeId;
    public Integer guestNumber = 0;
    public Integer space = 1;
    public String dateOfBirth;
    public Boolean updateMemberPrice;

    public Integer getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Integer ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public Integer getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(Integer guestNumber) {
        this.guestNumber = guestNumber;
    }

    public void setSpace(Integer space) {
        this.space = space;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setUpdateMemberPrice(Boolean updateMemberPrice) {
        this.updateMemberPrice = updateMemberPrice;
    }

    /** Whether the member may be booked for (a disabled link is not offered), and the tickets the member's reservations hold. */
    public boolean enabled = true;
    public java.util.ArrayList<String> ticketIds = new java.util.ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void addTicketId(String ticketId) {
        ticketIds.add(ticketId);
    }
}
