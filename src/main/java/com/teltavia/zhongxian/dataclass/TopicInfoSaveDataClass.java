/*
 * Declares no members; it carries only what DataClass defines.
 */
package com.teltavia.zhongxian.dataclass;

public class TopicInfoSaveDataClass extends DataClass {
}
