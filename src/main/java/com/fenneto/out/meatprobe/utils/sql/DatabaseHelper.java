/*
 * Opens the SQLite database through ORMLite. On first creation it builds the probe_info,
 * probe_task and probe_data tables from their entity classes. getInstance gives every caller the
 * same helper.
 */
package com.fenneto.out.meatprobe.utils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenneto.out.meatprobe.model.ProbeData;
import com.fenneto.out.meatprobe.model.ProbeInfo;
import com.fenneto.out.meatprobe.model.ProbeTask;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库：probe_info、probe_task、probe_data 三张表，全应用共用一个实例
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "meat_probe.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared instance does
            // not hold an activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ProbeInfo.class);
            TableUtils.createTable(connectionSource, ProbeTask.class);
            TableUtils.createTable(connectionSource, ProbeData.class);
        } catch (SQLException e) {
            // Rethrown unchecked, so a failed table creation surfaces to whatever code opened the
            // database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
