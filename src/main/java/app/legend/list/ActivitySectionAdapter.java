/*
 * Feeds an ExpandableListView with activity sections as groups and their schedule items as
 * children, finding each group's children in a map keyed by the section's id. Group headers show
 * the section name and its child count. Child rows show the item title and, depending on
 * displayMode, either the item's type name or its site name with a pin. Expansion is re-applied on
 * every header bind from the section's isExpanded flag, keepExpanded and mode, while the expand
 * and collapse callbacks write the user's choice back into isExpanded unless mode is 1.
 */
package app.legend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.albelix.extend.MFRobotoTextView;
import com.albelix.legend.modal.LegendActivitySection;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;

import java.util.HashMap;
import java.util.List;

public class ActivitySectionAdapter extends BaseExpandableListAdapter {

    public List<LegendActivitySection> sections;
    /**
     * Keyed by section id. A section with no entry, or a null map, reports zero children rather
     * than failing.
     */
    public HashMap<String, List<LegendScheduleItem>> schedulesBySection;
    public Context context;
    /**
     * When true, every group is forced open on bind whatever its own isExpanded flag says.
     */
    public boolean keepExpanded;
    /**
     * Mode 1 forces all groups open and stops expand or collapse events from changing a section's
     * saved isExpanded flag.
     */
    public int mode;

    final int LOCATION_DISPLAY = 0;
    final int ACTIVTY_TYPE_DISPLAY = 1;

    /**
     * Chooses the child subtitle. LOCATION_DISPLAY shows the site name with the pin visible, and
     * ACTIVTY_TYPE_DISPLAY shows the type name with the pin hidden.
     */
    public int displayMode = LOCATION_DISPLAY;
    public boolean queryChanged;
    public int sectionCount;

    @Override
    public int getGroupCount() {
        try {
            // A null sections list is caught and treated as empty, giving zero groups.
            return sections.size();
        } catch (NullPointerException err) {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            LegendActivitySection section = sections.get(groupPosition);
            // Any failure here (null list or map, position out of range, or no entry for the id)
            // yields zero, so an unmapped section shows as an empty group.
            return schedulesBySection.get(section.getId()).size();
        } catch (Exception err) {
            return 0;
        }
    }


    @Override
    public Object getGroup(int groupPosition) {
        // Unlike the count and child methods, this lookup has no guard, so a null list or a bad
        // position throws.
        return sections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            LegendActivitySection section = sections.get(groupPosition);
            // Returns null instead of throwing when the lookup fails. getChildView checks for that
            // null and skips binding the row.
            return schedulesBySection.get(section.getId()).get(childPosition);
        } catch (Exception err) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child's id is its index within its group. For example, the
        // second item of any group gets 1.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        LegendActivitySection section = sections.get(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gs_activity_activity_section, null);
        }

        // Runs on every header bind, so a recycled header or a refreshed list is brought back in
        // line with the section's flag. keepExpanded or mode 1 overrides the flag, and the parent
        // must be an ExpandableListView for the cast.
        if (section.isExpanded || keepExpanded || mode == 1) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        } else {
            ((ExpandableListView) parent).collapseGroup(groupPosition);
        }
        MFRobotoTextView sectionView = (MFRobotoTextView) convertView.findViewById(R.id.section);
        MFRobotoTextView numberOfCells = (MFRobotoTextView) convertView.findViewById(R.id.numberOfCells);
        // The count comes from getChildrenCount, so a section missing from the map shows 0.
        numberOfCells.setText(Integer.toString(getChildrenCount(groupPosition)));
        sectionView.setText(section.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LegendScheduleItem childItem = (LegendScheduleItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gs_activity_activity_cell, null);
        }
        // When the lookup failed, the inflated or recycled row is returned as it is, without its
        // texts being rebound.
        if (childItem == null) {
            return convertView;
        }
        MFRobotoTextView titleView = (MFRobotoTextView) convertView.findViewById(R.id.title);
        MFRobotoTextView subtitle = (MFRobotoTextView) convertView.findViewById(R.id.subtitle);
        titleView.setText(childItem.getTitle());
        ImageView pinView = (ImageView) convertView.findViewById(R.id.pin);
        // Type mode hides the pin. Every other displayMode value falls to the location branch.
        if (displayMode == ACTIVTY_TYPE_DISPLAY) {
            subtitle.setText(childItem.getType().getName());
            pinView.setVisibility(View.GONE);
        } else {
            subtitle.setText(childItem.getSite().getName());
            pinView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        LegendActivitySection section = sections.get(groupPosition);
        // In mode 1 the groups are forced open by getGroupView, and the section's own flag is left
        // untouched.
        if (mode != 1) {
            section.isExpanded = true;
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        LegendActivitySection section = sections.get(groupPosition);
        if (mode != 1) {
            section.isExpanded = false;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ActivitySectionAdapter(Context context, List<LegendActivitySection> sections, HashMap<String, List<LegendScheduleItem>> schedulesBySection) {
        this.context = context;
        this.sections = sections;
        this.schedulesBySection = schedulesBySection;
    }
}
