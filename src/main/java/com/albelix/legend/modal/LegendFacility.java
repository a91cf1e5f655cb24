package com.albelix.legend.modal;

/**
 * A facility (court, lane, room) of a Legend activity that a booking can be made for.
 */
public class LegendFacility {
}
