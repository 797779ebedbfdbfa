package com.galtania.luxmeter1010;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.galtania.meter.MeterStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, finding the meter, measuring, the menu and exit. */
public class MainScreenTest extends Screens {

    @Test
    public void opensWithUnitsEmptyChartAndTurningRings() throws Exception {
        MainActivity activity = launch();
        assertEquals("Lux", text(activity, R.id.main_lux));
        assertEquals("℃", text(activity, R.id.main_tem));
        assertEquals(0, MainActivity.chart.getData().getXValCount());
        assertNotNull(activity.findViewById(R.id.patientmg_code_img3).getAnimation());
        assertFalse(MainActivity.con);
    }

    @Test
    public void reconnectsByItselfToTheSavedMeter() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("LuxMeter", Context.MODE_PRIVATE).edit()
                .putString("bLEDevAddress", MeterStandIn.ADDRESS).commit();
        launch();
        idle(0);
        idle(2000);
        assertTrue(MainActivity.con);
        assertEquals(string(main.get(), R.string.Cs), toast());
    }

    @Test
    public void findsTheMeterOnceAndConnectsToIt() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.start).performClick();
        BluetoothActivity bluetooth = next(activity, BluetoothActivity.class);
        Settings.Secure.putInt(bluetooth.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        bluetooth.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, bluetooth.findViewById(R.id.search_bg).getVisibility());
        meter.advertise();
        meter.advertise();
        idle(0);
        ListView list = bluetooth.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(MeterStandIn.NAME, text(row, R.id.device_name));
        assertEquals(MeterStandIn.ADDRESS, text(row, R.id.device_address));
        list.performItemClick(row, 0, 0);
        assertTrue(bluetooth.isFinishing());
        ShadowBluetoothAdapter adapter = shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        main.pause().stop().restart().start().resume();
        assertTrue(MainActivity.customProgressDialog.isShowing());
        idle(0);
        idle(2000);
        assertTrue(MainActivity.con);
        assertFalse(MainActivity.customProgressDialog.isShowing());
        assertEquals(string(activity, R.string.Cs), toast());
        assertEquals(MeterStandIn.ADDRESS, MainActivity.sp.getString("bLEDevAddress", null));
    }

    @Test
    public void searchWithLocationOffOffersTheLocationSettings() throws Exception {
        BluetoothActivity bluetooth = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        Settings.Secure.putInt(bluetooth.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        bluetooth.findViewById(R.id.search).performClick();
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(bluetooth).getNextStartedActivity().getAction());
        bluetooth.Blue_back(null);
        assertTrue(bluetooth.isFinishing());
    }

    @Test
    public void measuresEverySecondUntilStopped() throws Exception {
        MainActivity activity = connect();
        activity.findViewById(R.id.start).performClick();
        assertEquals(string(activity, R.string.Stop), MainActivity.start.getText().toString());
        idle(300);
        assertEquals("523.4Lux", text(activity, R.id.main_lux));
        assertEquals("21.5℃", text(activity, R.id.main_tem));
        assertEquals("21.5", SaveActivity.RelDates.get(0).getTem());
        assertEquals(523.4f, SaveActivity.RelDates.get(0).getLux(), 0.01f);
        meter.lux = 123456.7;
        idle(1200);
        assertEquals("123460.0Lux", text(activity, R.id.main_lux));
        assertEquals(Arrays.asList("1", "2"), MainActivity.chart.getData().getXVals());
        assertEquals(2, MainActivity.chart.getData().getDataSetByIndex(0).getEntryCount());

        activity.findViewById(R.id.start).performClick();
        assertEquals(string(activity, R.string.start), MainActivity.start.getText().toString());
        assertNull(MainActivity.timer);
    }

    @Test
    public void alarmToastsReadingsPastTheLimits() throws Exception {
        MainActivity activity = connect();
        MainActivity.sp.edit().putString("Alarm_Switch", "true").putString("height_alarm", "500")
                .putString("low_alarm", "100").commit();
        activity.findViewById(R.id.start).performClick();
        idle(300);
        assertEquals(string(activity, R.string.IlluminationHigh), toast());
        meter.lux = 50;
        idle(1200);
        assertEquals(string(activity, R.string.IlluminationLow), toast());
    }

    @Test
    public void droppedConnectionStopsMeasuring() throws Exception {
        MainActivity activity = connect();
        activity.findViewById(R.id.start).performClick();
        idle(300);
        meter.drop();
        idle(0);
        assertFalse(MainActivity.con);
        assertFalse(MainActivity.isStart);
        assertNull(MainActivity.timer);
        assertEquals(string(activity, R.string.start), MainActivity.start.getText().toString());
    }

    @Test
    public void failedConnectionClosesTheDialogAndTheLink() throws Exception {
        MainActivity activity = launch();
        // A picked meter that is out of reach: the stack gives up with status 133.
        MainActivity.bLEDevAddress = "02:4C:55:58:10:11";
        MainActivity.isCon = true;
        main.pause().stop().restart().start().resume();
        assertTrue(MainActivity.customProgressDialog.isShowing());
        BluetoothGatt gatt = MainActivity.bluetoothGatt;
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertFalse(MainActivity.customProgressDialog.isShowing());
        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(MainActivity.con);
        assertEquals(string(activity, R.string.start), MainActivity.start.getText().toString());
    }

    @Test
    public void menuClearsSavesAndOpensSettings() throws Exception {
        MainActivity activity = connect();
        activity.findViewById(R.id.start).performClick();
        idle(300);
        activity.findViewById(R.id.start).performClick();
        assertEquals(1, SaveActivity.RelDates.size());

        menuItem(activity, R.id.clear_menu);
        assertEquals(0, SaveActivity.RelDates.size());
        assertNull(MainActivity.chart.getData().getDataSetByIndex(0));
        assertEquals("Lux", text(activity, R.id.main_lux));

        menuItem(activity, R.id.save_menu);
        assertEquals("Real", MainActivity.save_type);
        next(activity, SaveActivity.class);
        menuItem(activity, R.id.setting_menu);
        next(activity, SettingActivity.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = connect();
        back(activity);
        assertEquals(string(activity, R.string.Clickagaintoexit), toast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(MainActivity.bluetoothGatt).isClosed());
    }

    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
