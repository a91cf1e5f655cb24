package account;

import android.content.DialogInterface;

/**
 * OK of the logout notice: closes it and loads the account list of the account now signed in.
 */
public class BookingLogoutListener implements DialogInterface.OnClickListener {

    public final AccountFragment fragment;

    public BookingLogoutListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.fetchAccountData();
    }
}
