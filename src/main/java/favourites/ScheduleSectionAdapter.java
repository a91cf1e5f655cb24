/*
 * Expandable list adapter that groups schedule items into sections. Each group is a FilterItem,
 * and its children are the list stored in itemsBySection under that section's id. Each time a
 * header is drawn, the group view applies the section's saved expanded flag, expandAll or
 * expandMode 1 to the ExpandableListView. The expand and collapse callbacks write that state back
 * into the section. filterMode chooses whether a child's subtitle shows its type or its site.
 */
package favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.extend.MFRobotoTextView;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;

import filter.FilterItem;

import java.util.HashMap;
import java.util.List;

public class ScheduleSectionAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<FilterItem> sections;
    public HashMap<String, List<GSScheduleItem>> itemsBySection;
    public int filterMode = 0;

    public boolean expandAll;
    public int expandMode;

    /**
     * A missing section, a missing map entry or a bad child index yields null instead of throwing.
     */
    public Object getChild(int i, int i2) {
        try {
            FilterItem section = this.sections.get(i);
            return this.itemsBySection.get(section.id).get(i2);
        } catch (Exception e) {
            return null;
        }
    }

    public long getChildId(int i, int i2) {
        return (long) i2;
    }

    public Object getGroup(int i) {
        return (FilterItem) this.sections.get(i);
    }

    public long getGroupId(int i) {
        return (long) i;
    }

    /**
     * Ids are positions, so they hold only while sections and their lists keep their order.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    public ScheduleSectionAdapter(Context context2, List<FilterItem> list, HashMap<String, List<GSScheduleItem>> hashMap) {
        this.context = context2;
        this.sections = list;
        this.itemsBySection = hashMap;
    }

    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        GSScheduleItem gSScheduleItem = (GSScheduleItem) getChild(i, i2);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.gs_activity_activity_cell, null);
        }
        // A null child leaves the view as inflated or as recycled, with its earlier text.
        if (gSScheduleItem == null) {
            return view;
        }
        MFRobotoTextView mFRobotoTextView = (MFRobotoTextView) view.findViewById(R.id.title);
        MFRobotoTextView mFRobotoTextView2 = (MFRobotoTextView) view.findViewById(R.id.subtitle);
        mFRobotoTextView.setText(gSScheduleItem.getTitle());
        int i3;
        // filterMode 1 shows the type name and removes the pin from the layout; any other value
        // shows the site name with the pin visible.
        if (this.filterMode == 1) {
            mFRobotoTextView2.setText(gSScheduleItem.getType().name);
            i3 = 8;
        } else {
            mFRobotoTextView2.setText(gSScheduleItem.getSite().name);
            i3 = 0;
        }
        ((ImageView) view.findViewById(R.id.pin)).setVisibility(i3);
        return view;
    }

    /**
     * Returns 0 for a section without a list; the header shows this count.
     */
    public int getChildrenCount(int i) {
        try {
            FilterItem section = this.sections.get(i);
            return this.itemsBySection.get(section.id).size();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getGroupCount() {
        try {
            return this.sections.size();
        } catch (NullPointerException unused) {
            return 0;
        }
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        FilterItem section = this.sections.get(i);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.gs_activity_activity_section, null);
        }
        // The group collapses only when the section is not marked expanded, expandAll is off and
        // expandMode is not 1; the cast requires the parent to be an ExpandableListView.
        if (!section.expanded && !this.expandAll && this.expandMode != 1) {
            ((ExpandableListView) viewGroup).collapseGroup(i);
        } else {
            ((ExpandableListView) viewGroup).expandGroup(i);
        }
        MFRobotoTextView mFRobotoTextView = (MFRobotoTextView) view.findViewById(R.id.section);
        ((MFRobotoTextView) view.findViewById(R.id.numberOfCells)).setText(Integer.toString(getChildrenCount(i)));
        mFRobotoTextView.setText(section.name);
        return view;
    }

    public void onGroupCollapsed(int i) {
        FilterItem section = this.sections.get(i);
        // With expandMode 1 every group is forced open, so the sections' own flags are left as
        // they were.
        if (this.expandMode != 1) {
            section.expanded = false;
        }
    }

    public void onGroupExpanded(int i) {
        FilterItem section = this.sections.get(i);
        if (this.expandMode != 1) {
            section.expanded = true;
        }
    }
}
