package listener;

import models.BadgeInfo;

/**
 * Hears a tap on a badge of the achievements grid.
 */
public interface BadgeClickListener {
    void onBadgeItemClick(BadgeInfo badge);
}
