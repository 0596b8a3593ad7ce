/*
 * Describes a ranking champion popup: which ranking it belongs to, the user, and that user's
 * score.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WorldRankChampionPopBean {
    public static final int TYPE_POPULAR = 0;//人气
    public static final int TYPE_ACTIVE = 1;//活跃

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_POPULAR, TYPE_ACTIVE})
    public @interface Type {
    }

    /**
     * Defaults to 0, which is TYPE_POPULAR, so an unset bean reads as the popular ranking; setType
     * stores any int.
     */
    private int type;
    private TUser user;
    /**
     * Held as a long, so the range goes well past int.
     */
    private long score;//积分

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getScore() {
        return score;
    }
}
