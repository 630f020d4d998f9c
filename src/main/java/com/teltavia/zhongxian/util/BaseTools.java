package com.teltavia.zhongxian.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.teltavia.zhongxian.view.XListView;

/**
 * 常用工具方法
 */
public class BaseTools {

    private static BaseTools instance;

    public static synchronized BaseTools getInstance() {
        if (instance == null) {
            instance = new BaseTools();
        }
        return instance;
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 请求进行中：关闭下拉刷新与加载更多
     */
    public void stopPullLoadAndRefresh(XListView listView) {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    /**
     * 请求结束：打开下拉刷新与加载更多
     */
    public void openPullLoadAndRefresh(XListView listView) {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
