/*
 * Edits the upper lux alarm limit and sends it to the connected meter. HeightOk only acts while
 * MainActivity reports a connection. It checks the entered value against the stored lower limit
 * and a ceiling, then stops any running measurement and saves the value to the LuxMeter
 * preferences. Finally it updates the setting screen label and writes an eight-byte command
 * through MainActivity.SendInfo.
 */
package com.galtania.luxmeter1010;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.galtania.util.ToastUtils;

public class HightActivity extends AppCompatActivity {

    private EditText et_height;
    /**
     * Static and replaced on every accepted save; holds the last command sent from this screen.
     */
    public static byte value[];
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);

        et_height = (EditText)findViewById(R.id.et_height);
        // The same preferences file is read for low_alarm and written for height_alarm.
        sp = getSharedPreferences("LuxMeter",Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void HeightCanel(View v){
        finish();
    }

    public void HeightOk(View v){
        if(MainActivity.con){
            // The new upper limit must be greater than the stored low_alarm and no more than
            // 200000; an empty field counts as 0.
            if((et_height.getText().toString().equals("") ? 0 : Integer.valueOf(et_height.getText().toString()))
                    <= Integer.valueOf(sp.getString("low_alarm", null))){
                ToastUtils.showToast(this,getResources().getString(R.string.Hd));
            }else{
                // Reached only when the value exceeds low_alarm; for example, with low_alarm 500,
                // an input of 1500 passes here while 250000 is rejected.
                if((et_height.getText().toString().equals("") ? 0 : Integer.valueOf(et_height.getText().toString())) > 200000){
                    ToastUtils.showToast(this,getResources().getString(R.string.RCE));
                }else {
                    // Stops measurement through MainActivity's static state before the new limit
                    // is sent: clears isStart, resets the start label, and cancels and nulls the
                    // task and timer.
                    MainActivity.isStart = false;
                    MainActivity.start.setText(getResources().getString(R.string.start));
                    if (MainActivity.task != null) {
                        MainActivity.task.cancel();
                        MainActivity.task = null;
                    }

                    if (MainActivity.timer != null) {
                        MainActivity.timer.cancel();
                        MainActivity.timer = null;
                    }
                    MainActivity.type = "height";
                    if(et_height.getText().toString().equals("")){
                        // An empty field is saved as "0", which matches the value sent below.
                        editor.putString("height_alarm", "0");
                    }else {
                        editor.putString("height_alarm", et_height.getText().toString());
                    }
                        editor.apply();
                        // SettingActivity.tv_height is a static view, so its label is updated
                        // directly from the saved preference.
                        SettingActivity.tv_height.setText(sp.getString("height_alarm", null) + "Lux");

                    int value;
                    if(et_height.getText().toString().equals("")){
                        value = 0;
                    }else{
                        value = Integer.valueOf(et_height.getText().toString());
                    }
                    // Four fixed bytes are followed by the limit as a big-endian 32-bit integer;
                    // for example, 1500 (0x000005DC) gives 00 00 05 DC in bytes 4 to 7.
                    this.value = new byte[8];
                    this.value[0] = 0x57;
                    this.value[1] = 0x48;
                    this.value[2] = (byte) 0x84;
                    this.value[3] = 0x04;
                    this.value[4] = (byte) ((value >> 24) & 0xFF);
                    this.value[5] = (byte) ((value >> 16) & 0xFF);
                    this.value[6] = (byte) ((value >> 8) & 0xFF);
                    this.value[7] = (byte) (value & 0xFF);

                    MainActivity.SendInfo(this.value);

                    finish();
                }
            }
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
}
