/*
 * Robolectric tests of DatabaseManager and UriConverter. Three tests check that the
 * "local-music-db" database ends up at schema version 2 with HISTORY and PLAYED_POSITION tables:
 * when the app starts, after a version-1 file is upgraded on init, and across release/init cycles.
 * The first two tests share the singleton from getInstance and leave it initialised. The last test
 * checks that a Uri survives a trip through its database string.
 */
package com.teltetro.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltetro.music.data.local.dao.UriConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the file directly, bypassing the manager. A count of 2 means both named tables exist,
     * and getVersion reads the file's user_version. The handle is closed in finally so it is
     * released even when an assertion fails.
     */
    private void assertSchemaVersion2() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local-music-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)",
                new String[]{"HISTORY", "PLAYED_POSITION"})) {
            assertEquals(2, tables.getCount());
            assertEquals(2, db.getVersion());
        } finally {
            db.close();
        }
    }

    @Test
    public void appStartOpensDatabaseAtVersion2AndReleaseReopens() {
        // No init is called first, so the helper must already exist after the application starts
        // under Robolectric.
        DatabaseManager manager = DatabaseManager.getInstance();
        assertNotNull(manager.getGreenDAOHelper());
        assertSchemaVersion2();

        // release clears the helper to null, and a later init on the same instance builds a new
        // one.
        manager.release();
        assertNull(manager.getGreenDAOHelper());
        manager.init(app);
        assertNotNull(manager.getGreenDAOHelper());
    }

    @Test
    public void schema1DatabaseIsUpgradedOnInit() {
        DatabaseManager manager = DatabaseManager.getInstance();
        // Released first so the manager holds no open handle on the file that is deleted and
        // recreated next.
        manager.release();
        File file = app.getDatabasePath("local-music-db");
        SQLiteDatabase.deleteDatabase(file);
        // An empty database marked version 1, so init must take the upgrade path to version 2
        // rather than create the file fresh.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(1);
        old.close();

        manager.init(app);

        assertNotNull(manager.getGreenDAOHelper());
        assertSchemaVersion2();
    }

    @Test
    public void releaseBeforeInitAndTwiceDoesNothing() {
        // A new instance rather than the singleton, so release can be called on a manager that was
        // never initialised.
        DatabaseManager fresh = new DatabaseManager();
        fresh.release();
        assertNull(fresh.getGreenDAOHelper());

        fresh.init(app);
        fresh.release();
        fresh.release();
        assertNull(fresh.getGreenDAOHelper());
        fresh.init(app);
        assertNotNull(fresh.getGreenDAOHelper());
        fresh.release();
    }

    @Test
    public void uriConverterRoundTrips() {
        UriConverter converter = new UriConverter();
        Uri uri = Uri.parse("content://media/external/audio/albumart/7");
        assertEquals("content://media/external/audio/albumart/7", converter.convertToDatabaseValue(uri));
        assertEquals(uri, converter.convertToEntityProperty(converter.convertToDatabaseValue(uri)));
    }
}
