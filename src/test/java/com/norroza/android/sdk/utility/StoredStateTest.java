package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norroza.android.sdk.utility.config.parse.RegisterResponseParser;
import com.norroza.android.sdk.utility.model.response.RegisterDataParcel;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ClientMetadata.clearInstance();
    }

    @Test
    public void theRegisteredDeviceTokenIsKeptAcrossStarts() throws Exception {
        RegisterDataParcel answer = (RegisterDataParcel) new RegisterResponseParser()
                .parse(new JSONObject("{\"ok\":true,\"device_token\":\"token-1\"}"));

        ClientMetadata.getInstance(context).a(context, answer.getDeviceToken(), true);
        ClientMetadata.clearInstance();

        assertEquals("token-1", ClientMetadata.getInstance(context).getDeviceToken());
    }
}
