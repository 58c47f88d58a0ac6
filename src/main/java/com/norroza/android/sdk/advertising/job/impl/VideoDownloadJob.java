/*
 * Makes a video file available locally and announces its path. runJob reads the url, name and
 * extension extras and requires each to be non-empty, then checks connectivity. It then takes the
 * file from the app cache, when the "s" flag is set and the file exists, or downloads it there.
 * The resulting path is broadcast with the "vadd" flag under intentFilterId. Download errors
 * become CAN_NOT_DOWNLOAD_VIDEO_FILE and a missing network becomes NETWORK_NOT_AVAILABLE; the
 * callbacks only log.
 */
package com.norroza.android.sdk.advertising.job.impl;

import android.content.Intent;

import com.norroza.android.sdk.advertising.util.CommonUtils;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.task.jobs.BroadcastTask;
import com.norroza.android.sdk.utility.util.BroadcastUtils;
import com.norroza.android.sdk.utility.util.NetworkStateChecker.Probe;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobResult;

import java.io.File;
import java.io.IOException;

public final class VideoDownloadJob extends BroadcastTask {

    /**
     * Read from the "s" extra at the start of each runJob and consulted by resolveVideoFile.
     */
    private boolean useCache;

    private String getCachedPath(String name, String extension) {
        // Builds the same path that CommonUtils.saveToCache writes. For example, name "ad1" with
        // extension ".mp4" gives cacheDir/ad1.mp4, so an earlier download is found here.
        String path = getContext().getCacheDir().getAbsolutePath() + "/" + name + extension;
        File file = new File(path);
        return file.exists() ? file.toString() : null;
    }

    private String resolveVideoFile(String url, String name, String extension) throws IOException {
        if (useCache) {
            String cachedFile = getCachedPath(name, extension);

            // A missing file falls through to a fresh download, which overwrites any file at that
            // path.
            if (cachedFile != null && !cachedFile.isEmpty()) {
                return cachedFile;
            }
        }

        return CommonUtils.downloadToCache(getContext(), url, name, extension);
    }


    @Override
    public void onFailure() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " failed");

    }

    @Override
    public void onSuccess() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " success");
    }

    @Override
    public void onReschedule() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " rescheduled");

    }

    @Override
    public void onPrepare() throws Exception {
        super.onPrepare();
    }

    @Override
    public JobResult runJob() throws Exception {
        super.runJob();

        useCache = getExtras().getBoolean("s");
        String url = getExtras().getString("vu");
        if (url == null || url.isEmpty()) {
            throw new AnetworkException("url must not be null or empty");
        }

        String name = getExtras().getString("vn");
        if (name == null || name.isEmpty()) {
            throw new AnetworkException("name must not be null or empty");
        }

        String extension = getExtras().getString("ve");
        if (extension == null || extension.isEmpty()) {
            throw new AnetworkException("extension must not be null or empty");
        }


        Probe probe = new Probe(getContext());
        probe.refresh();
        // Connectivity is checked before the cache lookup, so even an already cached file is not
        // reported while offline.
        if (probe.isConnected()) {
            String videoPath;
            try {
                videoPath = resolveVideoFile(url, name, extension);
            } catch (Exception e) {
                // Any failure while resolving the file, including an I/O error, is wrapped with
                // the download error code.
                throw new AnetworkException(ErrorCode.CAN_NOT_DOWNLOAD_VIDEO_FILE, e);
            }

            Intent resultIntent = new Intent(intentFilterId);
            resultIntent.putExtra("vadd", true);
            resultIntent.putExtra("vfp", videoPath);

            BroadcastUtils.send(getContext(), resultIntent);
        } else {
            throw new AnetworkException(ErrorCode.NETWORK_NOT_AVAILABLE);
        }


        return JobResult.SUCCESS;
    }

    @Override
    public String getJobName() {
        return "job2";
    }

    @Override
    public void onFinish() throws Exception {
    }

    @Override
    public void onCleanup() {
    }
}
