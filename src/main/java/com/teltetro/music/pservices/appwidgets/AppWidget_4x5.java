/*
 * Lazily created singleton provider for the 4x5 widget, drawn with the big layout. Its 350 dp
 * height caps artwork in the base class's scaleBitmap at 1050 px on density 3.
 */
package com.teltetro.music.pservices.appwidgets;

import android.content.Context;

import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.appwidgets.base.AppWidgetBase;

/**
 * 4x5
 */
public class AppWidget_4x5 extends AppWidgetBase {
    private static AppWidget_4x5 instance;

    public synchronized static AppWidget_4x5 getInstance() {
        if (instance == null) {
            // Synchronized creation gives MusicService one shared instance to render through.
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    protected int[] getSize() {
        // Same triple as Act_4x5_DialogBlurActivity.getSizes.
        return new int[]{250, 350, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_big;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getLayoutType() {
        return 4;
    }
}
