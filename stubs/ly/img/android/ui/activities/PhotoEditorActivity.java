/*
 * Stand-in for the ly.img.android photo editor SDK, which no registry serves: a plain editor that
 * makes no change. It saves the source image as it is into the export folder, named with the
 * export prefix, deletes the source if asked to, and returns the new file's path as
 * "RESULT_IMAGE_PATH". A failed copy cancels.
 */
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoEditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        File source = new File(request.getStringExtra(PhotoEditorIntent.SOURCE));
        File folder = new File(request.getStringExtra(PhotoEditorIntent.EXPORT_DIR));
        File result = new File(folder, request.getStringExtra(PhotoEditorIntent.EXPORT_PREFIX)
                + System.currentTimeMillis() + "_" + source.getName());
        folder.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(result)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; )
                out.write(buffer, 0, read);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (request.getBooleanExtra(PhotoEditorIntent.DESTROY_SOURCE, false))
            source.delete();
        setResult(RESULT_OK, new Intent().putExtra(PhotoEditorIntent.RESULT_IMAGE_PATH, result.getPath()));
        finish();
    }
}
