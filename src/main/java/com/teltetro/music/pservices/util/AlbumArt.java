/*
 * Appends an album id to the media provider's album-art URI; for example, id 3 gives
 * .../albumart/3.
 */
package com.teltetro.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

public class AlbumArt {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static Uri getUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
