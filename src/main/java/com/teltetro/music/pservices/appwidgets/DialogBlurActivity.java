/*
 * Base of each widget's configure activity. It reads the widget id from the launching intent,
 * shows the subclass's layout at the subclass's preview size over blurred artwork of the current
 * song, and on confirm has the subclass push a widget update before returning the id as OK.
 */
package com.teltetro.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teltetro.music.data.local.prefs.SettingsPreferences;
import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.glide.BlurTransformation;
import com.teltetro.music.pservices.glide.SongArtwork;

/**
 * A widget's configure dialog: previews the widget over the current song's artwork, blurred, and
 * refreshes the widget when confirmed.
 */
public abstract class DialogBlurActivity extends Activity {
    protected Context context;
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * {width dp, height dp, corner dp} of the widget's preview.
     */
    protected abstract int[] getSizes();

    protected abstract void sendWidgetUpdate();

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Set CANCELED first, so backing out or a bad id leaves the widget unconfigured; only the
        // confirm button replaces it with OK.
        setResult(RESULT_CANCELED);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.activity_dialog_blur);

        int[] sizes = getSizes();
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Dp values become px through the density. For example, 4 dp corners at density 3 give a
        // 12 px radius.
        background.setCornerRadius(sizes[2] * density);
        FrameLayout frame = findViewById(R.id.frame_preview);
        // Inflated against frame for its layout params but not attached; addView below attaches it
        // at the preview size.
        View preview = getLayoutInflater().inflate(getLayoutRes(), frame, false);
        preview.setBackground(background);
        // Clipping to the outline cuts the preview's content to the rounded background.
        preview.setClipToOutline(true);
        frame.addView(preview,
                new FrameLayout.LayoutParams((int) (sizes[0] * density), (int) (sizes[1] * density)));

        // Glide loads through the application context, and the blurred artwork goes into
        // image_blur.
        SongArtwork.Request.of(Glide.with(getApplicationContext()), SettingsPreferences.getCurrentSong(this)).build().build()
                .transform(new BlurTransformation.Builder(this).build())
                .into((ImageView) findViewById(R.id.image_blur));

        findViewById(R.id.button_confirm).setOnClickListener(v -> {
            sendWidgetUpdate();
            // The widget id is handed back in the OK result.
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            finish();
        });
    }
}
