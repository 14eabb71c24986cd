/*
 * Static accessors that read and write app settings through SharedPreference, each setting under
 * its own fixed key, with a default returned when nothing is stored. Flags and numbers round-trip
 * directly. Sort choices are stored by their toString text and read back with valueOf. The visible
 * tab list is stored as Arrays.toString text and parsed back into a sorted array. The current song
 * is stored as Gson JSON and checked against the file system on read. The class holds no state of
 * its own; all of it lives in the preference store.
 */
package com.teltetro.music.data.local.prefs;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.data.models.sorts.AlbumSort;
import com.teltetro.music.data.models.sorts.ArtistSort;
import com.teltetro.music.data.models.sorts.PlaylistSort;
import com.teltetro.music.data.models.sorts.SongSort;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.PlaybackUtils;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class SettingsPreferences {

    public static void setTabsShowed(Context context, Integer[] tabsShowed) {
        // Stores the bracketed, comma-separated text Arrays.toString produces, such as "[0, 3,
        // 5]"; getTabsShowed depends on that exact layout.
        SharedPreference.setString(context, "com.teltetro.music.mp3.musicplayerTAB_SHOWED", Arrays.toString(tabsShowed));
    }

    public static Integer[] getTabsShowed(Context context) {
        // With nothing saved, the six tabs 0 through 5 are returned.
        String tabsShowed = SharedPreference.getString(context, "com.teltetro.music.mp3.musicplayerTAB_SHOWED", "[0,1,2,3,4,5]");
        // Example: "[3, 0, 1]" becomes "3, 0, 1" and splits on commas. trim drops the spaces
        // Arrays.toString adds, and sorting then yields [0, 1, 3]. A saved "[]" reads as no tabs.
        tabsShowed = tabsShowed.replace("[", "").replace("]", "");
        String[] array = tabsShowed.isEmpty() ? new String[0] : tabsShowed.split(",");
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < result.length; i++) {
            // An entry that is not a whole number makes parseInt throw NumberFormatException.
            result[i] = Integer.parseInt(array[i].trim());
        }
        Arrays.sort(result);
        return result;

    }

    public static void setFirstAppOpened(Context context, boolean isFirstOpened) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerFIRST_APP_OPENED", isFirstOpened);
    }

    public static boolean isFirstAppOpened(Context context) {
        // Defaults to true, so the app reads as opened for the first time until false is stored.
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerFIRST_APP_OPENED", true);
    }

    public static void setSongSort(Context context, SongSort songSort) {
        // The constant's text is stored; getSongSort reads it back with valueOf, so the round trip
        // holds only while toString returns the constant's name.
        SharedPreference.setString(context, "com.teltetro.music.mp3.musicplayerSONG_SORT_BY", songSort.toString());
    }

    public static SongSort getSongSort(Context context) {
        String songSort = SharedPreference.getString(context, "com.teltetro.music.mp3.musicplayerSONG_SORT_BY", SongSort.NAME.toString());
        // valueOf throws IllegalArgumentException when the stored text matches no constant, for
        // example after a constant is renamed.
        return SongSort.valueOf(songSort);
    }

    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        SharedPreference.setString(context, "com.teltetro.music.mp3.musicplayerALBUM_SORT_BY", albumSort.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        String albumSort = SharedPreference.getString(context, "com.teltetro.music.mp3.musicplayerALBUM_SORT_BY", AlbumSort.NAME.toString());
        // Same store-by-name scheme as the song sort, defaulting to NAME.
        return AlbumSort.valueOf(albumSort);
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        SharedPreference.setString(context, "com.teltetro.music.mp3.musicplayerARTIST_SORT_BY", artistSort.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        String artistSort = SharedPreference.getString(context, "com.teltetro.music.mp3.musicplayerARTIST_SORT_BY", ArtistSort.NAME.toString());
        // Same store-by-name scheme, defaulting to NAME.
        return ArtistSort.valueOf(artistSort);
    }

    public static void setPlaylistSort(Context context, PlaylistSort playlistSort) {
        SharedPreference.setString(context, "com.teltetro.music.mp3.musicplayerPLAYLIST_SORT_BY", playlistSort.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        String playlistSort = SharedPreference.getString(context, "com.teltetro.music.mp3.musicplayerPLAYLIST_SORT_BY", PlaylistSort.NAME.toString());
        // Same store-by-name scheme, defaulting to NAME.
        return PlaylistSort.valueOf(playlistSort);
    }


    public static void setSongSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerSONG_SORT_ASCENDING", ascending);
    }

    public static boolean isSongSortAscending(Context context) {
        // Each of the four ascending flags defaults to true.
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerSONG_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerALBUM_SORT_ASCENDING", ascending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerARTIST_SORT_ASCENDING", ascending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerARTIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", ascending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", true);
    }

    public static int getDefaultBackground(Context context){
        // The default is the R.drawable.bg5 resource id; whatever int setDefaultBackground stores
        // is returned as-is in its place.
        return SharedPreference.getInt(context,"com.teltetro.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER",R.drawable.bg5);
    }
    public static void setDefaultBackground(Context context, int index){
        SharedPreference.setInt(context,"com.teltetro.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER",index);
    }
    public static long getTimerSong(Context context){
        // Returns 0 until a timer value has been stored.
        return SharedPreference.getLong(context,"com.teltetro.music.mp3.musicplayerTIMER_SONG",0L);
    }
    public static void setTimerSong(Context context,long valueTimer){
        SharedPreference.setLong(context,"com.teltetro.music.mp3.musicplayerTIMER_SONG",valueTimer);
    }
    public static boolean isGridAlbum(Context context){
        // Defaults to false, as do the hide-song, fade-volume, shake-hand, lockscreen,
        // smart-playlist and save-played-song flags below.
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerGRID_ALBUM",false);
    }
    public static void setGridAlbum(Context context, boolean gridAlbum){
         SharedPreference.setBoolean(context,"com.teltetro.music.mp3.musicplayerGRID_ALBUM",gridAlbum);
    }
    public static void setHideSongEnabled(Context context, boolean hideSongLater){
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerON_OFF_HIDE_SONG",hideSongLater);
    }
    public static boolean isHideSongEnabled(Context context){
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerON_OFF_HIDE_SONG",false);
    }
    public static void setHideSongDuration(Context context,long duration){
        SharedPreference.setLong(context, "com.teltetro.music.mp3.musicplayerDURATION_HIDE_SONG",duration);
    }
    public static long getHideSongDuration(Context context){
        // Returns 3000 until a duration has been stored.
        return SharedPreference.getLong(context, "com.teltetro.music.mp3.musicplayerDURATION_HIDE_SONG",3000L);
    }

    public static void setFadeVolumeEnabled(Context context, boolean onOff) {
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerON_OFF_FADE_VOLUME",onOff);
    }
    public static boolean isFadeVolumeEnabled(Context context){
        return SharedPreference.getBoolean(context,"com.teltetro.music.mp3.musicplayerON_OFF_FADE_VOLUME",false);
    }
    public static void setShakeHandEnabled(Context context, boolean onOff){
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerON_OFF_SHAKE_HAND",onOff);
    }
    public static boolean isShakeHandEnabled(Context context){
        return SharedPreference.getBoolean(context,"com.teltetro.music.mp3.musicplayerON_OFF_SHAKE_HAND",false);
    }

    public static void setLockscreenPlayEnabled(Context context,boolean onOff){
        SharedPreference.setBoolean(context, "com.teltetro.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN",onOff);
    }
    public static boolean isLockscreenPlayEnabled(Context context){
        return SharedPreference.getBoolean(context,"com.teltetro.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN",false);
    }
    public static boolean isSmartPlaylistShown(Context context) {
        // hideSmartPlaylist and showSmartPlaylist write this same key, each with a fixed value.
        return SharedPreference.getBoolean(context,"com.teltetro.music.mp3.musicplayerSMART_PLAYLIST_SHOW",false);
    }

    public static void hideSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context,"com.teltetro.music.mp3.musicplayerSMART_PLAYLIST_SHOW",false);
    }

    public static void showSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context,"com.teltetro.music.mp3.musicplayerSMART_PLAYLIST_SHOW",true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.teltetro.music.mp3.musicplayerSAVE_PLAYED_SONG",false);
    }

    public static void setSavePlayedSong(Context context, boolean save) {
        SharedPreference.setBoolean(context,"com.teltetro.music.mp3.musicplayerSAVE_PLAYED_SONG",save);
    }

    public static void setCurrentSong(Context context, Song song) {
        // Serializes the whole Song with a new Gson instance; getCurrentSong parses the same JSON
        // back.
        SharedPreference.setString(context,"com.teltetro.music.mp3.musicplayerCURRENT_SONG",new GsonBuilder().create().toJson(song));
    }

    public static Song getCurrentSong(Context context) {
        // A null default separates "never saved" from a saved song, and both null paths end in the
        // default song.
        String json = SharedPreference.getString(context,"com.teltetro.music.mp3.musicplayerCURRENT_SONG",null);
        if (json != null) {
            Song song = new GsonBuilder().create().fromJson(json, Song.class);
            // Falls back to PlaybackUtils.getDefaultSong when the JSON parses to null or the
            // song's data path no longer names an existing file, so a saved song whose file is
            // gone is never returned.
            if (song == null || !new File(song.data).exists()) {
                return PlaybackUtils.getDefaultSong();
            } else {
                return song;
            }
        }else {
            return PlaybackUtils.getDefaultSong();
        }
    }
}
