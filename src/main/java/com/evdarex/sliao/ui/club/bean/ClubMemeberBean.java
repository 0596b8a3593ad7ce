/*
 * Pairs a member item from the group detail data with two independent flags, isAdd and isRemove,
 * which both start false; the item bean stays null until setItemBean is called.
 */
package com.evdarex.sliao.ui.club.bean;

import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;

public class ClubMemeberBean {

    private boolean isAdd;


    private boolean isRemove;

    private WorldGroupDetailBean.MemeberBean.ItemBean itemBean;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public WorldGroupDetailBean.MemeberBean.ItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(WorldGroupDetailBean.MemeberBean.ItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
