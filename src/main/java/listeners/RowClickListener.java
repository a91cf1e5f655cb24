package listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.albelix.gsClass.BookForOtherAdapter;
import com.albelix.gsClass.BookForOtherSheet;

import members.VehicleItem;

/**
 * A tap on a row of the book-for-others sheet: its member becomes the only one chosen and the
 * sheet (shown under BookForOtherSheet.TAG) closes, reporting a change. Disabled rows do nothing.
 */
public class RowClickListener implements View.OnClickListener {

    public final BookForOtherAdapter adapter;
    public final BookForOtherAdapter.VehicleViewHolder holder;
    public final int kind;

    public RowClickListener(BookForOtherAdapter adapter, BookForOtherAdapter.VehicleViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        VehicleItem chosen = adapter.getItem(holder.getAdapterPosition());
        if (chosen == null || chosen.disabled) {
            return;
        }
        for (VehicleItem item : adapter.getRows()) {
            item.selected = item == chosen;
        }
        adapter.notifyDataSetChanged();
        // the row's context is the sheet dialog's; the activity is under it
        Context context = view.getContext();
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        BookForOtherSheet sheet = (BookForOtherSheet) ((FragmentActivity) context)
                .getSupportFragmentManager().findFragmentByTag(BookForOtherSheet.TAG);
        if (sheet != null) {
            sheet.changed = true;
            sheet.dismiss();
        }
    }
}
