package booking;

import com.albelix.mfClass.model.MFPaymentStatus;

/**
 * The answer to a booking from the event's detail screen: also the status texts of the booking.
 */
public class ScheduleBookingResponse extends BookingResponse {
    public MFPaymentStatus paymentStatus;
}
