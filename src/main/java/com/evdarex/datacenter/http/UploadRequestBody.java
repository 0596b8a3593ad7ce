/*
 * Decorates any OkHttp RequestBody so that upload progress is reported while the body is written.
 * Type and length come from the delegate. writeTo routes the delegate's bytes through a counting
 * sink that calls the listener after each write.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传http请求体，通过装饰者模式来实现请求体中的上传进度回调
 * 可以在任意请求中使用
 */
public class UploadRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected Listener    listener;
    protected CountingSink countingSink;

    public UploadRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns -1 when the delegate's length cannot be read, and that -1 is then passed to the
     * listener as the total.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) {
        // A new CountingSink on each call restarts the count at zero, so a repeated write reports
        // progress from the start again.
        countingSink = new CountingSink(sink);
        // 包装CountingSink为BufferedSink
        BufferedSink progressSink = null;
        try {
            progressSink = Okio.buffer(countingSink);
            // The delegate writes into the Okio buffer, and bytes pass through CountingSink only
            // when they are flushed. Without the flush that follows, the tail of the body and the
            // final progress call would never happen.
            delegate.writeTo(progressSink);
            // 必须
            progressSink.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Pushes out whatever was already buffered before the original exception is rethrown.
            try {
                progressSink.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // writeTo does not declare IOException, so the checked exception is rethrown unchanged
            // through the unchecked helper.
            UploadRequestBody.<RuntimeException>rethrow(e);
        }
    }

    /**
     * The cast to a type variable is erased at runtime, so any Throwable, checked or not, leaves
     * through this method unwrapped.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable t) throws E {
        throw (E) t;
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counts after the delegate write succeeds; for a 10000-byte body written as 8192 then
            // 1808 bytes, the listener gets (8192, 10000) and then (10000, 10000).
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onRequestProgress(bytesWritten, contentLength());
            }
        }
    }

    public interface Listener {
        void onRequestProgress(long current, long total);
    }
}
