package net.torsavel.gallery.view.widgets.vertical;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import net.torsavel.gallery.R;
import net.torsavel.gallery.view.activities.FullScreenActivity;

/**
 * The home-screen widget that lists the media through WidgetVerticalService; a tapped row's
 * fill-in intent carries the item's uri, as a string, under EXTRA_URI, and completes the
 * template that sends it back here to open the viewer on that item.
 */
public class VerticalWidget extends AppWidgetProvider {

    public static final String EXTRA_URI = "net.torsavel.gallery.view.widgets.vertical.WORD";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent service = new Intent(context, WidgetVerticalService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_vertical);
            widget.setRemoteAdapter(R.id.widget_vertical_list, service);
            // Mutable, so each row's fill-in intent can add its uri.
            widget.setPendingIntentTemplate(R.id.widget_vertical_list, PendingIntent.getBroadcast(context, 0,
                    new Intent(context, VerticalWidget.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_URI)) {
            Intent viewer = new Intent(context, FullScreenActivity.class);
            viewer.putExtra("type", 5);
            viewer.putExtra("data", Uri.parse(intent.getStringExtra(EXTRA_URI)));
            viewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewer);
        } else {
            super.onReceive(context, intent);
        }
    }
}
