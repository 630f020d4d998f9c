/*
 * Base screen that fills View fields from the layout by id name, shows one shared loading dialog
 * and toasts, checks connectivity, and finishes on a rightward swipe. setContentView triggers the
 * field binding, so subclasses can use their fields right after it. Every touch passes through a
 * GestureDetector made in onCreate, and its onFling decides when to close the screen.
 */
package com.teltavia.zhongxian.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.teltavia.zhongxian.view.LoadingDialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 所有界面的基类：等待框、提示、网络判断、控件自动绑定、右滑关闭
 */
public class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener {

    /**
     * 控件绑定时使用的id名；不写时使用字段名
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ID {
        String value();
    }

    protected BaseActivity mContext = this;
    private GestureDetector mGestureDetector;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureDetector = new GestureDetector(this, this);
    }

    /**
     * 设置布局后，按字段名（或@ID的值）填充本界面的控件字段
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after super.setContentView so the decor view already holds the inflated
        // layout.
        initComponents(this, getWindow().getDecorView(), this);
    }

    /**
     * 从view树中按id名找到控件，填入object中类型相符的View字段
     */
    public static void initComponents(Context context, View view, Object object) {
        // getDeclaredFields covers only the passed object's own class, so View fields declared in
        // a superclass are not bound for a subclass instance.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            ID id = field.getAnnotation(ID.class);
            String name = id != null ? id.value() : field.getName();
            // getIdentifier returns 0 when no id of that name exists; such fields keep their
            // current value.
            int resId = context.getResources().getIdentifier(name, "id", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            View v = view.findViewById(resId);
            // The field is set only when the view exists and fits its type; for example, a
            // TextView field whose id names an ImageView stays unchanged.
            if (v != null && field.getType().isInstance(v)) {
                try {
                    field.setAccessible(true);
                    field.set(object, v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and thus false, and so does a network that is not yet
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待框
     */
    public void showProgressDialog() {
        // A second call while a dialog is shown adds nothing, so callers share the one dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
            getFragmentManager().beginTransaction().add(mLoadingDialog, "loading").commitAllowingStateLoss();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first; its result is ignored, so child views still
        // receive the event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手指向右滑动时关闭界面；子类返回false即可关闭此功能
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float density = getResources().getDisplayMetrics().density;
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // Finishes only for a mostly horizontal rightward move of more than 100 dp. At density 2,
        // a move with dx 300 px needs dy under 150 px, and a move with dx 150 px is too short.
        // Velocity is not used.
        if (dx > 100 * density && dy < dx / 2) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
