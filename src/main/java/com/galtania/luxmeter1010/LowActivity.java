/*
 * Lets the user enter a low alarm threshold, checks it against the stored high threshold and an
 * upper limit, then stores it and sends it to the connected device. LowOk acts only while
 * MainActivity.con is true. It stops MainActivity's sampling, saves "low_alarm" in the "LuxMeter"
 * preferences, refreshes the value shown by SettingActivity, and passes an eight-byte command to
 * MainActivity.SendInfo. A failed check shows a toast and leaves the screen open.
 */
package com.galtania.luxmeter1010;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.galtania.util.ToastUtils;

public class LowActivity extends AppCompatActivity {
    private EditText et_low;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Public static; holds the last command LowOk built and is replaced on each successful
     * confirm.
     */
    public static byte[] value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low);
        et_low = (EditText)findViewById(R.id.et_low);
        sp = getSharedPreferences("LuxMeter", MODE_PRIVATE);
        editor = sp.edit();
    }
    public void LowCanel(View v){
        finish();
    }
    /**
     * The checks run in a fixed order: connection first, then below the high alarm, then the upper
     * limit. Only the first failing check's toast is shown.
     */
    public void LowOk(View v){
        if(MainActivity.con){
            // an empty field counts as 0
            if((et_low.getText().toString().equals("") ? 0 : Integer.valueOf(et_low.getText().toString())) < Integer.valueOf(sp.getString("height_alarm",null))){
                // The upper limit is inclusive, so 200000 is accepted and 200001 gets the RCE
                // toast.
                if((et_low.getText().toString().equals("") ? 0 : Integer.valueOf(et_low.getText().toString())) <= 200000){
                    // Stops MainActivity's periodic sampling before sending. It resets the start
                    // label, cancels task and timer, and nulls both so later null checks see them
                    // as gone.
                    MainActivity.isStart = false;
                    MainActivity.start.setText(getResources().getString(R.string.start));
                    if(MainActivity.task != null){
                        MainActivity.task.cancel();
                        MainActivity.task=null;
                    }
                    if(MainActivity.timer != null){
                        MainActivity.timer.cancel();
                        MainActivity.timer=null;
                    }
                    // The operation tag is written to the shared static MainActivity.type before
                    // SendInfo, as every sender in these files does.
                    MainActivity.type = "low";
                    if(et_low.getText().toString().equals("")){
                        editor.putString("low_alarm","0");
                    }else {
                        editor.putString("low_alarm", et_low.getText().toString());
                    }
                    editor.apply();
                    // apply() updates the in-memory preferences at once, so this read already
                    // returns the value just put. SettingActivity.tv_low is the static view set in
                    // SettingActivity.onCreate.
                    SettingActivity.tv_low.setText(sp.getString("low_alarm",null) + "");
                    int value_low = 0;
                    if(!et_low.getText().toString().equals("")){
                        value_low = Integer.valueOf(et_low.getText().toString());
                    }
                    // Four fixed bytes come first, then value_low as a big-endian 32-bit int. For
                    // example, 1500 (0x000005DC) gives 0x00, 0x00, 0x05, 0xDC in value[4..7].
                    value = new byte[8];
                    value[0] = 0x57;
                    value[1] = 0x48;
                    value[2] = (byte)0x85;
                    value[3] = 0x04;
                    value[4] = (byte)((value_low >> 24) & 0xFF);
                    value[5] = (byte)((value_low >> 16) & 0xFF);
                    value[6] = (byte)((value_low >> 8) & 0xFF);
                    value[7] = (byte)((value_low) & 0xFF);
                    MainActivity.SendInfo(value);
                    finish();
                }else {
                    ToastUtils.showToast(this,getResources().getString(R.string.RCE));
                }
            }else {
                ToastUtils.showToast(this,getResources().getString(R.string.Ld));
            }
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
}
