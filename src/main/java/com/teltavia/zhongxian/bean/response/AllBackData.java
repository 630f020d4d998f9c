package com.teltavia.zhongxian.bean.response;

/**
 * The plain portal answer {code, message}: code 0 means done, otherwise message says why not.
 */
public class AllBackData {
    public int code;
    public String message;
}
