/*
 * Lets the user edit the alarm settings kept in LocalSharedPreferences: full and low battery
 * thresholds, ringtone, alarm duration, silent mode and night mode. onCreate loads each stored
 * value into its widget and attaches listeners. The check boxes, the duration dialog and the
 * ringtone picker save as soon as the user chooses. The two thresholds work differently: each seek
 * bar only rewrites its text field, and onPause saves whatever the text fields hold, so typed and
 * dragged values are stored the same way. The ringtone picker is launched for a result and handled
 * in onActivityResult.
 */
package com.vallania.smartbatteryalarmapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "battery";
    /**
     * Tags the ringtone-picker request so onActivityResult can tell its result from others.
     */
    private static final int RING_TONE_REQUEST_CODE = 999;
    private static final String CANCEL = "Cancel";
    Context contex;
    LinearLayout fullbatterylayout;
    LinearLayout layoutlowbatteryalarm;
    LinearLayout layoutringtone;
    TextView ringtone;
    TextView selectedlowbatteryalarm;
    TextView selectedFullBatteryTextView;
    private TextView alarmringtime;
    private CheckBox silentmodecheckbox;
    private CheckBox nightmodecheckbox;
    TextView chargelog;
    private TextView ringtone1;
    SeekBar sb1;
    SeekBar sb2;
    TextView volume;
    private TextView alarmringtime1;
    private SeekBar volControl;
    int maxVolume = 1;
    InputFilter.LengthFilter length;
    private MediaPlayer mediaPlayer;
    /**
     * Choices shown in the alarm duration dialog, in seconds. The chosen string is parsed and
     * stored as an int.
     */
    private String[] ringtoneseconds = {"30", "60", "90"};
    /**
     * Candidate thresholds searched by findMaxValueIndex and findMinValueIndex. A stored value not
     * in this list gives -1.
     */
    private String[] batteryLevel = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
    private String[] lowbatterylevel = {"10", "20", "30", "40", "50"};
    EditText selectfullbattery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        fullbatterylayout = (LinearLayout) findViewById(R.id.fullbatterylayout);
        layoutlowbatteryalarm = (LinearLayout) findViewById(R.id.layoutlowbatteryalarm);

        layoutringtone = (LinearLayout) findViewById(R.id.layoutringtone);
        ringtone = (TextView) findViewById(R.id.ringtone);
        ringtone1 = (TextView) findViewById(R.id.ringtone1);
        alarmringtime = (TextView) findViewById(R.id.alarmringtime);
        alarmringtime1 = (TextView) findViewById(R.id.alarmringtime1);
        chargelog = (TextView) findViewById(R.id.chargelog);
        selectedFullBatteryTextView = (TextView) findViewById(R.id.selectfullbattery);
        // Both threshold fields start non-focusable so a tap does not begin editing. The touch
        // listeners below make them editable only once touched.
        selectedFullBatteryTextView.setFocusable(false);
        selectedlowbatteryalarm = (TextView) findViewById(R.id.selectedlowbatteryalarm);
        selectedlowbatteryalarm.setFocusable(false);
        sb1 = (SeekBar) findViewById(R.id.seekBar1);
        sb2 = (SeekBar) findViewById(R.id.seekBar2);
        // Progress is set before the listeners are attached, so no change callback runs here. The
        // text fields get their values from the update calls that follow.
        sb1.setProgress(LocalSharedPreferences.getInstance(this).getMaxValue());
        sb2.setProgress(LocalSharedPreferences.getInstance(this).getMiniValue());

        silentmodecheckbox = (CheckBox) findViewById(R.id.silentmodecheckbox);
        nightmodecheckbox = (CheckBox) findViewById(R.id.nightmodecheckbox);
        updateNightModeCheckBoxUI(LocalSharedPreferences.getInstance(this).isNightTimeEnable());
        updateSilentModeCheckBoxUI(LocalSharedPreferences.getInstance(this).isSilentModeEnable());
        updatedLowBatteryTextViewUI(String.valueOf(LocalSharedPreferences.getInstance(this).getMiniValue()));
        updatedFullBatteryTextViewUI(String.valueOf(LocalSharedPreferences.getInstance(this).getMaxValue()));
        // This label is later replaced by the ringtone title whenever a stored ringtone URI
        // exists.
        updatedRingToneTextViewUI(String.valueOf(LocalSharedPreferences.getInstance(this).getRingtoneDuration()));
        updatedRingtoneDurationTextViewUI(String.valueOf(LocalSharedPreferences.getInstance(this).getAlarmTimeDuration()));
        final String appAlarmRingTone = LocalSharedPreferences.getInstance(this).getAppAlarmRingTonePath();
        sb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Dragging rewrites the text field only, and nothing is saved until onPause reads
                // it back. E.g. dragging to 85 shows "85", which onPause stores as the max value.
                selectedFullBatteryTextView.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedlowbatteryalarm.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // An empty stored path keeps the label set above. Otherwise the URI is resolved through
        // RingtoneManager and its title is shown.
        if (!TextUtils.isEmpty(appAlarmRingTone)) {
            String ringtoneTitle = getRingtoneTitle(Uri.parse(appAlarmRingTone));
            updatedRingToneTextViewUI(ringtoneTitle);
        }

        chargelog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ChargeLog.class);
                startActivity(intent);


            }
        });
        ringtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The picker offers notification sounds with the default entry but no silent
                // entry. Its choice arrives in onActivityResult under RING_TONE_REQUEST_CODE.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);

                startActivityForResult(intent, RING_TONE_REQUEST_CODE);


            }
        });
        layoutringtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle("Please select the Alarm duration in seconds");
                // The checked row is the index of the stored duration. findRingtoneduration
                // returns -1 when the duration matches no option, so the dialog then opens with
                // nothing checked.
                builder.setSingleChoiceItems(ringtoneseconds, findRingtoneduration(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedItem = ringtoneseconds[i];
                        Log.d(TAG, "  The selected item is: " + selectedItem);
                        // The selection is saved at once and the dialog closed, e.g. row 1 stores
                        // 60 and the label reads "60 sec".
                        LocalSharedPreferences.getInstance(SettingsActivity.this).storeAlarmDuration(Integer.valueOf(selectedItem));
                        dialogInterface.dismiss();
                        updatedRingtoneDurationTextViewUI(selectedItem);

                    }

                });

                builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        selectedFullBatteryTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch installs an InputFilterMinMax built with the bounds "0" and "100" and
                // lets the field take focus. Returning false leaves the touch to normal handling,
                // so the cursor and focus still follow the tap.
                selectedFullBatteryTextView.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
                selectedFullBatteryTextView.setFocusableInTouchMode(true);
                return false;
            }
        });
        selectedlowbatteryalarm.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedlowbatteryalarm.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
                selectedlowbatteryalarm.setFocusableInTouchMode(true);
                // The keyboard is requested explicitly on touch.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED requests the soft keyboard right away for the low-battery field.
                imm.showSoftInput(selectedlowbatteryalarm, InputMethodManager.SHOW_FORCED);

                return false;
            }
        });

        silentmodecheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Both branches store isChecked, so the saved flag follows the box state either
                // way.
                if (silentmodecheckbox.isChecked()) {
                    LocalSharedPreferences.getInstance(SettingsActivity.this).silentmodecheckbox(isChecked);   //checkbox status is changed from uncheck to checked.
                } else {
                    LocalSharedPreferences.getInstance(SettingsActivity.this).silentmodecheckbox(isChecked);//checkbox status is changed from checked to uncheck.
                }


            }


        });


        // The stored value was applied with setChecked before this listener is attached, so
        // loading it does not write it back.
        nightmodecheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                LocalSharedPreferences.getInstance(SettingsActivity.this).storeNightTimeEnable(isChecked);
            }
        });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Thresholds are persisted here rather than in the seek-bar callbacks, so leaving the
        // screen by any route saves the current text of both fields.
        String maxValue = selectedFullBatteryTextView.getText().toString().trim();
        String miniValue = selectedlowbatteryalarm.getText().toString().trim();
        // An empty field stores 0. Otherwise the text must be an integer string, since
        // Integer.valueOf throws NumberFormatException on anything else. E.g. " 90 " trims to "90"
        // and stores 90.
        LocalSharedPreferences.getInstance(this).storedMaxValue(TextUtils.isEmpty(maxValue) ? 0 : Integer.valueOf(maxValue));
        LocalSharedPreferences.getInstance(this).storedMiniValue(TextUtils.isEmpty(miniValue) ? 0 : Integer.valueOf(miniValue));
    }

    /**
     * Linear search of batteryLevel for the stored max value, e.g. 30 gives index 2 and 35 gives
     * -1.
     */
    private int findMaxValueIndex() {
        int maxValue = LocalSharedPreferences.getInstance(this).getMaxValue();
        for (int index = 0; index < batteryLevel.length; index++) {
            // Integer.valueOf returns a boxed Integer that is unboxed for the == against an int,
            // so the comparison is by value.
            if (Integer.valueOf(batteryLevel[index]) == maxValue) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same search for the stored minimum, also over batteryLevel, e.g. a minimum of 100 gives
     * index 9.
     */
    private int findMinValueIndex() {
        int minValue = LocalSharedPreferences.getInstance(this).getMiniValue();
        for (int index = 0; index < batteryLevel.length; index++) {
            if (Integer.valueOf(batteryLevel[index]) == minValue) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Index of the stored alarm duration in ringtoneseconds, or -1 when it matches none of
     * them.
     */
    private int findRingtoneduration() {
        int ringtoneDuration = LocalSharedPreferences.getInstance(this).getAlarmTimeDuration();
        for (int index = 0; index < ringtoneseconds.length; index++) {
            if (Integer.valueOf(ringtoneseconds[index]) == ringtoneDuration) {
                return index;
            }
        }
        return -1;
    }

    private void updatedFullBatteryTextViewUI(String value) {
        selectedFullBatteryTextView.setText(value);
    }

    private void updatedLowBatteryTextViewUI(String value) {
        selectedlowbatteryalarm.setText(value);
    }

    private void updatedRingtoneDurationTextViewUI(String ringtoneDuration) {
        // Appends the unit for display, so "90" becomes "90 sec".
        alarmringtime1.setText(ringtoneDuration + " sec");
    }

    private void updatedRingToneTextViewUI(String toneString) {
        ringtone1.setText(toneString);
    }

    private void updateNightModeCheckBoxUI(boolean isChecked) {
        nightmodecheckbox.setChecked(isChecked);
    }

    private void updateSilentModeCheckBoxUI(boolean isSilentModeEnable) {
        silentmodecheckbox.setChecked(isSilentModeEnable);
    }

    /**
     * Resolves the ringtone at the URI through RingtoneManager and returns its display title.
     */
    private String getRingtoneTitle(Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        return ringtone.getTitle(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result counts only when it carries data and a picked URI;
        // otherwise nothing is stored.
        if (requestCode == RING_TONE_REQUEST_CODE && data != null) {
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (pickedUri != null) {
                // Store the picked URI in the shared preference
                Log.d(TAG, " Intent Selected URI: " + pickedUri + " ,The path is: " + pickedUri.getPath());
                // Stored in the URI's string form, which onCreate later passes to Uri.parse to
                // show the title again.
                LocalSharedPreferences.getInstance(this).storeAlarmRingTone(pickedUri.toString());
                updatedRingToneTextViewUI(getRingtoneTitle(pickedUri));
            }

        }
    }
}
