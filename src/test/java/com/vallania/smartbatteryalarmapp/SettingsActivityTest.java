/*
 * Checks SettingsActivity against LocalSharedPreferences on Robolectric. Each test writes
 * preferences, builds the activity, drives its views and reads the store back. Values typed or
 * picked on screen reach the store at different points: levels on pause, ringtone on the picker
 * result, duration on a list click, checkboxes on each toggle. A final test calls
 * InputFilterMinMax directly.
 */
package com.vallania.smartbatteryalarmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies the Android framework, so activities, dialogs and the main looper run in
 * the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    /**
     * This is the same instance the activity gets, so writes here are what it reads, and its
     * writes show up here.
     */
    private LocalSharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset first so preferences stored by an earlier test cannot leak into
        // this one.
        AppTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        preferences = LocalSharedPreferences.getInstance(app);
        // Every test relies on AppTestSupport.RINGTONE, so it is set up once here before any
        // activity starts.
        AppTestSupport.knownSound(AppTestSupport.RINGTONE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String ringtoneTitle(Activity activity) {
        // Builds the expected title through RingtoneManager, the same way the screen does, rather
        // than hard-coding a name.
        return RingtoneManager.getRingtone(activity, AppTestSupport.RINGTONE).getTitle(activity);
    }

    @Test
    public void opensWithTheStoredSettings() {
        preferences.storedMaxValue(85);
        preferences.storedMiniValue(25);
        preferences.storeAlarmDuration(60);
        preferences.storeAlarmRingTone(AppTestSupport.RINGTONE.toString());
        preferences.silentmodecheckbox(true);
        preferences.storeNightTimeEnable(true);

        // setup() runs create, start and resume, so the views are filled from the stored values
        // before the assertions.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("85", text(settings, R.id.selectfullbattery));
        assertEquals("25", text(settings, R.id.selectedlowbatteryalarm));
        // Both seek bars take the stored levels as their progress, and the text fields above show
        // the same numbers.
        assertEquals(85, ((SeekBar) settings.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(25, ((SeekBar) settings.findViewById(R.id.seekBar2)).getProgress());
        assertEquals(ringtoneTitle(settings), text(settings, R.id.ringtone1));
        // The duration appears as the stored seconds with a " sec" suffix.
        assertEquals("60 sec", text(settings, R.id.alarmringtime1));
        assertTrue(((CheckBox) settings.findViewById(R.id.silentmodecheckbox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.nightmodecheckbox)).isChecked());
    }

    @Test
    public void levelsFromSeekBarOrTypingAreStoredOnPause() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(90);
        EditText lowField = (EditText) settings.findViewById(R.id.selectedlowbatteryalarm);
        lowField.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        lowField.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(lowField.isFocused());
        lowField.setText("");
        // Characters are appended one at a time so each passes through the field's input filter.
        // The final "0" would make "150" and is dropped, as the "15" assertion shows.
        lowField.getText().append("1");
        lowField.getText().append("5");
        lowField.getText().append("0");

        assertEquals("90", text(settings, R.id.selectfullbattery));
        assertEquals("15", lowField.getText().toString());
        // Only pausing writes the two levels, so the preferences are read after this call.
        controller.pause();
        assertEquals(90, preferences.getMaxValue());
        assertEquals(15, preferences.getMiniValue());

        controller.resume();
        // An emptied field is stored as 0 on the next pause.
        lowField.setText("");
        controller.pause();
        assertEquals(0, preferences.getMiniValue());
    }

    @Test
    public void ringtonePickerResultIsStoredAndTitled() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ringtone).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion. The expected picker hides silent, shows the default entry and lists
        // notification sounds.
        assertFalse(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true));
        assertTrue(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false));
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        // A cancelled result stores nothing, so the path stays null.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(preferences.getAppAlarmRingTonePath());

        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, AppTestSupport.RINGTONE));
        assertEquals(AppTestSupport.RINGTONE.toString(), preferences.getAppAlarmRingTonePath());
        assertEquals(ringtoneTitle(settings), text(settings, R.id.ringtone1));
    }

    @Test
    public void durationDialogStoresTheChosenDurationAndCancelStoresNothing() {
        preferences.storeAlarmDuration(60);
        preferences.storedRingtoneDuration(45);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.layoutringtone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView durations = dialog.getListView();
        // A stored 60 seconds is preselected at index 1, and the click at index 2 stores 90, which
        // places 60 and 90 next to each other in the list.
        assertEquals(1, durations.getCheckedItemPosition());
        durations.performItemClick(null, 2, 2);
        // Idling the main looper runs the work posted by the click, such as the dismissal, before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(90, preferences.getAlarmTimeDuration());
        assertEquals("90 sec", text(settings, R.id.alarmringtime1));
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.layoutringtone).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the negative button closes the dialog with both stored durations unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(90, preferences.getAlarmTimeDuration());
        assertEquals(45, preferences.getRingtoneDuration());
    }

    @Test
    public void checkboxesAreStoredAtEachToggleAndChargeLogOpens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox silentMode = (CheckBox) settings.findViewById(R.id.silentmodecheckbox);
        CheckBox nightMode = (CheckBox) settings.findViewById(R.id.nightmodecheckbox);

        silentMode.performClick();
        nightMode.performClick();
        // Each click writes straight to the store, with no pause needed.
        assertTrue(preferences.isSilentModeEnable());
        assertTrue(preferences.isNightTimeEnable());
        silentMode.performClick();
        nightMode.performClick();
        assertFalse(preferences.isSilentModeEnable());
        assertFalse(preferences.isNightTimeEnable());
        preferences.storedMiniValue(20);
        // An int of 1 passed to nightmodecheckbox reads back as night time enabled. The low level
        // stored just before stays at 20, so the two keys do not overwrite each other.
        preferences.nightmodecheckbox(1);
        assertTrue(preferences.isNightTimeEnable());
        assertEquals(20, preferences.getMiniValue());

        settings.findViewById(R.id.chargelog).performClick();
        assertEquals(ChargeLog.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputFilterMinMaxTakesOnlyNumbersInRange() {
        InputFilterMinMax filter = new InputFilterMinMax("0", "100");
        // Following InputFilter, null accepts the edit and "" rejects it. Here "5" after "4" gives
        // 45, which is within 0..100.
        assertNull(filter.filter("5", 0, 1, new SpannedString("4"), 1, 1));
        assertNull(filter.filter("100", 0, 3, new SpannedString(""), 0, 0));
        // "1" after "10" would give 101, above the maximum.
        assertEquals("", filter.filter("1", 0, 1, new SpannedString("10"), 2, 2));
        // A non-digit is rejected.
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("1"), 1, 1));
        // Replacing all of "90" with "5" is accepted.
        assertNull(filter.filter("5", 0, 1, new SpannedString("90"), 0, 2));

        // The bounds are given high first, yet the tests below treat them as the range 10..100.
        InputFilterMinMax reversed = new InputFilterMinMax(100, 10);
        assertNull(reversed.filter("0", 0, 1, new SpannedString("1"), 1, 1));
        // A lone "9" is below 10 and is rejected.
        assertEquals("", reversed.filter("9", 0, 1, new SpannedString(""), 0, 0));
    }
}
