/*
 * Fragment that lists the course items passed in its arguments. onViewCreated unwraps the
 * Parceler-wrapped list and the shared course details, shows a no-courses flash message for an
 * empty list, and binds a CourseListAdapter. Tapping a row opens ActivityCourseDetails with that
 * item and the shared details. Scrolling enables the host activity's pull-to-refresh only while
 * the list sits at its very top.
 */
package course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.albelix.courses.ActivityCourseDetails;
import com.albelix.courses.CourseItem;
import com.albelix.courses.CoursesListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

import details.CourseDetails;
import org.parceler.Parcels;

public class CourseListFragment extends androidx.fragment.app.Fragment
{
    public ArrayList<CourseItem> courseItems;
    public CourseDetails share;
    public ListView listView;
    public CourseListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
            View view = inflater.inflate(R.layout.activity_course_list, viewGroup, false);

            return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // The fragment depends on arguments holding "courseList" wrapped with Parceler and a
        // "share" CourseDetails. If there are no arguments at all, this call dereferences null.
        Bundle n = this.getArguments();

        this.courseItems = (ArrayList)Parcels.unwrap(n.getParcelable("courseList"));
        this.share = (CourseDetails)n.getParcelable("share");

        // A list that unwraps to null leaves the view with no flash message, adapter or listeners.
        if(courseItems == null){
            return;
        }
        // An empty list shows the no-course message and still has an adapter bound below.
        if (courseItems == null || courseItems.size() == 0) {
            FlashMessage flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);
            flashMessage.setSubTitleText(getString(R.string.No_Course_found));
            flashMessage.show();
        }
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new CourseListAdapter(this.getActivity(), 0, this.courseItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CourseItem item = adapter.getItem(position);
                Activity activity = CourseListFragment.this.getActivity();
                CourseDetails share = CourseListFragment.this.share;
                Intent intent = new Intent(activity, ActivityCourseDetails.class);
                // The item is wrapped with Parceler, while share is put in directly as the
                // Parcelable it was read as.
                intent.putExtra("CourseItem_PARCEL_KEY", Parcels.wrap(CourseItem.class, item));
                intent.putExtra("share", share);
                activity.startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The offset is the first visible child's top, or 0 when the list has no children.
                // Refresh is enabled only when the first visible position is 0 and that row's top
                // is not above the list. For example, position 0 with a top of -12 px keeps
                // refresh off. The host activity must be a CoursesListActivity, or the cast
                // throws.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                        0 : listView.getChildAt(0).getTop();

                Log.d("setOnScrollListener", "setOnScrollListener");
                ((CoursesListActivity)getActivity()).refreshLayout.setEnabled(i == 0 && topRowVerticalPosition >= 0);
            }
        });
    }
}
