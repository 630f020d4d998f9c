package com.teltavia.zhongxian.bean.response;

/**
 * Answer of /userVisit.html: code 0 with the device's sessionId, otherwise message says why.
 */
public class UserVisitResponseBean {
    public int code;
    public String message;
    public DataInfo data;

    public static class DataInfo {
        public String sessionId;
        public String phoneCode;
        /**
         * 1 when the account is disabled.
         */
        public int status;
    }
}
