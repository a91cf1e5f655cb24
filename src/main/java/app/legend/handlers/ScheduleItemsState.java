/*
 * Mutable holder for schedule-list state: a selection flag and count, an item count, a dirty flag,
 * and lists of LegendScheduleItem under Integer keys, all starting at zero, false or empty.
 */
package app.legend.handlers;

import com.albelix.legend.modal.LegendScheduleItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleItemsState {
    public int selectedCount = 0;
    public boolean selected = false;
    public int itemCount = 0;
    public boolean dirty = false;
    public HashMap<Integer, ArrayList<LegendScheduleItem>> itemsByDay = new HashMap<>();
}
