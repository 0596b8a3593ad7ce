/*
 * Runs DownloadDatabaseHelper against a database opened as "download": it inserts two TRecord
 * rows, finds them by URL, replaces one and deletes it. Every DAO call goes through helper.doDB,
 * which hands back the lambda's result. The database is closed in a finally block so that a
 * failing assertion does not leave it open.
 */
package com.evdarex.datacenter.manager.download.db;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.manager.download.db.entity.TRecord;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDatabaseHelperTest {

    /**
     * Sets only url, path and content type; the id is left for insert to assign, and that returned
     * id is what the lookups are compared with.
     */
    private static TRecord record(String url, String path) {
        TRecord record = new TRecord();
        record.setUrl(url);
        record.setPath(path);
        record.setContentType(1);
        return record;
    }

    @Test
    public void recordsAreFoundByUrlReplacedByIdAndDeleted() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        DownloadDatabaseHelper helper = DownloadDatabaseHelper.getInstance();
        // openAsync has to complete before any doDB call, hence the blocking wait.
        helper.openAsync("download").blockingGet();
        try {
            long id = helper.doDB(db -> db.recordDao().insert(record("http://h/a.mp3", "a.mp3")));
            helper.doDB(db -> db.recordDao().insert(record("http://h/b.mp3", "b.mp3")));
            TRecord found = helper.doDB(db -> db.recordDao().selectByUrl("http://h/a.mp3"));
            assertEquals(id, found.getId());
            assertEquals("a.mp3", found.getPath());

            // insert aborts on a stored id; addOrUpdateList replaces the row.
            assertThrows(SQLiteConstraintException.class, () -> helper.doDB(db -> db.recordDao().insert(found)));
            found.setPath("a2.mp3");
            helper.doDB(db -> db.recordDao().addOrUpdateList(Arrays.asList(found)));
            assertEquals("a2.mp3", helper.doDB(db -> db.recordDao().selectByUrl("http://h/a.mp3")).getPath());

            // deleteById returns how many rows it removed, 1 here; the next two lookups show that
            // only the first record went.
            assertEquals(1, (int) helper.doDB(db -> db.recordDao().deleteById(id)));
            assertNull(helper.doDB(db -> db.recordDao().selectByUrl("http://h/a.mp3")));
            assertEquals("b.mp3", helper.doDB(db -> db.recordDao().selectByUrl("http://h/b.mp3")).getPath());
        } finally {
            helper.closeAsync().blockingGet();
        }
    }
}
