package booking;

import com.albelix.mfClass.model.MFPaymentTemplate;

/**
 * The answer to an MF booking: the texts to show and, when the booking is to be paid on the web,
 * the payment page.
 */
public class BookingResponse {
    public String title;
    public String message;
    public MFPaymentTemplate paymentTemplate;
}
