package com.albelix.myfitapplib.model.gs;

/**
 * How a GS payment ended, as the payment screen returns it ("status"). Anything else counts as
 * aborted.
 */
public enum GSPaymentSuccessType {
    SUCCESS,
    FAILED,
    ABORTED;

    public static GSPaymentSuccessType getFromString(String status) {
        for (GSPaymentSuccessType type : values()) {
            if (type.name().equalsIgnoreCase(status)) {
                return type;
            }
        }
        return ABORTED;
    }
}
