package com.teltavia.zhongxian.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of /wz/add.html. code is Configs.WANT_LOGIN_CODE when the token is not logged in;
 * otherwise data holds the user's contact record (an empty list when there is none yet).
 */
public class WzAdd_back {
    public int code;
    public ArrayList<DataInfo> data;

    public static class DataInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String creatorPhone;
    }
}
