/*
 * Lazily creates one shared helper that gives DownloadDatabase.class to BaseDatabaseHelper; the
 * private constructor leaves getInstance as the only way to get it.
 */
package com.evdarex.datacenter.manager.download.db;

import com.evdarex.datacenter.db.BaseDatabaseHelper;

public class DownloadDatabaseHelper extends BaseDatabaseHelper<DownloadDatabase>{
    private static volatile DownloadDatabaseHelper sInstance;

    /**
     * Double-checked locking: the volatile field publishes a fully built helper to other threads,
     * and the second check inside the lock stops two racing callers from each creating one.
     */
    public static DownloadDatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDatabaseHelper();
                }
            }
        }
        return sInstance;
    }

    private DownloadDatabaseHelper() {
        super(DownloadDatabase.class);
    }
}
