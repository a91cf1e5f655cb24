package slots;

/**
 * A group of bookable slots, as the calendar strip's adapter takes them; the MF calendar shows days
 * without groups.
 */
public class SlotGroup {
}
