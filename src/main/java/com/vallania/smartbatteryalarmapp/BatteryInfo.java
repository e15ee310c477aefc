/*
 * Holds one stored battery profile: an id, a name, a maximum and a minimum level, and created and
 * updated dates. BatteryTableManagement builds it from a database row through the empty
 * constructor and the setters, and any null column leaves its field at the Java default.
 */
package com.vallania.smartbatteryalarmapp;

import java.util.Date;

public class BatteryInfo {
    private Date createAt;
    private String batteryName;
    private int maxValue;
    private int miniValue;
    private Date updatedAt;
    private String batteryID;

    public BatteryInfo() {

    }

    public BatteryInfo(String id, Date createAt, String name, int maxValue, int miniValue, Date updatedAt) {
        this.batteryID = id;
        this.createAt = createAt;
        this.batteryName = name;
        this.maxValue = maxValue;
        this.miniValue = miniValue;
        this.updatedAt = updatedAt;
    }

    /**
     * Leaves updatedAt null.
     */
    public BatteryInfo(String id, Date createAt, String name, int maxValue, int miniValue) {
        this.batteryID = id;
        this.createAt = createAt;
        this.batteryName = name;
        this.maxValue = maxValue;
        this.miniValue = miniValue;
    }

    public String getBatteryName() {
        return batteryName;
    }

    public void setBatteryName(String batteryName) {
        this.batteryName = batteryName;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The profile's minimum level; the table code stores 10 when a row is added with 0.
     */
    public int getMiniValue() {
        return miniValue;
    }

    public void setMiniValue(int miniValue) {
        this.miniValue = miniValue;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getBatteryID() {
        return batteryID;
    }

    public void setBatteryID(String batteryID) {
        this.batteryID = batteryID;
    }

    @Override
    public String toString() {
        return batteryName;
    }
}
