/*
 * Callback that receives either a result of type T or a failure.
 */
package com.evdarex.datacenter.base;

public interface CompletionListener<T>
{
    void onSuccess(T value);

    void onError(Throwable e);
}
