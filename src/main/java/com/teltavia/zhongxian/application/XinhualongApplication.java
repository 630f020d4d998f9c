/*
 * Sets up process-wide state when the app starts: it keeps the Application instance for
 * getInstance, reads the device id into device_code, configures the shared image loader and seeds
 * the local database. Code elsewhere can read these statics once onCreate has run.
 */
package com.teltavia.zhongxian.application;

import android.app.Application;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltavia.zhongxian.db.DBInitDatas;

/**
 * 应用入口：图片加载器与本地数据库的初始化
 */
public class XinhualongApplication extends Application {

    private static XinhualongApplication instance;
    /**
     * 设备编号，请求时作为 phoneCode 上传
     */
    public static String device_code;

    public static XinhualongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ANDROID_ID is read once per process start and kept in a static field, so all later
        // requests reuse the same value.
        device_code = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The loader must be initialised before any screen asks ImageLoader.getInstance() to
        // display an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 初始化栏目、设置、菜单数据
        new DBInitDatas(this).initDB();
    }
}
