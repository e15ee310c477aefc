/*
 * Shows the alarm for one threshold and ends it in one of two ways. onCreate reads the max flag to
 * pick the message, starts the looping ringtone unless the phone is silent and silent ringing is
 * off, and posts stopAlarmRunnable when a duration is set. The stop button and that runnable both
 * go through stopAlarm, which cancels the other path, stops playback and finishes; onDestroy then
 * releases the player. mediaPlayer is null whenever no sound was started.
 */
package com.vallania.smartbatteryalarmapp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/**
 * The alarm screen. It tells which level was reached and rings the ringtone stored in Settings,
 * or the default notification sound, until the stop button is pressed or the alarm duration
 * runs out. In silent mode it rings only when "Ring in silent mode" is on.
 */
public class StopAlarm extends AppCompatActivity {

    private static final String TAG = "Battery";
    private MediaPlayer mediaPlayer;
    /**
     * Created during construction on the main thread, so the delayed stop runs on the UI thread
     * alongside the button's stop.
     */
    private final Handler handler = new Handler();
    private final Runnable stopAlarmRunnable = new Runnable() {
        @Override
        public void run() {
            stopAlarm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm);
        LocalSharedPreferences localSharedPreferences = LocalSharedPreferences.getInstance(this);

        // A missing extra reads as false, the low battery alarm, as in AlarmNotificationlowbattery.
        boolean maximumAlarm = getIntent().getBooleanExtra(BatteryMangerUtil.MAXIMUM_ALARM_ARG, false);
        TextView alarmMessage = (TextView) findViewById(R.id.alarmmessage);
        if (maximumAlarm) {
            alarmMessage.setText("Battery has reached " + localSharedPreferences.getMaxValue()
                    + "%. Please unplug the charger.");
        } else {
            alarmMessage.setText("Battery is down to " + localSharedPreferences.getMiniValue()
                    + "%. Please plug in the charger.");
        }

        Button stopAlarmButton = (Button) findViewById(R.id.stopalarmbutton);
        stopAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAlarm();
            }
        });

        // The singleton keeps the first context it gets, so it is given the application's.
        if (!BatteryMangerUtil.getInstance(getApplicationContext()).hasMobileInSilentMode(this)
                || localSharedPreferences.isSilentModeEnable()) {
            playRingTone(localSharedPreferences.getAppAlarmRingTonePath());
        }

        // 0 means no duration was chosen in Settings, and the alarm rings until stopped.
        int alarmTimeDuration = localSharedPreferences.getAlarmTimeDuration();
        if (alarmTimeDuration > 0) {
            // The multiply is done in long; a 30 second setting posts the stop 30000 ms later.
            handler.postDelayed(stopAlarmRunnable, alarmTimeDuration * 1000L);
        }
    }

    /**
     * Plays the stored ringtone URI, or the default notification sound (the picker's default
     * entry) when none is stored, looping on the alarm stream.
     */
    private void playRingTone(String ringTonePath) {
        Uri ringToneUri = TextUtils.isEmpty(ringTonePath)
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse(ringTonePath);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, ringToneUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            // If setDataSource or prepare throws, the player exists but never started, so
            // stopAlarm skips stop and onDestroy still releases it.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play the alarm ringtone " + ringToneUri, e);
        }
    }

    private void stopAlarm() {
        // Dropping the pending stop keeps a button press followed by the timer from running
        // stopAlarm and finish twice.
        handler.removeCallbacks(stopAlarmRunnable);
        // Stops only a playing player: it is null when silence skipped the ringtone, and not
        // playing when it failed to prepare.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancelled here, for when the screen closes without stopAlarm, so the runnable never
        // runs on a destroyed activity.
        handler.removeCallbacks(stopAlarmRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
