/*
 * Groups each caller waiting on one running download of a URL: the Disposable of the HTTP request,
 * the URL, the content type, and a map of blocks, one per caller, each holding its optional
 * progress and completion listeners. Block ids start at 1 and grow per task, and removing a block
 * lets the owner check how many remain and dispose the request when none do. The class has no
 * locking of its own.
 */
package com.evdarex.datacenter.manager.download;

import com.evdarex.datacenter.base.CompletionListener;
import com.evdarex.datacenter.http.DownloadResponseBody.Listener;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 执行中的下载任务
 */
public class DownloadingTask {
    /**
     * Disposing it stops the shared request for every block.
     */
    private final Disposable id;
    private final String url;
    private final int contentType;

    public static class DownloadingTaskBlock {
        private final long id;
        private final Listener progress;
        private final CompletionListener<String> completion;

        public DownloadingTaskBlock(long id,  Listener progress, CompletionListener<String> completion) {
            this.id = id;
            this.progress = progress;
            this.completion = completion;
        }

        public long getId() {
            return id;
        }

        public Listener getProgress() {
            return progress;
        }

        public CompletionListener<String> getCompletion() {
            return completion;
        }
    }

    private final Map<Long, DownloadingTaskBlock> blocks = new HashMap<>();
    /**
     * Only increases, so a removed block's id is never reused within this task.
     */
    private long nextBlockId = 1;

    public DownloadingTask(Disposable id, String url, int contentType) {
        this.id = id;
        this.url = url;
        this.contentType = contentType;
    }

    public Disposable getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public @DownloadManager.ContentType int getContentType() {
        return contentType;
    }

    /**
     * 增加block
     * @return 添加的block的id
     */
    public long addBlock(Listener progress,
                         CompletionListener<String> completion) {
        long blockId = nextBlockId++;
        DownloadingTaskBlock block = new DownloadingTaskBlock(blockId, progress, completion);
        blocks.put(blockId, block);
        return blockId;
    }

    public DownloadingTaskBlock removeBlockById(long blockId) {
        return blocks.remove(blockId);
    }

    public int getBlockCount() {
        return blocks.size();
    }

    /**
     * Returns a new list of non-null listeners, so callers may iterate it while blocks change; the
     * order follows the HashMap and is unspecified.
     */
    public List<Listener> getValidProgressBlocks() {
        List<Listener> list = new LinkedList<>();
        for (DownloadingTaskBlock item : blocks.values()) {
            if (item.progress != null) {
                list.add(item.progress);
            }
        }
        return list;
    }

    /**
     * Blocks without a completion are skipped here but still count in getBlockCount.
     */
    public List<CompletionListener<String>> getValidCompletionBlocks() {
        List<CompletionListener<String>> list = new LinkedList<>();
        for (DownloadingTaskBlock item : blocks.values()) {
            if (item.completion != null) {
                list.add(item.completion);
            }
        }
        return list;
    }
}
