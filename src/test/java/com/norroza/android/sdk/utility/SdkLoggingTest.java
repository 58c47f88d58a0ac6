package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norroza.android.sdk.advertising.parcel.AdErrorSource;
import com.norroza.android.sdk.advertising.parser.response.ErrorResponseParser;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggingTest {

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
}
