/*
 * Tests of the widget configuration dialog. Given a placed widget's id, the dialog shows a preview
 * of that widget and a blurred copy of the song's artwork. Confirming finishes it with RESULT_OK
 * and the id. 50 ms later the widget has been rendered by MusicService, and a start intent names
 * this widget. Without an id, the dialog cancels at once.
 */
package com.teltetro.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetro.music.WidgetHost;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.MusicService;
import com.teltetro.music.pservices.util.AlbumArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogBlurActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmRefreshesThePlacedWidgetAndReturnsItsId() throws Exception {
        WidgetHost.saveCurrentSong(app, "Title", "Artist", 1000);
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        // Drops the start intent from placing the widget, so the later check sees only starts
        // issued after confirming.
        shadowOf(app).clearStartedServices();
        // The supplier creates a new stream on each read, so the artwork can be opened more than
        // once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(AlbumArt.getUri(3),
                () -> new ByteArrayInputStream(WidgetHost.png(400, 400, Color.BLUE)));

        // setup runs the activity through create, start and resume, so the preview and blur load
        // have begun before the assertions.
        Activity dialog = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        FrameLayout preview = dialog.findViewById(R.id.frame_preview);
        assertNotNull(preview.getChildAt(0).findViewById(R.id.button_toggle_play_pause));
        // The preview's width comes from the layout params set in the dialog, not from the
        // measured layout.
        assertEquals(250, preview.getChildAt(0).getLayoutParams().width);
        // The song's 400 px artwork, blurred at a sampling of 4.
        ImageView blurred = dialog.findViewById(R.id.image_blur);
        WidgetHost.waitFor(() -> blurred.getDrawable() != null);
        // 400 px divided by the sampling of 4 gives an intrinsic width of 100.
        assertEquals(100, blurred.getDrawable().getIntrinsicWidth());
        dialog.findViewById(R.id.button_confirm).performClick();

        ShadowActivity shadow = shadowOf(dialog);
        // Confirming finishes the dialog itself; rendering happens afterwards on the main looper.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // 50 ms later: MusicService renders the widget, and the provider's APPWIDGET_UPDATE asks it to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Title", ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().toString());
        // Robolectric hands the provider's explicit APPWIDGET_UPDATE to every provider of the app.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(started ->
                "app_widget_small_4x2".equals(started.getStringExtra("com.teltetro.music.mp3.musicplayerapp_widget_name"))
                        && started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0] == id));
    }

    @Test
    public void withoutWidgetIdTheDialogIsCanceled() {
        // No EXTRA_APPWIDGET_ID is given, so the dialog finishes during setup and reports
        // RESULT_CANCELED.
        Activity dialog = Robolectric.buildActivity(Act_4x1_Card_DialogBlurActivity.class).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
