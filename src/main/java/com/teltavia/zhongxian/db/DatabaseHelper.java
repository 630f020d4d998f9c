/*
 * Owns the local SQLite file through ORMLite: one shared helper creates the column, setting, menu,
 * news-cache and user tables on first open and rebuilds them whenever the schema version rises.
 * Every DAO gets its connection from getHelper.
 */
package com.teltavia.zhongxian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltavia.zhongxian.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.zhongxian.dataclass.MenuClass;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.dataclass.SettingClass;
import com.teltavia.zhongxian.dataclass.UserClass;

import java.sql.SQLException;

/**
 * 本地数据库：栏目、设置、菜单、新闻缓存、用户
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "zhongxian.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Any new table class must be added here so that both create and upgrade cover it.
     */
    private static final Class<?>[] TABLES = {ColumnsInfo.class, SettingClass.class, MenuClass.class,
            NewListInfo.class, UserClass.class};

    /**
     * A single helper per process keeps every DAO on one connection source.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept, so the helper does not hold on to whichever
            // activity first asked for it.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Failing to create any table aborts opening, rather than leaving a partial schema.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Dropping with ignore-errors true tolerates tables that do not exist, but every
                // cached row and the stored user row are lost on upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Tables are recreated empty, so the seed data written at app start has to be inserted
        // again.
        onCreate(database, connectionSource);
    }
}
