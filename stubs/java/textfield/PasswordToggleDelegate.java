// Stand-in for Material's password toggle end-icon delegate (library-internal, not public API):
// the edit text it toggles, and the icon state that follows whether the password shows.
package textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordToggleDelegate {
    public EditText editText;
    public boolean passwordVisible;

    public void refreshIconState() {
        passwordVisible = editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
