package account;

import android.content.DialogInterface;

/**
 * OK of the failed-logout notice: closes it; the member stays signed in.
 */
public class BookingLogoutFailureListener implements DialogInterface.OnClickListener {

    public final AccountFragment fragment;

    public BookingLogoutFailureListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
