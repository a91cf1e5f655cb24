package months;

/**
 * A month of the schedule's day strip: its name and the index of the day it starts at.
 */
public class MonthHeader {

    public String monthName;
    public int position;
}
