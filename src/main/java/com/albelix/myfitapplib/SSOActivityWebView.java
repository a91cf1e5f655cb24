package com.albelix.myfitapplib;

/**
 * The web payment page of an MF booking: the page comes as a web module under
 * "Module_PARCEL_KEY" (with the payment template under "paymentTemplate" and "isFromPayment");
 * the screen that opened it hears back when it closes.
 */
public class SSOActivityWebView extends ActivityWebView {
}
