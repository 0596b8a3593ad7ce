/*
 * Room database with one table, mapped from TRecord at schema version 1; all access to it goes
 * through RecordDao.
 */
package com.evdarex.datacenter.manager.download.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evdarex.datacenter.manager.download.db.dao.RecordDao;
import com.evdarex.datacenter.manager.download.db.entity.TRecord;

@Database(entities = {TRecord.class}, version = 1, exportSchema = false)
public abstract class DownloadDatabase extends RoomDatabase {
    public abstract RecordDao recordDao();
}
