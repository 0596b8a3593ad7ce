package com.evdarex.sliao.common.bean;

/**
 * One row of the share picker: a friend (dataType 0, data is a WorldContactBean) or a club
 * (dataType 1, data is a WorldClubListItemBean), and whether it is ticked.
 */
public class CommonFriendAndClubBean {
    private Object data;
    private int dataType;
    private boolean selection;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
