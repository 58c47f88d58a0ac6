package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norroza.android.sdk.advertising.parcel.AdErrorSource;
import com.norroza.android.sdk.advertising.parser.response.ErrorResponseParser;
import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.ManifestChecker;
import com.norroza.android.sdk.utility.util.device.DisplayInfo;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.LogLevel;
import com.norroza.log.LogRecord;
import com.norroza.log.LogSink;
import com.soldenia.yajm.AsyncWorkerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggingTest {
    private final List<LogRecord> received = new ArrayList<>();
    private final LogSink sink = received::add;

    @After
    public void tearDown() {
        com.norroza.log.Logger.removeSink(sink);
        com.norroza.log.Logger.disable();
    }

    private static RemoteLogRecord errorAnswer(int code) throws Exception {
        JSONObject answer = new JSONObject().put("ok", false)
                .put("error", new JSONObject().put("code", code).put("message", "refused"));
        return ((AdErrorSource) new ErrorResponseParser().parse(answer)).getError();
    }

    @Test
    public void onlyUserErrorsOfAnErrorAnswerAreForTheAdListeners() throws Exception {
        assertTrue(Logger.shouldReport(errorAnswer(ErrorCode.DEVICE_IS_NOT_REGISTERED.getCode())));
        assertFalse(Logger.shouldReport(errorAnswer(ErrorCode.JSON_ERROR.getCode())));
        assertFalse(Logger.shouldReport(errorAnswer(9999)));
    }

    @Test
    public void reportedErrorsCarryTheCodeAndTypeTheRemoteLogReads() {
        com.norroza.log.Logger.addSink(sink, LogLevel.ERROR);
        com.norroza.log.Logger.enable();

        ErrorReporter.report("ANETWORK_SDK", "banner", null, new RemoteLogRecord(ErrorCode.INVALID_URL, "BannerAd"));

        assertEquals(1, received.size());
        assertEquals("1002", received.get(0).getData().get("code"));
        assertEquals("admin", received.get(0).getData().get("type"));
        assertEquals("banner", received.get(0).getData().get("source"));
    }

    @Test
    public void manifestChecksPassDeclaredComponentsAndRejectOthers() {
        Context context = RuntimeEnvironment.getApplication();
        ManifestChecker.checkServices(context, Collections.<Class>singletonList(AsyncWorkerService.class));
        try {
            ManifestChecker.checkServices(context, Collections.<Class>singletonList(AnetworkInterstitialActivity.class));
            fail();
        } catch (AnetworkException expected) {
            assertTrue(expected.getMessage().contains(AnetworkInterstitialActivity.class.getName()));
        }
        try {
            DisplayInfo.checkPermissions(context, Collections.singletonList("android.permission.CAMERA"));
            fail();
        } catch (AnetworkException expected) {
            assertTrue(expected.getMessage().contains("CAMERA"));
        }
    }
}
