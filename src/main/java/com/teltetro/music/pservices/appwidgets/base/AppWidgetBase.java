/*
 * Base provider that all the player's widgets share. The system's onUpdate only forwards the ids
 * to MusicService; the service then calls updateWidget on the matching singleton. updateWidget
 * builds RemoteViews from the subclass's layout, fills them from the saved current song and
 * isPlaying, and publishes them through updateViews. Subclasses supply size, layout, name and
 * type, and the bitmap helpers serve their artwork.
 */
package com.teltetro.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.MusicService;

/**
 * A home screen widget of the player; MusicService renders it.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {

    /**
     * Kept from the last updateWidget call, so each later call on the same object overwrites it.
     */
    protected int[] appWidgetIds;

    /**
     * {width dp, height dp, corner dp}, as its configure activity's getSizes.
     */
    protected abstract int[] getSize();

    public abstract int getLayoutId(Context context);

    /**
     * The name that MusicService's update intent carries for this widget.
     */
    public abstract String getWidgetName();

    public abstract int getLayoutType();

    /**
     * Asks MusicService to render this widget's ids.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An explicit intent to the service; no views are built here.
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(MusicService.APP_WIDGET_UPDATE);
        intent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, getWidgetName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }

    /**
     * Shows the current song's titles and the play or pause icon, or the no-song message.
     */
    public void updateWidget(MusicService musicService, int[] appWidgetIds) {
        // Recorded on the instance before rendering, so overrides of setupViews and updateViews
        // can read it.
        this.appWidgetIds = appWidgetIds;
        // A new RemoteViews on each call, so every update replaces the widget's whole view state
        // rather than patching it.
        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        setupViews(musicService, views);

        Song song = SettingsPreferences.getCurrentSong(musicService);
        // hasSong chooses between the no-song message and the controls. The titles hide only when
        // both title and artist are empty, for example a title of "" and a null artist.
        boolean hasSong = song.cursorId != -1;
        boolean hasTitles = !TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName);
        views.setViewVisibility(R.id.msg_no_selected_song, hasSong ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.rl_control_music, hasSong ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.media_titles, hasTitles ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.title, song.title);
        views.setTextViewText(R.id.text, getSubtitle(song));
        // Pause icon while playing; play icon otherwise, including paused, completed and error.
        views.setImageViewResource(R.id.button_toggle_play_pause,
                musicService.isPlaying() ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
        // Overridable last step; the default publishes the views to all the given ids at once.
        updateViews(musicService, views, appWidgetIds);
    }

    /**
     * The play/pause button starts MusicService with its toggle action.
     */
    protected void setupViews(MusicService musicService, RemoteViews views) {
        // Every widget builds an equal intent with request code 0, so the system hands back one
        // shared PendingIntent; the toggle acts on the service, not on a widget. A mutability flag
        // is required for PendingIntents from Android 12 on.
        Intent toggle = new Intent(musicService, MusicService.class).setAction(MusicService.ACTION_TOGGLE_PAUSE);
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause,
                PendingIntent.getService(musicService, 0, toggle, PendingIntent.FLAG_IMMUTABLE));
    }

    protected void updateViews(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
    }

    protected boolean isNote8(Context context) {
        return Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8(Context context) {
        return Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955");
    }

    protected boolean isLager(Context context) {
        // screenLayout packs other flags too, so the size bits are masked out first; large and
        // xlarge screens pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected String getSubtitle(Song song) {
        // The default subtitle is the artist; subclasses can override it.
        return song.artistName;
    }

    /**
     * Scales the bitmap down, keeping its shape, so that its longer side fits the widget's height.
     */
    protected Bitmap scaleBitmap(Resources res, Bitmap bitmap) {
        // Only the height from getSize counts, in px. For example, 80 dp at density 3 gives 240,
        // so a 600x480 bitmap scales by 0.4 to 240x192.
        float max = getSize()[1] * res.getDisplayMetrics().density;
        float scale = max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Never scales up; a bitmap already inside the limit is returned as is.
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A width by height copy of the bitmap with the given radius at each corner.
     */
    protected Bitmap roundCorners(Bitmap bitmap, int width, int height,
                                  float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // ARGB_8888 keeps an alpha channel, so the cut corners can stay transparent.
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is first stretched to width by height, ignoring its aspect ratio, so the
        // shader maps it one to one.
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, width, height, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // addRoundRect takes x,y radius pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), hence the reordering of the parameters.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        // Only the inside of the path is painted; everything outside stays transparent.
        new Canvas(rounded).drawPath(path, paint);
        return rounded;
    }
}
