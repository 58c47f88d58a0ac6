package net.torsavel.gallery.view.widgets.vertical;

import android.appwidget.AppWidgetProvider;

/**
 * The home-screen widget that lists the media through WidgetVerticalService; a tapped row's
 * fill-in intent carries the item's uri, as a string, under EXTRA_WORD.
 */
public class VerticalWidget extends AppWidgetProvider {

    public static final String EXTRA_WORD = "net.torsavel.gallery.view.widgets.vertical.WORD";
}
