/*
 * A plain mutable record of one song's id, titles, file path, album id and modification time, with
 * public fields and no behaviour.
 */
package com.teltetro.music.data.models;

/**
 * A song of the device's media library; saved as Gson JSON by SettingsPreferences.
 */
public class Song {
    /**
     * -1 marks no song.
     */
    public long cursorId;
    public String title;
    public String artistName;
    /**
     * The path of the song's file.
     */
    public String data;
    public long albumId;
    public long dateModified;
}
