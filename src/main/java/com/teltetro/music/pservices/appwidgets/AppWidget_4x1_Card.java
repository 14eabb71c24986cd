/*
 * Builds and pushes the RemoteViews for the 4x1 card home-screen widget from the MusicService
 * state. updateWidget shows either a "no song" message or the titles and controls. In the second
 * case it pushes the views at once, then asks Glide for the artwork and pushes the views again
 * when the image arrives or fails. The image size and corner radius are read from resources once
 * and kept in static fields. The pending Glide target is kept in an instance field, so a new
 * update clears the previous load.
 */
package com.teltetro.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.MusicService;
import com.teltetro.music.pservices.glide.SongArtwork;
import com.teltetro.music.pservices.appwidgets.base.AppWidgetBase;
import com.utility.DebugLog;

/**
 * 4x1
 */

public class AppWidget_4x1_Card extends AppWidgetBase {
    /**
     * Lazily created by getInstance; the method is synchronized, so concurrent first calls still
     * produce one object.
     */
    private static AppWidget_4x1_Card instance;
    /**
     * Zero means not yet read; the first update with a song fills it from
     * R.dimen.app_widget_card_image_size.
     */
    private static int imageSize;
    /**
     * Zero means not yet read; it is filled from R.dimen.app_widget_card_radius on first use.
     */
    private static float cornerRadius;

    /**
     * Returns the shared instance of this widget, creating it on first use.
     */
    public synchronized static AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getSize() {
        // Matches the triple returned by Act_4x1_Card_DialogBlurActivity.getSizes.
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The checks run in order and the first match wins, so a device that passes both isNote8
        // and isS8 gets the note8 layout.
        if (isNote8(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isS8(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isLager(context)) {
            return R.layout.app_widget_card_lager;
        } else {
            return R.layout.app_widget_card;

        }
    }

    /**
     * The latest artwork load; it is cleared before it is replaced, so an older result never
     * overwrites a newer song's image.
     */
    private Target<Bitmap> target;

    @Override
    public void updateWidget(final MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // With no service there is nothing to read or push, so the method returns without touching
        // appWidgetIds.
        if (musicService == null) return;

        // Stored in the inherited field before any push, so later calls see the ids from this
        // update.
        this.appWidgetIds = appWidgetIds;

        // A fresh RemoteViews on each call; the Glide callback below captures it and mutates it
        // later.
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        setupViews(musicService, views);


        final boolean isPlaying = musicService.isPlaying();

        final Song song = SettingsPreferences.getCurrentSong(musicService);
        // A cursorId of -1 means no current song, which leads to the else branch and the
        // placeholder message.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title block is shown when at least one of title or artist is non-empty; for
            // example, a song with only an artist still shows it.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);

                views.setTextViewText(com.utility.R.id.text, getSubtitle(song));
            } else {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            // Set the control button icons
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and controls right away; the artwork callback pushes
            // the same views again.
            updateViews(musicService, views, appWidgetIds);

            // Resource lookups happen once per process, not on every update.
            if (imageSize == 0)
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);

            if (cornerRadius == 0)
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);

            final Context appContext = musicService.getApplicationContext();

            // The Glide work is handed to musicService.post, not run inline within updateWidget.
            musicService.post(new Runnable() {
                @Override
                public void run() {
                    // The field holds only the latest target. Any earlier one is passed to Glide.clear
                    // before being replaced.
                    if (target != null)
                        Glide.clear(target);

                    // The fade flag reaches SongArtwork.load as its invalidateCache argument, so
                    // the image is loaded from SongFile(song.data). The request is center-cropped
                    // into a square SimpleTarget of imageSize by imageSize.
                    target = SongArtwork.Request.of(Glide.with(appContext), song).setFadeEnabled(true).build().build().centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load falls through to updateImage(null), which sets
                                    // the bundled default cover.
                                    updateImage(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    updateImage(resource);


                                }

                                private void updateImage(Bitmap resource) {
                                    if (resource == null) {
                                        // The default cover comes from R.drawable.ic_cover_widget,
                                        // not from Glide's error drawable.
                                        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        // The bitmap is scaled first, then roundCorners applies
                                        // cornerRadius to an imageSize square.
                                        Bitmap rounded = scaleBitmap(appContext.getResources(), resource);

                                        rounded = roundCorners(rounded, imageSize, imageSize,
                                                cornerRadius, 0, cornerRadius, 0);

                                        views.setImageViewBitmap(com.utility.R.id.image, rounded);

                                    }
                                    // The second push sends the views with the image set; every
                                    // call path ends with one push.
                                    updateViews(musicService, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // No-song state: the message is shown, the controls are hidden, and the views are
            // pushed once with no artwork request.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateViews(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Same string that Act_4x1_Card_DialogBlurActivity puts in its update broadcast.
        return "app_widget_4x1_card";
    }

    @Override
    public int getLayoutType() {
        return 1;
    }


}
