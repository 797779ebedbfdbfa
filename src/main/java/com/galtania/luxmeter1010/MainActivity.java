/*
 * Connects to a Bluetooth LE light meter, polls it once a second while started, and decodes its
 * notifications into lux and temperature labels, a scrolling line chart and saved readings. It
 * also checks the meter's replies to setting commands and collects stored-record downloads.
 * onCreate loads preferences and may reconnect to the saved address. The GATT callback then
 * discovers services and turns on notifications, after which SendInfo can write commands. Each
 * notification is posted to the UI thread and handled according to the static type field.
 * Connection, timer, chart and preference state are held in static fields so other methods and
 * screens can reach them.
 */
package com.galtania.luxmeter1010;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtania.dialog.CustomProgressDialog;
import com.galtania.dialog.MenuPopupWindow;
import com.galtania.domain.MeterDate;
import com.galtania.util.PermissionsUtils;
import com.galtania.util.SampleGattAttributes;
import com.galtania.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Marks the class as needing API 18, the level at which the Bluetooth LE GATT calls used below
 * exist.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MainActivity extends AppCompatActivity {

    /**
     * isCon asks onRestart to reconnect, con is true once a link is up and settled, and isStart is
     * true while the polling timer runs.
     */
    public static Boolean isCon, con, isStart;
    public static String bLEDevAddress, type, save_type;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Shared GATT connection; it is replaced on each connect and closed on disconnect or exit.
     */
    public static BluetoothGatt bluetoothGatt;
    private MenuPopupWindow menuPopupWindow;
    /**
     * value holds the poll command built by the timer task; receive is the download buffer, sized
     * by the length reply and filled byte by byte.
     */
    private byte[] value, receive;
    public static TimerTask task;
    /**
     * One inner list per discovered service, in discovery order; SendInfo depends on that order
     * and locks this list while reading it.
     */
    public static List<ArrayList<BluetoothGattCharacteristic>> gattCharacteristicList = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    public static BluetoothGattCharacteristic characteristic;
    public static Button start;
    private long exitTime = 0;
    private RelativeLayout tem_btn, bigCicler;
    private ImageView infoOperatingIV1, infoOperatingIV2, infoOperatingIV3;
    private Animation operatingAnim1, operatingAnim2, operatingAnim3;
    public static TextView main_lux, main_tem;
    /**
     * Counters of polls sent and notifications received, kept only for log output and reset when
     * polling starts.
     */
    private int send, back;
    public static SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public static LineChart chart;
    /**
     * Next write position in receive during a download; SendSave resets it to 0.
     */
    private int t = 0;
    /**
     * Record count from the meter's length reply; each record is two bytes, so a download expects
     * num * 2 bytes.
     */
    private Short num;
    public static Timer timer;

    public static CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before CreateData, which writes the unit labels into them.
        // CreateData must also run before the saved-address check, because it is what assigns sp.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bigCicler = (RelativeLayout) findViewById(R.id.bigCicler);
        tem_btn = (RelativeLayout) findViewById(R.id.tem_btn);
        chart = (LineChart) findViewById(R.id.chart);
        start = (Button) findViewById(R.id.start);
        main_lux = (TextView) findViewById(R.id.main_lux);
        main_tem = (TextView) findViewById(R.id.main_tem);
        isCon = con = isStart = false;
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.Connecting));
        customProgressDialog.setCanceledOnTouchOutside(false);
        CreateData();
        // A previously connected meter is reconnected at startup without going through the device
        // list.
        if(sp.getString("bLEDevAddress",null)!=null){
            pair(sp.getString("bLEDevAddress",null));
        }
        customProgressDialog.setCancelable(false);
        Cicler_Anim();
        createChart();

        PermissionsUtils.getInstance().chekPermissions(this);
    }

    /**
     * Reconnects to a saved address through the default adapter. Discovery is cancelled first,
     * since an ongoing scan slows connection setup, and the adapter is switched on if it is off.
     */
    private void pair(String devAdd){
        BluetoothAdapter bLEAdapter = BluetoothAdapter.getDefaultAdapter();
        bLEAdapter.cancelDiscovery();
        if (!bLEAdapter.isEnabled()) {
            bLEAdapter.enable();
        }

        /** 检测蓝牙地址是否是有效的. */
        if(!bLEAdapter.checkBluetoothAddress(devAdd)){
            Log.d("mylog", "devAdd un effient!");
        }

        /** 获取BluetoothDevice. */
        BluetoothDevice bLEDevice = bLEAdapter.getRemoteDevice(devAdd);
        /** 连接远程设备.*/
        bluetoothGatt = bLEDevice.connectGatt(this, false, bluetoothGattCallback);

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // A reconnect is done only when isCon was set while this screen was hidden; clearing the
        // flag afterwards stops a second reconnect on the next restart.
        if (isCon) {
            initConnect();
        }
        isCon = false;
    }
    /**
     * Writes a default for each setting only when it is missing, so user choices survive restarts.
     * The two record labels are always rewritten with the current locale's strings. apply saves in
     * the background.
     */
    private void CreateData() {

        sp = getSharedPreferences("LuxMeter", MODE_PRIVATE);
        editor = sp.edit();
        if(sp.getString("interval_num",null)==null){
            editor.putString("interval_num","10");
        }
        if(sp.getString("Illum_unit",null)==null){
            editor.putString("Illum_unit","Lux");
        }
        // The preference under this key holds the temperature unit symbol, compared against "℃"
        // when readings are decoded.
        if(sp.getString("",null)==null){
            editor.putString("","℃");
        }
        if(sp.getString("Alarm_Switch",null)==null){
            editor.putString("Alarm_Switch","false");
        }
        if(sp.getString("height_alarm",null)==null){
            editor.putString("height_alarm","3000");
        }
        if(sp.getString("low_alarm",null)==null){
            editor.putString("low_alarm","0");
        }
        editor.putString("auto_record", getResources().getString(R.string.AutoRecord));
        editor.putString("manual_record", getResources().getString(R.string.ManualRecord));
        editor.apply();

        main_tem.setText(sp.getString("",null));
        main_lux.setText(sp.getString("Illum_unit",null));
    }
    /**
     * Shows the connecting dialog and opens a new GATT link to bLEDevAddress. The old link is
     * closed first so two connections are never held at once.
     */
    private void initConnect() {
        customProgressDialog.show();
        //获取蓝牙适配器
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        //获取远程设备
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bLEDevAddress);
        //连接蓝牙设备
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = bluetoothDevice.connectGatt(MainActivity.this, false, bluetoothGattCallback);
        // Saving the address lets onCreate reconnect through pair on the next launch; commit
        // writes it synchronously.
        editor.putString("bLEDevAddress",bLEDevAddress);
        editor.commit();
    }

    /**
     * Called on a Binder thread, not the UI thread, so every view change below is posted with
     * runOnUiThread.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d("BLEDeviceTestActivity", "status:" + status);
            Log.d("BLEDeviceTestActivity", "newState:" + newState);
            // Service discovery starts at once, while a helper thread waits 1.2 s before setting
            // con and dismissing the dialog. Until then start_main still treats the meter as not
            // connected.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                new Thread(){
                    public void run(){
                        super.run();
                        try {
                            Thread.sleep(1200);
                            con = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customProgressDialog.dismiss();
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.Cs));
                            }
                        });
                    }
                }.start();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect the link is closed, polling is stopped and the flags are reset, so
                // the start button returns to its idle label and the next press opens the device
                // screen.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customProgressDialog.dismiss();
                        gatt.close();
                        if(task!=null){
                            task.cancel();
                            task = null;
                        }
                        if(timer!=null){
                            timer.cancel();
                            timer = null;
                        }
                        con = false;
                        isStart = false;
                        start.setText(getResources().getString(R.string.start));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("MainActivity", "status:" + status);
            // Rebuilds gattCharacteristicList from scratch under its lock, so SendInfo never sees
            // a half-filled list. Notifications are turned on for each characteristic whose UUID
            // matches the meter's notify UUID.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (gattCharacteristicList) {
                    gattCharacteristicList.clear();
                    for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                        //Return a list of characteristics included in this service.
                        List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
                        ArrayList<BluetoothGattCharacteristic> myGattCharasteristics = new ArrayList<BluetoothGattCharacteristic>();
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
                            myGattCharasteristics.add(bluetoothGattCharacteristic);
                            String gattCharacteristicUuid = bluetoothGattCharacteristic.getUuid().toString();
                            if (gattCharacteristicUuid.equals(SampleGattAttributes.LUX_METER_NOTIFY)) {
                                setCharacteristicNotification(bluetoothGattCharacteristic, true);
                            }
                        }
                        gattCharacteristicList.add(myGattCharasteristics);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The bytes are captured in a final local so the posted Runnable can use them after
            // the callback returns.
            final byte[] noti = characteristic.getValue();
            StringBuffer value =new StringBuffer();
            for (int i = 0; i < noti.length; i++)
            {
                value.append(noti[i]+"|");
            }
            Log.e("TAG", "onCharacteristicChanged:111111+ "+value.toString());

            back ++;
            Log.e("TAG", "onCharacteristicChanged:777back" + back);
            if (noti != null && noti.length > 0) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // type decides how a packet is read. A live reading needs at least 8 bytes
                        // beginning with the three-byte header 0xff 0x57 0x4c: byte 3 is a range
                        // code, bytes 4–5 are temperature and bytes 6–7 illuminance, both
                        // big-endian in tenths.
                        if(type.equals("start")){
                            if(noti.length >= 8 && noti[0] == (byte) 0xff && noti[1] == 0x57 && noti[2] == 0x4c){
                                int illum_unit = noti[3] & 0xff;
                                int tem_dat = ((noti[4] & 0xff) << 8) | (noti[5] & 0xff);
                                int illum_dat = ((noti[6] & 0xff) << 8) | (noti[7] & 0xff);
                                double illum_data,tem_data, Data;
                                // Example: bytes 0x01 0x2C give 300, shown as 30.0 in ℃ or, in the
                                // other unit, 30 * 1.8 + 32 = 86.0.
                                if(sp.getString("",null).equals("℃")){
                                    tem_data = tem_dat * 0.1;
                                }else{
                                    tem_data = tem_dat * 0.1 * 1.8 + 32;
                                }
                                // Example: bytes 0x04 0xD2 give 1234, which is 123.4 in Lux; in
                                // the other unit it is 123.4 / 10.76 ≈ 11.47.
                                if(sp.getString("Illum_unit",null).equals("Lux")){
                                    illum_data = illum_dat * 0.1;
                                }else{
                                    illum_data = illum_dat * 0.1 / 10.76;
                                }
                                int m;
                                // The range code scales the value: 0 gives ×1, 1 gives ×10, 2
                                // gives ×100 and any other value gives ×1000. With code 1, 123.4
                                // lux becomes 1234.0.
                                if(illum_unit==0){
                                    m = 1;
                                }else if(illum_unit == 1){
                                    m = 10;
                                }else if(illum_unit==2){
                                    m = 100;
                                }else{
                                    m = 1000;
                                }
                                // Alarm limits are checked against the scaled lux value before any
                                // unit conversion, so both thresholds are in lux. Each packet
                                // outside the limits shows a toast.
                                if(sp.getString("Alarm_Switch",null).equals("true")){
                                    double data0 = illum_dat * 0.1 * m;
                                    if(data0 > Integer.valueOf(sp.getString("height_alarm",null))){
                                        ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.IlluminationHigh));
                                    }
                                    if(data0 < Integer.valueOf(sp.getString("low_alarm",null))){
                                        ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.IlluminationLow));
                                    }
                                }

                                // The scaled value is the one shown on the label, added to the
                                // chart and stored in SaveActivity.RelDates with the formatted
                                // temperature.
                                Data = illum_data * m;
                                String illum_wordData = String.format("%.1f", Data);
                                String tem_wordData = String.format("%.1f", tem_data);
                                main_lux.setText(illum_wordData + sp.getString("Illum_unit",null));
                                main_tem.setText(tem_wordData + sp.getString("",null));
                                float illum_floatData = (float) Data;
                                addEntry(illum_floatData);
                                MeterDate meterDate = new MeterDate(tem_wordData, illum_floatData);
                                SaveActivity.RelDates.add(meterDate);
                            }
                        }else if(type.equals("interval")){
                            // Success means the reply matches this exact 6-byte echo, whose last
                            // byte is the low byte of the saved interval. An interval of "10" ends
                            // in 0x0a.
                            byte[] act = {(byte) 0xff,0x57,0x4c,(byte) 0x81,0x01,
                                    (byte)(Short.valueOf(sp.getString("interval_num",null)) & 0xff)};
                            if(Arrays.equals(noti,act)){
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.Successfully));
                            }
                        }else if(type.equals("unit")){
                            // Shows a success toast once for each 0xff byte found in the reply.
                            for(int i=0; i<noti.length; i++){
                                if(noti[i] == (byte)0xff){
                                    ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.Successfully));
                                }
                            }
                        }else if(type.equals("clear_auto")){
                            // Searches the whole packet for the header followed by 0x08. The i + 3
                            // bound keeps all four reads inside the array.
                            for(int i=0; i + 3 < noti.length; i++) {
                                if (noti[i] == (byte) 0xff && noti[i+1] == 0x57 && noti[i+2] == 0x4c && noti[i+3] == 0x08){
                                    ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.ClearSuccessfully));
                                }
                            }
                        }else if(type.equals("auto_read")){
                            // Progress is t over the expected byte count num * 2, computed in
                            // double. For num = 3, m = 6 and the percentage runs 0, 16, 33 … until
                            // t reaches 6.
                            double m = num * 2.0;
                            double per =  t / m * 100;
                            String wordPer = String.format("%.0f", per);
                            SettingActivity.progressDialog.setMessage(wordPer + "%");
                            for(int i=0;i<noti.length;i++){
                                // Bytes are appended at t. Collection ends when t equals num * 2
                                // or the last buffer slot. Records are then decoded, the progress
                                // dialog is closed, and SaveActivity opens in Storage mode. The
                                // break drops any later bytes in that packet.
                                receive[t] = noti[i];
                                if(t==m || t == receive.length - 1){
                                    SendSave();
                                    SettingActivity.progressDialog.dismiss();
                                    save_type = "Storage";
                                    startActivity(new Intent(MainActivity.this,SaveActivity.class));
                                    break;
                                }
                                t = t + 1;
                            }
                        }else if(type.equals("auto_length") && noti.length >= 7){
                            // The length reply sizes a 3000-byte buffer and gives the record count
                            // in bytes 5–6. type is switched before the read command goes out, so
                            // the first data packet is routed to the auto_read branch.
                            receive = new byte[3000];
                            num = (short)(((noti[5] & 0xff) << 8) | (noti[6] & 0xff));
                            type = "auto_read";
                            MainActivity.SendInfo(new byte[]{0x57, 0x48, 0x04, 0x00});
                            t = 0;
                        }else if(type.equals("manual_length") && noti.length >= 7){
                            // Same as the auto length step, but with a 2000-byte buffer and a
                            // different read command, moving on to manual_read.
                            receive = new byte[2000];
                            num = (short)(((noti[5] & 0xff) << 8) | (noti[6] & 0xff));
                            type = "manual_read";
                            MainActivity.SendInfo(new byte[]{0x57, 0x48, 0x07, 0x00});
                            t = 0;
                        }else if(type.equals("manual_read")){
                            double m = num * 2.0;
                            double per =  t / m * 100;
                            String wordPer = String.format("%.0f", per);
                            SettingActivity.progressDialog.setMessage(wordPer + "%");
                            for(int i=0;i<noti.length;i++){
                                receive[t] = noti[i];
                                if(t==m || t == receive.length - 1){
                                    SendSave();
                                    SettingActivity.progressDialog.dismiss();
                                    save_type = "Storage";
                                    startActivity(new Intent(MainActivity.this,SaveActivity.class));
                                    break;
                                }
                                t ++;
                            }
                        }else if(type.equals("clear_manual")){
                            for(int i=0; i + 3 < noti.length; i++){
                                if (noti[i] == (byte) 0xff && noti[i+1] == 0x57 && noti[i+2] == 0x4c && noti[i+3] == 0x09){
                                    ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.ClearSuccessfully));
                                }
                            }
                        }else if(type.equals("manual_record") && noti.length >= 7){
                            // Here bytes 5–6 only report how many manual records exist; the count
                            // is shown and nothing is downloaded.
                            num = (short)(((noti[5] & 0xff) << 8) | (noti[6] & 0xff));
                            ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.HaveBeenRecorded)+ String.valueOf(num)
                                    + getResources().getString(R.string.Data));
                        }else if(type.equals("height")){
                            // The expected echo repeats bytes 4–7 of HightActivity.value after the
                            // header and 0x84 0x04, so that array must hold at least 8 bytes. Only
                            // an exact match counts as success.
                            byte[] act = {(byte) 0xff,0x57,0x4c,(byte) 0x84,0x04,
                                    HightActivity.value[4],HightActivity.value[5],HightActivity.value[6],HightActivity.value[7]};
                            if(Arrays.equals(noti,act)){
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.Successfully));
                            }
                        }else if(type.equals("low")){
                            // Same as the high-limit check, but with command byte 0x85 and
                            // LowActivity.value.
                            byte[] act = {(byte) 0xff,0x57,0x4c,(byte) 0x85,0x04,
                                    LowActivity.value[4],LowActivity.value[5],LowActivity.value[6],LowActivity.value[7]};
                            if(Arrays.equals(noti,act)){
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.Successfully));
                            }
                        }else if(type.equals("alarm_switch")){
                            // The two accepted replies differ only in their last byte, 0x00 or
                            // 0x01, and each shows its own message.
                            byte[] act = new byte[]{(byte) 0xff, 0x57, 0x4c, 0x0d, 0x01, 0x00};
                            byte[] act1 = new byte[]{(byte) 0xff, 0x57, 0x4c, 0x0d, 0x01, 0x01};
                            if(Arrays.equals(noti,act)){
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.TAIC));
                            }else if(Arrays.equals(noti,act1)){
                                ToastUtils.showToast(MainActivity.this,getResources().getString(R.string.TAIO));
                            }
                        }
                    }
                });
            }
        }

        // Decodes receive into t / 2 two-byte records. The top two bits of the first byte pick ×1,
        // ×10, ×100 or ×1000, and the other 14 bits are the value in tenths. Example: 0x41 0x2C
        // gives code 1 and 300, so 300 * 0.1 * 10 = 300.0. With t = 0 nothing is added.
        private void SendSave(){
            if(t == 0){
                return;
            }
            for(int m = 0; m<t/2; m++){
                Short n = (short)((receive[m*2] & 0xff) >> 6);
                Short num = (short)(((receive[m*2] & 0x3f) << 8) | (receive[m*2+1] & 0xff));
                int p;
                if(n.shortValue() == 0){
                    p = 1;
                }else if(n.shortValue() == 1){
                    p = 10;
                }else if(n.shortValue() == 2){
                    p = 100;
                }else {
                    p = 1000;
                }
                double data;
                data = num.shortValue() * 0.1 * p;
                MeterDate meterDate = new MeterDate("", (float) data );
                SaveActivity.StorageDates.add(meterDate);
            }
            // Resetting t means a later download starts writing at the front of the buffer.
            t=0;
        }
    };
    //发送数据
    public static void SendInfo(byte[] value_send){
        // Writes a command to the first characteristic of the fourth discovered service, without
        // waiting for a response. Until discovery has filled at least four services the call does
        // nothing, so commands sent too early are dropped silently.
        synchronized (gattCharacteristicList) {
            // Until service discovery has filled the list, there is nothing to write to.
            if (gattCharacteristicList.size() < 4) {
                return;
            }
            characteristic = gattCharacteristicList.get(3).get(0);
            characteristic.setValue(value_send);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            bluetoothGatt.writeCharacteristic(characteristic);
            // After the write, the shared characteristic field is left pointing at the second
            // characteristic of the same service.
            characteristic = gattCharacteristicList.get(3).get(1);
        }
    }
    /**
     * Turning on notifications takes two steps. The local call only routes incoming notifications
     * to the callback; the meter starts sending them only after the Client Characteristic
     * Configuration descriptor is written with ENABLE_NOTIFICATION_VALUE.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            System.out.println("write descriptor");
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms closes the link and stops polling, then lets the
        // default back handling finish the activity. The first press only shows a hint and records
        // its time. Every other key also returns true and is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((System.currentTimeMillis() - exitTime) <= 2000) {
                    if(bluetoothGatt != null){
                        bluetoothGatt.close();
                    }

                    if(task!=null){
                        task.cancel();
                        task = null;
                    }
                    if(timer!=null){
                        timer.cancel();
                        timer = null;
                    }
                    return super.onKeyDown(keyCode, event);
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.Clickagaintoexit));
                    exitTime = System.currentTimeMillis();
                }
                break;

        }
        return true;
    }

    /**
     * Static so it can be called from other screens. It empties the chart and RelDates and resets
     * both labels to the unit text alone. Because the dataset is gone, the next addEntry creates a
     * new one labeled with the current unit.
     */
    public static void ClearChartData(){
        chart.setData(new LineData());  //第一步清除绘图数据
        chart.notifyDataSetChanged();        //第二步刷新数据
        chart.invalidate();            //第三步重绘
        SaveActivity.RelDates.clear();
        main_tem.setText(sp.getString("",null));
        main_lux.setText(sp.getString("Illum_unit",null));
    }

    /**
     * An empty LineData is set here so addEntry always finds non-null chart data. The legend is
     * styled after that, because the chart only builds it once data exists.
     */
    private void createChart(){
        chart.setDrawBorders(false); //是否在折线图上添加边框
        // no description text
        chart.setDescription(" ");
        chart.setNoDataTextDescription(" ");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.BLACK);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.argb(10,255,255,255));

        LineData data = new LineData();
        // add empty data
        chart.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.BLACK);
    }

    /**
     * Creates the dataset on the first reading after startup or a clear, with one-decimal value
     * labels. Each reading adds a 1-based x label and an entry whose x index is the current entry
     * count.
     */
    private void addEntry(float value) {
        LineData data = chart.getData();
        LineDataSet set = data.getDataSetByIndex(0);
        if (set == null) {
            set = createLineDataSet();
            //数值标签保留一位小数，不设置的话，会自动四舍五入
            final DecimalFormat mFormat = new DecimalFormat("0.0");
            set.setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });
            data.addDataSet(set);
        }
        // add a new x-value first
        data.addXValue("" + (data.getXValCount() + 1));
        data.addEntry(new Entry(value, set.getEntryCount()), 0);
        chart.notifyDataSetChanged();
        // limit the number of visible entries
        chart.setVisibleXRangeMaximum(9f - 1);
        chart.moveViewToX(set.getEntryCount() - 9);//表示图表向右移动x个值的位置,无加速减速的过程
        chart.invalidate();
    }

    private LineDataSet createLineDataSet() {
        // The legend label joins the illuminance title with the unit in effect when the dataset is
        // created. It does not change until the chart is cleared.
        LineDataSet set = new LineDataSet(null, getResources().getString(R.string.Illuminancy) + "" + sp.getString("Illum_unit",null) + "");
        set.setLineWidth(1.75f);
        set.setValueTextColor(Color.BLACK);
        set.setCircleSize(2f);
        set.setColor(Color.parseColor("#2B8AC2"));   //设置图表的这根线的颜色
        set.setCircleColor(Color.parseColor("#2B8AC2"));   //设置所绘制的圆的颜色
        set.setHighLightColor(Color.parseColor("#2B8AC2"));    //设置高亮的颜色
        set.setDrawFilled(true);
        set.setFillColor(Color.parseColor("#2B8AC2"));
        return set;
    }

    /**
     * Opens the menu popup at the top of the toolbar, offset by 200 px in each direction.
     */
    public void menu_Button(View view) {
        menuPopupWindow = new MenuPopupWindow(this, onClickListener);
        menuPopupWindow.showAtLocation((View) findViewById(R.id.main_toolbar), Gravity.TOP, 200, 200);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup is closed before any action so it doesn't stay over the screen that opens
            // next.
            menuPopupWindow.dismiss();

            switch (view.getId()) {
                case R.id.save_menu:    //存储
                    // Opens SaveActivity in Real mode for live readings; downloads open it in
                    // Storage mode instead.
                    save_type = "Real";
                    startActivity(new Intent(MainActivity.this, SaveActivity.class));
                    break;
                case R.id.clear_menu:  //清屏
                    ClearChartData();
                    break;
                case R.id.setting_menu: //设置
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    break;
                default:
                    break;
            }

        }
    };

    public void file(View view) {
        startActivity(new Intent(this, FileActivity.class));
    }

    /**
     * With no link the button opens the device screen. While connected it toggles polling:
     * stopping cancels both the task and the timer, and starting sets type to start so replies are
     * read as live measurements.
     */
    public void start_main(View view){
        if(con){
            if(isStart){
                isStart = false;
                start.setText(getResources().getString(R.string.start));
                if(task!=null){
                    task.cancel();
                    task = null;
                }
                if(timer!=null){
                    timer.cancel();
                    timer = null;
                }
            }else{
                isStart = true;
                type = "start";
                start.setText(getResources().getString(R.string.Stop));
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        value = new byte[4];
                        value[0] = 0x57;
                        value[1] = 0x48;
                        value[2] = 0x01;
                        value[3] = 0x3b;
                        MainActivity.SendInfo(value);
                        send ++;
                        Log.e("TAG", "" + send);
                    }
                };
                // Sends the 4-byte poll command 10 ms after start and then every 1000 ms on the
                // timer's own thread; SendInfo locks the shared list for each write.
                timer.schedule(task, 10, 1000);
                send = 0;
                back = 0;
            }

        }else{
            startActivity(new Intent(MainActivity.this,BluetoothActivity.class));
        }

    }
    /**
     * Starts the three looping ring animations with a linear interpolator so they turn at a steady
     * rate.
     */
    private void Cicler_Anim() {
        infoOperatingIV1 = (ImageView) findViewById(R.id.patientmg_code_img1);
        infoOperatingIV2 = (ImageView) findViewById(R.id.patientmg_code_img2);
        infoOperatingIV3 = (ImageView) findViewById(R.id.patientmg_code_img3);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim1 = AnimationUtils.loadAnimation(this, R.anim.tip1);
        operatingAnim1.setInterpolator(lin);
        operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.tip2);
        operatingAnim2.setInterpolator(lin);
        operatingAnim3 = AnimationUtils.loadAnimation(this, R.anim.tip3);
        operatingAnim3.setInterpolator(lin);
        infoOperatingIV1.startAnimation(operatingAnim1);
        infoOperatingIV2.startAnimation(operatingAnim2);
        infoOperatingIV3.startAnimation(operatingAnim3);
    }

    public void blueTooth(View view) {
        startActivity(new Intent(MainActivity.this,BluetoothActivity.class));
    }

    /**
     * Plays the press-out animation on the large circle; it changes nothing else.
     */
    public void onClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.click_out);
        bigCicler.startAnimation(animation);
    }
    /**
     * Plays the press-in animation on the temperature button area.
     */
    public void tem_btn(View view){
        Animation animation2 = AnimationUtils.loadAnimation(this,R.anim.click_in);
        tem_btn.startAnimation(animation2);
    }
}
