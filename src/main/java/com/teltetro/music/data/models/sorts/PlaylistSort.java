/*
 * Lists how playlists can be sorted; NAME is the only order.
 */
package com.teltetro.music.data.models.sorts;

public enum PlaylistSort {
    NAME
}
