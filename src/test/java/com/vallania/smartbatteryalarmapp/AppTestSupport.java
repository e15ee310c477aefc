/*
 * Each test calls resetSingletons in setUp before anything builds a singleton. It then uses
 * sendBatteryState to set the level and status the app reads back, and calls knownSound before a
 * screen plays a URI.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * What the tests and the start share: fresh singletons for each test (Robolectric keeps static
 * fields while it builds a new application per test), the host's battery broadcast, and sounds
 * that the host can play.
 */
final class AppTestSupport {

    /**
     * A media store URI used as the stored ringtone; it plays only after knownSound registers it.
     */
    static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/7");

    private AppTestSupport() {
    }

    static void resetSingletons() throws IllegalAccessException {
        Class<?>[] singletons = {LocalSharedPreferences.class, DBHelper.class,
                ChargeHistroyTableManagement.class, BatteryTableManagement.class, BatteryMangerUtil.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                // A field of the class's own type is taken as its static instance and cleared, so
                // nothing built on the previous test's application carries over.
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Sends the sticky ACTION_BATTERY_CHANGED as the host does, with the extras the app reads.
     */
    static void sendBatteryState(int level, int scale, int status, int health) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, health);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Idling the main looper delivers the broadcast to registered receivers before this
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes the host know the sound, so that MediaPlayer prepares it and Ringtone titles it. It
     * lasts an hour: the host's player spins on a short sound that loops.
     */
    static void knownSound(Uri uri) {
        // The second value, 0, is the prepare delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }
}
