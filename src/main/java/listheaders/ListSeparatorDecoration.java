package listheaders;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.list.ScheduleListAdapter;

/**
 * Separates the sections of a list that runs over several days: room is left above the first row
 * of each section (a new header id) and the section's title is drawn there.
 */
public class ListSeparatorDecoration extends RecyclerView.ItemDecoration {

    public final ScheduleListAdapter adapter;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListSeparatorDecoration(ScheduleListAdapter adapter) {
        this.adapter = adapter;
        paint.setColor(Color.DKGRAY);
    }

    /** A row that starts a section: the first row, or one whose header id differs from the row before. */
    public boolean startsSection(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsSection(parent.getChildAdapterPosition(view))) {
            outRect.top = Math.round(32 * view.getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        paint.setTextSize(14 * parent.getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                canvas.drawText(adapter.itemAt(position).getSectionTitle(), child.getLeft() + 16, child.getTop() - paint.descent() - 8, paint);
            }
        }
    }
}
