package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Download response body that reports read progress to its listener, the counterpart of
 * UploadRequestBody.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final Listener listener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * -1 when the length is unknown; the listener then receives -1 as the total.
     */
    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new CountingSource(delegate.source()));
        }
        return bufferedSource;
    }

    private final class CountingSource extends ForwardingSource {
        private long bytesRead = 0;

        CountingSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(@NonNull Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            // -1 marks the end of the body; it adds nothing and is not reported.
            if (read != -1) {
                bytesRead += read;
                if (listener != null) {
                    listener.onResponseProgress(bytesRead, contentLength());
                }
            }
            return read;
        }
    }

    public interface Listener {
        void onResponseProgress(long bytesRead, long contentLength);
    }
}
