/*
 * Declares the Room schema as twelve entity tables, with one abstract DAO accessor per table that
 * Room implements for this database. Callers reach the tables only through these DAOs.
 */
package com.evdarex.datacenter.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.MasterDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.PartyDao;
import com.evdarex.datacenter.db.dao.PartyExtDao;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TChannelFriend;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.db.entity.TFriend;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TMaster;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.db.entity.TPartyExt;
import com.evdarex.datacenter.db.entity.TUser;

/**
 * version is the schema number Room compares with the stored file, and exportSchema = false writes
 * no schema JSON. If this database is opened through BaseDatabaseHelper, raising version without a
 * matching Migration drops and recreates every table, so all stored rows are lost.
 */
@androidx.room.Database(entities = {TMaster.class, TConversation.class, TFriend.class, TIMGroup.class,
        TIMGroupList.class, TUser.class, TBlacklist.class, TParty.class, TPartyExt.class, TInteractive.class,
        TNotify.class, TChannelFriend.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase
{
    // Every accessor below works against this database instance and gives usable DAOs only while
    // it is open. Callers should reach them through doDB, which refuses when the database is
    // closed.
    public abstract MasterDao masterDao();

    public abstract ConversationDao conversationDao();

    public abstract FriendDao friendDao();

    public abstract IMGroupDao imGroupDao();

    public abstract IMGroupListDao imGroupListDao();

    public abstract UserDao userDao();

    public abstract BlacklistDao blacklistDao();

    public abstract PartyDao partyDao();

    public abstract PartyExtDao partyExtDao();

    public abstract InteractiveDao interactiveDao();

    public abstract NotifyDao notifyDao();

    public abstract ChannelFriendDao channelFriendDao();
}
