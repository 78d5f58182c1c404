/*
 * Describes one cook running on a probe, persisted by ORMLite in probe_task: target grill and meat
 * temperatures in both units, a run time given as hours plus minutes, and three one-shot alarm
 * flags. TaskService reads the task for a probe on each reading, compares the Celsius targets and
 * the elapsed time against it, and sets each flag to 1 once its alarm has been raised so it is not
 * raised again. getTargetTime turns updateTime plus the run time into an end instant.
 */
package com.fenneto.out.meatprobe.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "probe_task")
public class ProbeTask {

    @DatabaseField(columnName = "id",unique = true,generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "grill_target_temp_c")
    private float grillTargetTempC;

    @DatabaseField(columnName = "grill_target_temp_f")
    private float grillTargetTempF;

    @DatabaseField(columnName = "meat_target_temp_c")
    private float meatTargetTempC;

    @DatabaseField(columnName = "meat_target_temp_f")
    private float meatTargetTempF;

    /**
     * The run time is hour*60+minute minutes, counted from updateTime rather than addTime; both
     * parts default to 0, which makes the time alarm due on the first reading.
     */
    @DatabaseField(columnName = "hour")
    private int hour = 0;

    @DatabaseField(columnName = "minute")
    private int minute = 0;

    @DatabaseField(columnName = "grill_temp")
    private Float grillTemp;

    @DatabaseField(columnName = "meat_temp")
    private Float meatTemp;

    /**
     * 0 means the meat alarm has not fired yet; TaskService sets it to 1 and saves the task before
     * broadcasting, so one task raises this alarm at most once. The grill and time flags below
     * follow the same rule.
     */
    @DatabaseField(columnName = "meat_warning")
    private byte meatWarning = 0;

    @DatabaseField(columnName = "grill_warning")
    private byte grillWarning = 0;

    @DatabaseField(columnName = "time_warning")
    private byte timeWarning = 0;

    @DatabaseField(columnName = "add_time")
    private long addTime;

    /**
     * Start of the timing window in epoch milliseconds; both getTargetTime and the service's time
     * alarm measure from this value.
     */
    @DatabaseField(columnName = "update_time")
    private long updateTime;

    @DatabaseField(columnName = "update_data_time")
    private long updateDataTime = 0;

    @DatabaseField(columnName = "meat_id")
    private int meatId;

    /**
     * Unique, so the table holds at most one task per probe, which lets a lookup by probe id
     * return a single task.
     */
    @DatabaseField(columnName = "probe_id",unique = true)
    private int probeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getGrillTargetTempC() {
        return grillTargetTempC;
    }

    public void setGrillTargetTempC(float grillTargetTempC) {
        this.grillTargetTempC = grillTargetTempC;
    }

    public float getGrillTargetTempF() {
        return grillTargetTempF;
    }

    public void setGrillTargetTempF(float grillTargetTempF) {
        this.grillTargetTempF = grillTargetTempF;
    }

    public float getMeatTargetTempC() {
        return meatTargetTempC;
    }

    public void setMeatTargetTempC(float meatTargetTempC) {
        this.meatTargetTempC = meatTargetTempC;
    }

    public float getMeatTargetTempF() {
        return meatTargetTempF;
    }

    public void setMeatTargetTempF(float meatTargetTempF) {
        this.meatTargetTempF = meatTargetTempF;
    }

    public int getMeatId() {
        return meatId;
    }

    public void setMeatId(int meatId) {
        this.meatId = meatId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Float getGrillTemp() {
        return grillTemp;
    }

    public void setGrillTemp(Float grillTemp) {
        this.grillTemp = grillTemp;
    }

    public Float getMeatTemp() {
        return meatTemp;
    }

    public void setMeatTemp(Float meatTemp) {
        this.meatTemp = meatTemp;
    }

    public byte getMeatWarning() {
        return meatWarning;
    }

    public void setMeatWarning(byte meatWarning) {
        this.meatWarning = meatWarning;
    }

    public byte getGrillWarning() {
        return grillWarning;
    }

    public void setGrillWarning(byte grillWarning) {
        this.grillWarning = grillWarning;
    }

    public byte getTimeWarning() {
        return timeWarning;
    }

    public void setTimeWarning(byte timeWarning) {
        this.timeWarning = timeWarning;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateDataTime() {
        return updateDataTime;
    }

    public void setUpdateDataTime(long updateDataTime) {
        this.updateDataTime = updateDataTime;
    }

    public int getProbeId() {
        return probeId;
    }

    public void setProbeId(int probeId) {
        this.probeId = probeId;
    }

    /**
     * Returns the end instant in epoch milliseconds, or -1 once it has been reached. Example:
     * updateTime 1,000,000 with hour 1 and minute 30 gives 90 minutes, 5,400,000 ms, so 6,400,000;
     * any now at or past that returns -1. The duration product is evaluated in int before it is
     * added to the long, which holds while hour*60+minute stays at most 35,791 minutes.
     */
    public long getTargetTime() {
        long now = System.currentTimeMillis();
        long time = getUpdateTime() + (getHour()*60 + getMinute())*60*1000;
        if (time <= now) {
            return -1;
        }
        return time;
    }

    @Override
    public String toString() {
        return "ProbeTask{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", grillTargetTempC=" + grillTargetTempC +
                ", grillTargetTempF=" + grillTargetTempF +
                ", meatTargetTempC=" + meatTargetTempC +
                ", meatTargetTempF=" + meatTargetTempF +
                ", hour=" + hour +
                ", minute=" + minute +
                ", grillTemp=" + grillTemp +
                ", meatTemp=" + meatTemp +
                ", meatWarning=" + meatWarning +
                ", grillWarning=" + grillWarning +
                ", timeWarning=" + timeWarning +
                ", addTime=" + addTime +
                ", updateTime=" + updateTime +
                ", updateDataTime=" + updateDataTime +
                ", meatId=" + meatId +
                ", probeId=" + probeId +
                '}';
    }
}
