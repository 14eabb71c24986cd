/*
 * Owns one MediaPlayer for the current song saved in SettingsPreferences, and keeps a state field
 * in step with it that the widgets read through isPlaying. Widget render requests arrive two ways,
 * as started-service intents or as broadcasts to the receiver registered in onCreate, and both end
 * in updateWidget. The toggle action moves STARTED to PAUSED and back, or else builds a fresh
 * player. Every toggle and every song completion re-renders all placed widgets.
 */
package com.teltetro.music.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.player.state.PlayerState;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x2;
import com.teltetro.music.pservices.appwidgets.AppWidget_4x5;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x1;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x2;
import com.teltetro.music.pservices.appwidgets.AppWidget_5x5;
import com.teltetro.music.pservices.appwidgets.base.AppWidgetBase;
import com.utility.DebugLog;

import java.io.IOException;

/**
 * Plays the current song and renders the widgets.
 */
public class MusicService extends Service {
    /**
     * Action of intents asking to render one widget type; they carry EXTRA_APP_WIDGET_NAME and the
     * widget ids.
     */
    public static final String APP_WIDGET_UPDATE = "com.teltetro.music.mp3.musicplayer.appwidgetupdate";
    public static final String EXTRA_APP_WIDGET_NAME = "com.teltetro.music.mp3.musicplayerapp_widget_name";
    /**
     * Action that the widgets' play/pause button sends to this service.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.teltetro.music.mp3.musicplayer.togglepause";

    /**
     * Main-thread handler, so work handed to post runs on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Tracks the player's lifecycle as far as this class drives it; only STARTED counts as
     * playing.
     */
    private PlayerState state = PlayerState.IDLE;

    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidget(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(APP_WIDGET_UPDATE);
        // The register call with an export flag exists from TIRAMISU on; NOT_EXPORTED keeps other
        // apps' broadcasts from reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(widgetUpdateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetUpdateReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any other action, does nothing.
        if (intent != null && APP_WIDGET_UPDATE.equals(intent.getAction())) {
            updateWidget(intent);
        } else if (intent != null && ACTION_TOGGLE_PAUSE.equals(intent.getAction())) {
            togglePlayPause();
        }
        // If the system kills the service, it is not restarted on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the player is then released and the state reset
        // to IDLE.
        unregisterReceiver(widgetUpdateReceiver);
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers only start it with intents.
        return null;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public boolean isPlaying() {
        return state == PlayerState.STARTED;
    }

    /**
     * Builds a fresh array of every widget singleton on each call, so a new widget type must be
     * added here to be rendered.
     */
    private static AppWidgetBase[] getWidgets() {
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    /**
     * Renders the widget the intent names, on the ids it carries.
     */
    private void updateWidget(Intent intent) {
        String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
        for (AppWidgetBase widget : getWidgets()) {
            // A null or unknown name matches no widget, so nothing is rendered.
            if (widget.getWidgetName().equals(name)) {
                widget.updateWidget(this, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
            }
        }
    }

    private void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (AppWidgetBase widget : getWidgets()) {
            // Asks the system for the ids placed under each widget's provider class; types with
            // none placed are skipped.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
            if (ids != null && ids.length > 0) {
                widget.updateWidget(this, ids);
            }
        }
    }

    /**
     * Pauses a playing song, resumes a paused one, and else plays the current song from its start.
     */
    private void togglePlayPause() {
        // Decides by the state field alone. For example, after COMPLETED, ERROR or IDLE, the song
        // is reloaded and played from its start.
        if (state == PlayerState.STARTED) {
            player.pause();
            state = PlayerState.PAUSED;
        } else if (state == PlayerState.PAUSED) {
            player.start();
            state = PlayerState.STARTED;
        } else {
            playCurrentSong();
        }
        // Runs even when nothing could be played, so the icon always follows isPlaying.
        updateAllWidgets();
    }

    private void playCurrentSong() {
        Song song = SettingsPreferences.getCurrentSong(this);
        // With no current song it returns at once, leaving any old player and the state as they
        // were.
        if (song.cursorId == -1) {
            return;
        }
        // Always drops the previous player first, so only one MediaPlayer exists at a time.
        releasePlayer();
        player = new MediaPlayer();
        // When the song ends on its own, the state becomes COMPLETED, so the widgets show play and
        // the next toggle restarts the song.
        player.setOnCompletionListener(mediaPlayer -> {
            state = PlayerState.COMPLETED;
            updateAllWidgets();
        });
        // prepare is synchronous and blocks the calling thread until the file is ready; each state
        // step records how far setup got.
        try {
            player.setDataSource(song.data);
            state = PlayerState.INITIALIZED;
            player.prepare();
            state = PlayerState.PREPARED;
            player.start();
            state = PlayerState.STARTED;
        } catch (IOException e) {
            DebugLog.loge(e);
            state = PlayerState.ERROR;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when there was no player, so isPlaying reads false after every release.
        state = PlayerState.IDLE;
    }
}
