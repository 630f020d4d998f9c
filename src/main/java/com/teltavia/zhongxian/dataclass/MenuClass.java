package com.teltavia.zhongxian.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table "tb_menu": the first-level menu entries initMenu seeds.
 */
@DatabaseTable(tableName = "tb_menu")
public class MenuClass {
    /**
     * The numeric form of the entry's code, e.g. 1250.
     */
    @DatabaseField(id = true) public int id;
    @DatabaseField public String parentId;
    @DatabaseField public String name;
    @DatabaseField public String imageUrl;
}
