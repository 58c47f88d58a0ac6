/*
 * Hands the vertical widget a new WidgetVerticalFactory, built with the application context and
 * the request intent that carries the widget id.
 */
package net.torsavel.gallery.view.widgets.vertical;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetVerticalService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return(new WidgetVerticalFactory(getApplicationContext(), intent));
    }

}
