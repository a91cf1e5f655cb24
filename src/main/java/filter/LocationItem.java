package filter;

/**
 * A location (site) the GS list can be filtered by.
 */
public class LocationItem extends FilterItem {
}
