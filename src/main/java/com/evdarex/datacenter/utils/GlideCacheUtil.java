/*
 * Reports and clears Glide's image caches, wrapping each clear call in a Single scheduled on the
 * thread Glide requires for it.
 */
package com.evdarex.datacenter.utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GlideCacheUtil
{
    /**
     * 获取缓存大小
     */
    public static String getCacheSize()
    {
        // Measures Glide's default internal disk cache folder and returns FileUtils' formatted
        // size string.
        return FileUtils.getSize(new File(Utils.getApp().getCacheDir(), "image_manager_disk_cache"));
    }

    /**
     * 清理磁盘缓存
     */
    public static Single<Boolean> clearImageDiskCache()
    {
        // Glide requires clearDiskCache to run off the main thread, hence subscribeOn(io).
        return Single.<Boolean>create(emitter ->
        {
            Glide.get(Utils.getApp()).clearDiskCache();
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 清理内存缓存
     */
    public static Single<Boolean> clearImageMemoryCache()
    {
        // Glide requires clearMemory to run on the main thread, hence subscribeOn(mainThread).
        return Single.<Boolean>create(emitter ->
        {
            Glide.get(Utils.getApp()).clearMemory();
            emitter.onSuccess(true);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 清理所有缓存
     */
    public static Single<Boolean> clearImageAllCache(Context context)
    {
        // zip subscribes to both clears and emits true once both succeed; an error in either
        // errors the result.
        return Single.zip(
                GlideCacheUtil.clearImageDiskCache(),
                GlideCacheUtil.clearImageMemoryCache(),
                (aBoolean, bBoolean) -> true
        );
    }
}
