package app.legend.handlers;

/**
 * The guest sheet as its list adapter knows it: the sheet that the adapter's rows belong to, which
 * the apply button dismisses.
 */
public interface GuestSheetCallback {
}
