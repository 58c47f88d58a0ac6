/*
 * Stand-in for the ly.img.android photo editor SDK, which no registry serves. The stand-in editor
 * (ui.activities.PhotoEditorActivity) needs nothing set up, so init has no work to do.
 */
package ly.img.android;

import android.app.Application;

public class ImgLySdk {

    public static void init(Application application) {
    }
}
