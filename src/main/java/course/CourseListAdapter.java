/*
 * Array adapter that shows each CourseItem as a row with name, short description, start time,
 * duration and a location line. Rows are recycled. A new row is inflated only when convertView is
 * null, its views are looked up once and kept in a ViewHolder stored as the row's tag, and every
 * call rebinds that holder to the item at the given position.
 */
package course;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.courses.CourseItem;
import com.albelix.ljmusport.R;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends ArrayAdapter<CourseItem> {
    public final Activity activity;

    public class ViewHolder
    {
        public TextView name;
        public TextView duration;
        public TextView notes;
        public TextView startTime;
        public TextView location;
    }

    public CourseListAdapter(Activity activity, int resource, List<CourseItem> courseItems)
    {
        super(activity, resource, courseItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CourseItem courseItem = getItem(position);

        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_* attributes of the row's root view are not turned
            // into layout params when it is inflated.
            convertView = vi.inflate(R.layout.course_list_item, null);

            ViewHolder holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.course_list_item_title);
            holder.notes = (TextView) convertView.findViewById(R.id.course_list_item_desc);
            holder.startTime = convertView.findViewById(R.id.start_time);
            // The colours are set only when a row is inflated, because recycled rows keep the
            // colours they already have.
            holder.startTime.setTextColor(Color.BLACK);
            holder.duration = convertView.findViewById(R.id.duration);
            holder.duration.setTextColor(Color.BLACK);
            holder.location = convertView.findViewById(R.id.course_list_item_loc);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        holder.name.setText(courseItem.getName());
        holder.notes.setText(courseItem.shortDesc);
        holder.startTime.setText(courseItem.startTime);
        holder.duration.setText(courseItem.getDuration());

        List<String> locList = new ArrayList<>();
        // Location and categories are each added only when they are non-null, non-empty and not
        // the literal text "null", then joined with ", ". For example, "Hall A" with categories
        // "null" gives "Hall A", and two empty values give an empty line.
        if (courseItem.location != null && !"null".equals(courseItem.location) && courseItem.location.length() > 0) {
            locList.add(courseItem.location);
        }
        if (courseItem.categories != null && courseItem.categories.length() > 0 && !"null".equals(courseItem.categories)) {
            locList.add(courseItem.categories);
        }

        String text = TextUtils.join(", ", locList);
        holder.location.setText(text);

        return convertView;

    }

}
