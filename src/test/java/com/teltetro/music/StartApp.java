/*
 * Robolectric test that drives one widget through the app's real code. It saves a 3-second current
 * song, creates the service, places a 4x1 card widget, confirms its dialog, presses play/pause
 * three times and lets the song run out, printing the widget's title, artist and button after each
 * step. Robolectric only records started service intents, so WidgetHost delivers them by hand.
 */
package com.teltetro.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.MusicService;
import com.teltetro.music.pservices.appwidgets.Act_4x1_Card_DialogBlurActivity;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x1_Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, and does what a person and the launcher would: places
 * the 4x1 card widget, confirms its configure dialog and presses its play/pause button.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's widget manager, which keeps the views each widget id was last given.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private ServiceController<MusicService> service;

    /**
     * Reads which drawable resource the widget's toggle button was last set from.
     */
    private int icon(int id) {
        ImageView toggle = widgets.getViewFor(id).findViewById(R.id.button_toggle_play_pause);
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    private void print(String step, int id) throws InterruptedException {
        // The artwork of an earlier update may republish its older views before this one's arrives.
        int expected = service.get().isPlaying() ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active;
        // waitFor gives up after about five seconds without failing, so the print below still
        // shows whatever is there.
        WidgetHost.waitFor(() -> icon(id) == expected);
        View view = widgets.getViewFor(id);
        int icon = icon(id);
        System.out.println(step + ": title \"" + ((TextView) view.findViewById(R.id.title)).getText()
                + "\", artist \"" + ((TextView) view.findViewById(R.id.text)).getText()
                + "\", button " + app.getResources().getResourceEntryName(icon));
    }

    @Test
    public void start() throws Exception {
        WidgetHost.saveCurrentSong(app, "Morning Song", "The Players", 3000);
        service = Robolectric.buildService(MusicService.class).create();

        int id = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        // Placing the widget makes onUpdate start the service; delivering that intent makes the
        // widget render.
        WidgetHost.deliverStartedServices(app, service);
        print("Widget placed", id);

        Robolectric.buildActivity(Act_4x1_Card_DialogBlurActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
                .findViewById(R.id.button_confirm).performClick();
        // Advances the main looper 50 ms, so work posted by the dialog runs before the service
        // intents are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        WidgetHost.deliverStartedServices(app, service);
        print("Configure dialog confirmed", id);

        // Play, pause, then play again: the icon should go pause, play, pause.
        for (String step : new String[]{"Play/pause pressed", "Play/pause pressed again", "Play/pause pressed a third time"}) {
            widgets.getViewFor(id).findViewById(R.id.button_toggle_play_pause).performClick();
            WidgetHost.deliverStartedServices(app, service);
            print(step, id);
        }
        // 3000 ms equals the song's length, so the completion listener fires and the button
        // returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        print("Song ended", id);
    }
}
