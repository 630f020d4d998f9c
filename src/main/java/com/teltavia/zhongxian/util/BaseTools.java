/*
 * Shared helpers reached through one lazily created instance. They hide the soft keyboard, convert
 * dp to pixels, switch an XListView's pull refresh and load-more together, and build xUtils
 * requests that carry the app id and the stored user's session credentials.
 */
package com.teltavia.zhongxian.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.view.XListView;

import org.xutils.http.RequestParams;

/**
 * 常用工具方法
 */
public class BaseTools {

    private static BaseTools instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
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
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
        // 10.3dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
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

    /**
     * 带上appId，以及本机用户（第1行）的sessionId、token的请求
     */
    public RequestParams getRequestParams(Context context, String url) {
        // Reads the local user stored under id 1. When that user or its session fields are
        // missing, empty strings are sent, so every request carries all three parameters.
        UserClass user = new UserDao(context).queryForId(1);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", user != null && user.getSessionId() != null ? user.getSessionId() : "");
        requestParams.addBodyParameter("token", user != null && user.getToken() != null ? user.getToken() : "");
        return requestParams;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
