/*
 * Checks the charge history path from power broadcasts to stored rows to the ChargeLog list. It
 * also covers the screens a charging broadcast opens, the battery profile table, a database
 * upgrade and the wording of BatteryMangerUtil.getTimeAgo. The asserts expect rows back in the
 * order they were recorded.
 */
package com.vallania.smartbatteryalarmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private void power(String action, int level, int status) {
        // The state goes out before the power action, so the level for that action is already in
        // place when the action is handled.
        AppTestSupport.sendBatteryState(level, 100, status, BatteryManager.BATTERY_HEALTH_GOOD);
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static void assertRow(ChargeHistroy row, String type, int start, int end, int total) {
        assertEquals(type, row.getHistoryType());
        assertEquals(start, row.getStartLevel());
        assertEquals(end, row.getEndLevel());
        assertEquals(total, row.getTotalLevel());
        // The broadcasts follow one another with no time between them, so every recorded duration
        // is expected to read zero.
        assertEquals("00 : 00 : 00", row.getDuration());
    }

    @Test
    public void powerBroadcastsRecordChargeAndDischargeSessions() {
        // The first disconnect only opens a discharge at 50. Each later broadcast closes the open
        // session and starts the next, giving three rows, each with its total as end minus start.
        power(Intent.ACTION_POWER_DISCONNECTED, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        power(Intent.ACTION_POWER_CONNECTED, 35, BatteryManager.BATTERY_STATUS_CHARGING);
        power(Intent.ACTION_POWER_DISCONNECTED, 85, BatteryManager.BATTERY_STATUS_DISCHARGING);
        power(Intent.ACTION_POWER_CONNECTED, 40, BatteryManager.BATTERY_STATUS_CHARGING);

        List<ChargeHistroy> rows = ChargeHistroyTableManagement.getInstance(app).getChargeHistroy();
        assertEquals(3, rows.size());
        assertRow(rows.get(0), DatabaseConstant.DIS_CHARGING_TYPE, 50, 35, -15);
        assertRow(rows.get(1), DatabaseConstant.CHARGING_TYPE, 35, 85, 50);
        assertRow(rows.get(2), DatabaseConstant.DIS_CHARGING_TYPE, 85, 40, -45);

        power(Intent.ACTION_POWER_CONNECTED, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        // Connecting at 100 must leave the charging start time at 0. The disconnect at 99 then
        // brings the count to 4, and the next connect still records a discharge from 99 to 60.
        assertEquals(0, LocalSharedPreferences.getInstance(app).getChargingStartTime());
        power(Intent.ACTION_POWER_DISCONNECTED, 99, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(4, ChargeHistroyTableManagement.getInstance(app).getChargeHistroy().size());
        power(Intent.ACTION_POWER_CONNECTED, 60, BatteryManager.BATTERY_STATUS_CHARGING);
        rows = ChargeHistroyTableManagement.getInstance(app).getChargeHistroy();
        assertEquals(5, rows.size());
        assertRow(rows.get(4), DatabaseConstant.DIS_CHARGING_TYPE, 99, 60, -39);
    }

    private static ChargeHistroy row(String type, int start, int end, int total, String duration) {
        ChargeHistroy row = new ChargeHistroy();
        row.setHistoryType(type);
        row.setStartLevel(start);
        row.setEndLevel(end);
        row.setTotalLevel(total);
        row.setDuration(duration);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeLogShowsEachRowInItsContainerWithOneSign() {
        // Rows are stored with their totals already signed; the list must not add a second minus
        // to -45.
        ChargeHistroyTableManagement.getInstance(app).addChargeHistroy(row("DisCharging", 85, 40, -45, "02 : 10 : 00"));
        ChargeHistroyTableManagement.getInstance(app).addChargeHistroy(row("Charging", 35, 85, 50, "01 : 05 : 30"));

        ChargeLog chargeLog = Robolectric.buildActivity(ChargeLog.class).setup().get();
        ListView list = (ListView) chargeLog.findViewById(R.id.chargeHistoryListView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());

        View discharge = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, discharge.findViewById(R.id.disChargingContainerLinearLayout).getVisibility());
        assertEquals(View.GONE, discharge.findViewById(R.id.chargingContainerLinearLayout).getVisibility());
        assertEquals("85% to 40%", text(discharge, R.id.lowbatteryalarm));
        assertEquals("02 : 10 : 00", text(discharge, R.id.usedforvalue));
        assertEquals("-45%", text(discharge, R.id.selectedlowbatteryalarm));

        // The discharge row's view is passed back in as the recycled view, so getView must swap
        // both containers' visibility, not just set one.
        View charge = adapter.getView(1, discharge, list);
        assertEquals(View.GONE, charge.findViewById(R.id.disChargingContainerLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.chargingContainerLinearLayout).getVisibility());
        assertEquals("35% to 85%", text(charge, R.id.chargevaluelable));
        assertEquals("01 : 05 : 30", text(charge, R.id.chargevaluecontent));
        assertEquals("+50%", text(charge, R.id.chargevalue));
    }

    private Set<String> startedActivities() {
        Set<String> started = new HashSet<>();
        // Drains every started activity, checking that each carries FLAG_ACTIVITY_NEW_TASK;
        // collecting the names in a set makes their order irrelevant.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void chargingBatteryBroadcastOpensHomeScreenAndChargeLog() {
        // A discharging state opens nothing; the same level while charging opens both MainActivity
        // and ChargeLog.
        AppTestSupport.sendBatteryState(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(new HashSet<String>(), startedActivities());

        AppTestSupport.sendBatteryState(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        Set<String> expected = new HashSet<>();
        expected.add(MainActivity.class.getName());
        expected.add(ChargeLog.class.getName());
        assertEquals(expected, startedActivities());
    }

    @Test
    public void batteryProfilesAreListedWithTheirLevelsOrTheDefaults() {
        BatteryTableManagement.getInstance(app).addRow("Phone", 90, 20);
        // Limits of 0 and a row added by name only are both expected to list as the defaults 100
        // and 10.
        BatteryTableManagement.getInstance(app).addRow("Spare", 0, 0);
        BatteryTableManagement.getInstance(app).addRow("Tablet");

        List<BatteryInfo> profiles = BatteryTableManagement.getInstance(app).listAllBatteryProfile();
        assertEquals(3, profiles.size());
        int[][] levels = {{90, 20}, {100, 10}, {100, 10}};
        String[] names = {"Phone", "Spare", "Tablet"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], profiles.get(i).getBatteryName());
            assertEquals(levels[i][0], profiles.get(i).getMaxValue());
            assertEquals(levels[i][1], profiles.get(i).getMiniValue());
            assertNotNull(profiles.get(i).getBatteryID());
            assertNotNull(profiles.get(i).getCreateAt());
            assertNotNull(profiles.get(i).getUpdatedAt());
        }
    }

    @Test
    public void upgradeRecreatesBothTables() {
        ChargeHistroyTableManagement.getInstance(app).addChargeHistroy(row("Charging", 35, 85, 50, "01 : 05 : 30"));
        BatteryTableManagement.getInstance(app).addRow("Phone");
        DBHelper helper = DBHelper.getInstance(app);

        // Going from version 1 to 2 must leave both tables empty, though each held a row before.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertEquals(0, helper.numberOfRowsInChargeHistroy());
        assertEquals(0, helper.numberOfRows());
    }

    @Test
    public void timeAgoWordsEachRangeAndRefusesFutureOrZero() {
        long now = System.currentTimeMillis();
        long minute = 60000L;
        assertEquals("just now", BatteryMangerUtil.getTimeAgo(now - 10000));
        // 90 seconds already reads as a minute while 10 seconds is just now, and under an hour the
        // count is in minutes.
        assertEquals("a minute ago", BatteryMangerUtil.getTimeAgo(now - 90000));
        assertEquals("10 minutes ago", BatteryMangerUtil.getTimeAgo(now - 10 * minute));
        // A timestamp in seconds is expected to read the same as one in milliseconds.
        assertEquals("10 minutes ago", BatteryMangerUtil.getTimeAgo(now / 1000 - 600));
        assertEquals("an hour ago", BatteryMangerUtil.getTimeAgo(now - 60 * minute));
        assertEquals("5 hours ago", BatteryMangerUtil.getTimeAgo(now - 300 * minute));
        // 30 hours back is expected to read as yesterday, and 3 days back as a count of days.
        assertEquals("yesterday", BatteryMangerUtil.getTimeAgo(now - 30 * 60 * minute));
        assertEquals("3 days ago", BatteryMangerUtil.getTimeAgo(now - 3 * 24 * 60 * minute));
        // A time an hour ahead and a time of 0 both give null.
        assertNull(BatteryMangerUtil.getTimeAgo(now + 60 * minute));
        assertNull(BatteryMangerUtil.getTimeAgo(0));
    }
}
