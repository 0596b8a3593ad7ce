package com.evdarex.sliao.ui.bean;

/**
 * List row wrapping one item of a friend picker.
 */
public class CommonMyFriendBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
