/*
 * Static helpers for dp-to-pixel conversion, exponential back-off delays and storing downloads in
 * the app cache directory. downloadToCache fetches a URL as a stream and passes it to saveToCache,
 * which replaces any existing file with the same name.
 */
package com.norroza.android.sdk.advertising.util;

import android.content.Context;
import android.util.TypedValue;

import com.norroza.android.sdk.utility.UtilityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

    public static int dpToPx(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The delay doubles with each request number, starting from 100: request 0 gives 100, and
     * request 3 gives 2^3 × 100 = 800.
     */
    public static long backoffDelay(int requestNumber) {
        return (long) Math.pow(2, requestNumber) * 100;
    }

    public static String saveToCache(Context context, InputStream inputStream,
                                     String name, String extension) throws IOException {

        // The extension is appended directly, so it must carry its own dot.
        String path = context.getCacheDir().getAbsolutePath() + "/" + name + extension;

        File file = new File(path);
        // Any old file is deleted first so the new content fully replaces it; if the delete fails,
        // a RuntimeException is thrown.
        if (file.exists()) {
            if (!file.delete()) {
                throw new RuntimeException("can't delete file in cache directory " + path);
            }
        }

        OutputStream outputStream = new FileOutputStream(path);

        int length = 0;
        byte[] buffer = new byte[2048];
        // Copies 2048 bytes at a time until read returns -1 at the end of the stream.
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        file.setReadable(true);
        inputStream.close();
        outputStream.close();

        return file.getAbsolutePath();
    }

    public static String downloadToCache(Context context, String mediaUrl,
                                         String name, String extension) throws IOException {

        // The streamed response's data is an InputStream; saveToCache closes it.
        return saveToCache(context, UtilityManager
                .getInstance()
                .getHttpClient()
                .request(mediaUrl)
                .asStream()
                .execute()
                .getData(), name, extension);
    }
}
