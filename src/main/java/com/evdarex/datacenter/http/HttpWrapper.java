/*
 * Wraps RxJava Singles so that every request still in flight can be failed and disposed at once.
 * Each subscription registers a wrapper in a shared static list and removes it on success, error
 * or disposal. cancelAll() drains that list, failing each emitter with a cancel ApiException and
 * disposing the inner subscription.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class HttpWrapper{
    /**
     * Shared by all threads and guarded by synchronizing on the list itself.
     */
    private static final List<HttpWrapper> sRequests = new LinkedList<>();

    private SingleEmitter<?> emitter;
    private Disposable disposable;

    private HttpWrapper(){}

    public static <E> Single<E> wrapper(Single<E> single) {
        return Single.<E>create(emitter -> {
            HttpWrapper wrapper = new HttpWrapper();
            wrapper.emitter = emitter;
            synchronized (sRequests){
                sRequests.add(wrapper);
            }
            // Removal happens before emitting, so a request that has already finished is never
            // reached by cancelAll.
            wrapper.disposable = single.subscribe(data -> {
                synchronized (sRequests){
                    sRequests.remove(wrapper);
                }
                emitter.onSuccess(data);
            }, error -> {
                synchronized (sRequests){
                    sRequests.remove(wrapper);
                }
                emitter.onError(error);
            });
            // Runs when the downstream disposes; disposable is set by then because subscribe()
            // returned before this line runs.
            emitter.setCancellable(() -> {
                synchronized (sRequests){
                    sRequests.remove(wrapper);
                }
                wrapper.disposable.dispose();
            });
        }).subscribeOn(Schedulers.io());
    }

    public static void cancelAll() {
        List<HttpWrapper> requests;
        // Copying and clearing under the lock, then notifying outside it, keeps callbacks from
        // running while the lock is held. The cancellable also removes entries from sRequests, so
        // iterating the live list would modify it mid-loop.
        synchronized (sRequests){
            requests = new LinkedList<>(sRequests);
            sRequests.clear();
        }
        for(HttpWrapper ele:requests){
            ele.emitter.onError(new ApiException(
                    HttpResponseBean.RESPONSE_CODE_CANCEL,
                    Utils.getApp().getString(R.string.datacenter_http_canceled)));
            // The disposable can still be null if cancelAll runs while the inner subscribe call
            // has not yet returned.
            if(ele.disposable != null && !ele.disposable.isDisposed()) {
                ele.disposable.dispose();
            }
        }
    }
}
