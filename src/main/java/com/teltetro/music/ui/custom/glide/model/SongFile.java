/*
 * Wraps a file path as its own type, so Glide routes it to SongFileLoader.
 */
package com.teltetro.music.ui.custom.glide.model;

/**
 * A Glide model: the song file at path, whose embedded picture SongFileLoader loads.
 */
public class SongFile {
    public final String path;

    public SongFile(String path) {
        this.path = path;
    }
}
