/*
 * Gives the DialogBlurActivity base the sizes and layout for the classic 4x1 widget, and refreshes
 * it on request. sendWidgetUpdate posts one task that runs 50 ms later and sends two broadcasts.
 * The first is a custom update action carrying the name "app_widget_4x1_classic" and just the
 * current appWidgetId. The second is ACTION_APPWIDGET_UPDATE addressed to AppWidget_4x1_Classic
 * with all of its placed ids.
 */
package com.teltetro.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.teltetro.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class Act_4x1_Classic_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getSizes() {
        return new int[]{300, 80, 4};
    }

    @Override
    protected void sendWidgetUpdate() {
        // Refresh this widget and every instance of its provider after a short delay.

        new Handler().postDelayed(() -> {
            // The lambda runs on the looper of the calling thread, because the Handler is created
            // with no arguments.
            try {
                Intent updateIntent = new Intent("com.teltetro.music.mp3.musicplayer.appwidgetupdate");
                updateIntent.putExtra("com.teltetro.music.mp3.musicplayerapp_widget_name", "app_widget_4x1_classic");
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{
                        appWidgetId
                });
                // Limits delivery to receivers registered with registerReceiver; manifest
                // receivers are left out.
                updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(updateIntent);

                // Because the intent names a component, only the AppWidget_4x1_Classic provider
                // receives it.
                Intent updateIntent_all = new Intent(context, AppWidget_4x1_Classic.class);
                updateIntent_all.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Classic.class));
                // When no instance is placed, nothing more is sent.
                if (widgetIds != null && widgetIds.length > 0) {
                    updateIntent_all.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                    context.sendBroadcast(updateIntent_all);
                }
            } catch (Exception e) {
                // Exceptions from either send are logged and swallowed.
                DebugLog.loge(e);
            }

        }, 50);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.app_widget_classic;
    }
}
