/*
 * Wipes and reseeds three local tables (the column tree, the single settings row and the top-level
 * menu) through Daos taken from DatabaseHelper.getHelper(context). initDB runs the column, setting
 * and menu steps in that order; none reads another's output, but the menu codes and titles repeat
 * the first-level column values and must be kept in step. Each SQLException is printed and
 * swallowed, so a failed step can leave its table partly filled while later steps still run.
 */
package com.teltavia.zhongxian.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.zhongxian.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.zhongxian.dataclass.MenuClass;
import com.teltavia.zhongxian.dataclass.SettingClass;

import java.sql.SQLException;

public class DBInitDatas {
    public Context context;

    public DBInitDatas(Context context) {
        this.context = context;
    }

    public void initDB() {
        //初始化一级栏目
        initColumnDatas();
        initSetting();
        initMenu();
    }

    public void initColumnDatas() {
        //删除所有
        String[] codeArr = {"1250", "1268", "1278", "1279", "1288"};
        String[] titleArr = {"新闻", "政务", "便民", "周边", "活动"};
        String[] imgUrlArr = {"", "", "", "", ""};
        // Clears every column row first so the table holds only what this call inserts; if the
        // delete throws, the inserts still go on top of the old rows.
        try {
            Dao<ColumnsInfo, Integer> dao = DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class);
            dao.delete(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // First level: id and code are the same string, e.g. "1250" for 新闻, and parentCode is "0",
        // whereas lower levels point at an existing code.
        for (int i = 0; i < codeArr.length; i++) {
            ColumnsInfo info = new ColumnsInfo();
            info.id = codeArr[i];
            info.code = codeArr[i];
            info.parentCode = "0";
            info.name = titleArr[i];
            info.imageUrl = imgUrlArr[i];
            info.viewCountType = 0;
            try {
                DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //二级栏目
        Integer[] navIdArray = {1251, 1252, 1253, 1254, 1261, 1262, 1263, 1264, 1269, 1270, 1271, 1272, 1273, 1274, 1275, 1276, 1277, 1280, 1281, 1282, 1283, 1284, 1285, 1286, 1287};
        String[] navTitle = {"忠州新闻", "重庆新闻", "国内热点", "专题", "视频", "美图", "快乐分享", "健康顾问", "网络问政", "政府公文", "公示公告", "政策法规", "办事指南", "人事招考", "人事任免", "政府热线", "微政务", "美食", "酒店", "休闲娱乐", "文娱设施", "交通设施", "购物", "医药", "生活"};
        String[] navTempletArray = {"NEWS_NORMAL_TOP_PLF", "NEWS_NORMAL_TOP_PLF", "NEWS_NORMAL_TOP_PLF", "NEWS_CHILD_NOTOP_PLF", "NEWS_VIDEO_PLF", "NEWS_NORMAL_NOTOP_PLF", "FORUM_PLF", "NEWS_CHILD_NOTOP_PLF", "POLITICS_PLF"
                , "NEWS_NOMAR", "NEWS_NOMAR", "NEWS_NOMAR", "NEWS_NOMAR", "NEWS_NOMAR", "NEWS_NOMAR", "HOT_PHONE_PLF", "NOMAL_LINK", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF", "O2O_SHOP_PLF"};
        String[] columnUrlArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        // navIdArray, navTitle, navTempletArray and columnUrlArr are parallel and indexed by the
        // same i, so they must stay the same length or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < navIdArray.length; i++) {
            String parentcode = "";
            // Index ranges pick the parent: 0–7 under 1250, 8–16 under 1268, 17–24 under 1279, so
            // 1278 and 1288 get no children. Example: i=3 gives id "1254", code "1250.1254",
            // parentCode "1250".
            if (i >= 0 && i <= 7) {
                parentcode = codeArr[0];
            } else if (i >= 8 && i <= 16) {
                parentcode = codeArr[1];
            } else if (i >= 17 && i <= 24) {
                parentcode = codeArr[3];
            }
            ColumnsInfo info = new ColumnsInfo();
            info.name = navTitle[i];
            // code is the dot-joined path of ancestor ids, which the third level relies on.
            info.code = parentcode + "." + navIdArray[i];
            info.id = navIdArray[i]+"";
            info.isSelected = 1;
            info.columnsUrl = columnUrlArr[i];
            info.parentCode = parentcode;
            info.templetCode = navTempletArray[i];
            info.viewCountType = 0;
            try {
                DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //三级栏目
        Integer[] secondIdArray = {1255, 1256, 1257, 1258, 1259, 1260, 1265, 1266, 1267};
        String[] secondCodeArray = {"1250.1254.1255", "1250.1254.1256", "1250.1254.1257", "1250.1254.1258", "1250.1254.1259", "1250.1254.1260", "1250.1264.1265", "1250.1264.1266", "1250.1264.1267"};
        String[] secondTitle = {" 历史古迹", " 彭水名人", " 书画摄影", " 彭水特产", " 非遗传承", " 风土人情", " 健康知识", " 健康技能", " 健康生活"};
        String[] secondTempletArray = {" NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF", " NEWS_NORMAL_TOP_PLF"};
        String[] secondImgUrls = {"", "", "", "", "", "", "", "", ""};
        // Third-level codes are written out literally, so each must equal its parentCode plus "."
        // plus its id; the parents "1250.1254" and "1250.1264" are the codes built above for 专题
        // (i=3) and 健康顾问 (i=7).
        for (int i = 0; i < secondIdArray.length; i++) {
            ColumnsInfo info = new ColumnsInfo();
            info.id = secondIdArray[i]+"";
            info.code = secondCodeArray[i];
            if (i <=5){
                info.parentCode = "1250.1254";
            } else if (i >= 6 && i <= 8){
                info.parentCode = "1250.1264";
            }
            info.name = secondTitle[i];
            info.imageUrl = secondImgUrls[i];
            info.templetCode = secondTempletArray[i];
            info.viewCountType = 0;
            try {
                DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void initSetting() {
        SettingClass settingDB = null;
        try {

            Dao<SettingClass, Integer> dao = DatabaseHelper.getHelper(context).getDao(SettingClass.class);
            // Because the delete runs just before it, queryForId(1) finds nothing and the defaults
            // below are written on each run; if the delete throws, the catch skips the rest and no
            // settings row is written.
            dao.delete(dao.queryForAll());
            settingDB = dao.queryForId(1);
            if (settingDB == null) {//数据库中为空,先创建数据
                settingDB = new SettingClass();
                settingDB.setId(1);
                settingDB.setFontsize(2);
                settingDB.setIsNightStyle(0);
                settingDB.setIsNoPic(0);
                settingDB.setIsPush(1);
                settingDB.setVesionNo(1);
                settingDB.setViewVersion("1.0.0");
                DatabaseHelper.getHelper(context).getDao(SettingClass.class).create(settingDB);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化一级菜单
     */
    private void initMenu() {
        MenuClass menuDB = null;
        try {
            Dao<MenuClass, Integer> dao = DatabaseHelper.getHelper(context).getDao(MenuClass.class);
            // Same wipe-then-lookup pattern as initSetting, so the null branch runs whenever the
            // delete succeeds.
            dao.delete(dao.queryForAll());
            menuDB = dao.queryForId(1);
            if (menuDB == null) {//数据库中为空,先创建数据
                String[] codeArr = {"1250", "1268", "1278", "1279", "1288"};
                String[] titleArr = {"新闻", "政务", "便民", "周边", "活动"};
                // One try wraps the whole loop, so a failed create stops the remaining menu rows,
                // unlike initColumnDatas where each insert has its own try.
                for (int i = 0; i < titleArr.length; i++) {
                    menuDB = new MenuClass();
                    menuDB.parentId = codeArr[i];
                    menuDB.imageUrl = "";
                    menuDB.name = titleArr[i];
                    // The numeric id is parsed from the code, e.g. "1250" gives 1250; a
                    // non-numeric code would throw NumberFormatException, which the SQLException
                    // catch does not stop.
                    menuDB.id = Integer.parseInt(codeArr[i]);
                    DatabaseHelper.getHelper(context).getDao(MenuClass.class).create(menuDB);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
