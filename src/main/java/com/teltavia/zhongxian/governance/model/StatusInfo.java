package com.teltavia.zhongxian.governance.model;

/**
 * One entry of the status popup. status is the value sent as the list filter (1 已回复, 2 已受理,
 * 3 已转交, 4 已解决); 5 stands for 全部 and is sent as an empty status.
 */
public class StatusInfo {
    public String name;
    public int status;
    public boolean isSelect;
}
