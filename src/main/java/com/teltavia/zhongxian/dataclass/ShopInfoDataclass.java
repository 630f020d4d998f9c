/*
 * Gson-mapped response whose data field wraps a list of shop entries, each a serializable set of
 * string fields.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfoDataclass extends DataClass {
    @Expose public ShopInfoData data;

    public static class ShopInfoData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Gson leaves this null when the payload has no dataList, so callers check before
         * iterating.
         */
        @Expose public ArrayList<ShopInfoDataInfo> dataList;

    }

    public static class ShopInfoDataInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Counts, distance and sortNo arrive as strings like every other field here, so sorting or
         * arithmetic needs parsing first, and a non-numeric value makes Integer.parseInt throw.
         */
        @Expose public String replyCount;
        @Expose public String distance;
        @Expose public String id;
        @Expose public String collectCount;

        @Expose public String label;
        @Expose public String synopsis;
        @Expose public String shareUrl;
        @Expose public String address;
        @Expose public String detailViewType;
        @Expose public String sourceType;
        @Expose public String topType;
        @Expose public String name;
        @Expose public String title;
        @Expose public String listViewType;
        @Expose public String url;
        @Expose public String coverImg;
        @Expose public String commentType;
        @Expose public String sortNo;


    }


}
