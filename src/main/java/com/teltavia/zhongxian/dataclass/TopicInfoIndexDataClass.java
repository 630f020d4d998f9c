/*
 * Gson-mapped response carrying one topic record of strings: ids, names, times as text, counts,
 * links and image links.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopicInfoIndexDataClass extends DataClass {
    @Expose public TopicDataInfo data;

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape and any field
     * change breaks reading previously serialized instances.
     */
    public static class TopicDataInfo implements Serializable{
        @Expose public String id;
        @Expose public String name;
        @Expose public String creator;
        @Expose public String createTime;
        @Expose public String createTimeStr;
        @Expose public String commentType;
        @Expose public String sourceType;
        @Expose public String synopsis;
        @Expose public String replyCount;

        @Expose public String url;
        @Expose public String shareUrl;
        @Expose public String listImageUrl;
        @Expose public String detailViewType;
        @Expose public String topImageUrl;

        @Expose public String title;
        @Expose public String recommendImageUrl;


    }


}
