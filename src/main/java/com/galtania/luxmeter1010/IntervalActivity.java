/*
 * Lets the user choose an interval of 1 to 255 seconds and sends it to the connected meter. The
 * picker starts on the stored interval_num value, and each selection updates the interval field
 * without the trailing s. Interval_Ok then stops measurement, saves the value, updates the setting
 * screen label and sends a five-byte command through MainActivity.SendInfo.
 */
package com.galtania.luxmeter1010;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galtania.util.ToastUtils;
import com.galtania.view.PickerView;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class IntervalActivity extends AppCompatActivity {

    private PickerView pickerView;
    private List<String> mDatas = new ArrayList<>();
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interval);

        pickerView = (PickerView) findViewById(R.id.interval_picker);
        sp = getSharedPreferences("LuxMeter", Context.MODE_PRIVATE);
        editor = sp.edit();
        // Starts as the stored value, so pressing OK without moving the picker sends that value
        // again.
        interval = sp.getString("interval_num",null);
        // Entries run from 1s to 255s, the range one unsigned byte can carry.
        for (int i = 1; i <= 255; i++) {
            mDatas.add(i + "s");
        }
        pickerView.setData(mDatas);
        pickerView.setSelected(sp.getString("interval_num", null)+"s");
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Strips the s suffix and keeps the number as text; for example, "30s" becomes
                // "30".
                interval = text.replace("s", "");
            }
        });
    }

    public void Interval_Cancel(View v){
        finish();
    }

    public void Interval_Ok(View v){
        if(MainActivity.con){
            // Stops measurement through MainActivity's static state, as HightActivity does, before
            // the new interval is sent.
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
            MainActivity.type = "interval";
            editor.putString("interval_num", interval);
            editor.apply();
            SettingActivity.tv_inter.setText(interval + "s");

            // Four fixed bytes are followed by the interval, masked with 0xff into one byte; for
            // example, 200 becomes 0xC8.
            byte[] value = new byte[]{0x57, 0x48, (byte)0x81,
                    0x01,(byte)(Short.valueOf(interval) & 0xff)};
            MainActivity.SendInfo(value);

            finish();
        }else {
            ToastUtils.showToast(this, getResources().getString(R.string.Pcd));
        }
    }

}
