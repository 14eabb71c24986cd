/*
 * Robolectric tests of the home-screen widgets that MusicService renders. Before each test, a
 * current song with a 1000 ms duration is saved and MusicService is created. Widgets are placed
 * through ShadowAppWidgetManager. A widget receives its views either from a registered-only update
 * broadcast that names it or from the service start intents that its provider's onUpdate sends.
 * The checks read the title and artist text, the top-left pixel of the play/pause button, and the
 * artwork bitmap. NATIVE graphics lets real pixels be read, and ShadowEmbeddedPicture supplies
 * embedded pictures keyed by file path.
 */
package com.teltetro.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetro.music.WidgetHost;
import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x2;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x5;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x1;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x2;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHost.ShadowEmbeddedPicture.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Places widgets and returns the views applied to each widget id; every test reads results
     * through it.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private ServiceController<MusicService> service;
    private Song song;

    @Before
    public void setUp() throws Exception {
        // The song's 1000 ms duration is what lets the last test reach the end of playback.
        song = WidgetHost.saveCurrentSong(app, "Title", "Artist", 1000);
        // Created but not started, so the service exists to handle broadcasts and delivered start
        // intents.
        service = Robolectric.buildService(MusicService.class).create();
    }

    private void broadcastUpdate(String widgetName, int id) {
        // FLAG_RECEIVER_REGISTERED_ONLY keeps manifest-declared receivers, such as the widget
        // providers, from getting this. Only receivers registered at runtime respond.
        app.sendBroadcast(new Intent("com.teltetro.music.mp3.musicplayer.appwidgetupdate")
                .putExtra("com.teltetro.music.mp3.musicplayerapp_widget_name", widgetName)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY));
        // Broadcasts are queued on the main looper; idling runs delivery and handling before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int placeCard() {
        // Placing the widget delivers APPWIDGET_UPDATE, which starts the service. Clearing that
        // start intent means only a later broadcast renders the card, which is why an unrendered
        // card shows an empty title.
        int id = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        shadowOf(app).clearStartedServices();
        return id;
    }

    private String text(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** The top-left pixel of the play/pause button: green for play, red for pause. */
    private int toggleColour(int id) {
        ImageView button = widgets.getViewFor(id).findViewById(R.id.button_toggle_play_pause);
        // Reads one pixel of the drawable's bitmap, so the PLAY and PAUSE colours below must match
        // that corner of the two button images.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static final int PLAY = Color.rgb(46, 125, 50);
    private static final int PAUSE = Color.rgb(198, 40, 40);

    private Bitmap cardImage(int id) throws InterruptedException {
        // Artwork arrives asynchronously after the text. The loop waits for a drawable, and the
        // view is then looked up again because the widget's views may have been reapplied
        // meanwhile.
        WidgetHost.waitFor(() -> ((ImageView) widgets.getViewFor(id).findViewById(R.id.image)).getDrawable() != null);
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void cardShowsTheCurrentSongWithRoundedArtwork() throws Exception {
        // A 200×200 blue picture keyed by the song's file path, so the card's artwork comes from
        // the embedded picture.
        WidgetHost.ShadowEmbeddedPicture.PICTURES.put(song.data, WidgetHost.png(200, 200, Color.BLUE));
        int id = placeCard();

        broadcastUpdate("app_widget_4x1_card", id);

        assertEquals("Title", text(id, R.id.title));
        assertEquals("Artist", text(id, R.id.text));
        assertEquals(PLAY, toggleColour(id));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.msg_no_selected_song).getVisibility());
        Bitmap image = cardImage(id);
        // The artwork is scaled to the card's image dimension. Both left corners are mostly
        // transparent while the right corners and centre stay blue, so only the left side is
        // rounded.
        int size = app.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
        assertEquals(size, image.getWidth());
        assertEquals(Color.BLUE, image.getPixel(size / 2, size / 2));
        assertTrue(Color.alpha(image.getPixel(0, 0)) < 128);
        assertTrue(Color.alpha(image.getPixel(0, size - 1)) < 128);
        assertEquals(Color.BLUE, image.getPixel(size - 1, 0));
        assertEquals(Color.BLUE, image.getPixel(size - 1, size - 1));
    }

    @Test
    public void cardWithoutArtworkShowsTheCoverPlaceholder() throws Exception {
        int id = placeCard();
        broadcastUpdate("app_widget_4x1_card", id);
        // With no embedded picture registered, the placeholder is drawn, and its top-left pixel is
        // grey 117.
        assertEquals(Color.rgb(117, 117, 117), cardImage(id).getPixel(0, 0));
    }

    @Test
    public void cardWithoutCurrentSongShowsTheNoSongMessage() {
        // With no song stored, getCurrentSong gives the default song. The card then shows the
        // message and hides the control row.
        SettingsPreferences.setCurrentSong(app, null);
        int id = placeCard();
        broadcastUpdate("app_widget_4x1_card", id);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.rl_control_music).getVisibility());
    }

    @Test
    public void titlesAreHiddenWhenTitleAndArtistAreEmpty() throws Exception {
        // Replaces the saved song with an empty title and artist. The classic widget below is
        // rendered by its own name, and both must hide the titles block.
        WidgetHost.saveCurrentSong(app, "", "", 1000);
        int id = placeCard();
        int classic = widgets.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_card);
        broadcastUpdate("app_widget_4x1_card", id);
        broadcastUpdate("app_widget_4x1_classic", classic);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.media_titles).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(classic).findViewById(R.id.media_titles).getVisibility());
    }

    @Test
    public void broadcastNamingAnotherWidgetLeavesTheCardAsItWas() {
        int id = placeCard();
        int other = widgets.createWidget(AppWidget_5x5.class, R.layout.app_widget_card);
        // Only the provider named in the broadcast renders. The card placed first keeps its empty
        // title because its own start intent was cleared.
        broadcastUpdate("app_widget_5x5", other);
        assertEquals("Title", text(other, R.id.title));
        assertEquals("", text(id, R.id.title));
    }

    @Test
    public void theSixOtherWidgetsRenderOnTheirNameAndOnAppWidgetUpdate() {
        // Each provider paired with the widget name it puts in its start intent and answers to in
        // broadcasts. LinkedHashMap keeps the run order fixed.
        Map<Class<? extends AppWidgetProvider>, String> names = new LinkedHashMap<>();
        names.put(AppWidget_4x1_Classic.class, "app_widget_4x1_classic");
        names.put(AppWidget_4x2.class, "app_widget_small_4x2");
        names.put(AppWidget_4x5.class, "app_widget_big_4x5");
        names.put(AppWidget_5x1.class, "app_widget_5x1_classic");
        names.put(AppWidget_5x2.class, "app_widget_5x2");
        names.put(AppWidget_5x5.class, "app_widget_5x5");
        for (Map.Entry<Class<? extends AppWidgetProvider>, String> widget : names.entrySet()) {
            // Placing the widget delivers APPWIDGET_UPDATE: its onUpdate starts MusicService.
            int id = widgets.createWidget(widget.getKey(), R.layout.app_widget_card);
            // The start intent onUpdate issued must carry this provider's name and the new
            // widget's id.
            Intent started = shadowOf(app).peekNextStartedService();
            assertEquals(widget.getValue(), started.getStringExtra("com.teltetro.music.mp3.musicplayerapp_widget_name"));
            assertEquals(id, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
            // Hands the queued start intents to the created service, which renders the widget from
            // them.
            WidgetHost.deliverStartedServices(app, service);
            assertEquals("Title", text(id, R.id.title));
            assertEquals("Artist", text(id, R.id.text));
            assertEquals(PLAY, toggleColour(id));

            // A second widget of the same kind, whose start is cleared so that only the named
            // broadcast renders it.
            int other = widgets.createWidget(widget.getKey(), R.layout.app_widget_card);
            shadowOf(app).clearStartedServices();
            broadcastUpdate(widget.getValue(), other);
            assertEquals("Title", text(other, R.id.title));
        }
    }

    @Test
    public void playPauseButtonPlaysPausesAndResumesTheCurrentSong() throws Exception {
        // Both widgets are placed and their start intents delivered, so both show PLAY before any
        // click.
        int card = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        int classic = widgets.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_card);
        WidgetHost.deliverStartedServices(app, service);

        // The click's intent reaches the service only when the started intents are delivered.
        // Playing then refreshes every widget, not just the one clicked.
        widgets.getViewFor(card).findViewById(R.id.button_toggle_play_pause).performClick();
        WidgetHost.deliverStartedServices(app, service);
        assertTrue(service.get().isPlaying());
        // The card's artwork for the update before may republish its older views first; the
        // artwork for this update brings the new ones.
        WidgetHost.waitFor(() -> toggleColour(card) == PAUSE);
        assertEquals(PAUSE, toggleColour(card));
        assertEquals(PAUSE, toggleColour(classic));

        // Clicking the other widget's button pauses the same song, so the play state is shared by
        // the service rather than kept per widget.
        widgets.getViewFor(classic).findViewById(R.id.button_toggle_play_pause).performClick();
        WidgetHost.deliverStartedServices(app, service);
        WidgetHost.waitFor(() -> toggleColour(card) == PLAY);
        assertEquals(PLAY, toggleColour(card));
        assertEquals(PLAY, toggleColour(classic));

        // A third toggle resumes playback, and the classic widget shows PAUSE again.
        widgets.getViewFor(card).findViewById(R.id.button_toggle_play_pause).performClick();
        WidgetHost.deliverStartedServices(app, service);
        assertEquals(PAUSE, toggleColour(classic));

        // The song's 1000 ms end: the widgets show play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Advancing 1100 ms passes the 1000 ms duration, so the service has stopped.
        assertFalse(service.get().isPlaying());
        assertEquals(PLAY, toggleColour(classic));
    }
}
