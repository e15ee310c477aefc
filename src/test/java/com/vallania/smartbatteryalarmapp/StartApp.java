/*
 * Runs as a single Robolectric test. It fakes the battery broadcast, takes the home activity
 * through full start-up and prints four of its views to standard output.
 */
package com.vallania.smartbatteryalarmapp;

import android.os.BatteryManager;
import android.widget.TextView;

import com.vallania.smartbatteryalarmapp.customview.ColorArcProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host, Robolectric, kept out of the test run (see README.md). It sends
 * the battery state given as -Dlevel, -Dscale, -Dstatus and -Dhealth (BatteryManager's numbers)
 * as the sticky battery broadcast, launches MainActivity as the launcher would, and prints what
 * the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Integer.getInteger reads each -D system property and falls back to 45 of 100, charging,
        // good health when one is absent. The broadcast is sent before the activity exists, so the
        // first read already sees this state.
        AppTestSupport.sendBatteryState(Integer.getInteger("level", 45), Integer.getInteger("scale", 100),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING),
                Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD));

        // setup() runs the whole create, start and resume sequence, as a normal launch would, so
        // the views hold their first computed values.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("Charge status: " + ((TextView) home.findViewById(R.id.chargestatusvalue)).getText());
        System.out.println("Battery health: " + ((TextView) home.findViewById(R.id.batteryhealthvalue)).getText());
        // The arc's current value is cast to int so a whole number is printed.
        System.out.println("Battery level (arc): " + (int) ((ColorArcProgressBar) home.findViewById(R.id.bar1)).getCurrentValues());
        System.out.println("Last charged: " + ((TextView) home.findViewById(R.id.lastchargedvalue)).getText());
    }
}
