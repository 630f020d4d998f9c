/*
 * Base fragment that gives subclasses a toast and one shared loading dialog, both using the
 * Context saved in onAttach, so they work only after the fragment is attached.
 */
package com.teltavia.zhongxian.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.teltavia.zhongxian.view.LoadingDialog;

/**
 * 所有Fragment的基类：提示与等待框
 */
public class BaseFragement extends Fragment {

    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待框
     */
    public void showProgressDialog() {
        // The dialog is added only when none is tracked; the saved Context is cast to Activity to
        // reach its fragment manager.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
            ((Activity) mContext).getFragmentManager().beginTransaction().add(mLoadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏等待框
     */
    public void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
            mLoadingDialog = null;
        }
    }
}
