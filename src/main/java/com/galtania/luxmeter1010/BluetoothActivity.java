/*
 * Lets the user pick a Bluetooth LE device for MainActivity to connect to. onCreate turns the
 * adapter on if it is off and wires up the search button and the device list. A search first
 * requires location to be enabled, then runs a low-energy scan for SCAN_PERIOD, and scan results
 * are fed into the list on the UI thread. Picking a row tears down any current connection through
 * MainActivity's static fields, stores the chosen address, stops scanning and closes the screen.
 */
package com.galtania.luxmeter1010;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtania.adapter.DeviceListAdapter;
import com.galtania.util.PermissionsUtils;

/**
 * 用于选择连接设备
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothActivity extends AppCompatActivity {

    private DeviceListAdapter mDevListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from the start of a scan until the timed stop or an item click stops it; the item click
     * reads it so that a running scan is stopped before the screen closes.
     */
    private boolean mScanning;
    private Handler mHandler;
    private ListView blueList;
    private ImageButton search;
    private ImageView search_bg;
    private Context context;

    // 搜索5秒后停止搜索
    private static final long SCAN_PERIOD = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        blueList = (ListView)findViewById(R.id.list);
        search = (ImageButton)findViewById(R.id.search);
        search_bg = (ImageView)findViewById(R.id.search_bg);
        context = this;

        // 播放动画
        final AnimationDrawable animationDrawable = (AnimationDrawable) search_bg.getBackground();
        // The search background must be an AnimationDrawable or the cast fails; it is started once
        // here and is only shown or hidden later.
        animationDrawable.start();

        mHandler = new Handler();
        final BluetoothManager bluetoothManager =
                (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter can return null on devices without Bluetooth, so enable is only requested
        // when an adapter exists and is off; enable returns before the radio is actually on.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        View empty = findViewById(R.id.empty);
        mDevListAdapter = new DeviceListAdapter(BluetoothActivity.this);
        blueList.setAdapter(mDevListAdapter);
        // The ListView shows this empty view while the adapter holds no devices.
        blueList.setEmptyView(empty);

        //点击搜索按钮，开始搜索
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When location is off, the dialog only sends the user to the system location
                // settings; no scan starts, and the user must tap search again after returning.
                if (!isLocationEnabled()) {

                    new AlertDialog.Builder(context)
                            .setMessage(getResources().getString(R.string.location_open))
                            .setPositiveButton(getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    })
                            .show();
                } else {

                    PermissionsUtils.getInstance().chekPermissions((Activity) context);
                    // The button stays hidden while the animated background shows, so a second
                    // scan and a second delayed stop cannot be started; the delayed stop in
                    // scanLeDevice swaps the two views back.
                    search.setVisibility(View.GONE);
                    search_bg.setVisibility(View.VISIBLE);
                    scanLeDevice(true);
                }

            }
        });

        //设置listview的Item的点击事件 选择要连接的设备
        blueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PermissionsUtils.getInstance().chekPermissions((Activity) context);
                // Ignores clicks while the list holds no devices.
                if (mDevListAdapter.getCount() > 0) {

                    //重新连接时，关闭原来的连接
                    if (MainActivity.con) {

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
                        MainActivity.bluetoothGatt.close();
                    }

                    //获取选择设备的Mac地址并保存
                    MainActivity.bLEDevAddress = mDevListAdapter.getItem(position).getAddress();
                    MainActivity.isCon = true;
                    if (mScanning) {
                        //stop scan devices
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    }
                    finish();
                }
            }
        });
    }

    //Callback for search devices
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //add the device to the listview
                    mDevListAdapter.addDevice(device);
                    mDevListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    //检查位置信息是否开启
    public boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting is read and any mode other than off counts as
        // enabled; a missing setting counts as disabled. Older releases use the allowed-providers
        // string, where an empty or null value means disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //search for BLE device
    private void scanLeDevice(final boolean enable) {
        // The stop is scheduled before the scan starts, so every started scan ends after
        // SCAN_PERIOD (5000 ms) and restores the search button, even when no device answers.
        if (enable) {
            //停止搜索
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    search.setVisibility(View.VISIBLE);
                    search_bg.setVisibility(View.GONE);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public void Blue_back(View v){
        finish();
    }

}
