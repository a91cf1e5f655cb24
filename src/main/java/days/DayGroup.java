package days;

import com.albelix.legend.modal.LegendScheduleItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * A day of the schedule's day strip: its labels, its date and its items.
 */
public class DayGroup {

    public String dayName;
    public String dayOfMonth;
    public String monthName;
    public Date date;
    public ArrayList<LegendScheduleItem> items = new ArrayList<>();
}
