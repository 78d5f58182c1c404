/*
 * Holds one temperature reading taken from a probe while it has a task, mapped by ORMLite to the
 * probe_data table. TaskService fills one per accepted advertisement, storing meat and grill
 * temperatures in Celsius and in Fahrenheit converted from Celsius at insert, together with the
 * ids that tie the row to its task and probe.
 */
package com.fenneto.out.meatprobe.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Temp data saved on Probe
 */
@DatabaseTable(tableName = "probe_data")
public class ProbeData {

    /**
     * Generated by the database on insert, so it stays 0 on a new object until the row is saved.
     */
    @DatabaseField(columnName = "id",unique = true,generatedId = true)
    private int id;

    @DatabaseField(columnName = "meat_temp_c")
    private float meatTempC;

    @DatabaseField(columnName = "meat_temp_f")
    private float meatTempF;

    @DatabaseField(columnName = "grill_temp_c")
    private float grillTempC;

    @DatabaseField(columnName = "grill_temp_f")
    private float grillTempF;

    /**
     * Epoch milliseconds when the reading was stored, taken from the device clock at insert.
     */
    @DatabaseField(columnName = "add_time")
    private long addTime;

    /**
     * Id of the ProbeTask active on the probe when the reading arrived; readings are only written
     * while such a task exists.
     */
    @DatabaseField(columnName = "task_id")
    private int taskId;

    /**
     * Id of the stored probe record, not its MAC address.
     */
    @DatabaseField(columnName = "probe_id")
    private int probeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getMeatTempC() {
        return meatTempC;
    }

    public void setMeatTempC(float meatTempC) {
        this.meatTempC = meatTempC;
    }

    public float getMeatTempF() {
        return meatTempF;
    }

    public void setMeatTempF(float meatTempF) {
        this.meatTempF = meatTempF;
    }

    public void setGrillTempC(float grillTempC) {
        this.grillTempC = grillTempC;
    }

    public void setGrillTempF(int grillTempF) {
        this.grillTempF = grillTempF;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public float getGrillTempC() {
        return grillTempC;
    }

    public float getGrillTempF() {
        return grillTempF;
    }

    public void setGrillTempF(float grillTempF) {
        this.grillTempF = grillTempF;
    }

    public int getProbeId() {
        return probeId;
    }

    public void setProbeId(int probeId) {
        this.probeId = probeId;
    }

    @Override
    public String toString() {
        return "ProbeData{" +
                "id=" + id +
                ", meatTempC=" + meatTempC +
                ", meatTempF=" + meatTempF +
                ", grillTempC=" + grillTempC +
                ", grillTempF=" + grillTempF +
                ", addTime=" + addTime +
                ", taskId=" + taskId +
                ", probeId=" + probeId +
                '}';
    }
}
