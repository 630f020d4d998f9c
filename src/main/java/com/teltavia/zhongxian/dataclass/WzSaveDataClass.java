/*
 * DataClass subclass adding exposed string data and session id fields.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

public class WzSaveDataClass extends DataClass {
    @Expose public String data;
    @Expose public String sessionId;


}
