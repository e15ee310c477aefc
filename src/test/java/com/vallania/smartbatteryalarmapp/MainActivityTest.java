/*
 * Builds MainActivity against a known battery state and one stored discharge row. It then checks
 * the status texts, the gauge, the last-charged wording, the settings button and the repeating
 * check the screen schedules.
 */
package com.vallania.smartbatteryalarmapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.BatteryManager;
import android.widget.TextView;

import com.vallania.smartbatteryalarmapp.customview.ColorArcProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void homeScreenShowsBatteryAndLastDischargeAndSchedulesTheCheck() {
        // Level 45 on a scale of 50 is 90 percent, which the gauge is expected to show.
        AppTestSupport.sendBatteryState(45, 50, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_HEALTH_GOOD);
        ChargeHistroy discharge = new ChargeHistroy();
        discharge.setHistoryType("DisCharging");
        // The end time is stored as a millisecond count in a string, five minutes back, which must
        // show as 5 minutes ago.
        discharge.setEndTime(String.valueOf(System.currentTimeMillis() - 5 * 60000L));
        ChargeHistroyTableManagement.getInstance(RuntimeEnvironment.getApplication())
                .addChargeHistroy(discharge);

        // setup drives the activity through create, start and resume, so everything below reflects
        // what those callbacks did.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Charging", ((TextView) home.findViewById(R.id.chargestatusvalue)).getText().toString());
        assertEquals("Good", ((TextView) home.findViewById(R.id.batteryhealthvalue)).getText().toString());
        assertEquals(90, ((ColorArcProgressBar) home.findViewById(R.id.bar1)).getCurrentValues(), 0);
        assertEquals("5 minutes ago", ((TextView) home.findViewById(R.id.lastchargedvalue)).getText().toString());

        home.findViewById(R.id.settingbutton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The check repeats every 60000 ms, one minute, and its PendingIntent targets
        // BatteryStatusService.
        assertEquals(60000, check.getIntervalMs());
        assertEquals(BatteryStatusService.class.getName(),
                shadowOf(check.operation).getSavedIntent().getComponent().getClassName());
    }
}
