/*
 * Keeps one process-wide greenDAO session for the local music database. getInstance lazily creates
 * the shared instance; init opens the writable database "local-music-db" through
 * DatabaseUpgradeHelper, builds a DaoSession on it and wraps that session in a GreenDAOHelper.
 * release closes the helper, clears the session and closes the database. init calls release first,
 * so a second init replaces the earlier session instead of stacking another on it.
 * getGreenDAOHelper returns null until init has run and again after release.
 */
package com.teltetro.music.data;

import android.content.Context;

import com.teltetro.music.data.local.dao.DatabaseUpgradeHelper;
import com.teltetro.music.data.local.dao.GreenDAOHelper;
import com.teltetro.music.data.models.DaoMaster;
import com.teltetro.music.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Singleton holder of the local music database session.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private Context context;

    private Database database;

    private DaoSession daoSession;

    private GreenDAOHelper greenDAOHelper;

    private DatabaseUpgradeHelper upgradeHelper;

    public static DatabaseManager getInstance() {

        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }

    public void init(Context context) {
        release();

        this.context = context;

        // Both the helper and GreenDAOHelper get the application context, not the context passed
        // in, which is kept only as the marker release checks.
        upgradeHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        database = upgradeHelper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();

        greenDAOHelper = new GreenDAOHelper(context.getApplicationContext(), daoSession);
    }

    public void release() {

        // context is set only in init, so release does nothing before the first init, and a second
        // release in a row is a no-op.
        if (context != null) {

            context = null;

            if (upgradeHelper != null) {
                upgradeHelper.close();
                upgradeHelper = null;
            }

            if (daoSession != null) {
                daoSession.clear();
                daoSession = null;
            }

            if (database != null) {
                database.close();
                database = null;
            }

            greenDAOHelper = null;

        }

    }


}
