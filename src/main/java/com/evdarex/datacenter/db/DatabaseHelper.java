package com.evdarex.datacenter.db;

/**
 * The signed-in user's database, opened at login and closed at logout.
 */
public class DatabaseHelper extends BaseDatabaseHelper<Database> {
    private static volatile DatabaseHelper sInstance;

    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper();
                }
            }
        }
        return sInstance;
    }

    private DatabaseHelper() {
        super(Database.class);
    }
}
