package filter;

/**
 * A choice of the GS list's grouping and filters (a site or an activity type): its id and name,
 * whether it is chosen, and whether its section of the list is open.
 */
public class FilterItem {

    public String id;
    public String name;
    public boolean selected;
    public boolean expanded;
}
