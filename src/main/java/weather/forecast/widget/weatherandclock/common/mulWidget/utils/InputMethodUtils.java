/*
 * Wraps InputMethodManager. show focuses an EditText and asks for the keyboard on it, and hide
 * closes the keyboard through the window token of whichever view has focus.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for a screen's text field.
 */
public class InputMethodUtils {

    /** Focuses the field and opens the keyboard on it. */
    public static void show(Activity activity, EditText editText) {
        editText.setCursorVisible(true);
        // Focus comes first, since the input method only serves the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as an implicit request, which the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the keyboard of the screen's focused view, if any. */
    public static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no token to pass, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
