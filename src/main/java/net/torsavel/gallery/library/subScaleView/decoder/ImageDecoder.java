package net.torsavel.gallery.library.subScaleView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image file to a bitmap.
     * @param context a context that can be used to get a {@link android.content.ContentResolver}.
     * @param uri the URI of an image.
     * @return the decoded bitmap.
     * @throws Exception if an error occurs.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
