package com.evdarex.datacenter.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.beans.LocalConfig;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Singleton that uploads a recorded song for identification. Calls with the same path and title
 * while one is pending share a single request.
 */
public class SongIdentifyManager {
    private static volatile SongIdentifyManager sInstance;
    private IdentifyWrapperBean mIdentifyWrapper;

    private SongIdentifyManager() {
        // 什么都不做
    }

    public static SongIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SongIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SongIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing is sent until subscription. Emits true on success, and any failure, including a
     * non-zero status code, arrives as an error.
     */
    public Single<Boolean> identify(String path, String title) {
        return Single.create(emitter -> {
            // An empty or null path fails only this subscriber and leaves any pending request
            // alone.
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }
            IdentifyWrapperBean wrapper;
            synchronized (SongIdentifyManager.this) {
                wrapper = mIdentifyWrapper;
                if (wrapper != null) {
                    // 只要有一个不同就开始新的识别
                    if (!Objects.equals(wrapper.getPath(), path) || !Objects.equals(wrapper.getTitle(), title)) {
                        wrapper.getDisposable().dispose();
                        notifyIdentifyError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                    } else {
                        // Same path and title: this subscriber joins the pending request instead of
                        // sending another one.
                        wrapper.getEmitters().add(emitter);
                        return;
                    }
                }
            }
            // The whole file is read into memory. A failed read fails only this subscriber, after
            // any earlier request was already cancelled.
            byte[] audioData = FileIOUtils.readFile2BytesByChannel(path);
            if (audioData == null) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }
            wrapper = new IdentifyWrapperBean();
            wrapper.setPath(path);
            wrapper.setTitle(title);
            List<SingleEmitter<Boolean>> emitters = new ArrayList<>();
            emitters.add(emitter);
            wrapper.setEmitters(emitters);
            // The wrapper is published before subscribing, so a result that arrives synchronously
            // still finds it in notifyIdentify*.
            synchronized (SongIdentifyManager.this) {
                mIdentifyWrapper = wrapper;
            }
            final IdentifyWrapperBean finalWrapper = wrapper;
            // trampoline keeps result delivery on the thread that produced the response. doFinally
            // drops the disposable once the request ends or is cancelled.
            wrapper.setDisposable(doIdentify(audioData, title)
                    .observeOn(Schedulers.trampoline())
                    .doFinally(() -> finalWrapper.setDisposable(null))
                    .subscribe((r) -> notifyIdentifySuccess(), (e) -> notifyIdentifyError(e)));
        });

    }

    private Single<Boolean> doIdentify(byte[] audioData, String title) {

        // Whole seconds, e.g. 12,345 ms becomes 12. The same string is signed and sent as
        // timestamp.
        long currTime = System.currentTimeMillis() / 1000;
        String currTimeStr = String.valueOf(currTime);

        LocalConfig.LocalACRCloudConfig config = DataCenter.getInstance().getLocalConfig().getAcrCloud();
        String requestHost = config.getHost();
        String accessKey = config.getAppKey();
        String accessSecret = config.getAppSecret();
        String requestUrl = "https://" + requestHost + "/v1/identify";
        String method = "POST";
        String httpUri = "/v1/identify";
        String dataType = "audio";
        String signatureVersion = "1";
        // Six values joined by newlines in a fixed order. The values for key, data type, version
        // and timestamp must equal the ones sent in the form below.
        String stringToSign = method + "\n" + httpUri + "\n" + accessKey + "\n"
                + dataType + "\n" + signatureVersion + "\n" + currTimeStr;//应用签名字符串
        // HMAC-SHA1 of the string, keyed by the app secret, then base64-encoded.
        String sign = encryptByHMACSHA1(stringToSign.getBytes(), accessSecret.getBytes());//签名

        MultipartBody body;
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        // The upload is labelled audio/aac whatever the file holds.
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/aac"), audioData);
        bodyBuilder.addFormDataPart("sample", "sample", fileBody);
        bodyBuilder.addFormDataPart("access_key", accessKey);
        // sample_bytes must match the byte count of the uploaded sample.
        bodyBuilder.addFormDataPart("sample_bytes", String.valueOf(audioData.length));
        bodyBuilder.addFormDataPart("timestamp", currTimeStr);
        bodyBuilder.addFormDataPart("signature", sign);
        bodyBuilder.addFormDataPart("data_type", dataType);
        bodyBuilder.addFormDataPart("signature_version", signatureVersion);
        bodyBuilder.addFormDataPart("title", title);
        bodyBuilder.setType(MultipartBody.FORM);
        body = bodyBuilder.build();

        return HttpBuilder.newInstance().url(requestUrl).postMultipartBody(body).map(jsonStr -> {
            ACRCloudIdentifyBean bean = new Gson().fromJson(jsonStr, ACRCloudIdentifyBean.class);
            // Any status code other than 0 becomes an error carrying the service's message.
            if (bean.getStatus().getCode() != 0) {
                throw new Error(bean.getStatus().getMsg());
            }
            return true;
        });
    }

    /**
     * Base64 of the HMAC-SHA1 digest, or an empty string when the digest is null.
     */
    private String encryptByHMACSHA1(byte[] data, byte[] key) {
        byte[] bytes = EncryptUtils.encryptHmacSHA1(data, key);
        if (bytes != null) {
            return EncodeUtils.base64Encode2String(bytes);
        }
        return "";
    }

    /**
     * The shared slot is cleared before notifying, so a subscriber that calls identify again from
     * its callback starts a new request.
     */
    private synchronized void notifyIdentifyError(Throwable e) {
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * The slot is cleared before notifying, for the same reason as in notifyIdentifyError.
     */
    private synchronized void notifyIdentifySuccess() {
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onSuccess(true);
            }
        }
    }

    /**
     * Tracks one pending request: its key (path and title), its subscription, and every emitter
     * waiting on it.
     */
    private static class IdentifyWrapperBean {
        private String path;
        private String title;
        private Disposable disposable;
        private List<SingleEmitter<Boolean>> emitters;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public Disposable getDisposable() {
            return disposable;
        }

        public void setEmitters(List<SingleEmitter<Boolean>> emitters) {
            this.emitters = emitters;
        }

        public List<SingleEmitter<Boolean>> getEmitters() {
            return emitters;
        }
    }

    /**
     * Only status is read from the reply, and code 0 counts as success.
     */
    private static class ACRCloudIdentifyBean {
        private StatusBean status;

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public StatusBean getStatus() {
            return status;
        }

        public static class StatusBean {
            private int code;
            private String msg;
            private String version;

            public void setCode(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getMsg() {
                return msg;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
