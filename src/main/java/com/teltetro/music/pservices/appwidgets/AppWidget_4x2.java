/*
 * Lazily created singleton provider for the 4x2 widget, drawn with the small layout. Its 150 dp
 * height caps artwork in the base class's scaleBitmap at 450 px on density 3.
 */
package com.teltetro.music.pservices.appwidgets;

import android.content.Context;

import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.appwidgets.base.AppWidgetBase;

/**
 * 4x2
 */
public class AppWidget_4x2 extends AppWidgetBase {
    private static AppWidget_4x2 instance;

    public synchronized static AppWidget_4x2 getInstance() {
        if (instance == null) {
            // Synchronized creation gives MusicService one shared instance to render through.
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    protected int[] getSize() {
        // Same triple as Act_4x2_DialogBlurActivity.getSizes.
        return new int[]{250, 150, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_small;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getLayoutType() {
        return 3;
    }
}
