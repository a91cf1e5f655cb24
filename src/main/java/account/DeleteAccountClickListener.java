/*
 * Opens the delete-account confirmation using text from the fragment's account config. A plain
 * confirmMessage is used when present. Otherwise the message is taken from the localization map
 * for the selected language, falling back to "en".
 */
package account;

import android.view.View;

import club.AppConfig;

import java.util.Map;

public class DeleteAccountClickListener implements View.OnClickListener {
    public final AccountFragment fragment;

    public DeleteAccountClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.accountConfig != null && fragment.accountConfig.confirmMessage != null) {
            fragment.openDeleteAccountConfirmation(fragment.accountConfig.confirmMessage,
                    fragment.accountConfig.confirmAckMessage, fragment.accountConfig.deleteButtonTitle);
        } else {
            String currentLanguage = AppConfig.getInstance().getSelectedLanguage();
            Map<String, String> messageLocalization = null;
            String message = null;
            if (fragment.accountConfig != null) {
                messageLocalization = fragment.accountConfig.confirmMessageLocalization;
                // The map is used only if it has an "en" entry. Example: language "fr" with only
                // "en" present gives the "en" text. Without an "en" entry nothing opens.
                if (messageLocalization != null && messageLocalization.get("en") != null) {
                    message = messageLocalization.get(currentLanguage);
                    if (message == null) {
                        message = messageLocalization.get("en");
                    }
                    fragment.openDeleteAccountConfirmation(message,
                            fragment.accountConfig.confirmAckMessage, fragment.accountConfig.deleteButtonTitle);
                }
            }
        }
    }
}
