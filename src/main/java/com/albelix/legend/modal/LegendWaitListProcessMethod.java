package com.albelix.legend.modal;

/**
 * How a Legend class fills places from its waiting list: not at all (no waiting list), or
 * automatically.
 */
public enum LegendWaitListProcessMethod {
    NONE,
    AUTOMATIC
}
