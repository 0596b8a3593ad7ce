/*
 * Holds an array of TaskBean entries, each with an int game type, an int type and a content
 * string. Everything is read-only, and the getter returns the array itself.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

public class ConfigBean
{
    private TaskBean[] tasks;

    public TaskBean[] getTasks()
    {
        return tasks;
    }

    public static class TaskBean
    {
        private int gameType;
        private int type;
        private String content;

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
    }
}
