package ve;

import com.albelix.v2.profile.model.ProfileSectionType;

/**
 * One row of the profile screen: its text, icon, link (web rows), whether it is the highlighted
 * row (the current club), its type and the spacing above it.
 */
public class ProfileSection {

    private final String name;
    private final int icon;
    private final String url;
    private final boolean selected;
    private final ProfileSectionType type;
    private final int spacing;

    public ProfileSection(String name, int icon, String url, boolean selected, ProfileSectionType type, int spacing) {
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.selected = selected;
        this.type = type;
        this.spacing = spacing;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public ProfileSectionType getType() {
        return type;
    }

    public int getSpacing() {
        return spacing;
    }
}
