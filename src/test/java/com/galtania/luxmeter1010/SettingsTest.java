/*
 * Tests the settings screen and the unit, interval, high-limit and low-limit screens it opens.
 * Each test goes through the main screen's menu, usually with the meter connected. It then calls
 * the screens' click handlers directly, runs posted work with idle, and checks three things: the
 * toasts and labels shown, the fields the MeterStandIn records as sent, and SaveActivity's static
 * lists. A private drag helper moves a picker by whole items with raw touch events.
 */
package com.galtania.luxmeter1010;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galtania.domain.Document;
import com.galtania.service.LuxMeterService;
import com.galtania.view.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen and its screens, talking to the meter. */
public class SettingsTest extends Screens {

    private SettingActivity settings(MainActivity activity) {
        // Settings opens from the main menu, and the new screen is built from the intent that
        // MainActivity started.
        menuItem(activity, R.id.setting_menu);
        return next(activity, SettingActivity.class);
    }

    @Test
    public void everySettingOnlyToastsPcdWhileNoMeterIsConnected() throws Exception {
        // launch without connect leaves no meter, which is the case under test.
        MainActivity activity = launch();
        SettingActivity settings = settings(activity);
        settings.Unit(null);
        UnitActivity unit = next(settings, UnitActivity.class);
        settings.Interval(null);
        IntervalActivity interval = next(settings, IntervalActivity.class);
        settings.Height_Alarm(null);
        HightActivity high = next(settings, HightActivity.class);
        settings.Low_Alarm(null);
        LowActivity low = next(settings, LowActivity.class);
        // Each handler is wrapped as an OnClickListener, so the loop can call every one with a
        // null view.
        for (View.OnClickListener command : Arrays.<View.OnClickListener>asList(settings::Auto_Record, settings::Read_Auto,
                settings::Clear_Auto, settings::Manual_Record, settings::Read_Manual, settings::Clear_Manual,
                settings::Alarm_Switch, unit::UnitOk, interval::Interval_Ok, high::HeightOk, low::LowOk)) {
            // Resetting before each command makes the count and the latest toast belong to that
            // command alone.
            ShadowToast.reset();
            command.onClick(null);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(string(settings, R.string.Pcd), toast());
        }
        // Nothing may change without a meter: the switch stays off and the record label stays as
        // it was.
        assertFalse(((Switch) settings.findViewById(R.id.alarm_switch)).isChecked());
        assertEquals(string(settings, R.string.AutoRecord), text(settings, R.id.auto_record));
        // MainActivity's own progress dialog is excluded, and no other dialog may be left showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != MainActivity.customProgressDialog));
    }

    @Test
    public void unitsChangeWhatTheMainScreenShows() throws Exception {
        MainActivity activity = connect();
        SettingActivity settings = settings(activity);
        settings.Unit(null);
        UnitActivity unit = next(settings, UnitActivity.class);
        // One item up on each picker, for both the illuminance picker and the temperature picker.
        drag(unit.findViewById(R.id.Illum_picker), 1);
        drag(unit.findViewById(R.id.Tem_picker), 1);
        unit.UnitOk(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(string(unit, R.string.Successfully), toast());
        // Before a measurement the main labels show just the unit symbol.
        assertEquals("Fc", text(activity, R.id.main_lux));
        assertEquals("℉", text(activity, R.id.main_tem));
        assertEquals(1, meter.luxUnit);
        assertEquals(1, meter.temUnit);

        activity.findViewById(R.id.start).performClick();
        // 300 ms gives the started timer time to produce a reading.
        idle(300);
        // The meter's 523.4 lux divided by about 10.764 gives 48.6 Fc. Its 21.5 °C times 1.8, plus
        // 32, gives 70.7 °F.
        assertEquals("48.6Fc", text(activity, R.id.main_lux));
        assertEquals("70.7℉", text(activity, R.id.main_tem));
    }

    @Test
    public void intervalIsPickedSavedAndSent() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Interval(null);
        IntervalActivity interval = next(settings, IntervalActivity.class);
        // Moving the picker one item makes the row show 11s and the meter receive 11.
        drag(interval.findViewById(R.id.interval_picker), 1);
        interval.Interval_Ok(null);
        idle(0);
        assertEquals(string(settings, R.string.Successfully), toast());
        assertEquals("11s", text(settings, R.id.tv_inter));
        assertEquals(11, meter.interval);
        // On success the interval screen closes itself.
        assertTrue(interval.isFinishing());
    }

    @Test
    public void alarmSwitchShowsTheLimitsAndTellsTheMeter() throws Exception {
        SettingActivity settings = settings(connect());
        // The limit rows stay hidden while the alarm is off.
        assertEquals(View.GONE, settings.findViewById(R.id.height).getVisibility());
        settings.findViewById(R.id.alarm_switch).performClick();
        idle(0);
        assertTrue(((Switch) settings.findViewById(R.id.alarm_switch)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.low).getVisibility());
        // The meter's alarm field is 1 after switching on and 0 after switching off.
        assertEquals(1, meter.alarm);
        assertEquals(string(settings, R.string.TAIO), toast());
        settings.findViewById(R.id.alarm_switch).performClick();
        idle(0);
        assertEquals(View.GONE, settings.findViewById(R.id.low).getVisibility());
        assertEquals(0, meter.alarm);
        assertEquals(string(settings, R.string.TAIC), toast());
    }

    @Test
    public void highLimitMustBeAboveTheLowOneAndInRange() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Height_Alarm(null);
        HightActivity high = next(settings, HightActivity.class);
        // Index i of fields is paired with index i of toasts: the first two inputs are rejected
        // and only the third is accepted.
        String[] fields = {"", "300000", "5000"};
        int[] toasts = {R.string.Hd, R.string.RCE, R.string.Successfully};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) high.findViewById(R.id.et_height)).setText(fields[i]);
            high.HeightOk(null);
            idle(0);
            assertEquals(string(high, toasts[i]), toast());
        }
        // Only the accepted value reaches the meter and the settings row.
        assertEquals(5000, meter.high);
        assertEquals("5000Lux", text(settings, R.id.tv_height));
        assertTrue(high.isFinishing());
    }

    @Test
    public void lowLimitMustBeBelowTheHighOneAndEmptyCountsAsZero() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Low_Alarm(null);
        LowActivity low = next(settings, LowActivity.class);
        ((EditText) low.findViewById(R.id.et_low)).setText("3000");
        // This check needs no idle, because the rejection toast is shown at once.
        low.LowOk(null);
        assertEquals(string(low, R.string.Ld), toast());
        // A rejected value keeps the screen open.
        assertFalse(low.isFinishing());
        ((EditText) low.findViewById(R.id.et_low)).setText("");
        low.LowOk(null);
        idle(0);
        assertEquals(string(low, R.string.Successfully), toast());
        assertEquals("0", text(settings, R.id.tv_low));
        assertTrue(low.isFinishing());
    }

    @Test
    public void autoRecordStartsAndStopsTheMetersRecording() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Auto_Record(null);
        idle(0);
        assertEquals(string(settings, R.string.Stop), text(settings, R.id.auto_record));
        // With the meter as set up here, 30 elapsed gives 3 memory entries, one per 10.
        meter.elapse(30);
        settings.Auto_Record(null);
        idle(0);
        assertEquals(string(settings, R.string.AutoRecord), text(settings, R.id.auto_record));
        // Pressing the button a second time stops recording on the meter and restores the label.
        assertFalse(meter.autoRecording);
        assertEquals(3, meter.autoMemory.size());
    }

    @Test
    public void readsTheAutoMemoryIntoAStorageDocument() throws Exception {
        MainActivity activity = connect();
        SettingActivity settings = settings(activity);
        settings.Auto_Record(null);
        meter.elapse(10);
        // Changing lux between the two elapses makes the entries differ: 523.4 first, then 2000.
        meter.lux = 2000;
        meter.elapse(10);
        settings.Read_Auto(null);
        // One second is enough for the read to finish, for the progress dialog to close and for
        // SaveActivity to start.
        idle(1000);
        assertFalse(SettingActivity.progressDialog.isShowing());
        // SaveActivity is started from the main screen, not from settings.
        SaveActivity save = next(activity, SaveActivity.class);
        assertEquals("Storage", MainActivity.save_type);
        assertEquals(2, SaveActivity.StorageDates.size());
        assertEquals(523.4f, SaveActivity.StorageDates.get(0).getLux(), 0.01f);
        assertEquals(2000f, SaveActivity.StorageDates.get(1).getLux(), 0.01f);

        ((EditText) save.findViewById(R.id.title_ed)).setText("Memory");
        save.findViewById(R.id.save_button).performClick();
        idle(900);
        // Opens the database directly on the save screen's context, so the stored document can be
        // checked.
        LuxMeterService service = new LuxMeterService(save);
        Document document = service.getTopDocument();
        assertEquals("Storage", document.getFile_type());
        // 2000 is the larger of the two saved readings.
        assertEquals(2000f, service.getMaxFs(document.getId()), 0.01f);
        // Closing the service keeps its open database from reaching later tests.
        service.closeDatabase();
    }

    @Test
    public void clearsTheAutoMemory() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Auto_Record(null);
        meter.elapse(20);
        settings.Clear_Auto(null);
        idle(0);
        assertEquals(string(settings, R.string.ClearSuccessfully), toast());
        assertTrue(meter.autoMemory.isEmpty());
        // Clearing also resets the auto-record button label.
        assertEquals(string(settings, R.string.AutoRecord), text(settings, R.id.auto_record));
    }

    @Test
    public void manualRecordToastsTheStoredCount() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Manual_Record(null);
        // Two presses store two entries, so the toast reports 2.
        settings.Manual_Record(null);
        idle(0);
        assertEquals(string(settings, R.string.HaveBeenRecorded) + 2 + string(settings, R.string.Data), toast());
    }

    @Test
    public void readsTheManualMemory() throws Exception {
        MainActivity activity = connect();
        SettingActivity settings = settings(activity);
        settings.Manual_Record(null);
        idle(0);
        settings.Read_Manual(null);
        idle(1000);
        // This call only checks that SaveActivity was the screen started.
        next(activity, SaveActivity.class);
        assertEquals("Storage", MainActivity.save_type);
        assertEquals(1, SaveActivity.StorageDates.size());
        assertEquals(523.4f, SaveActivity.StorageDates.get(0).getLux(), 0.01f);
    }

    @Test
    public void clearsTheManualMemory() throws Exception {
        SettingActivity settings = settings(connect());
        settings.Manual_Record(null);
        settings.Clear_Manual(null);
        idle(0);
        assertEquals(string(settings, R.string.ClearSuccessfully), toast());
        assertTrue(meter.manualMemory.isEmpty());
    }

    /** Drags a picker up by whole items and lets go. */
    private static void drag(View picker, int items) {
        // One item step is twice 24 sp, in pixels, on this display.
        float step = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, picker.getResources().getDisplayMetrics());
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // The move goes halfway and the release goes the full distance upward, so the picker
        // settles on a whole item.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 - step * items / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 - step * items, 0));
    }
}
