package com.vallania.smartbatteryalarmapp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ChargeAdapter will creates the new line for listview
 */
public class ChargeAdapter extends CursorAdapter {

    public ChargeAdapter(Context context, Cursor cursor) {
        // Flags 0 means the adapter does not register a content observer, so rows inserted later
        // appear only once a new cursor is swapped in.
        super(context, cursor, 0);
    }

// The newView method is used to inflate a new view and return it,
// you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed only for layout params; attachToRoot is false because the ListView
        // attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.charge_log_details_screen, parent, false);
    }

// The bindView method is used to bind all data to a given view
// such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        // Row views are reused, so each branch below must set the visibility of both containers or
        // a recycled row keeps the previous row's layout.
        LinearLayout disChargingContainerLinearLayout = (LinearLayout)view.findViewById(R.id.disChargingContainerLinearLayout);
        LinearLayout chargingContainerLinearLayout = (LinearLayout)view.findViewById(R.id.chargingContainerLinearLayout);

        TextView lowBatteryAlarmTextView = (TextView) view.findViewById(R.id.lowbatteryalarm);
        TextView selectedLowBatteryAlarmTextView = (TextView) view.findViewById(R.id.selectedlowbatteryalarm);
        TextView usedForValueTextView = (TextView) view.findViewById(R.id.usedforvalue);

        TextView chargeValueLable = (TextView)view.findViewById(R.id.chargevaluelable);
        TextView chargeValue = (TextView)view.findViewById(R.id.chargevalue);
        TextView chargeValueContent = (TextView)view.findViewById(R.id.chargevaluecontent);
        String history_type = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConstant.HISTORY_TYPE));

        // Matching ignores case, and every value other than DIS_CHARGING_TYPE falls into the
        // charging branch. A null history_type throws here.
        if(history_type.equalsIgnoreCase(DatabaseConstant.DIS_CHARGING_TYPE)){

            disChargingContainerLinearLayout.setVisibility(View.VISIBLE);
            chargingContainerLinearLayout.setVisibility(View.GONE);

            // Extract properties from cursor
            String battery_start_level = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseConstant.START_LEVEL)));
            String battery_end_level = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseConstant.END_LEVEL)));
            String usedFor = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConstant.DURATION));
            String selectedLow = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConstant.TOTAL_LEVEL));

            // For example, start 80 and end 35 give "80% to 35%".
            lowBatteryAlarmTextView.setText(battery_start_level+"% to "+battery_end_level+"%");
            usedForValueTextView.setText(usedFor);
            // The stored total is already negative for a drop, so -45 is shown as "-45%".
            selectedLowBatteryAlarmTextView.setText(selectedLow+"%");
        }else {

            disChargingContainerLinearLayout.setVisibility(View.GONE);
            chargingContainerLinearLayout.setVisibility(View.VISIBLE);
            String battery_start_level = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseConstant.START_LEVEL)));
            String battery_end_level = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseConstant.END_LEVEL)));
            String usedFor = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConstant.DURATION));
            String total_level = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseConstant.TOTAL_LEVEL));

            chargeValueLable.setText(battery_start_level+"% to "+battery_end_level+"%");
            chargeValueContent.setText(usedFor);
            // The stored total is shown with a leading plus, so 40 is shown as "+40%".
            chargeValue.setText("+"+total_level+"%");
        }
    }
}
