/*
 * Stand-in for the ly.img.android photo editor SDK, which no registry serves: the public folders
 * an edited image can be exported to.
 */
package ly.img.android.ui.activities;

import android.os.Environment;

public class ImgLyIntent {

    public enum Directory {
        PICTURES(Environment.DIRECTORY_PICTURES);

        final String folder;

        Directory(String folder) {
            this.folder = folder;
        }
    }
}
