package account;

import android.content.DialogInterface;

/**
 * OK of the staff logout notice: closes it; the list already shows the staff account gone.
 */
public class TrainerLogoutListener implements DialogInterface.OnClickListener {

    public final AccountFragment fragment;

    public TrainerLogoutListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
