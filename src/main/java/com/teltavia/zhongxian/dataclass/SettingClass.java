/*
 * Maps one row of the ORMLite table tb_setting to public int values and a version string, with a
 * getter and setter for each field. DBInitDatas.initSetting writes the row with id 1 and its
 * defaults, and other code can read or update it through a Dao keyed by that id.
 */
package com.teltavia.zhongxian.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_setting")
public class SettingClass {
    /**
     * Primary key used by Dao.queryForId; the seeding code stores 1.
     */
    @DatabaseField(id = true) public int id;
    @DatabaseField public int isPush;
    @DatabaseField public int isNightStyle;
    @DatabaseField public int isNoPic;
    @DatabaseField public int fontsize;
    @DatabaseField public int vesionNo;
    @DatabaseField public String viewVersion;
    /**
     * initSetting never sets this, so the seeded row keeps the int default 0.
     */
    @DatabaseField public int columnUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getIsNightStyle() {
        return isNightStyle;
    }

    public void setIsNightStyle(int isNightStyle) {
        this.isNightStyle = isNightStyle;
    }

    public int getIsNoPic() {
        return isNoPic;
    }

    public void setIsNoPic(int isNoPic) {
        this.isNoPic = isNoPic;
    }

    public int getFontsize() {
        return fontsize;
    }

    public int getVesionNo() {
        return vesionNo;
    }

    public void setVesionNo(int vesionNo) {
        this.vesionNo = vesionNo;
    }

    public String getViewVersion() {
        return viewVersion;
    }

    public void setViewVersion(String viewVersion) {
        this.viewVersion = viewVersion;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getColumnUpdate() {
        return columnUpdate;
    }

    public void setColumnUpdate(int columnUpdate) {
        this.columnUpdate = columnUpdate;
    }
}
