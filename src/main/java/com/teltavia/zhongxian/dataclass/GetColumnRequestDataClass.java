package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public class GetColumnRequestDataClass extends DataClass {

    /**
     * ORMLite table "tb_columns": one row per column (栏目). The id is the column's own number as
     * text and code its dotted path, e.g. id "1251" and code "1250.1251".
     */
    @DatabaseTable(tableName = "tb_columns")
    public static class ColumnsInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @DatabaseField(id = true) @Expose public String id;
        @DatabaseField @Expose public String code;
        @DatabaseField @Expose public String parentCode;
        @DatabaseField @Expose public String name;
        @DatabaseField @Expose public String imageUrl;
        @DatabaseField @Expose public String columnsUrl;
        @DatabaseField @Expose public String templetCode;
        @DatabaseField @Expose public int isSelected;
        @DatabaseField @Expose public int viewCountType;
    }
}
