package com.base.frame.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.frame.BaseApplication;

public class KeyboardUtil {
    /**
     * 隐藏软键盘
     *
     * @param mEditText
     */
    public static void hideKeyboard(EditText mEditText) {
        // A null field is ignored; the window token comes from the field itself.
        if (mEditText != null) {
            // Uses the application context, so no Activity is held by the input method call.
            InputMethodManager inputmanger = (InputMethodManager) BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     *
     * @param mEditText
     */
    public static void openKeybord(EditText mEditText) {
        InputMethodManager inputmanger = (InputMethodManager) BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the input on this field; only if that fails, toggles the input method with
        // SHOW_FORCED, since a toggle hides a keyboard that is already showing.
        if (!inputmanger.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)) {
            inputmanger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
