/*
 * Runs the battery check end to end under Robolectric with limits of 80 and 20. A battery
 * broadcast sets the state, the service or timer task runs the check, and the tests inspect the
 * alarm it schedules, the intent that alarm fires and the preference flags it leaves. Other tests
 * open StopAlarm directly to check its message, its sound and the two ways it stops, and the last
 * test sends the boot, phone and alarm broadcasts. Each test starts from fresh singletons, and the
 * default time zone is restored after each.
 */
package com.vallania.smartbatteryalarmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    private final TimeZone timeZone = TimeZone.getDefault();
    private Application app;
    private LocalSharedPreferences preferences;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        preferences = LocalSharedPreferences.getInstance(app);
        preferences.storedMaxValue(80);
        preferences.storedMiniValue(20);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * Creates the service and delivers one start command with start id 1, then drains the main
     * looper so work the check posts there has run before the asserts.
     */
    private void runCheck() {
        Robolectric.buildService(BatteryStatusService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The intent the scheduled PendingIntent would deliver when the alarm fires.
     */
    private Intent firedIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void fullLevelWhileChargingRingsOnceUntilTheLevelChanges() throws Exception {
        AppTestSupport.sendBatteryState(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        // Receivers for the battery action are counted before the check, so the later assert shows
        // the check leaves no extra receiver registered.
        int receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size();
        runCheck();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmNotificationlowbattery.class.getName(), firedIntent(alarm).getComponent().getClassName());
        assertTrue(firedIntent(alarm).getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, false));

        // Firing the alarm by hand must lead to StopAlarm with the max flag still set.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Intent stopAlarm = shadowOf(app).getNextStartedActivity();
        assertEquals(StopAlarm.class.getName(), stopAlarm.getComponent().getClassName());
        assertTrue(stopAlarm.getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, false));

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        runCheck();
        assertNull(alarms.getNextScheduledAlarm());

        // One percent higher must clear the max alarm's stop flag.
        AppTestSupport.sendBatteryState(81, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        runCheck();
        assertFalse(preferences.isMaxAlarmStop());
    }

    @Test
    public void lowLevelWhileNotChargingRingsWithTheLowFlag() {
        AppTestSupport.sendBatteryState(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        runCheck();
        AppTestSupport.sendBatteryState(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        runCheck();

        Intent fired = firedIntent(alarms.getNextScheduledAlarm());
        assertEquals(AlarmNotificationlowbattery.class.getName(), fired.getComponent().getClassName());
        // The default passed is true, so a missing extra would fail here instead of passing as
        // false.
        assertFalse(fired.getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, true));
        assertTrue(preferences.isMiniAlarmStop());
    }

    @Test
    public void timerTaskOnTheTimerThreadChecksTheLevel() throws Exception {
        AppTestSupport.sendBatteryState(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        // The task runs on its own thread, as a timer would; join waits for it, and idling the
        // main looper then runs anything it posted there.
        Thread timer = new Thread(new BatteryStatusTimerTask(app));
        timer.start();
        timer.join();
        ShadowLooper.idleMainLooper();

        assertTrue(firedIntent(alarms.getNextScheduledAlarm()).getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, false));
    }

    @Test
    public void nightModeInNightHoursChecksNothing() {
        // The offset makes the local hour 23: at 10 UTC it is GMT+13:00, and at 23 UTC it is
        // GMT+0:00.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (23 - utcHour + 24) % 24 + ":00"));
        preferences.storeNightTimeEnable(true);
        AppTestSupport.sendBatteryState(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);

        runCheck();

        // In night hours neither an alarm nor the stop flag is expected.
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(preferences.isMaxAlarmStop());
    }

    private StopAlarm openStopAlarm(boolean maximumAlarm) {
        Intent intent = new Intent(app, StopAlarm.class).putExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, maximumAlarm);
        return Robolectric.buildActivity(StopAlarm.class, intent).setup().get();
    }

    private static String message(StopAlarm stopAlarm) {
        return ((TextView) stopAlarm.findViewById(R.id.alarmmessage)).getText().toString();
    }

    private static ShadowMediaPlayer player(StopAlarm stopAlarm) {
        // Read by reflection because the field is private; null means the screen never created a
        // player.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(stopAlarm, "mediaPlayer");
        return mediaPlayer == null ? null : shadowOf(mediaPlayer);
    }

    @Test
    public void stopAlarmRingsTheStoredRingtoneWithTheFullOrLowMessage() {
        preferences.storeAlarmRingTone(AppTestSupport.RINGTONE.toString());
        // Registered so the fake player can prepare the stored ringtone instead of failing.
        AppTestSupport.knownSound(AppTestSupport.RINGTONE);

        StopAlarm full = openStopAlarm(true);
        // 80 comes from the max limit stored in setUp; the low message below uses the 20 limit.
        assertEquals("Battery has reached 80%. Please unplug the charger.", message(full));
        assertEquals(ShadowMediaPlayer.State.STARTED, player(full).getState());
        assertEquals(DataSource.toDataSource(app, AppTestSupport.RINGTONE), player(full).getDataSource());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(full, "mediaPlayer")).isLooping());

        assertEquals("Battery is down to 20%. Please plug in the charger.", message(openStopAlarm(false)));
    }

    @Test
    public void silentModeRingsOnlyWithTheSilentModeSetting() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppTestSupport.knownSound(defaultSound);

        // With a silent ringer and the silent mode setting off, no player is created at all.
        assertNull(player(openStopAlarm(false)));

        preferences.silentmodecheckbox(true);
        // With the setting on and no ringtone stored, the default notification sound plays.
        ShadowMediaPlayer ringing = player(openStopAlarm(false));
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        assertEquals(DataSource.toDataSource(app, defaultSound), ringing.getDataSource());
    }

    @Test
    public void stopAlarmStopsAfterTheDurationOrAtTheStopButton() {
        AppTestSupport.knownSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        preferences.storeAlarmDuration(30);
        StopAlarm timed = openStopAlarm(true);

        // 29 seconds in, the 30 second timer has not fired; one more second runs
        // stopAlarmRunnable.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, player(timed).getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player(timed).getState());
        assertTrue(timed.isFinishing());

        preferences.storeAlarmDuration(0);
        // Built without the extra, so this screen takes the low battery path.
        ActivityController<StopAlarm> controller = Robolectric.buildActivity(StopAlarm.class).setup();
        ShadowMediaPlayer untimed = player(controller.get());
        // With duration 0 no stop is posted, so ten minutes later it still plays.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(ShadowMediaPlayer.State.STARTED, untimed.getState());
        controller.get().findViewById(R.id.stopalarmbutton).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, untimed.getState());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // END shows that onDestroy released the player after the button stopped it.
        assertEquals(ShadowMediaPlayer.State.END, untimed.getState());
    }

    private String startedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Every activity started from a broadcast must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getComponent().getClassName();
    }

    @Test
    public void bootStartsTheCheckAndTheOtherReceiversOpenStopAlarm() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(BatteryStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only the boot action starts the service; a power connected intent handed to the same
        // receiver starts nothing.
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(app, AlarmNotification.class).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        // While the phone state is ringing the alarm screen stays closed; once the state is idle
        // it opens.
        assertNull(startedActivity());
        app.sendBroadcast(new Intent(app, AlarmNotification.class).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        ShadowLooper.idleMainLooper();
        assertEquals(StopAlarm.class.getName(), startedActivity());

        // A false or a true first argument both give an alarm whose operation opens StopAlarm.
        BatteryMangerUtil.getInstance(app).startAlarm(false, false, false);
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(StopAlarm.class.getName(), startedActivity());

        BatteryMangerUtil.getInstance(app).startAlarm(true, false, false);
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(StopAlarm.class.getName(), startedActivity());
    }
}
