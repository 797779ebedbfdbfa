/*
 * Settings screen that shows values from the "LuxMeter" preferences and sends device commands
 * through MainActivity.SendInfo. Every command handler first needs MainActivity.con; without it,
 * the handler only shows the Pcd toast. Most handlers also stop MainActivity's sampling by
 * clearing isStart, resetting the start label, and cancelling and nulling task and timer. Each
 * then sets MainActivity.type to a tag naming the operation before sending. Every command shown
 * starts with the same two bytes and a command byte. Its fourth byte equals the number of bytes
 * that follow it.
 */
package com.galtania.luxmeter1010;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtania.dialog.CustomProgressDialog;
import com.galtania.util.PermissionsUtils;
import com.galtania.util.ToastUtils;
import com.galtania.view.MyScrollView;
import com.galtania.view.Switch;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SettingActivity extends AppCompatActivity {
    private MyScrollView myscrollView;
    /**
     * These views are public static so LowActivity can write the new threshold into tv_low. They
     * point at the views of the most recently created SettingActivity.
     */
    public static TextView tv_height,tv_low,auto_record,manual_record,tv_inter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private View line1,line2;
    private RelativeLayout height,low;
    private Switch alarm_switch;
    /**
     * Public static and reassigned on each read. It is shown by Read_Auto and Read_Manual but
     * never dismissed in this class.
     */
    public static CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        myscrollView = (MyScrollView)findViewById(R.id.myscrollView);
        tv_inter = (TextView)findViewById(R.id.tv_inter);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        height = (RelativeLayout)findViewById(R.id.height);
        low = (RelativeLayout)findViewById(R.id.low);
        alarm_switch = (Switch)findViewById(R.id.alarm_switch);
        tv_height = (TextView)findViewById(R.id.tv_height);
        tv_low = (TextView)findViewById(R.id.tv_low);
        auto_record = (TextView)findViewById(R.id.auto_record);
        manual_record = (TextView)findViewById(R.id.manual_record);
        sp = getSharedPreferences("LuxMeter", MODE_PRIVATE);
        editor = sp.edit();
        // "Alarm_Switch" must already be stored. The exact string "false" hides the alarm rows;
        // any other stored value shows them.
        if(sp.getString("Alarm_Switch",null).equals("false")){
            Close_Alarm();
        }else {
            Open_Alarm();
        }
        auto_record.setText(sp.getString("auto_record",null));
        tv_inter.setText(sp.getString("interval_num",null) + "");
        tv_height.setText(sp.getString("height_alarm",null) + "");
        tv_low.setText(sp.getString("low_alarm",null) + "");
        PermissionsUtils.getInstance().chekPermissions(this);
    }

    public void Unit(View v){
        startActivity(new Intent(this,UnitActivity.class));
    }
    public void Interval(View v){
        startActivity(new Intent(this,IntervalActivity.class));
    }
    /**
     * Toggles recording by comparing the label text with the AutoRecord string. While the label
     * reads AutoRecord, it sends payload 0x01 and relabels to Stop. Otherwise it sends 0x00 and
     * relabels to AutoRecord. The preference is written first so the label matches on reopening.
     */
    public void Auto_Record(View v){
        if(MainActivity.con){
            MainActivity.type = "auto_record";
            if(auto_record.getText().toString().equals(this.getResources().getString(R.string.AutoRecord))){
                editor.putString("auto_record",this.getResources().getString(R.string.Stop));
                editor.apply();
                auto_record.setText(this.getResources().getString(R.string.Stop));
                byte[] value = new byte[]{0x57, 0x48, 0x02, 0x01, 0x01};
                MainActivity.SendInfo(value);
            }else {
                editor.putString("auto_record",this.getResources().getString(R.string.AutoRecord));
                editor.apply();
                auto_record.setText(this.getResources().getString(R.string.AutoRecord));
                byte[] value = new byte[]{0x57, 0x48, 0x02, 0x01, 0x00};
                MainActivity.SendInfo(value);
            }
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }

    }
    /**
     * Read, clear and Read_Manual reset the stored label and the view to AutoRecord without
     * sending the 0x00 payload that Auto_Record sends.
     */
    public void Read_Auto(View c) {
        if(MainActivity.con){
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
            editor.putString("auto_record",this.getResources().getString(R.string.AutoRecord));
            editor.apply();
            auto_record.setText(this.getResources().getString(R.string.AutoRecord));
            progressDialog = CustomProgressDialog.createDialog(SettingActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.Reading));
            progressDialog.setCanceledOnTouchOutside(false);
            // Unlike SaveActivity's dialog this one is cancellable, so back can close it while the
            // read is pending.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The worker waits 500 ms after the dialog appears. It then empties StorageDates
            // before sending the read command, so the list starts fresh for this read.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SaveActivity.StorageDates.clear();
                    MainActivity.type = "auto_length";
                    // The command byte is 0x03 with no payload; Read_Manual uses 0x06 the same
                    // way.
                    byte[] value = new byte[]{0x57, 0x48, 0x03, 0x00};
                    MainActivity.SendInfo(value);
                }
            }.start();

        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
    /**
     * Sends command 0x08 with no payload, with the tag "clear_auto". Clear_Manual differs only in
     * 0x09 and "clear_manual".
     */
    public void Clear_Auto(View c){
        if(MainActivity.con) {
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
            editor.putString("auto_record",this.getResources().getString(R.string.AutoRecord));
            editor.apply();
            auto_record.setText(this.getResources().getString(R.string.AutoRecord));
            MainActivity.type = "clear_auto";
            byte[] value = new byte[]{0x57, 0x48, 0x08, 0x00};
            MainActivity.SendInfo(value);
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
    /**
     * Unlike the other stopping handlers, this one leaves the auto_record label and preference
     * unchanged.
     */
    public void Manual_Record(View m){
        if(MainActivity.con){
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
            MainActivity.type = "manual_record";
            // The command byte is 0x05 with no payload; no dialog or worker thread is used here.
            byte[] value = new byte[]{0x57, 0x48, 0x05, 0x00};
            MainActivity.SendInfo(value);
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
    public void Read_Manual(View m){
        if(MainActivity.con){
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
            editor.putString("auto_record",this.getResources().getString(R.string.AutoRecord));
            editor.apply();
            auto_record.setText(this.getResources().getString(R.string.AutoRecord));
            progressDialog = CustomProgressDialog.createDialog(SettingActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.Reading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SaveActivity.StorageDates.clear();
                    MainActivity.type = "manual_length";
                    byte[] value = new byte[]{0x57, 0x48, 0x06, 0x00};
                    MainActivity.SendInfo(value);
                }
            }.start();
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }

    }
    public void Clear_Manual(View c){
        if(MainActivity.con) {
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
            editor.putString("auto_record",this.getResources().getString(R.string.AutoRecord));
            editor.apply();
            auto_record.setText(this.getResources().getString(R.string.AutoRecord));
            MainActivity.type = "clear_manual";
            byte[] value = new byte[]{0x57, 0x48, 0x09, 0x00};
            MainActivity.SendInfo(value);
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
    /**
     * Open_Alarm and Close_Alarm only change the switch and the visibility of the two threshold
     * rows and their dividers. They store nothing.
     */
    private void Open_Alarm(){
        alarm_switch.setChecked(true);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        height.setVisibility(View.VISIBLE);
        low.setVisibility(View.VISIBLE);
    }
    private void Close_Alarm(){
        alarm_switch.setChecked(false);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        height.setVisibility(View.GONE);
        low.setVisibility(View.GONE);
    }
    /**
     * The switch's current checked state, set in onCreate from "Alarm_Switch", decides the
     * direction. Checked means turn off: hide the rows, store "false" and send payload 0x00.
     * Unchecked means turn on: show the rows, store "true" and send 0x01.
     */
    public void Alarm_Switch(View v){
        if(MainActivity.con) {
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
            MainActivity.type = "alarm_switch";
            byte[] value = new byte[5];
            value[0] = 0x57;
            value[1] = 0x48;
            value[2] = 0x0D;
            value[3] = 0x01;
            if (alarm_switch.isChecked()) {
                Close_Alarm();
                editor.putString("Alarm_Switch", "false");
                value[4] = 0x00;
            } else {
                Open_Alarm();
                editor.putString("Alarm_Switch", "true");
                value[4] = 0x01;
                // The scroll is posted to run after this handler returns, once the rows just made
                // visible have been laid out. This lets fullScroll reach the new bottom.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        myscrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
            // A single apply() covers both branches, and it comes before the command is sent.
            editor.apply();
            MainActivity.SendInfo(value);
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
    public void Height_Alarm(View v){
        // The high threshold is edited in HightActivity; Low_Alarm opens LowActivity, which writes
        // back into tv_low.
        startActivity(new Intent(this,HightActivity.class));
    }
    public void Low_Alarm(View v){
        startActivity(new Intent(this,LowActivity.class));
    }
    public void Set_back(View v){
        finish();
    }
}
