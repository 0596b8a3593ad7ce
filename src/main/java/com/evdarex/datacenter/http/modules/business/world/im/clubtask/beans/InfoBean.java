/*
 * Reports a task and a finish flag; TaskBean carries an int type, a content string and a long end
 * time. Callers check getTask for null before reading it, and isFinish stays false unless set
 * reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

public class InfoBean
{
    private TaskBean task;  // null when the club has no task now
    private boolean isFinish;

    public TaskBean getTask()
    {
        return task;
    }

    /**
     * Under JavaBeans naming this getter maps to a property called finish.
     */
    public boolean isFinish()
    {
        return isFinish;
    }

    public static class TaskBean
    {
        private int type;
        private String content;
        private long endTime;

        public int getType()
        {
            return type;
        }

        public String getContent()
        {
            return content;
        }

        public long getEndTime()
        {
            return endTime;
        }
    }
}
