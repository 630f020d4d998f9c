/*
 * Holds constants shared across screens (request app id, broadcast action, login-required code,
 * notice texts, location values) and one helper that picks the sort-button icon for a sort column
 * name.
 */
package com.teltavia.zhongxian.config;

import android.widget.ImageView;

import com.teltavia.zhongxian.R;

/**
 * 全局配置
 */
public class Configs {
    /**
     * 应用id，每个请求都带上
     */
    public static final String appId = "1";
    /**
     * 评论成功后的广播，带 addcommentnum(新评论数) 和 newsIndex(列表位置)
     */
    public static final String ADD_COMMENT = "com.teltavia.zhongxian.action.ADD_COMMENT";
    /**
     * 服务端返回此code表示需要登录
     */
    public static final int WANT_LOGIN_CODE = 999991;
    /**
     * 没有更多数据时的提示
     */
    public static final String noMoreDataInterface = "没有更多数据了";
    /**
     * 无网络时显示缓存数据的提示
     */
    public static final String NOTE_MSG = "网络不可用，当前显示的是缓存数据";
    /**
     * 当前位置（未定位时为空）
     */
    public static final String place = "";
    /**
     * Like place, lng and lat are final empty strings, so any request that sends them always sends
     * empty values.
     */
    public static final String lng = "";
    public static final String lat = "";

    /**
     * 按排序字段设置排序按钮的图标
     */
    public static void setGovernanceSortBG(ImageView imageView, String sortColumn) {
        // sortColumn must not be null, since equals is called on it; a value outside the four
        // listed leaves the image unchanged.
        if (sortColumn.equals("")) {
            imageView.setImageResource(R.drawable.governance_sort_auto);
        } else if (sortColumn.equals("view_count")) {
            imageView.setImageResource(R.drawable.governance_sort_viewcount);
        } else if (sortColumn.equals("reply_count")) {
            imageView.setImageResource(R.drawable.governance_sort_reply_count);
        } else if (sortColumn.equals("create_time")) {
            imageView.setImageResource(R.drawable.governance_sort_time);
        }
    }
}
