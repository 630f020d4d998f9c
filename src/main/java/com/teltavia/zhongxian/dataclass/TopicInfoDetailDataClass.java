/*
 * Wraps a session id and one detail record of content, name, types and imageUrls, all strings; the
 * nested record is not Serializable.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

public class TopicInfoDetailDataClass extends DataClass {
    @Expose public String sessionId;
    @Expose public TopicInfoDetailDataInfo data;

    public static class TopicInfoDetailDataInfo {
        @Expose public String content;
        @Expose public String name;
        @Expose public String types;
        @Expose public String imageUrls;


    }


}
