package app.legend.model;

import java.util.ArrayList;
import java.util.Date;

import models.StrikeItem;

/** The member's strike state at Legend: the strikes that count, how many are left, and a ban. */
public class CartInfo {
    public ArrayList<StrikeItem> strikes = new ArrayList<>();
    public Integer activeStrikes;
    public Integer strikesLeft;
    public boolean banned;
    public Date banStartDate;
    public Date bannedUntil;
    public String bannedMessage;
}
