package com.albelix.legend.modal;

/**
 * A Legend site (a club location) where activities take place.
 */
public class Site extends LegendActivitySection {
}
