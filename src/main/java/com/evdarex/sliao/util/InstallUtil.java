/*
 * Copies bundled asset files into the install directory whenever the app's version code differs
 * from the one stored in MMKV, then records the new code. The first-install flag is read from that
 * same stored value when the singleton is created. install runs as a Single on the io scheduler
 * and reports each failed step through onError.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.utils.PathUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * 安装工具
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class InstallUtil {

    private static InstallUtil sInstance;
    private final boolean mIsFirstInstall;

    private InstallUtil() {
        // Read once, when the singleton is first created. If getInstance is first called after
        // install() has stored a version code, this flag is false.
        mIsFirstInstall = MMKVUtil.getMMKV().decodeInt(MMKVUtil.INSTALLED_VERSION_CODE, -1) == -1;
    }

    public static InstallUtil getInstance() {
        if (sInstance == null) {
            sInstance = new InstallUtil();
        }
        return sInstance;
    }

    public boolean isFirstInstall() {
        return mIsFirstInstall;
    }

    public Single<Boolean> install() {
        return Single.
                <Boolean>create(emitter -> {
                    int appVersionCode = AppUtils.getAppVersionCode();
                    // Any mismatch, whether an upgrade, a downgrade or no stored value, triggers a
                    // full reinstall.
                    int installedVersionCode = MMKVUtil.getMMKV().decodeInt(MMKVUtil.INSTALLED_VERSION_CODE);
                    if (appVersionCode != installedVersionCode) {
                        String installDirFullPath = PathUtil.getInstalledPath();
                        // The old install directory is deleted before copying, so files left over
                        // from an earlier version do not survive.
                        boolean isOK = FileUtils.delete(installDirFullPath);
                        if (!isOK) {
                            emitter.onError(new Exception("remove old install files failed"));
                            return;
                        }
                        // The copy is skipped when the asset folder is empty or missing, but the
                        // version code is still recorded. An IOException thrown here reaches the
                        // subscriber through onError.
                        String[] files = Utils.getApp().getAssets().list("app/install");
                        if (files != null && files.length > 0) {
                            isOK = ResourceUtils.copyFileFromAssets("app/install", installDirFullPath);
                            if (!isOK) {
                                emitter.onError(new Exception("copyFileFromAssets failed"));
                                return;
                            }
                        }
                        // The version code is stored last, so a failure in an earlier step leaves
                        // the old code in place and the next install() call retries the whole
                        // process.
                        isOK = MMKVUtil
                                .getMMKV()
                                .encode(MMKVUtil.INSTALLED_VERSION_CODE, appVersionCode);
                        if (!isOK) {
                            emitter.onError(new Exception("save installed version code failed"));
                            return;
                        }
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }
}
