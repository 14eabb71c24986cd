/*
 * Lazily created singleton provider for the 4x1 classic widget. It gives the base class its
 * preview triple, layout, name and layout type, and the triple's 80 dp height caps artwork in
 * scaleBitmap at 240 px on density 3.
 */
package com.teltetro.music.pservices.appwidgets;

import android.content.Context;

import com.teltetro.music.mp3.musicplayer.R;
import com.teltetro.music.pservices.appwidgets.base.AppWidgetBase;

/**
 * 4x1 Classic
 */
public class AppWidget_4x1_Classic extends AppWidgetBase {
    private static AppWidget_4x1_Classic instance;

    public synchronized static AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            // The system builds its own provider instances; MusicService renders through this one.
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getSize() {
        // Same triple as Act_4x1_Classic_DialogBlurActivity.getSizes.
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_classic;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getLayoutType() {
        return 2;
    }
}
