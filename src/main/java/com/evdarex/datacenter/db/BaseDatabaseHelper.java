/*
 * Holds one Room database of type T. openAsync and closeAsync run open and close on
 * getScheduler(), while doDB passes the live instance to a caller's function on the caller's own
 * thread. close stops new doDB calls and waits, through a shared counter, for running ones to
 * finish before closing. open posts an OpenedEvent and close posts a ClosedEvent.
 */
package com.evdarex.datacenter.db;

import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.db.event.ClosedEvent;
import com.evdarex.datacenter.db.event.OpenedEvent;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper<T extends RoomDatabase> extends EventDispatcher
{
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Number of doDB calls currently using the database; close checks it every 500 ms until it
     * reaches zero.
     */
    private final AtomicInteger mDBOperateCount = new AtomicInteger(0);
    private final Class<T> mDBClass;
    private final Migration[] mMigrations;
    private boolean mOpened;
    /**
     * Volatile so that doDB callers on other threads see close setting it to null.
     */
    private volatile T mDatabase;

    protected BaseDatabaseHelper(Class<T> dbClass, Migration... migrations)
    {
        mDBClass = dbClass;
        mMigrations = migrations;
    }

    public boolean isOpened()
    {
        return mOpened;
    }

    /**
     * Runs open on getScheduler(); an exception thrown by open reaches subscribers as an error
     * instead of true.
     */
    public Single<Boolean> openAsync(final String path)
    {
        return Single.<Boolean>create(emitter ->
        {
            open(path);
            emitter.onSuccess(true);
        }).subscribeOn(getScheduler());
    }

    public Single<Boolean> closeAsync()
    {
        return Single.<Boolean>create(emitter ->
        {
            close();
            emitter.onSuccess(true);
        }).subscribeOn(getScheduler());
    }

    /**
     * Incrementing before reading mDatabase closes the race with close: either close sees the
     * count and waits, or this call reads null and throws DatabaseException. The decrement in
     * finally keeps the count right when func throws; without it close would wait forever.
     */
    public <M> M doDB(DBOperateFunc<T, M> func) throws DatabaseException
    {
        mDBOperateCount.getAndIncrement();
        final T database = mDatabase;
        if (database == null)
        {
            mDBOperateCount.getAndDecrement();
            throw new DatabaseException("DB not open!");
        }
        M result;
        try
        {
            result = func.run(database);
        } finally
        {
            mDBOperateCount.getAndDecrement();
        }
        return result;
    }

    /**
     * Schedulers.single() is one shared thread, so queued opens and closes run one after another;
     * subclasses may override this.
     */
    public Scheduler getScheduler()
    {
        return Schedulers.single();
    }

    private void open(final String path)
    {
        close();
        RoomDatabase.Builder<T> builder = Room.databaseBuilder(Utils.getApp(), mDBClass, path);
        builder.allowMainThreadQueries();
        // When no migration path exists from the stored version, Room drops and recreates the
        // tables, losing their data.
        builder.fallbackToDestructiveMigration();
        if (mMigrations != null && mMigrations.length > 0)
        {
            builder.addMigrations(mMigrations);
        }
        mDatabase = builder.build();
        mOpened = true;
        getEventBus().post(new OpenedEvent());
    }

    private void close()
    {
        if (mOpened)
        {
            final T database = mDatabase;
            // Cleared before waiting so that new doDB calls fail at once instead of prolonging the
            // wait.
            mDatabase = null;
            // wait until running operations have finished before closing
            while (mDBOperateCount.get() > 0)
            {
                try
                {
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                    Log.e(TAG, "sleep exception", e);
                }
            }
            database.close();
            mOpened = false;
            getEventBus().post(new ClosedEvent());
        }
    }

    public interface DBOperateFunc<T, M>
    {
        M run(T database);
    }
}
