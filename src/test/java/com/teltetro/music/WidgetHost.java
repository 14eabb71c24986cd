/*
 * Fakes what a device would provide, so StartApp can run the app's code unchanged. It covers a
 * song file of known length registered with Robolectric's media player shadow, delivery of the
 * intents the app starts, a polling wait for Glide's background work, and embedded pictures served
 * from a static map.
 */
package com.teltetro.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.pservices.MusicService;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the parts of a device that the app leaves to it: a song file and its decoder, the
 * system's start of service intents, and the pictures embedded in song files.
 */
public class WidgetHost {

    /**
     * Saves a new song file of durationMs as the current song.
     */
    public static Song saveCurrentSong(Application app, String title, String artist, int durationMs) throws IOException {
        File file = File.createTempFile("song", ".mp3");
        // Registers the file with ShadowMediaPlayer, which needs media info for each data source;
        // durationMs decides when playback completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Song song = new Song();
        // cursorId 1 marks a real song rather than the -1 placeholder.
        song.cursorId = 1;
        song.title = title;
        song.artistName = artist;
        song.data = file.getPath();
        song.albumId = 3;
        SettingsPreferences.setCurrentSong(app, song);
        return song;
    }

    /**
     * Hands every service intent that the app started to the running service, as the system would.
     */
    public static void deliverStartedServices(Application app, ServiceController<MusicService> service) {
        Intent intent;
        // Takes recorded intents one at a time until none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
        // Then runs anything the commands posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; Glide decodes on threads of its own.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries 10 ms apart, about five seconds; it returns quietly if the condition
        // never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Encodes a width by height image of one colour as PNG bytes, for example for PICTURES.
     */
    public static byte[] png(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The embedded pictures of song files, by path, which Robolectric's MediaMetadataRetriever lacks.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowEmbeddedPicture {
        /**
         * Static, so it is shared by every retriever and test; entries stay until removed.
         */
        public static final Map<String, byte[]> PICTURES = new HashMap<>();
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            // Null for an unknown path, which SongFileLoader turns into a failed load.
            return PICTURES.get(path);
        }

        /**
         * Nothing to free in the fake.
         */
        @Implementation
        protected void release() {
        }
    }
}
