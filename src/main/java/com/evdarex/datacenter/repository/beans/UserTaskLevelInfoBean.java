/*
 * Holds four independent ints: a current level, the next level and the exp value for each. The
 * setters store values without cross-checks, and any field that was never set reads as 0.
 */
package com.evdarex.datacenter.repository.beans;

public class UserTaskLevelInfoBean {
    private int level;
    private int nextLevel;
    private int levelExp;
    private int nextLevelExp;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setLevelExp(int levelExp) {
        this.levelExp = levelExp;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }
}
