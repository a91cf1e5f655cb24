package com.albelix.legend.modal;

/**
 * One offer (ticket type and price) of a Legend activity, or a header row that groups offers.
 * Holds what the code brought in so far reads; the Legend screens add the rest.
 */
public class LegendOffer {

    public boolean isHeader;
    /** Whether the member's price must be fetched again; null when unknown. */
    public Boolean updateMemberPrice;

    public boolean getIsHeader() {
        return isHeader;
    }

    public Boolean getUpdateMemberPrice() {
        return updateMemberPrice;
    }

    public void setUpdateMemberPrice(Boolean updateMemberPrice) {
        this.updateMemberPrice = updateMemberPrice;
    }

    /** A ticket of the item (price for members and guests, spaces it takes, ages), or a chosen attendee as an offer. */
    public Integer ticketTypeId;
    public String name;
    public Double price = 0.0;
    public Double guestPrice = 0.0;
    public String currency;
    public String memberId;
    public boolean isGuest;
    public Integer guestNumber = 0;
    public Integer space = 1;
    public double ageMin = -1.0;
    public double ageMax = 0.0;

    public LegendOffer() {
    }

    public LegendOffer(org.json.JSONObject json) {
        ticketTypeId = json.has("ticketTypeId") ? json.optInt("ticketTypeId") : null;
        name = json.optString("name", null);
        price = json.optDouble("price", 0.0);
        guestPrice = json.optDouble("guestPrice", price);
        currency = json.optString("currency", null);
        isGuest = json.optBoolean("isGuest");
        space = json.optInt("space", 1);
        ageMin = json.optDouble("ageMin", -1.0);
        ageMax = json.optDouble("ageMax", 0.0);
    }

    /** The chosen attendee as an offer: who, at what price, how many guests. */
    public LegendOffer(LegendLinkedMember member) {
        memberId = member.getMemberId();
        isGuest = member.isGuest;
        price = member.getPrice();
        currency = member.currency;
        ticketTypeId = member.getTicketTypeId();
        guestNumber = member.getGuestNumber();
        space = member.space;
        updateMemberPrice = member.updateMemberPrice;
    }

    public Integer getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Integer ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getGuestPrice() {
        return guestPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public Integer getGuestNumber() {
        return guestNumber;
    }

    public Integer getSpace() {
        return space;
    }

    public double getAgeMin() {
        return ageMin;
    }

    public double getAgeMax() {
        return ageMax;
    }
}
