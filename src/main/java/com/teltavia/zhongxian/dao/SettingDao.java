/*
 * Wraps the ORMLite DAO for the settings table; SQL errors are printed, not thrown.
 */
package com.teltavia.zhongxian.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.zhongxian.dataclass.SettingClass;
import com.teltavia.zhongxian.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 设置表的操作，只有id为1的一行
 */
public class SettingDao {

    private Dao<SettingClass, Integer> settingDao;

    public SettingDao(Context context) {
        try {
            // The DAO comes from the single shared DatabaseHelper, so it uses the same connection
            // as every other DAO.
            settingDao = DatabaseHelper.getHelper(context).getDao(SettingClass.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按id查询，没有时返回null
     */
    public SettingClass queryForId(int id) {
        try {
            return settingDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException, so callers get null both for no row and for a failed
        // query.
        return null;
    }
}
