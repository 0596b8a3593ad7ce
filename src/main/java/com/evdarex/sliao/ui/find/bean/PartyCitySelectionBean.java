/*
 * Pairs one value of any type with a selected flag, for lists where each entry can be marked as
 * chosen.
 */
package com.evdarex.sliao.ui.find.bean;

public class PartyCitySelectionBean<T>  {
    private boolean isSelection;
    private T data;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
