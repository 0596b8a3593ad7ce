/*
 * A process-wide singleton that starts WeChat and QQ logins and shares for the current app. init
 * must run once before any other method, because the availability checks and requests use the SDK
 * objects it creates. QQ logins and shares and WeChat logins each store a wrapper listener in a
 * field, which blocks further requests of that kind until the wrapper is invoked and clears the
 * field. Public getters expose these pending wrappers, the WeChat API and the login state, so code
 * outside this class that receives the platform's reply can compare the state and finish the flow.
 * WeChat shares keep no pending state and report success as soon as the request is handed to the
 * SDK.
 */
package com.evdarex.third;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evlaren.eighthdayaweek.qqapi.QQLoginActivity;
import com.evlaren.eighthdayaweek.qqapi.QQShareActivity;
import com.evlaren.eighthdayaweek.qqapi.QQShareQZoneActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.third.util.Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 三方软件
 */
public final class Third {

    // 单例
    private static volatile Third sInstance;
    /**
     * Double-checked locking: the unsynchronized null check keeps the common path lock-free. The
     * volatile field makes sure no thread sees a partly constructed instance.
     */
    public static Third getInstance() {
        if (sInstance == null) {
            synchronized (Third.class) {
                if (sInstance == null) {
                    sInstance = new Third();
                }
            }
        }
        return sInstance;
    }

    // 缩略图大小
    private static final int THUMB_SIZE = 150;

    // 配置
    private Config mConfig;
    // 微信Api
    private IWXAPI mWeChatApi;
    // 微信登录
    private WeChatLoginListener mWeChatLoginListener;
    // 微信登录状态
    private String mWeChatLoginState;
    // 微信登录倒计时
    private CountDownTimer mWeChatLoginTimer;
    // QQApi
    private Tencent mTencentApi;
    // QQ登录
    private QQLoginListener mQQLoginListener;
    // QQ分享
    private ShareListener mQQShareListener;

    /**
     * 构造
     */
    private Third(){

    }

    /**
     * 初始化
     * @param config
     */
    public void init(final Config config){
        // A second init throws an Error rather than silently replacing the SDK objects and the
        // registered receiver.
        if (mConfig != null){
            throw new Error("Third already inited");
        }
        mConfig = config;
        // Creates the WeChat API on the application context with signature checking turned off,
        // then registers the configured app id with it.
        mWeChatApi = WXAPIFactory.createWXAPI(Utils.getApp(), config.getWeChatAppId(), false);
        mWeChatApi.registerApp(config.getWeChatAppId());
        // The receiver registers the app id again each time WeChat broadcasts its refresh action.
        // This keeps the registration in effect after WeChat itself restarts or updates.
        Utils.getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWeChatApi.registerApp(config.getWeChatAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The file provider authority is the package name plus ".fileprovider", for example
        // "com.example.app.fileprovider".
        mTencentApi = Tencent.createInstance(config.getQqAppId(), Utils.getApp(), AppUtils.getAppPackageName() + ".fileprovider");
    }

    /**
     * 获取配置
     * @return
     */
    public Config getConfig() {
        return mConfig;
    }

    /**
     * 微信是否可用
     * @return
     */
    public boolean isWechatAvailable() {
        // Reads the API created in init, so calling this before init throws a
        // NullPointerException.
        return mWeChatApi.isWXAppInstalled();
    }

    /**
     * QQ是否可用
     * @return
     */
    public boolean isQQAvailable() {
        // Same precondition as the WeChat check: mTencentApi is null until init has run.
        return mTencentApi.isQQInstalled(Utils.getApp());
    }

    /**
     * 微信登录
     * @param listener 回调
     */
    public void weChatLogin(final WeChatLoginListener listener) {
        // 判断微信是否可用
        if (!isWechatAvailable()) {
            // When WeChat is missing, the caller is told at once and no timer or pending state is
            // created.
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_login_failed));
            }
            return;
        }
        // While a login is pending, a second call returns without ever invoking its own listener.
        // Only the first caller receives a result.
        if (mWeChatLoginListener != null) {
            // 避免频繁触发
            return;
        }
        // 回调
        mWeChatLoginListener = new WeChatLoginListener() {
            @Override
            public void onFailed(int code, String message) {
                finishWeChatLogin();
                if (listener != null) {
                    listener.onFailed(code, message);
                }
            }

            @Override
            public void onSuccess(WeChatTokenBean tokenBean) {
                finishWeChatLogin();
                if (listener != null) {
                    listener.onSuccess(tokenBean);
                }
            }
        };
        // 倒计时取消
        mWeChatLoginTimer = new CountDownTimer(60*1000, 60*1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The field is cleared first so that finishWeChatLogin, called by the wrapper,
                // does not cancel a timer that has already finished. If the login already
                // completed, the getter returns null and nothing is reported.
                mWeChatLoginTimer = null;
                WeChatLoginListener weChatLoginListener = getWeChatLoginListener();
                if (weChatLoginListener != null) {
                    weChatLoginListener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_login_failed));
                }
            }
        };
        mWeChatLoginTimer.start();
        // 登录状态
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the scope that grants access to the user's profile, not only the silent base
        // scope.
        req.scope = "snsapi_userinfo";
        // The state is the package name followed by the current millisecond count and a random
        // fraction. It is stored so the reply's state can be compared with getWeChatLoginState.
        req.state = mWeChatLoginState = AppUtils.getAppPackageName() + System.currentTimeMillis() + Math.random();
        // 发送请求
        mWeChatApi.sendReq(req);
    }

    /**
     * 完成微信登录
     */
    private void finishWeChatLogin(){
        // Cancelling matters because a timer left running would report a false failure through
        // whatever login is pending a minute later.
        if (mWeChatLoginTimer != null) {
            mWeChatLoginTimer.cancel();
            mWeChatLoginTimer = null;
        }
        mWeChatLoginListener = null;
    }

    /**
     * Receives the result of weChatLogin. Exactly one of the two methods is invoked, either by the
     * timeout or by the code handling WeChat's reply.
     */
    public interface WeChatLoginListener {
        void onFailed(@Constants.ErrorCode int code, String message);
        void onSuccess(WeChatTokenBean tokenBean);
    }

    /**
     * QQ登录
     * @param listener 回调
     */
    public void qqLogin(final QQLoginListener listener) {
        // 判断QQ是否已经安装
        if (!isQQAvailable()) {
            // A missing QQ app fails immediately, before the pending listener is set.
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_login_failed));
            }
            return;
        }
        // 避免频繁触发
        if (mQQLoginListener != null) {
            // A repeated call during a pending login is ignored and its listener never fires.
            return;
        }
        // 登录
        mQQLoginListener = new QQLoginListener() {
            // Each wrapper method clears the pending field before forwarding, so the guard is
            // released on either outcome.
            @Override
            public void onSuccess(QQTokenBean tokenBean) {
                finishQQLogin();
                if (listener != null) {
                    listener.onSuccess(tokenBean);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                finishQQLogin();
                if (listener != null) {
                    listener.onFailed(code, message);
                }
            }
        };
        // 启动QQ登录页面
        Activity topActivity = ActivityUtils.getTopActivity();
        // The login screen is started from the current top activity. QQ login has no timeout here,
        // so the guard stays set until one of the wrapper methods is called.
        Intent intent = new Intent(topActivity, QQLoginActivity.class);
        topActivity.startActivity(intent);
    }

    /**
     * 完成QQ登录
     */
    private void finishQQLogin() {
        // Releases the guard set in qqLogin so a new login can begin.
        mQQLoginListener = null;
    }

    /**
     * Receives the outcome of qqLogin through the wrapper stored in mQQLoginListener.
     */
    public interface QQLoginListener {
        void onSuccess(QQTokenBean token);
        void onFailed(@Constants.ErrorCode int code, String message);
    }

    /**
     * 微信分享
     * @param webPageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param imageLocalPath 图片地址
     * @param listener 回调
     */
    public void weChatShareWebPageToSession(String webPageUrl, String title, String description, String imageLocalPath, ShareListener listener) {
        // 微信是否可用
        if (!isWechatAvailable()) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // Session scene: the web page goes to a single chat chosen in WeChat.
        weChatShareWebPage(webPageUrl, title, description, imageLocalPath, SendMessageToWX.Req.WXSceneSession, listener);
    }

    /**
     * 微信分享
     * @param webPageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param imageLocalPath 图片地址
     * @param listener 回调
     */
    public void weChatShareWebPageToTimeLine(String webPageUrl, String title, String description, String imageLocalPath, ShareListener listener) {
        // 微信是否可用
        if (!isWechatAvailable()) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // Timeline scene: the same web-page message is posted to the user's moments feed.
        weChatShareWebPage(webPageUrl, title, description, imageLocalPath, SendMessageToWX.Req.WXSceneTimeline, listener);
    }

    /**
     * 微信分享
     * @param bitmap 图片
     * @param imageData 图片二进制
     * @param imageLocalPath 图片地址
     * @param listener 回调
     */
    public void weChatShareImageToSession(Bitmap bitmap, byte[] imageData, String imageLocalPath, ShareListener listener) {
        // 微信是否可用
        if (!isWechatAvailable()) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // Hands the picture to the shared image builder, targeting a single chat.
        weChatShareImage(bitmap, imageData, imageLocalPath, SendMessageToWX.Req.WXSceneSession, listener);
    }

    /**
     * 微信分享
     * @param bitmap 图片
     * @param imageData 图片二进制
     * @param imageLocalPath 图片地址
     * @param listener 回调
     */
    public void weChatShareImageToTimeLine(Bitmap bitmap, byte[] imageData, String imageLocalPath, ShareListener listener) {
        // 微信是否可用
        if (!isWechatAvailable()) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // Same image path as the session variant; only the scene constant differs.
        weChatShareImage(bitmap, imageData, imageLocalPath, SendMessageToWX.Req.WXSceneTimeline, listener);
    }

    /**
     * QQ分享
     * @param webPageUrl 网页地址
     * @param title 标题
     * @param summary 描述
     * @param imageNetworkPath 图片网络地址
     * @param listener 回调
     */
    public void qqShareWebPageToSession(String webPageUrl, String title, String summary, String imageNetworkPath, ShareListener listener) {
        // 判断QQ是否已经安装
        if (!isQQAvailable()) {
            // Both QQ share methods report failure at once when QQ is absent, just as the WeChat
            // ones do.
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // 避免频繁触发，仅有一个回调
        if (mQQShareListener != null) {
            // Only one QQ share, to a chat or to QZone, may be pending at a time, because both use
            // the same field. Later calls are dropped without a callback.
            return;
        }
        // 回调
        mQQShareListener = new ShareListener() {
            // On either outcome the wrapper releases the share guard before calling the caller's
            // listener.
            @Override
            public void onSuccess() {
                finishQQShare();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                finishQQShare();
                if (listener != null) {
                    listener.onFailed(code, message);
                }
            }
        };
        // 参数
        Bundle params = new Bundle();
        // The parameters travel as intent extras to the share activity, which reads them under
        // these keys.
        params.putInt("req_type", 1); // 普通分享
        params.putString("title", title);
        params.putString("summary",  summary);
        params.putString("targetUrl",  webPageUrl);
        params.putString("imageUrl",  imageNetworkPath);
        // The app name is included only for chat shares; the QZone variant omits it.
        params.putString("appName",  AppUtils.getAppName());
        // 启动QQ分享页面
        Activity topActivity = ActivityUtils.getTopActivity();
        // The top activity is used as the launch context, so the share screen opens above whatever
        // is showing.
        Intent intent = new Intent(topActivity, QQShareActivity.class);
        intent.putExtras(params);
        topActivity.startActivity(intent);
    }

    /**
     * QQ分享
     * @param webPageUrl 网页地址
     * @param title 标题
     * @param summary 描述
     * @param imageNetworkPath 图片网络地址
     * @param listener 回调
     */
    public void qqShareWebPageToQZone(String webPageUrl, String title, String summary, String imageNetworkPath, ShareListener listener) {
        // 判断QQ是否已经安装
        if (!isQQAvailable()) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // 避免频繁触发，仅有一个回调
        if (mQQShareListener != null) {
            return;
        }
        // 回调
        mQQShareListener = new ShareListener() {
            @Override
            public void onSuccess() {
                finishQQShare();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                finishQQShare();
                if (listener != null) {
                    listener.onFailed(code, message);
                }
            }
        };
        // 参数
        Bundle params = new Bundle();
        // QZone takes the same type, title, summary and target keys as the chat share, but the
        // image differs.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",  summary);
        params.putString("targetUrl",  webPageUrl);
        // The QZone share expects the image under "imageUrl" as a list, so the single URL is
        // wrapped in a one-element ArrayList.
        params.putStringArrayList("imageUrl",  new ArrayList<String>(Collections.singleton(imageNetworkPath)));
        // 启动QQ分享页面
        Activity topActivity = ActivityUtils.getTopActivity();
        // Launches the QZone share activity, which handles the reply through getQQShareListener.
        Intent intent = new Intent(topActivity, QQShareQZoneActivity.class);
        intent.putExtras(params);
        topActivity.startActivity(intent);
    }

    /**
     * 完成QQ分享
     */
    private void finishQQShare() {
        // Clears the guard shared by both QQ share methods.
        mQQShareListener = null;
    }

    /**
     * Shared by the WeChat and QQ shares. For WeChat, onSuccess means the request was sent, not
     * that the user finished sharing.
     */
    public interface ShareListener {
        void onSuccess();
        void onFailed(@Constants.ErrorCode int code, String message);
    }

    /**
     * Returns null when no WeChat login is pending, including after the timeout has fired.
     */
    public WeChatLoginListener getWeChatLoginListener() {
        return mWeChatLoginListener;
    }

    public IWXAPI getWeChatApi() {
        return mWeChatApi;
    }

    /**
     * Holds the state of the most recent login request; it is not cleared when that login
     * finishes.
     */
    public String getWeChatLoginState() {
        return mWeChatLoginState;
    }

    /**
     * Non-null only between qqLogin starting the activity and one of the wrapper's methods
     * running.
     */
    public QQLoginListener getQQLoginListener() {
        return mQQLoginListener;
    }

    public Tencent getQQApi() {
        return mTencentApi;
    }

    /**
     * 微信分享
     * @param webPageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param imageLocalPath 图片地址
     * @param type 分享场景
     * @param listener 回调
     */
    private void weChatShareWebPage(String webPageUrl, String title, String description, String imageLocalPath, int type, ShareListener listener) {
        // The message carries the URL as its media object, with title, description and a thumbnail
        // set on the message.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webPageUrl; //网页地址
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title; //标题
        msg.description = description; //描述
        // 加载预览图片
        Bitmap thumbBitmap = BitmapFactory.decodeFile(imageLocalPath);
        // A path that cannot be decoded into a bitmap ends the share with a failure before
        // anything is sent.
        if (thumbBitmap == null) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // The thumbnail is forced to 150×150, ignoring aspect ratio. createScaledBitmap may return
        // the same instance when the size already matches, so the original is recycled only when a
        // new bitmap was made.
        Bitmap thumbBitmap2 = Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true); //预览图片大小缩小（避免过大）
        if (thumbBitmap2 != thumbBitmap) {
            thumbBitmap.recycle();
        }
        msg.thumbData = Util.bmpToByteArray(thumbBitmap2, true); //预览图片字节
        // 请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each transaction is the kind prefix followed by the current millisecond count, which
        // separates requests made at different moments.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        // 分享
        mWeChatApi.sendReq(req);
        // Success is reported right after the request is handed to the SDK, without waiting for
        // WeChat's reply.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 微信分享
     * @param bitmap 图片
     * @param imageData 图片二进制
     * @param imageLocalPath 图片地址
     * @param type 分享场景
     * @param listener 回调
     */
    private void weChatShareImage(Bitmap bitmap, byte[] imageData, String imageLocalPath, int type, ShareListener listener) {
        // 图片
        if (bitmap == null && imageData == null && imageLocalPath == null) {
            // Fails when no image source at all is given.
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // Source priority is the bitmap first, then the raw bytes, then the file path. Only the
        // first non-null source is used.
        if (bitmap == null) {
            // 图片
            if (imageData != null) {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length); //加载位图
            } else {
                bitmap = BitmapFactory.decodeFile(imageLocalPath); //加载位图
            }
        }
        // Covers bytes or a file that BitmapFactory could not decode.
        if (bitmap == null) {
            if (listener != null) {
                listener.onFailed(Constants.ERROR_CODE_FAILED, Utils.getApp().getString(R.string.third_share_failed));
            }
            return;
        }
        // The image object is built from the full-size bitmap before that bitmap is recycled
        // below.
        WXImageObject imgObj = new WXImageObject(bitmap); //包装微信图片请求参数
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true); //预览图片大小缩小
        // A bitmap passed in by the caller is recycled here too whenever a new thumbnail was
        // created, so the caller must not use it after this call.
        if (thumbBitmap != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = Util.bmpToByteArray(thumbBitmap, true); // 预览图片字节
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the "img" prefix so image transactions are distinguishable from web-page ones.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type;
        // 分享
        mWeChatApi.sendReq(req);
        // As with web pages, success only means the request was sent.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 生成请求事务标识
     * @param type 前缀
     * @return
     */
    private String buildTransaction(String type) {
        // With a null prefix only the millisecond count is returned; otherwise the prefix comes
        // first, for example "img" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns the wrapper for the pending QQ share, or null when none is pending.
     */
    public ShareListener getQQShareListener() {
        return mQQShareListener;
    }

}
