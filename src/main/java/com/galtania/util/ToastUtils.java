package com.galtania.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; each call makes a new one.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
