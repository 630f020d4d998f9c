/*
 * DataClass subclass whose only added field is an exposed boolean data.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

public class UnBindoaDataClass extends DataClass {
    @Expose public boolean data;


}
