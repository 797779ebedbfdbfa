/*
 * Lets the user pick an illuminance unit (Lux or Fc) and a temperature unit (℃ or ℉) with two
 * PickerViews. On confirmation it stores them, updates MainActivity's unit labels, clears its
 * chart and sends a six-byte unit command. The picker listeners only update the Illum_unit and
 * Tem_unit fields. Nothing is stored or sent until the user confirms the dialog from UnitOk, and
 * only while MainActivity.con is true.
 */
package com.galtania.luxmeter1010;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galtania.util.ToastUtils;
import com.galtania.view.PickerView;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UnitActivity extends AppCompatActivity{
    private PickerView Illum_picker, Tem_picker;
    /**
     * These start from the stored preferences and follow each picker selection. UnitOk reads them
     * when the user confirms.
     */
    private String Illum_unit,Tem_unit;
    private List<String> Illum_datas = new ArrayList<>();
    private List<String> Tem_datas = new ArrayList<>();
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Public static; holds the last unit command built and is replaced on each confirm.
     */
    public static byte[] value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        Illum_picker = (PickerView)findViewById(R.id.Illum_picker);
        Tem_picker = (PickerView)findViewById(R.id.Tem_picker);
        sp = getSharedPreferences("LuxMeter", MODE_PRIVATE);
        editor = sp.edit();
        Illum_unit = sp.getString("Illum_unit",null);
        Tem_unit = sp.getString("",null);
        Illum_datas.add("Lux");
        Illum_datas.add("Fc");
        Illum_picker.setData(Illum_datas);
        Tem_datas.add("℃");
        Tem_datas.add("℉");
        Tem_picker.setData(Tem_datas);
        // Both pickers preselect the stored units, so unchanged pickers confirm the current
        // settings.
        Illum_picker.setSelected(sp.getString("Illum_unit",null));
        Tem_picker.setSelected(sp.getString("",null));
        Illum_picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Illum_unit = text;
            }
        });
        Tem_picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Tem_unit = text;
            }
        });
    }
    public void UnitCancel(View v){
        finish();
    }
    /**
     * The Yes listener does all the work. No passes a null listener, which closes the dialog and
     * leaves preferences, labels and the device unchanged.
     */
    public void UnitOk(View v){
        if(MainActivity.con) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.Toecd))
                    .setNegativeButton(getResources().getString(R.string.No), null)
                    .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
                            // The chart is cleared and sampling stopped before the new units are
                            // stored or sent.
                            MainActivity.ClearChartData();
                            MainActivity.type = "unit";
                            editor.putString("Illum_unit", Illum_unit);
                            editor.putString("", Tem_unit);
                            editor.apply();
                            // Writes straight into MainActivity's static label views, so the main
                            // screen shows the new units without rereading preferences.
                            MainActivity.main_lux.setText(Illum_unit);
                            MainActivity.main_tem.setText(Tem_unit);
                            value = new byte[6];
                            value[0] = 0x57;
                            value[1] = 0x48;
                            value[2] = (byte) 0x82;
                            value[3] = 0x02;
                            // Each unit maps to one flag byte: value[4] is 0x00 only for "Lux" and
                            // value[5] is 0x00 only for "℃"; anything else gives 0x01. For
                            // example, Fc with ℃ yields 0x57, 0x48, 0x82, 0x02, 0x01, 0x00.
                            if (Illum_unit.equals("Lux")) {
                                value[4] = 0x00;
                            } else {
                                value[4] = 0x01;
                            }
                            if (Tem_unit.equals("℃")) {
                                value[5] = 0x00;
                            } else {
                                value[5] = 0x01;
                            }
                            MainActivity.SendInfo(value);
                            // The activity closes right after sending, in the same Yes click.
                            finish();
                        }
                    })
                    .setTitle(getResources().getString(R.string.PromptMessage)).show();
        }else {
            ToastUtils.showToast(this,getResources().getString(R.string.Pcd));
        }
    }
}
