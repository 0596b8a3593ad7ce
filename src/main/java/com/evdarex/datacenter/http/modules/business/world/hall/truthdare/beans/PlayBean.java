/*
 * Holds one game identifier, a long, behind a plain setter and getter pair.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans;

public class PlayBean
{

    private long gameId;

    public void setGameId(long gameId)
    {
        this.gameId = gameId;
    }

    public long getGameId()
    {
        return gameId;
    }
}
