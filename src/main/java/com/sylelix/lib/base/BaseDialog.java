package com.sylelix.lib.base;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs: a plain dialog in the given theme; subclasses set their content in onCreate. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
