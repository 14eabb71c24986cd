/*
 * Gives the DialogBlurActivity base the sizes and layout for the 4x5 widget, and triggers its
 * refresh. sendWidgetUpdate delays one task by 50 ms. That task sends the custom update action
 * with the name "app_widget_big_4x5" and the single current appWidgetId. It then sends the
 * standard ACTION_APPWIDGET_UPDATE to AppWidget_4x5 with all ids found for that provider.
 */
package com.teltetro.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.teltetro.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class Act_4x5_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getSizes() {
        return new int[]{250, 350, 4};
    }

    @Override
    protected void sendWidgetUpdate() {
        // Refresh this widget and every instance of its provider after a short delay.

        new Handler().postDelayed(() -> {
            // Executes on the looper of the thread that made the call, because the Handler has no
            // looper argument.
            try {
                Intent updateIntent = new Intent("com.teltetro.music.mp3.musicplayer.appwidgetupdate");
                updateIntent.putExtra("com.teltetro.music.mp3.musicplayerapp_widget_name", "app_widget_big_4x5");
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{
                        appWidgetId
                });
                // Runtime-registered receivers get this broadcast; receivers declared in the
                // manifest never do.
                updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(updateIntent);

                // Targets the AppWidget_4x5 provider class directly.
                Intent updateIntent_all = new Intent(context, AppWidget_4x5.class);
                updateIntent_all.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidget_4x5.class));
                // With an empty or null id list, the provider is not asked to update.
                if (widgetIds != null && widgetIds.length > 0) {
                    updateIntent_all.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                    context.sendBroadcast(updateIntent_all);
                }
            } catch (Exception e) {
                // Logged and swallowed, so a failure here never reaches the caller.
                DebugLog.loge(e);
            }

        }, 50);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.app_widget_big;
    }
}
