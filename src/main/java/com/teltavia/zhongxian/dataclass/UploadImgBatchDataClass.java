/*
 * Wraps a session id and a data record whose maxUrls and minUrls are each one string, not a list.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UploadImgBatchDataClass extends DataClass {

        @Expose public String sessionId;
        @Expose public DataInfo data;

        public static class DataInfo implements Serializable{
            @Expose public String maxUrls;
            @Expose public String minUrls;


        }


}
