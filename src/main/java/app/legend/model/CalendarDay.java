package app.legend.model;

import com.albelix.legend.modal.ActivitySlot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One day of the slot picker: its date and labels, its index among the picker's days, and the
 * slots loaded for it by page number ("1", "2", ...) with the total the server reported.
 */
public class CalendarDay {

    public Date date;
    public String dayName;
    public String dateText;
    public String monthName;
    public int position;
    public boolean loading;
    public boolean loaded;
    public boolean fetched;
    public boolean hasDots;
    public boolean available;
    public Integer totalCount;
    public HashMap<String, ArrayList<ActivitySlot>> slotsByPage = new HashMap<>();
}
