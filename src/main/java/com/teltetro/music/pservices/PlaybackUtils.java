/*
 * Makes the no-song Song; its other fields keep Java defaults, null texts and zero numbers.
 */
package com.teltetro.music.pservices;

import com.teltetro.music.data.models.Song;

public class PlaybackUtils {
    /**
     * The no-song placeholder: its cursorId is -1.
     */
    public static Song getDefaultSong() {
        Song song = new Song();
        song.cursorId = -1;
        return song;
    }
}
