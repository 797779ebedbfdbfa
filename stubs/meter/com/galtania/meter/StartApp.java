/*
 * The start command's host part (Robolectric shows no window): launches the app through the
 * manifest's launcher intent with the meter stand-in switched on, then goes the user's way through
 * finding and connecting the meter and measuring, and prints what the main screen shows after each
 * reading. Light level and temperature come from -Dlux and -Dtemperature. Not one of the tests.
 */
package com.galtania.meter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.galtania.luxmeter1010.BluetoothActivity;
import com.galtania.luxmeter1010.MainActivity;
import com.galtania.luxmeter1010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MeterStandIn meter = new MeterStandIn(Double.parseDouble(System.getProperty("lux", "523.4")),
                Double.parseDouble(System.getProperty("temperature", "21.5")));
        ActivityController<? extends Activity> main = launch();
        connect(main, meter);
        Activity activity = main.get();
        activity.findViewById(R.id.start).performClick();
        for (int i = 0; i < 4; i++) {
            idle(1000);
            System.out.println("lux " + ((TextView) activity.findViewById(R.id.main_lux)).getText()
                    + "  temperature " + ((TextView) activity.findViewById(R.id.main_tem)).getText()
                    + "  chart points " + MainActivity.chart.getData().getXValCount());
        }
        activity.findViewById(R.id.start).performClick();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Start while not connected opens the Bluetooth screen: search, pick the meter, wait for the connection. */
    public static void connect(ActivityController<? extends Activity> main, MeterStandIn meter) throws Exception {
        main.get().findViewById(R.id.start).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        Settings.Secure.putInt(main.get().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ActivityController<BluetoothActivity> bluetooth = Robolectric.buildActivity(BluetoothActivity.class, next).setup();
        bluetooth.get().findViewById(R.id.search).performClick();
        meter.advertise();
        idle(0);
        ListView list = bluetooth.get().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        bluetooth.pause().stop().destroy();
        main.pause().stop().restart().start().resume();
        idle(0);
        idle(2000);
    }

    /** Lets the app's own threads run for a while, then runs what they handed the main thread. */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
