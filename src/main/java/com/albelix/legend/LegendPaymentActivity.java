package com.albelix.legend;

/**
 * The Legend payment screen that the cart opens when a total is left to pay (request 22). Its
 * cards, pay and add-card parts belong to the payment job and are not written yet.
 */
public class LegendPaymentActivity extends LegendScheduleScreen {
}
