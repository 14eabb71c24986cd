/*
 * Builds Glide bitmap requests for a song's artwork. Callers chain Request.of, then
 * setFadeEnabled, then build to get a Loader, whose build returns the configured
 * BitmapRequestBuilder. The fade flag is passed to load as invalidateCache. When it is true the
 * song file itself is the model; otherwise the album art URI for albumId is used. Every request
 * skips the disk cache, is sized to 400x400, and is keyed by the song's dateModified.
 */
package com.teltetro.music.pservices.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.util.AlbumArt;
import com.teltetro.music.ui.custom.glide.model.SongFile;

public class SongArtwork {
    public static DrawableTypeRequest load(RequestManager requests, Song song, boolean invalidateCache) {
        if(invalidateCache){
            // SongFile wraps song.data, the path of the song file.
            return requests.load(new SongFile(song.data));
        }else{
            return requests.load(AlbumArt.getUri(song.albumId));
        }
    }

    public static Key getSignature(Song song){
        // Empty MIME type and orientation 0; only dateModified varies, so a changed file
        // modification time gives a new cache key.
        return new MediaStoreSignature("", song.dateModified, 0);
    }

    /**
     * NONE: decoded artwork is never written to or read from Glide's disk cache.
     */
    public static final DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;

    public static class Request {
        final RequestManager requests;
        final Song song;
        /**
         * Defaults to false and is changed only by setFadeEnabled.
         */
        boolean fadeEnabled;

        public static Request of(RequestManager requests, Song song){
            return new Request(requests, song);
        }

        private Request(RequestManager requests, Song song) {
            this.requests = requests;
            this.song = song;
        }

        public Loader build(){
            return new Loader(this);
        }

        public Request setFadeEnabled(boolean fadeEnabled){
            this.fadeEnabled = fadeEnabled;
            return this;
        }

    }

    public static class Loader {
        private final Request request;

        public Loader(Request request) {
            this.request = request;
        }

        /**
         * Whatever the flag, the request always uses the fade_in animation and falls back to
         * ic_img_song_default when loading fails. The size is fixed at 400x400 before any later
         * transform, such as centerCrop, is applied.
         */
        public BitmapRequestBuilder<?,Bitmap> build(){
            return load(request.requests, request.song, request.fadeEnabled)
                    .asBitmap()
                    .diskCacheStrategy(cacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(getSignature(request.song));
        }
    }


}
