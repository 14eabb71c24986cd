/*
 * Keeps a context and a DaoSession handed in by its caller; both are fixed at construction, and
 * the class does nothing more with them.
 */
package com.teltetro.music.data.local.dao;

import android.content.Context;

import com.teltetro.music.data.models.DaoSession;

/**
 * Holds the open database session for the app's data access.
 */
public class GreenDAOHelper {
    private final Context context;
    private final DaoSession daoSession;

    public GreenDAOHelper(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }
}
