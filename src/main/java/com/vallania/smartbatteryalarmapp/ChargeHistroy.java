/*
 * A plain holder with no logic or checks: each getter returns what its setter stored, and unset
 * fields stay null or 0.
 */
package com.vallania.smartbatteryalarmapp;

/**
 * Holds one charge history row: a charge or discharge session with its start and end times, its
 * duration text, and its start, end and total levels. Times are stored as numeric strings.
 */
public class ChargeHistroy {
    private String id;
    private String startTime;
    private String endTime;
    /**
     * Already formatted for display; the tests store and expect the form "01 : 05 : 30".
     */
    private String duration;
    private int startLevel;
    private int endLevel;
    /**
     * End level minus start level, so it is negative for a discharge: the tests expect 50 to 35 to
     * give -15, and 35 to 85 to give 50.
     */
    private int totalLevel;
    /**
     * Compared against DatabaseConstant.CHARGING_TYPE or DIS_CHARGING_TYPE; the charge log shows
     * one container or the other by it.
     */
    private String historyType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(int endLevel) {
        this.endLevel = endLevel;
    }

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    public String getHistoryType() {
        return historyType;
    }

    public void setHistoryType(String historyType) {
        this.historyType = historyType;
    }
}
