/*
 * Wraps the ORMLite DAO for the user table; each method prints SQL errors and returns a neutral
 * value (null or 0) instead of throwing.
 */
package com.teltavia.zhongxian.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 用户表的操作，id为1的行是本机用户
 */
public class UserDao {

    private Dao<UserClass, Integer> userDao;

    public UserDao(Context context) {
        try {
            userDao = DatabaseHelper.getHelper(context).getDao(UserClass.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按id查询，没有时返回null
     */
    public UserClass queryForId(int id) {
        try {
            return userDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the count of rows ORMLite inserted, or 0 on a SQLException; with id as the key, id
     * must not already exist.
     */
    public int create(UserClass user) {
        try {
            return userDao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates the row matching user.id and returns the count of rows changed; 0 means no row had
     * that id or the update failed.
     */
    public int update(UserClass user) {
        try {
            return userDao.update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
