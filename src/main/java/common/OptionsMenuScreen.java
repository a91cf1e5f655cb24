package common;

/**
 * A screen that handles the items of its options menu itself.
 */
public interface OptionsMenuScreen {
}
