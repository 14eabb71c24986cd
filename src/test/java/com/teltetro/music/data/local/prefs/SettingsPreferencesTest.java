/*
 * Robolectric tests of SettingsPreferences, whose static getters and setters are read against the
 * application's stored preferences. Robolectric gives each test empty preferences, so the first
 * test sees only defaults. The second test writes each value through its setter and reads it back.
 * The last two tests cover getCurrentSong, which returns the stored song only while its data file
 * exists, and otherwise returns a default song whose cursorId is -1.
 */
package com.teltetro.music.data.local.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.teltetro.music.data.models.Song;
import com.teltetro.music.data.models.sorts.AlbumSort;
import com.teltetro.music.data.models.sorts.ArtistSort;
import com.teltetro.music.data.models.sorts.PlaylistSort;
import com.teltetro.music.data.models.sorts.SongSort;
import com.teltetro.music.mp3.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gettersGiveTheirDefaultsWhenNothingIsStored() {
        // With nothing stored, all six tabs (0 to 5) are shown in order.
        assertArrayEquals(new Integer[]{0, 1, 2, 3, 4, 5}, SettingsPreferences.getTabsShowed(app));
        assertTrue(SettingsPreferences.isFirstAppOpened(app));
        assertEquals(SongSort.NAME, SettingsPreferences.getSongSort(app));
        assertEquals(AlbumSort.NAME, SettingsPreferences.getAlbumSort(app));
        assertEquals(ArtistSort.NAME, SettingsPreferences.getArtistSort(app));
        assertEquals(PlaylistSort.NAME, SettingsPreferences.getPlaylistSort(app));
        assertTrue(SettingsPreferences.isSongSortAscending(app));
        assertTrue(SettingsPreferences.isAlbumSortAscending(app));
        assertTrue(SettingsPreferences.isArtistSortAscending(app));
        assertTrue(SettingsPreferences.isPlaylistSortAscending(app));
        // The default background is the drawable resource id of bg5, not an index.
        assertEquals(R.drawable.bg5, SettingsPreferences.getDefaultBackground(app));
        // A timer of 0 ms is the stored default, and the hide-song delay defaults to 3000 ms.
        assertEquals(0L, SettingsPreferences.getTimerSong(app));
        assertFalse(SettingsPreferences.isGridAlbum(app));
        assertFalse(SettingsPreferences.isHideSongEnabled(app));
        assertEquals(3000L, SettingsPreferences.getHideSongDuration(app));
        assertFalse(SettingsPreferences.isFadeVolumeEnabled(app));
        assertFalse(SettingsPreferences.isShakeHandEnabled(app));
        assertFalse(SettingsPreferences.isLockscreenPlayEnabled(app));
        assertFalse(SettingsPreferences.isSmartPlaylistShown(app));
        assertFalse(SettingsPreferences.isSavePlayedSong(app));
    }

    @Test
    public void everySetterIsReadBackByItsGetter() {
        // Stored as {3, 0, 1} but read back as {0, 1, 3}: the getter returns the tabs in ascending
        // order, not the order they were given in.
        SettingsPreferences.setTabsShowed(app, new Integer[]{3, 0, 1});
        assertArrayEquals(new Integer[]{0, 1, 3}, SettingsPreferences.getTabsShowed(app));
        // An empty array is kept as empty and does not fall back to the six default tabs.
        SettingsPreferences.setTabsShowed(app, new Integer[0]);
        assertArrayEquals(new Integer[0], SettingsPreferences.getTabsShowed(app));
        SettingsPreferences.setFirstAppOpened(app, false);
        assertFalse(SettingsPreferences.isFirstAppOpened(app));
        SettingsPreferences.setSongSort(app, SongSort.NAME);
        assertEquals(SongSort.NAME, SettingsPreferences.getSongSort(app));
        SettingsPreferences.setAlbumSort(app, AlbumSort.NAME);
        assertEquals(AlbumSort.NAME, SettingsPreferences.getAlbumSort(app));
        SettingsPreferences.setArtistSort(app, ArtistSort.NAME);
        assertEquals(ArtistSort.NAME, SettingsPreferences.getArtistSort(app));
        SettingsPreferences.setPlaylistSort(app, PlaylistSort.NAME);
        assertEquals(PlaylistSort.NAME, SettingsPreferences.getPlaylistSort(app));
        SettingsPreferences.setSongSortAscending(app, false);
        assertFalse(SettingsPreferences.isSongSortAscending(app));
        SettingsPreferences.setAlbumSortAscending(app, false);
        assertFalse(SettingsPreferences.isAlbumSortAscending(app));
        SettingsPreferences.setArtistSortAscending(app, false);
        assertFalse(SettingsPreferences.isArtistSortAscending(app));
        SettingsPreferences.setPlaylistSortAscending(app, false);
        assertFalse(SettingsPreferences.isPlaylistSortAscending(app));
        // Any int is kept as given: 7 comes back unchanged even though the default is a drawable
        // id.
        SettingsPreferences.setDefaultBackground(app, 7);
        assertEquals(7, SettingsPreferences.getDefaultBackground(app));
        SettingsPreferences.setTimerSong(app, 90000L);
        assertEquals(90000L, SettingsPreferences.getTimerSong(app));
        SettingsPreferences.setGridAlbum(app, true);
        assertTrue(SettingsPreferences.isGridAlbum(app));
        SettingsPreferences.setHideSongEnabled(app, true);
        assertTrue(SettingsPreferences.isHideSongEnabled(app));
        SettingsPreferences.setHideSongDuration(app, 500L);
        assertEquals(500L, SettingsPreferences.getHideSongDuration(app));
        SettingsPreferences.setFadeVolumeEnabled(app, true);
        assertTrue(SettingsPreferences.isFadeVolumeEnabled(app));
        SettingsPreferences.setShakeHandEnabled(app, true);
        assertTrue(SettingsPreferences.isShakeHandEnabled(app));
        SettingsPreferences.setLockscreenPlayEnabled(app, true);
        assertTrue(SettingsPreferences.isLockscreenPlayEnabled(app));
        // The smart-playlist flag has no boolean setter; showSmartPlaylist and hideSmartPlaylist
        // each write one value.
        SettingsPreferences.showSmartPlaylist(app);
        assertTrue(SettingsPreferences.isSmartPlaylistShown(app));
        SettingsPreferences.hideSmartPlaylist(app);
        assertFalse(SettingsPreferences.isSmartPlaylistShown(app));
        SettingsPreferences.setSavePlayedSong(app, true);
        assertTrue(SettingsPreferences.isSavePlayedSong(app));
    }

    @Test
    public void currentSongIsKeptWhileItsFileExists() throws IOException {
        // A real temporary file, so the song's data path exists when getCurrentSong checks it.
        File file = File.createTempFile("song", ".mp3");
        Song song = new Song();
        song.cursorId = 12;
        song.title = "Title";
        song.artistName = "Artist";
        song.data = file.getPath();
        // Only fields of the stored song are read back; artistName is set but not asserted.
        SettingsPreferences.setCurrentSong(app, song);

        Song current = SettingsPreferences.getCurrentSong(app);
        assertEquals(12, current.cursorId);
        assertEquals("Title", current.title);
        assertEquals(file.getPath(), current.data);

        // Once the file is gone, the stored song is dropped and the default song (cursorId -1) is
        // returned instead.
        file.delete();
        assertEquals(-1, SettingsPreferences.getCurrentSong(app).cursorId);
    }

    @Test
    public void currentSongFallsBackToTheDefaultSong() {
        // The first assertion covers the empty store. Storing null then also yields the default
        // song rather than null, so callers can always read cursorId.
        assertEquals(-1, SettingsPreferences.getCurrentSong(app).cursorId);
        SettingsPreferences.setCurrentSong(app, null);
        assertEquals(-1, SettingsPreferences.getCurrentSong(app).cursorId);
    }
}
