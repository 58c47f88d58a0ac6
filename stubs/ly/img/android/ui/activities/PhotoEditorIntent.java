/*
 * Stand-in for the ly.img.android photo editor SDK, which no registry serves: builds the request
 * for the stand-in PhotoEditorActivity and starts it for a result.
 */
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

public class PhotoEditorIntent {

    static final String SOURCE = "SOURCE_IMAGE_PATH";
    static final String EXPORT_DIR = "EXPORT_DIR";
    static final String EXPORT_PREFIX = "EXPORT_PREFIX";
    static final String DESTROY_SOURCE = "DESTROY_SOURCE";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";

    private final Activity activity;
    private final Intent intent;

    public PhotoEditorIntent(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PhotoEditorActivity.class);
    }

    public PhotoEditorIntent setSourceImagePath(String path) {
        intent.putExtra(SOURCE, path);
        return this;
    }

    public PhotoEditorIntent setExportDir(ImgLyIntent.Directory directory, String folderName) {
        intent.putExtra(EXPORT_DIR, new File(Environment.getExternalStoragePublicDirectory(directory.folder), folderName).getPath());
        return this;
    }

    public PhotoEditorIntent setExportPrefix(String prefix) {
        intent.putExtra(EXPORT_PREFIX, prefix);
        return this;
    }

    public PhotoEditorIntent destroySourceAfterSave(boolean destroy) {
        intent.putExtra(DESTROY_SOURCE, destroy);
        return this;
    }

    public void startActivityForResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
