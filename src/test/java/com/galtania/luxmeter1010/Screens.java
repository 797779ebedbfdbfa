/*
 * Sets up and drives the app for the screen tests that extend this class. Before each test it
 * clears the static state that lives across tests in the same JVM: SaveActivity's two lists and
 * MainActivity.type. It then builds a fresh MeterStandIn. After each test it cancels
 * MainActivity's static timer. Tests call launch or connect first, and then use the helpers to
 * follow started activities, read text and toasts, and click popup-menu items.
 */
package com.galtania.luxmeter1010;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtania.meter.MeterStandIn;
import com.galtania.meter.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the meter stand-in switched on, the app launched and driven. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Rebuilt for every test, so fields that tests assert on, such as luxUnit, interval or
     * autoMemory, start from a fresh state each time.
     */
    protected MeterStandIn meter;
    /**
     * Set by launch; connect reads it, so it must be filled before StartApp.connect runs.
     */
    protected ActivityController<? extends Activity> main;

    @Before
    public void switchOn() {
        // These static lists would otherwise keep entries from earlier tests, and assertions on
        // StorageDates.size() would break.
        SaveActivity.RelDates.clear();
        SaveActivity.StorageDates.clear();
        MainActivity.type = null;
        meter = new MeterStandIn(523.4, 21.5);
    }

    @After
    public void stopMeasuring() {
        // The timer is static, so a measurement left running would keep firing into the next test.
        if (MainActivity.timer != null) {
            MainActivity.timer.cancel();
            MainActivity.timer = null;
        }
    }

    protected MainActivity launch() throws Exception {
        main = StartApp.launch();
        return (MainActivity) main.get();
    }

    protected MainActivity connect() throws Exception {
        // Calling launch first fills main, which StartApp.connect needs.
        launch();
        StartApp.connect(main, meter);
        return (MainActivity) main.get();
    }

    /** Opens the screen that the given one started last, checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next intent off the queue of started activities. A second call
        // returns the one after that, and gives null when none is left, so the test fails on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing the captured intent makes any extras reach the new screen; setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(Activity activity, int id) {
        return activity.getString(id);
    }

    protected static void menuItem(MainActivity activity, int id) {
        activity.menu_Button(null);
        // The popup that menu_Button opened is the latest one Robolectric has seen.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        // Clicking any menu item must also close the menu.
        assertFalse(menu.isShowing());
    }

    protected static void idle(long millis) throws InterruptedException {
        StartApp.idle(millis);
    }
}
