/*
 * DataClass subclass holding exposed profile strings (ids, names, image links) and a nested
 * serializable status with its own id, mid and idstr, all strings.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SinaGetInfoDataClass extends DataClass {
    @Expose public String idstr;
    @Expose public String name;
    @Expose public String profile_image_url;
    @Expose public String cover_image_phone;
    @Expose public String screen_name;
    @Expose public StatusInfo status;

    public static class StatusInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose public String id;
        @Expose public String mid;
        @Expose public String idstr;
    }

}
