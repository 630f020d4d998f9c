package com.teltavia.zhongxian.governance.model;

/**
 * One entry of the sort popup. sortColumn is sent as is; "" is the default order.
 */
public class SortInfo {
    public String name;
    public String sortColumn;
    public boolean isSelect;
}
