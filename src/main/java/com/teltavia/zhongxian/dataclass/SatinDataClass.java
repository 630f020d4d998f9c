package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SatinDataClass extends DataClass {

    /**
     * One short text (段子), passed to the detail screen as "SatinInfo". Every field is a String,
     * counts included.
     */
    public static class SatinInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose public String id;
        @Expose public String title;
        @Expose public String content;
        @Expose public String synopsis;
        @Expose public String replyCount;
        @Expose public String praiseCount;
        @Expose public String isPraised;
        @Expose public String onlineTime;
        @Expose public String url;
        @Expose public String shareUrl;
        @Expose public String detailViewType;
        @Expose public String sourceType;
        @Expose public String commentType;
    }
}
