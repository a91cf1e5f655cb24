package com.albelix.mfClass.model;

/**
 * A badge the server configures: its label and colours (hex without '#').
 */
public class MFBookingBadges {
    public String label;
    public Style style;

    public static class Style {
        public String textColor;
        public String bgColor;
        public String borderColor;

        public String getTextColor() {
            return textColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getBorderColor() {
            return borderColor;
        }
    }

    public String getLabel() {
        return label;
    }

    public Style getStyle() {
        return style;
    }
}
