/*
 * Lists TaskBean entries, each with a long game id, two int codes (gameType and type), a content
 * string and a long end time. Every field is read-only, so values stay at their defaults unless
 * set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

import java.util.List;

public class TaskListBean
{
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks()
    {
        return tasks;
    }

    public static class TaskBean
    {
        /**
         * Same long type as TaskSubmitParamsBean.gameId in this package, so a value read here fits
         * that setter directly.
         */
        private long gameId;
        private int gameType;
        private int type;
        private String content;
        private long endTime;

        public long getGameId()
        {
            return gameId;
        }

        public int getGameType()
        {
            return gameType;
        }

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
