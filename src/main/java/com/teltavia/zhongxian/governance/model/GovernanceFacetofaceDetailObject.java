package com.teltavia.zhongxian.governance.model;

/**
 * Answer of /wz/objDetail.html: code 0 with the object's head (name, department, photo) and its
 * number of questions.
 */
public class GovernanceFacetofaceDetailObject {
    private int code;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String department;
        private String photo;
        private int questionCnt;

        public String getName() {
            return name;
        }

        public String getDepartment() {
            return department;
        }

        public String getPhoto() {
            return photo;
        }

        public int getQuestionCnt() {
            return questionCnt;
        }
    }
}
