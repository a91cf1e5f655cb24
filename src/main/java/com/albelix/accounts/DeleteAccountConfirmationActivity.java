package com.albelix.accounts;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albelix.ljmusport.R;
import com.albelix.utils.BaseActivity;

import account.ConfirmDeleteListener;
import account.TermsCheckListener;

/**
 * Asks the member to confirm the account deletion: the config's message, a box to tick that
 * acknowledges it, and the delete button, enabled only while the box is ticked. The delete
 * button answers RESULT_OK with "confirmed".
 */
public class DeleteAccountConfirmationActivity extends BaseActivity {

    public Button confirmButton;
    public CheckBox confirmCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_confirmation);
        ((TextView) findViewById(R.id.confirm_message)).setText(getIntent().getStringExtra("confirm_message"));
        confirmCheckBox = findViewById(R.id.confirm_check);
        confirmCheckBox.setText(getIntent().getStringExtra("confirm_Ack_message"));
        confirmButton = findViewById(R.id.confirm_delete);
        String title = getIntent().getStringExtra("delete_button_title");
        if (title != null) {
            confirmButton.setText(title);
        }
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        confirmCheckBox.setOnClickListener(new TermsCheckListener(this));
        confirmButton.setOnClickListener(new ConfirmDeleteListener(this));
    }
}
