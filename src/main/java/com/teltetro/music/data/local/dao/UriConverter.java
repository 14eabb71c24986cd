/*
 * Turns a Uri into its string form and parses such a string back into a Uri.
 */
package com.teltetro.music.data.local.dao;

import android.net.Uri;

public class UriConverter {
    public Uri convertToEntityProperty(String databaseValue) {
        return Uri.parse(databaseValue);
    }

    public String convertToDatabaseValue(Uri entityProperty) {
        return entityProperty.toString();
    }
}
