/*
 * Opens the greenDAO database and, when the stored schema version is older, runs each registered
 * migration whose target version is above the old version. getMigrations builds the list and sorts
 * it by ascending version, so migrations run oldest first. Each Migration supplies its target
 * version and the schema change it applies. MigrationV2 creates the history and played-position
 * tables.
 */
package com.teltetro.music.data.local.dao;

import android.content.Context;

import com.teltetro.music.data.models.DaoMaster;
import com.teltetro.music.data.models.HistoryDao;
import com.teltetro.music.data.models.PlayedPositionDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        List<Migration> migrations = getMigrations();

        for (Migration migration : migrations) {

            // Example: upgrading from version 1 runs MigrationV2, since 1 < 2; from version 2 or
            // later it is skipped. newVersion is not consulted.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }

        }

    }

    private List<Migration> getMigrations() {

        List<Migration> migrations = new ArrayList<>();

        migrations.add(new MigrationV2());

        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration o1, Migration o2) {
                return o1.getVersion().compareTo(o2.getVersion());
            }
        });

        return migrations;
    }

    private interface Migration {

        Integer getVersion();

        void runMigration(Database db);

    }

    private static class MigrationV2 implements Migration {

        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(Database db) {
            // Passing false omits the IF NOT EXISTS guard from greenDAO's CREATE TABLE, so this
            // step expects the table to be absent.
            HistoryDao.createTable(db, false);
            PlayedPositionDao.createTable(db, false);
        }

    }

}
