/*
 * Hides the soft keyboard through InputMethodManager, using the edit text's window token.
 */
package com.sylelix.lib.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyBoardUtils {

    /**
     * Hides the soft keyboard that the edit text holds.
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service or the edit text is null, nothing happens.
        if (manager != null && editText != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
