/*
 * On app start, opens the shared database manager and registers SongFileLoader with Glide, so that
 * later Glide requests for a SongFile model are answered with an InputStream of that song's
 * embedded picture.
 */
package com.teltetro.music;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.teltetro.music.data.DatabaseManager;
import com.teltetro.music.ui.custom.glide.SongFileLoader;
import com.teltetro.music.ui.custom.glide.model.SongFile;

import java.io.InputStream;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.getInstance().init(this);
        Glide.get(this).register(SongFile.class, InputStream.class, new SongFileLoader.Factory());
    }
}
