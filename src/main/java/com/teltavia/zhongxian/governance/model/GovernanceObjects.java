package com.teltavia.zhongxian.governance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /wz/obj.html: data holds one group per object type asked for (offices first, then
 * counties when both come back), each with its objects.
 */
public class GovernanceObjects {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private List<ObjListEntity> objList;

        public List<ObjListEntity> getObjList() {
            return objList;
        }

        /**
         * One office or county: code is its objId, value its name. Passed between screens as an
         * Intent extra.
         */
        public static class ObjListEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            private String code;
            private String value;

            public String getCode() {
                return code;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
