package com.teltavia.zhongxian.interfacer;

/**
 * Activity向Fragment传递数据的接口
 */
public interface FmToAcDataInterface {
    /**
     * 传递搜索关键字
     */
    void transmitData(String data);

    /**
     * 数据是否有改变，有改变时重新加载
     */
    void isChange(boolean isChange);
}
