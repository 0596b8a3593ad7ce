/*
 * Write-only parameter object: setters fill a group id, an int mode and a nested TaskBean with a
 * type and content. No getters exist, so the values can be read back only by reflection.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

public class ModeParamsBean
{
    private long groupId;
    private int mode;
    /**
     * Null unless setTask is called; a mode-only request leaves it unset.
     */
    private TaskBean task;

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setTask(TaskBean task)
    {
        this.task = task;
    }

    public static class TaskBean
    {
        private int type;
        private String content;

        public void setType(int type)
        {
            this.type = type;
        }

        public void setContent(String content)
        {
            this.content = content;
        }
    }
}
