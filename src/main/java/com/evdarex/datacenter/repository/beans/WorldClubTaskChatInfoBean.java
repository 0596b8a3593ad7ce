/*
 * Holds one club task for a chat screen together with an operate code and a show flag; all three
 * are plain fields set and read through accessors with no checks.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WorldClubTaskChatInfoBean {
    public static final int OPERATE_NONE = 0;
    public static final int OPERATE_SUBMIT = 1;
    public static final int OPERATE_CLOSE = 2;

    /**
     * Source retention means the Operate annotation is checked only by lint at compile time;
     * setOperate still stores any int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPERATE_NONE, OPERATE_SUBMIT, OPERATE_CLOSE})
    public @interface Operate {
    }

    private InfoBean.TaskBean task;
    /**
     * Defaults to 0, which equals OPERATE_NONE, until setOperate is called.
     */
    private int operate;
    private boolean isShow;

    public void setTask(InfoBean.TaskBean task) {
        this.task = task;
    }

    public InfoBean.TaskBean getTask() {
        return task;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getOperate() {
        return operate;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }
}
