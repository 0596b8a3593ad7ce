/*
 * Wraps the third-party WeChat and QQ share calls in RxJava Singles that emit true on success or
 * fail with an ApiException. Image shares pass a caller-supplied bitmap and thumbnail straight to
 * WeChat. App shares first fetch a share URL from WorldRepository, then through flatMap send it
 * with the app name and slogan strings. QQ variants pass the share icon from the locally stored
 * server config. WeChat variants pass a local file path that getShareIconPath writes once from the
 * bundled icon into the external cache directory and remembers in a static field.
 */
package com.evdarex.sliao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.third.Third;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil
{
    /**
     * Filled lazily by getShareIconFullPath and never reset, so the external cache directory is
     * read once per process; it holds the target path only, not proof that the file exists.
     */
    private static String SHARE_ICON_PATH;

    /**
     * Both availability checks delegate to the Third singleton and add no logic of their own.
     */
    public static boolean isWechatAvailable()
    {
        return Third.getInstance().isWechatAvailable();
    }

    public static boolean isQQAvailable()
    {
        return Third.getInstance().isQQAvailable();
    }

    /**
     * 分享图片到微信好友
     * @param originBitmap 原始图片
     * @param thumbData 缩略图
     * @param transaction 传给分享接口的 transaction
     */
    public static Single<Boolean> shareImage2WeChatSession(Bitmap originBitmap,
                                                           final byte[] thumbData,
                                                           final String transaction)
    {
        // Nothing runs until subscription, and subscribeOn puts the SDK call on the main thread.
        // The listener turns the SDK callback into the Single's result, keeping only stateMsg in
        // an ApiException with code 1; stateCode is dropped.
        return Single.<Boolean>create(emitter -> Third.getInstance().weChatShareImageToSession(originBitmap, thumbData, transaction, new Third.ShareListener()
        {
            @Override
            public void onSuccess()
            {
                emitter.onSuccess(true);
            }

            @Override
            public void onFailed(int stateCode, String stateMsg)
            {
                emitter.onError(new ApiException(1, stateMsg));
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享图片到微信朋友圈
     * @param originBitmap 原始图片
     * @param thumbData 缩略图
     * @param transaction 传给分享接口的 transaction
     */
    public static Single<Boolean> shareImage2WeChatTimeLine(Bitmap originBitmap,
                                                          final byte[] thumbData,
                                                          final String transaction)
    {
        // Same bridge as the session variant, differing only in the SDK method, which targets the
        // timeline.
        return Single.<Boolean>create(emitter -> Third.getInstance().weChatShareImageToTimeLine(originBitmap, thumbData, transaction, new Third.ShareListener()
        {
            @Override
            public void onSuccess()
            {
                emitter.onSuccess(true);
            }

            @Override
            public void onFailed(int stateCode, String stateMsg)
            {
                emitter.onError(new ApiException(1, stateMsg));
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Boolean> shareApp2QQ()
    {
        // The share URL is fetched first; if that Single fails, the error passes straight through
        // and no share call is made. Only the inner Single is moved to the main thread, where the
        // icon is read from the locally stored server config at subscription time.
        return WorldRepository.getInstance()
                .getShareUrl()
                .flatMap(url -> Single.<Boolean>create(emitter -> Third.getInstance().qqShareWebPageToSession(url,
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                CommonRepository.getInstance()
                        .getServerConfigFromLocal()
                        .getData()
                        .getShareIcon(),
                new Third.ShareListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int stateCode, String stateMsg)
                    {
                        emitter.onError(new ApiException(1, stateMsg));
                    }
                })).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public static Single<Boolean> shareApp2QZone()
    {
        // Same flow as shareApp2QQ, with the page sent to QZone instead of a chat session.
        return WorldRepository.getInstance()
                .getShareUrl()
                .flatMap(url -> Single.<Boolean>create(emitter -> Third.getInstance().qqShareWebPageToQZone(url,
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                CommonRepository.getInstance()
                        .getServerConfigFromLocal()
                        .getData()
                        .getShareIcon(),
                new Third.ShareListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int stateCode, String stateMsg)
                    {
                        emitter.onError(new ApiException(1, stateMsg));
                    }
                })).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public static Single<Boolean> shareApp2WeChatSession()
    {
        // Unlike the QQ shares, WeChat gets a local file path for the icon. getShareIconPath runs
        // while the share call is built on the main thread, so the first share may decode and
        // write the bundled icon there.
        return WorldRepository.getInstance()
                .getShareUrl()
                .flatMap(url -> Single.<Boolean>create(emitter -> Third.getInstance().weChatShareWebPageToSession(url,
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                getShareIconPath(),
                new Third.ShareListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int stateCode, String stateMsg)
                    {
                        emitter.onError(new ApiException(1, stateMsg));
                    }
                })).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public static Single<Boolean> shareApp2WeChatTimeLine()
    {
        // Timeline counterpart of shareApp2WeChatSession, with the same URL fetch, texts and icon
        // path.
        return WorldRepository.getInstance()
                .getShareUrl()
                .flatMap(url -> Single.<Boolean>create(emitter -> Third.getInstance().weChatShareWebPageToTimeLine(url,
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                getShareIconPath(),
                new Third.ShareListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int stateCode, String stateMsg)
                    {
                        emitter.onError(new ApiException(1, stateMsg));
                    }
                })).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Returns the path at once if the file is already on disk; otherwise decodes the bundled
     * mipmap and writes it there, returning null when the write reports failure. After one
     * successful write, later calls skip the decode.
     */
    private static String getShareIconPath()
    {
        final String p = getShareIconFullPath();
        if (new File(p).exists())
            return p;
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.app_share_icon);
        if (bitmap2File(bitmap, p))
            return p;
        return null;
    }

    private static String getShareIconFullPath()
    {
        if (SHARE_ICON_PATH == null)
            SHARE_ICON_PATH = Utils.getApp().getExternalCacheDir() + "/image/share_icon.png";
        return SHARE_ICON_PATH;
    }

    private static boolean bitmap2File(Bitmap bitmap, String filePath)
    {
        // The image subdirectory may not exist yet under the cache directory, so it is created
        // first; if that fails, false is returned before any stream is opened.
        if (!FileUtils.createOrExistsDir(FileUtils.getDirName(filePath)))
            return false;
        File f = FileUtils.getFileByPath(filePath);
        try
        {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 is ignored by the encoder. Only an
            // IOException from opening, flushing or closing the stream makes the method return
            // false.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
