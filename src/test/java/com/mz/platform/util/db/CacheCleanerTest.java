/*
 * Checks the CacheCleaner database helper on two tables. MapInputHistroy refuses a repeated
 * keyword on insert, so the row is changed with update instead. HistoryLocationTable is searched
 * by one column and emptied by clean. Before each test the cached singleton is reset by
 * reflection, so getInstance builds a helper for that test's application.
 */
package com.mz.platform.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheCleanerTest {

    @Before
    public void freshDatabase() throws Exception {
        // the helper is a process-wide singleton; each test runs in a new application
        Field f = CacheCleaner.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the static field makes the next getInstance create a new helper.
        f.set(null, null);
    }

    /**
     * One MapInputHistroy row, made of a keyword and its time.
     */
    private static ContentValues keyword(String word, long time) {
        ContentValues v = new ContentValues();
        v.put("Keyword", word);
        v.put("Time", time);
        return v;
    }

    @Test
    public void duplicateKeywordIsRefusedAndNewestComeFirst() {
        CacheCleaner db = CacheCleaner.getInstance(RuntimeEnvironment.getApplication());
        assertNotEquals(-1, db.insert("MapInputHistroy", keyword("a", 1)));
        assertNotEquals(-1, db.insert("MapInputHistroy", keyword("b", 2)));
        // A repeated keyword "a" is refused with -1. The update that follows reports one changed
        // row.
        assertEquals(-1, db.insert("MapInputHistroy", keyword("a", 3)));
        assertEquals(1, db.update("MapInputHistroy", keyword("a", 3), "Keyword='a'"));

        // Sorted by Time newest first, with the limit "1", this gives a single row: "a", now at
        // time 3.
        Cursor c = db.query("MapInputHistroy", "Time DESC", "1");
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("a", c.getString(c.getColumnIndex("Keyword")));
        c.close();
    }

    @Test
    public void queryByColumnMatchesTheValueAndCleanEmptiesTables() {
        CacheCleaner db = CacheCleaner.getInstance(RuntimeEnvironment.getApplication());
        ContentValues one = new ContentValues();
        // The apostrophe in the value must still match exactly one row in queryByColumn.
        one.put("UserName", "o'neil");
        one.put("City", "杭州");
        ContentValues two = new ContentValues();
        two.put("UserName", "other");
        two.put("City", "上海");
        db.insertAll("HistoryLocationTable", java.util.Arrays.asList(one, two));

        List<ContentValues> rows = db.queryByColumn("HistoryLocationTable", "o'neil", "UserName");
        assertEquals(1, rows.size());
        assertEquals("杭州", rows.get(0).getAsString("City"));

        // clean is called with the context, not the helper, yet the helper's other row is gone
        // afterwards too.
        CacheCleaner.clean(RuntimeEnvironment.getApplication());
        assertEquals(0, db.queryByColumn("HistoryLocationTable", "other", "UserName").size());
    }
}
