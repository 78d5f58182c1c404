/*
 * ORMLite entity for the probe_info table, with one row per stored probe. Each row holds the
 * probe's name, MAC, latest battery value, meat and grill readings, and add and update times.
 * Callers fill it through setters and hand it to a DAO, and ORMLite maps each annotated field to
 * the column named in its annotation.
 */
package com.fenneto.out.meatprobe.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored probe with its last readings. Temperatures are Celsius; battle is the raw battery value.
 */
@DatabaseTable(tableName = "probe_info")
public class ProbeInfo {

    /**
     * The database assigns this value on insert. There is no setter, so a new object reads 0 until
     * it is inserted and ORMLite writes the generated key back into it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "mac")
    private String mac;

    @DatabaseField(columnName = "battle")
    private int battle;

    @DatabaseField(columnName = "meat_temp")
    private float meatTemp;

    @DatabaseField(columnName = "grill_temp")
    private float grillTemp;

    @DatabaseField(columnName = "add_time")
    private long addTime;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    /**
     * 边框颜色：1 红，2 绿，3 蓝，其他黑
     */
    @DatabaseField(columnName = "type")
    private byte type = 0;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBattle() {
        return battle;
    }

    public void setBattle(int battle) {
        this.battle = battle;
    }

    public float getMeatTemp() {
        return meatTemp;
    }

    public void setMeatTemp(float meatTemp) {
        this.meatTemp = meatTemp;
    }

    public float getGrillTemp() {
        return grillTemp;
    }

    public void setGrillTemp(float grillTemp) {
        this.grillTemp = grillTemp;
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

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
