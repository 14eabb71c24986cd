package com.teltetro.music.pservices.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.c_2;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.util.AlbumArt;
import com.teltetro.music.ui.custom.glide.model.SongFile;

public class SongArtwork {
    /**
     * With invalidateCache set, the model is the song's file path. Otherwise it is the album art
     * URI for song.albumId.
     */
    public static d_2 load(j requests, Song song, boolean invalidateCache) {
        if(invalidateCache){
            return requests.a(new SongFile(song.data));
        }else{
            return requests.a(AlbumArt.getUri(song.albumId));
        }
    }

    public static c_2 getSignature(Song song){
        // Only song.dateModified varies here. Two songs with equal dateModified yield equal
        // arguments.
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }

    /**
     * Shared by every Loader.build call.
     */
    public static final com.bumptech.glide.load.b.b_2 cacheStrategy = com.bumptech.glide.load.b.b_2.NONE;

    public static class Request {
        final j requests;
        final Song song;
        boolean fadeEnabled;

        public static Request of(j requests, Song song){
            return new Request(requests, song);
        }

        private Request(j requests, Song song) {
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
         * Builds a new chain from the stored Request on every call. The 400x400 size, the default
         * song drawable and fade_in are the same for every song.
         */
        public com.bumptech.glide.a_2<?,Bitmap> build(){
            return load(request.requests, request.song, request.fadeEnabled)
                    .l()
                    .a(cacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(getSignature(request.song));
        }
    }


}
