package com.galtania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.galtania.luxmeter1010.R;

/**
 * Untitled dialog with a spinning progress bar above one line of message text. The message can
 * be replaced while the dialog is showing, e.g. to count up a percentage.
 */
public class CustomProgressDialog extends Dialog {
    private TextView message;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        message = (TextView) findViewById(R.id.progress_message);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context, android.R.style.Theme_Dialog);
    }

    public void setMessage(String strMessage) {
        message.setText(strMessage);
    }
}
