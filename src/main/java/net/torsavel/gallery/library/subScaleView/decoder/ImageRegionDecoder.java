package net.torsavel.gallery.library.subScaleView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder and return the image dimensions.
     * @param context a context that can be used to get a {@link android.content.ContentResolver}.
     * @param uri the URI of an image.
     * @return a {@link Point} containing the dimensions of the image.
     * @throws Exception if an error occurs.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     * @param sRect the region of the image to decode.
     * @param sampleSize the sample size to decode at.
     * @return a {@link Bitmap} of the specified region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Returns true if the decoder is ready to decode regions.
     * @return true if the image can be decoded, if false tiles cannot be loaded yet.
     */
    boolean isReady();

    /**
     * Clean up state for this decoder.
     */
    void recycle();

}
