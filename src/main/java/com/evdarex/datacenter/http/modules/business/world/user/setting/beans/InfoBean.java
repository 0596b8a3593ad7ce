/*
 * Holds the four setting flags that the settings info request returns: closed master, hidden
 * online status, hidden place and the task switch. Each flag is false until it is set. The boolean
 * getters keep the get prefix rather than is.
 */
package com.evdarex.datacenter.http.modules.business.world.user.setting.beans;

public class InfoBean {
    private boolean closeMaster;

    private boolean hideOnline;

    private boolean hidePlace;

    private boolean taskSwitch;

    public void setHideOnline(boolean hideOnline) {
        this.hideOnline = hideOnline;
    }

    public boolean getHideOnline() {
        return hideOnline;
    }

    public void setHidePlace(boolean hidePlace) {
        this.hidePlace = hidePlace;
    }

    public boolean getHidePlace() {
        return hidePlace;
    }

    public void setCloseMaster(boolean closeMaster) {
        this.closeMaster = closeMaster;
    }

    public boolean getCloseMaster() {
        return closeMaster;
    }

    public void setTaskSwitch(boolean taskSwitch) {
        this.taskSwitch = taskSwitch;
    }

    public boolean getTaskSwitch() {
        return taskSwitch;
    }
}
