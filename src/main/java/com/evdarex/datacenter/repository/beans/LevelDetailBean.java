/*
 * Has the same four fields as CharmLevelDetailBean (level, next level, float progress and long
 * lack) but is final, so it cannot be subclassed. Values are stored as given with no range or
 * order check.
 */
package com.evdarex.datacenter.repository.beans;

public final class LevelDetailBean {

    private int level;
    private int nextLevel;
    private float progress;
    private long lack;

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

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setLack(long lack) {
        this.lack = lack;
    }

    public long getLack() {
        return lack;
    }
}
