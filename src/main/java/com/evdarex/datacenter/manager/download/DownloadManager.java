/*
 * Downloads files by URL into a per-content-type folder under the download path, and records each
 * finished download in the database so a later request for the same URL can return the stored file
 * path without a network call. A public download call gets a numeric id and a wrapper in
 * downloadWrappers, then moves to the database scheduler to run downloadInternal. That method
 * either answers from the record, joins a download already running for the same URL, or starts a
 * new DownloadingTask in downloadingTasks. Each caller becomes one block of that task, with an
 * internal id made of the URL, an underscore and the block id. Cancelling maps the numeric id to
 * that internal id and removes the block; the HTTP request is disposed only when its last block is
 * gone. Where both locks are held, downloadWrappers is taken before downloadingTasks.
 */
package com.evdarex.datacenter.manager.download;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.CompletionListener;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.DownloadResponseBody.Listener;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.manager.download.db.DownloadDatabaseHelper;
import com.evdarex.datacenter.manager.download.db.entity.TRecord;
import com.evdarex.datacenter.utils.PathUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载文件管理者
 *
 */
public class DownloadManager {
    /**
     * 文件内容类型-其它
     */
    public static final int CONTENT_TYPE_OTHER = 0;
    /**
     * 文件内容类型-图片
     */
    public static final int CONTENT_TYPE_IMAGE = 1;
    /**
     * 文件内容类型-视频
     */
    public static final int CONTENT_TYPE_VIDEO = 2;
    /**
     * 文件内容类型-音频
     */
    public static final int CONTENT_TYPE_AUDIO = 3;
    /**
     * 文件内容类型-文件
     */
    public static final int CONTENT_TYPE_FILE = 4;
    /**
     * 文件内容类型-系统文件
     */
    public static final int CONTENT_TYPE_SYSTEM = 5;

    /**
     * Source-only marker limiting int parameters and return values to the six CONTENT_TYPE
     * constants; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CONTENT_TYPE_OTHER, CONTENT_TYPE_IMAGE, CONTENT_TYPE_VIDEO, CONTENT_TYPE_AUDIO, CONTENT_TYPE_FILE, CONTENT_TYPE_SYSTEM})
    public @interface ContentType {
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DownloadManager sInstance;

    /**
     * Running downloads keyed by URL, so later callers of the same URL join the running task
     * instead of starting another request; guarded by its own monitor.
     */
    private final Map<String, DownloadingTask> downloadingTasks = new HashMap<>();
    /**
     * Public download requests keyed by the id returned from download; an entry lives until its
     * completion fires or it is cancelled, and it is guarded by its own monitor.
     */
    final Map<Long, DownloadWrapper> downloadWrappers = new HashMap<>();

    /**
     * Starts at 1 and is atomic, so concurrent download calls get distinct ids without holding a
     * lock.
     */
    private final AtomicLong nextDownloadId = new AtomicLong(1);

    /**
     * Root under which every relative record path is resolved.
     */
    private final String defaultDownloadPath;

    /**
     * Links a public download id to its scheduled start, the caller's completion and, once
     * downloadInternal has run, the internal id of its block; internalId stays null before then,
     * and also when the answer came straight from the record.
     */
    private static class DownloadWrapper {
        private long id;
        private String url;
        private String internalId;
        private Disposable disposable;
        private CompletionListener<String> completion;
    }

    /**
     * The unlocked check keeps the common path lock-free, and the second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opening the database is not awaited; errors go to CommonUtil.debugThrow.
     */
    private DownloadManager() {
        defaultDownloadPath = PathUtil.getDownloadPath();
        // 打开数据库
        DownloadDatabaseHelper.getInstance()
                .openAsync("download")
                .subscribe(Functions.emptyConsumer(), CommonUtil::debugThrow);
    }

    /**
     * 异步下载
     *
     * @param url               文件的地址（如果已下载过，则直接返回下载器的路径）
     * @param contentType       文件的内容类型（注意：目前如果下载过程中，出现类型不一致的情况，下载器会直接提示下载失败）
     * @param forceDownload     是否强制下载，如果true：无论是否有下载记录，都触发下载；false：如果有下载记录，则直接回调
     * @param progressListener  下载过程中的监听
     * @param completion        下载完成后的事件
     * @return                  下载回调事件的id（可用于取消）
     * @see #cancelDownload(long)
     */
    public long download(String url,
                         @ContentType int contentType,
                         boolean forceDownload,
                         @Nullable Listener progressListener,
                         @Nullable CompletionListener<String> completion) {
        long downloadId = nextDownloadId.getAndIncrement();
        DownloadWrapper wrapper = new DownloadWrapper();
        wrapper.id = downloadId;
        wrapper.url = url;
        wrapper.completion = completion;
        // 持锁直到登记完成，保证异步任务能找到该记录
        synchronized (downloadWrappers) {
            // Starts the work on the database scheduler while the outer lock is still held, so if
            // that thread reaches its inner synchronized block early, it waits until put below has
            // run and then finds the wrapper.
            wrapper.disposable = Completable.complete()
                    .observeOn(DownloadDatabaseHelper.getInstance().getScheduler())
                    .subscribe(() -> {
                        synchronized (downloadWrappers) {
                            DownloadWrapper wrapper1 = downloadWrappers.get(downloadId);
                            // Null here means cancelDownloadSync removed the wrapper before the
                            // work began, so no download is started.
                            if (wrapper1 != null) {
                                // The completion passed in drops the wrapper from downloadWrappers
                                // before the caller is notified; answers from the record and early
                                // errors call it synchronously here, before internalId is set.
                                String internalId = downloadInternal(
                                        url,
                                        contentType,
                                        forceDownload,
                                        progressListener,
                                        new CompletionListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                synchronized (downloadWrappers) {
                                                    downloadWrappers.remove(downloadId);
                                                }
                                                if (completion != null) {
                                                    completion.onSuccess(result);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                synchronized (downloadWrappers) {
                                                    downloadWrappers.remove(downloadId);
                                                }
                                                if (completion != null) {
                                                    completion.onError(throwable);
                                                }
                                            }
                                        }
                                );
                                // Null when the answer was already delivered synchronously; the
                                // wrapper was removed by then, so this assignment does not affect
                                // later cancels.
                                wrapper1.internalId = internalId;
                            }
                        }
                    });

            downloadWrappers.put(downloadId, wrapper);
        }

        // The id can be passed to cancelDownload even before the download has started.
        return downloadId;
    }

    /**
     * 取消下载
     *
     * @param downloadId    下载任务的id
     * @see #download(String, int, boolean, Listener, CompletionListener)
     */
    public Single<Boolean> cancelDownload(long downloadId) {
        // Runs the cancel on the IO scheduler and emits true whether or not the id was still
        // known.
        return Single.<Boolean>create(emitter -> {
            cancelDownloadSync(downloadId);
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 移除下载（实现逻辑：内置实现了cancelDownload的功能；然后，同步删除数据库中的下载记录）
     */
    public Single<Boolean> removeDownloadByUrl(String url) {
        return Single.<Boolean>create(emitter -> {
            // Ids are gathered first and cancelled in a second loop because cancelDownloadSync
            // removes from downloadWrappers, which would break iteration over its values.
            synchronized (downloadWrappers) {
                // 取消下载
                List<Long> downloadIds = new LinkedList<>();
                for (DownloadWrapper wrapper : downloadWrappers.values()) {
                    if (wrapper.url.equals(url)) {
                        downloadIds.add(wrapper.id);
                    }
                }
                for (Long id : downloadIds) {
                    cancelDownloadSync(id);
                }
            }
            // 删除下载记录
            try {
                // Runs after the cancels; the file is deleted before its row, and if no record
                // exists the call still emits true.
                TRecord record = DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().selectByUrl(url));
                if (record != null) {
                    FileUtils.delete(getDownloadFileFullPath(record.getPath()));
                    DownloadDatabaseHelper.getInstance().doDB(db -> {
                        return db.recordDao().deleteById(record.getId());
                    });
                }
            } catch (DatabaseException e) {
                e.printStackTrace();
                // A database failure emits false rather than an error; the result of the file
                // delete is not checked.
                emitter.onSuccess(false);
                return;
            }

            emitter.onSuccess(true);
        })
                .subscribeOn(DownloadDatabaseHelper.getInstance().getScheduler());
    }

    /**
     * 同步下载内部实现
     */
    private String downloadInternal(String url,
                                    @ContentType int contentType,
                                    boolean forceDownload,
                                    @Nullable Listener progressListener,
                                    @Nullable CompletionListener<String> completion) {
        TRecord record;
        // 核对一次数据库，防止数据库中已有记录，但文件本身已不存在
        try {
            // Drops a record whose file has vanished, so the lookup below finds either a usable
            // file or nothing, and in the second case the URL is downloaded again.
            validRecordByUrl(url);
        } catch (DatabaseException e) {
            if (completion != null) {
                completion.onError(e);
            }
            return null;
        }

        // With forceDownload the record is ignored; the new download reuses the same file path,
        // because the path depends only on content type and URL.
        if (!forceDownload) {
            // 不是强制下载，查看缓存。如果缓存有正确的回调，直接执行
            try {
                record = DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().selectByUrl(url));
            } catch (DatabaseException e) {
                if (completion != null) {
                    completion.onError(e);
                }
                return null;
            }
            // Each return in this block is null, meaning the caller was answered directly and
            // holds no block that could be cancelled.
            if (record != null) {
                // 已有记录
                if (record.getContentType() != contentType) {
                    // 文件内容类型不一致
                    if (completion != null) {
                        completion.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)));
                    }
                    return null;
                }

                if (completion != null) {
                    completion.onSuccess(getDownloadFileFullPath(record.getPath()));
                }
                return null;
            }
        }

        synchronized (downloadingTasks) {
            // 在下载中添加数据
            DownloadingTask downloadingTask = downloadingTasks.get(url);
            // Joining a running download: the caller becomes another block and receives the same
            // progress and result.
            if (downloadingTask != null) {
                // 正在下载中
                if (downloadingTask.getContentType() != contentType) {
                    // 文件内容类型不一致
                    if (completion != null) {
                        completion.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)));
                    }
                    return null;
                }

                // 加入到等待队列
                return url + "_" + downloadingTask.addBlock(progressListener, completion);
            }
        }

        // 开始新的下载
        String relativeDownloadFilePath = PathUtils.join(getContentTypeDirName(contentType), EncryptUtils.encryptMD5ToString(url));
        String downloadFileFullPath = getDownloadFileFullPath(relativeDownloadFilePath);
        // The task is put into the map before the request starts, so its callbacks always find it.
        SerialDisposable disposable = new SerialDisposable();
        DownloadingTask newTask = new DownloadingTask(disposable, url, contentType);
        long blockId = newTask.addBlock(progressListener, completion);
        synchronized (downloadingTasks) {
            downloadingTasks.put(url, newTask);
        }
        // Progress of the single request is passed to the progress listener of each block still
        // attached; it runs under the map lock, so blocks cancelled meanwhile are skipped.
        disposable.set(Api.download(url, (bytesRead, contentLength) -> {
            synchronized (downloadingTasks) {
                DownloadingTask task = downloadingTasks.get(url);
                if (task != null) {
                    for (Listener listener : task.getValidProgressBlocks()) {
                        listener.onResponseProgress(bytesRead, contentLength);
                    }
                }
            }
        }).observeOn(Schedulers.io()).subscribe(body -> {
            // 下载成功
            DownloadingTask task;
            // Removing the task first closes it to new joiners and to cancels; null means every
            // block was cancelled and the task dropped, so the body is discarded.
            synchronized (downloadingTasks) {
                task = downloadingTasks.remove(url);
            }
            if (task == null) {
                return;
            }

            // Runs on the IO scheduler because of observeOn; if the write fails no record is
            // inserted and each remaining block gets the save-failed error.
            if (!FileIOUtils.writeFileFromIS(new File(downloadFileFullPath), body.byteStream())) {
                ApiException exception = new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                for (CompletionListener<String> item : task.getValidCompletionBlocks()) {
                    item.onError(exception);
                }
                return;
            }

            // 插入数据库缓存
            TRecord itemRecord = new TRecord();
            itemRecord.setUrl(url);
            itemRecord.setContentType(contentType);
            itemRecord.setPath(relativeDownloadFilePath);
            itemRecord.setTime(System.currentTimeMillis());
            // A failed insert is only logged; callers still get the path, but the next non-forced
            // request finds no record and downloads again.
            try {
                DownloadDatabaseHelper.getInstance().doDB(db -> {
                    return db.recordDao().insert(itemRecord);
                });
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            for (CompletionListener<String> item : task.getValidCompletionBlocks()) {
                item.onSuccess(downloadFileFullPath);
            }
        }, throwable -> {
            // 下载失败
            DownloadingTask downloadingTask;
            // Same removal as on success; each block still attached receives the same throwable.
            synchronized (downloadingTasks) {
                downloadingTask = downloadingTasks.remove(url);
            }
            if (downloadingTask == null) {
                return;
            }
            for (CompletionListener<String> item : downloadingTask.getValidCompletionBlocks()) {
                item.onError(throwable);
            }
        }));
        return url + "_" + blockId;
    }

    /**
     * 取消下载的内部实现
     */
    private void cancelDownloadInternal(String id) {
        int index = id.lastIndexOf("_");
        if (index == -1) {
            return;
        }
        String url = id.substring(0, index);
        long blockId = Long.parseLong(id.substring(index + 1));
        synchronized (downloadingTasks) {
            DownloadingTask downloadingTask = downloadingTasks.get(url);
            // A null task means the download already finished or failed, so no cancel error is
            // sent.
            if (downloadingTask != null) {
                DownloadingTask.DownloadingTaskBlock block = downloadingTask.removeBlockById(blockId);
                // The shared request is disposed only when this was its last block; otherwise the
                // other callers keep receiving progress and the result.
                if (downloadingTask.getBlockCount() == 0) {
                    downloadingTask.getId().dispose();
                    downloadingTasks.remove(url);
                }
                // Only the cancelled caller gets the -1 canceled error.
                if (block != null && block.getCompletion() != null) {
                    block.getCompletion()
                            .onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                }
            }
        }
    }

    /**
     * 同步取消下载
     */
    private void cancelDownloadSync(long downloadId) {
        synchronized (downloadWrappers) {
            // Removing the wrapper makes a start that has not yet run find nothing, so it skips
            // the download.
            DownloadWrapper wrapper = downloadWrappers.remove(downloadId);
            if (wrapper != null) {
                wrapper.disposable.dispose();
                // A null internalId here means no block was created, so the caller is told about
                // the cancel directly instead of through a block.
                if (wrapper.internalId == null) {
                    if (wrapper.completion != null) {
                        wrapper.completion.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    }
                } else {
                    cancelDownloadInternal(wrapper.internalId);
                }
            }
        }
    }

    /**
     * 根据url核对文件
     */
    private void validRecordByUrl(String url) throws DatabaseException {
        // Throws DatabaseException from either the lookup or the delete; a missing record or an
        // existing file leaves everything as it is.
        TRecord record = DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().selectByUrl(url));
        if (record != null) {
            if (!FileUtils.isFileExists(getDownloadFileFullPath(record.getPath()))) {
                DownloadDatabaseHelper.getInstance().doDB(db -> {
                    return db.recordDao().deleteById(record.getId());
                });
            }
        }
    }

    /**
     * 获取指定路径的完整路径
     *
     * @param path 相对路径
     * @return 完整路径
     */
    private String getDownloadFileFullPath(String path) {
        // Record paths are stored relative to the download root and resolved here.
        return PathUtils.join(defaultDownloadPath, path);
    }

    /**
     * 根据内容类型，获取内容文件夹名称
     *
     * @param contentType 内容类型
     * @return              文件夹名称
     */
    private String getContentTypeDirName(@ContentType int contentType) {
        // Any value outside the known constants also goes to the other folder.
        switch (contentType) {
            case CONTENT_TYPE_IMAGE: {
                return "image";
            }
            case CONTENT_TYPE_VIDEO: {
                return "video";
            }
            case CONTENT_TYPE_AUDIO: {
                return "audio";
            }
            case CONTENT_TYPE_FILE: {
                return "file";
            }
            case CONTENT_TYPE_SYSTEM: {
                return "system";
            }
            case CONTENT_TYPE_OTHER:
            default: {
                return "other";
            }
        }
    }
}
