package account;

import android.graphics.Color;

/**
 * The colour of a member's initials avatar, picked by the first letter so a member keeps theirs.
 */
public final class AvatarColors {

    private static final int[] COLORS = {
            Color.parseColor("#1565C0"), Color.parseColor("#2E7D32"), Color.parseColor("#C62828"),
            Color.parseColor("#6A1B9A"), Color.parseColor("#EF6C00"), Color.parseColor("#00838F")
    };

    public static int forCharacter(char c) {
        return COLORS[Character.toUpperCase(c) % COLORS.length];
    }
}
