package auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albelix.ljmusport.R;
import com.albelix.login.LoginModal;
import com.albelix.utils.BaseActivity;

/**
 * The sign-in screen of a booking provider: a username and a password field and a login button.
 * A tap on the button takes what was entered into username and password, disables the inputs and
 * calls performLogin, which the provider's screen implements. The provider's screen sets
 * loginModal (the module's login settings) before super.onCreate and re-enables the inputs with
 * setInputEnabled(true) when a login fails.
 */
public abstract class BaseLoginActivity extends BaseActivity {

    public LoginModal loginModal;
    public String username;
    public String password;

    public abstract void performLogin();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_login_activity);
        if (getModule() != null) {
            setTitle(getModule().getName());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = getUsernameField().getText().toString().trim();
                password = ((EditText) findViewById(R.id.login_password)).getText().toString();
                setInputEnabled(false);
                performLogin();
            }
        });
    }

    public EditText getUsernameField() {
        return findViewById(R.id.login_username);
    }

    /** Enables or disables the fields and the button; enabling also hides the progress. */
    public void setInputEnabled(boolean enabled) {
        getUsernameField().setEnabled(enabled);
        findViewById(R.id.login_password).setEnabled(enabled);
        Button button = findViewById(R.id.login_button);
        button.setEnabled(enabled);
        if (enabled) {
            hideProgress(true);
        } else {
            showProgress();
        }
    }
}
