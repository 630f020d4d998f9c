/*
 * DataClass subclass adding an exposed session id and a boolean data field.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

public class ShareLogDataClass extends DataClass {
    @Expose public String sessionId;
    @Expose public boolean data;
}
