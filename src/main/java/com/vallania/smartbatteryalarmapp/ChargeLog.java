/*
 * Shows the charge history screen: a list view is bound to a ChargeAdapter over an open cursor of
 * every history row, and the rows are also loaded into a list whose size is logged.
 */
package com.vallania.smartbatteryalarmapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ChargeLog extends Activity {

    private static final String TAG = "battery";
    TextView plugintime;
    TextView batterypercentage;
    TextView plugouttime;
    TextView batterypercentageaftercharge;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_log);

        ListView listView = (ListView) findViewById(R.id.chargeHistoryListView);

        // Setup cursor adapter using the charge history cursor
        ChargeAdapter chargeAdapter = new ChargeAdapter(this, ChargeHistroyTableManagement.getInstance(this).getChargeHistroyCursor());
        // Attach cursor adapter to the ListView
        listView.setAdapter(chargeAdapter);


        // This second read queries the whole table again, separately from the adapter's cursor,
        // and closes its own cursor before returning.
        List<ChargeHistroy> chargeHistroies = ChargeHistroyTableManagement.getInstance(this).getChargeHistroy();

        Log.d(TAG, " Charge log size: "+chargeHistroies.size());
    }
}
