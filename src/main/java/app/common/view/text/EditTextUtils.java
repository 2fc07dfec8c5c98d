package app.common.view.text;

import android.widget.EditText;

/**
 * Reads a form field's text; name is the field's id name, for the message of a missing view.
 */
public final class EditTextUtils {
    private EditTextUtils() {
    }

    public static String getText(EditText editText, String name) {
        if (editText == null) {
            throw new NullPointerException(name);
        }
        return editText.getText().toString();
    }
}
