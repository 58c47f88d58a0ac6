/*
 * Fetches an ad and reports the outcome through a local broadcast. onPrepare builds the HTTP
 * fetcher from the "url" and "arek" extras, filling in a missing device token from client metadata
 * and an ad size for non-video ads. runJob checks connectivity, runs the request and parses either
 * the ad or the error body into adResponse. onSuccess or onFailure then sends that response under
 * the "data" extra. These callbacks depend on the fields set in the earlier steps, so onPrepare
 * must run before runJob, and runJob before the callbacks.
 */
package com.norroza.android.sdk.advertising.job.impl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.impl.AdSize;
import com.norroza.android.sdk.advertising.model.request.AdFactory;
import com.norroza.android.sdk.advertising.model.request.AdRequest;
import com.norroza.android.sdk.advertising.parcel.AdErrorSource;
import com.norroza.android.sdk.advertising.parser.AdParser;
import com.norroza.android.sdk.advertising.parser.loader.AdFetcher;
import com.norroza.android.sdk.advertising.parser.response.ErrorResponseParser;
import com.norroza.android.sdk.advertising.request.RemoteJsonFetcher;
import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.UtilityManager;
import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.task.jobs.BroadcastTask;
import com.norroza.android.sdk.utility.util.NetworkStateChecker.Probe;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.http.Result;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobResult;

import org.json.JSONObject;

public final class AdRequestJob extends BroadcastTask {

    /**
     * Parsed ad or parsed error body, set by runJob; it stays null if runJob never received a
     * response.
     */
    private FlagParcelable adResponse;
    /**
     * Created in onPrepare and reused by whichever result callback fires.
     */
    private Intent resultIntent;
    /**
     * Built in onPrepare and executed in runJob.
     */
    private RemoteJsonFetcher adRequest;

    public AdRequestJob() {
    }

    /**
     * Setting the action to intentFilterId lets receivers registered for that filter pick up the
     * result.
     */
    private void broadcastIntent(Intent intent) {
        intent.setAction(intentFilterId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onFailure() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " failed");
        // Nothing is broadcast when no response was parsed.
        if (adResponse != null) {
            // On a failed result, runJob stored the ErrorResponseParser output here, and that
            // output is read as an AdErrorSource to get its error record.
            RemoteLogRecord errorInfo = ((AdErrorSource) adResponse).getError();
            resultIntent.putExtra("data", errorInfo);
            broadcastIntent(resultIntent);
        }
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
    }

    @Override
    public void onSuccess() {

        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " success");

        // The parsed ad goes under the same "data" key that carries the error record on failure.
        resultIntent.putExtra("data", adResponse);
        broadcastIntent(resultIntent);
    }

    @Override
    public void onReschedule() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " reschedule");
    }

    @Override
    public void onPrepare() throws Exception {
        super.onPrepare();
        resultIntent = new Intent();
        RemoteUrl url = RemoteUrl.fromJsonString(getExtras().getString("url"));

        AdRequest adRequestEntity = AdRequest.fromJsonString(getExtras().getString("arek"));
        // A token already in the request takes precedence. Only a null or empty one is replaced by
        // the stored client token, and if both are missing the job fails with
        // DEVICE_IS_NOT_REGISTERED before any request is built.
        if (adRequestEntity.getDeviceToken() == null || adRequestEntity.getDeviceToken().isEmpty()) {
            if (ClientMetadata.getInstance(getContext()).getDeviceToken() == null ||
                    ClientMetadata.getInstance(getContext()).getDeviceToken().isEmpty()) {
                Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " _ "
                        + ErrorCode.DEVICE_IS_NOT_REGISTERED.getMessage());
                throw new AnetworkException(ErrorCode.DEVICE_IS_NOT_REGISTERED);
            }

            adRequestEntity.setDeviceToken(ClientMetadata.getInstance(getContext()).getDeviceToken());
        }

        JsonProvider jsonProvider = null;
        AdSize adSize = null;
        // Video ads carry no size, so adSize stays null and AdFactory.create receives null for
        // them.
        if (!adRequestEntity.getAdType().equals(AdType.VIDEO)) {
            adSize = AdSize.fromCode(getExtras().getInt("ad_size"));
        }

        // The provider renders the request entity and size as the JSON body that AdFetcher sends
        // to the primary URL.
        jsonProvider = AdFactory.create(adRequestEntity, adSize);
        AdFetcher adFetcher = new AdFetcher(jsonProvider);
        adRequest = new RemoteJsonFetcher(UtilityManager.getInstance()
                .getHttpClient(), adFetcher, url.getPrimaryUrl());

    }

    @Override
    public JobResult runJob() throws Exception {
        super.runJob();
        Probe probe = new Probe(getContext());
        // Refreshing first makes isConnected reflect the current network state rather than an
        // older reading.
        probe.refresh();
        if (probe.isConnected()) {

            Result<JSONObject> result = adRequest.execute();

            JobResult jobResult;
            // Both branches set adResponse, so whichever callback follows has a body to send.
            if (result.isSuccessful()) {
                adResponse = AdParser.parse(result.getData());
                jobResult = JobResult.SUCCESS;
            } else {
                adResponse = new ErrorResponseParser().parse((JSONObject) result.getError());
                jobResult = JobResult.FAILURE;
            }

            return jobResult;
        } else {
            // When offline, no request is made and the job ends with NETWORK_NOT_AVAILABLE.
            throw new AnetworkException(ErrorCode.NETWORK_NOT_AVAILABLE);
        }
    }

    @Override
    public String getJobName() {
        return "job3";
    }

    @Override
    public void onFinish() throws Exception {

    }

    @Override
    public void onCleanup() {
    }
}
