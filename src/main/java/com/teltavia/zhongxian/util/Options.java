/*
 * Returns a new image display option set on each call, caching loaded images both in memory and on
 * disk.
 */
package com.teltavia.zhongxian.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示参数
 */
public class Options {

    /**
     * 列表图片：内存与磁盘缓存
     */
    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
