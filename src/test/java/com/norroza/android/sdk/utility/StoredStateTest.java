package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.parse.RegisterResponseParser;
import com.norroza.android.sdk.utility.model.response.RegisterDataParcel;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;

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
    public void aStoredConfigReadsBackAsTheSameConfig() throws Exception {
        PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
        AdApiConfig config = AdApiConfig.createDefault();
        config.setEnabled(false);
        config.setRefreshTime(1234L);

        store.put("bce", config);
        AdApiConfig read = AdApiConfig.fromJsonString(new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A").getString("bce"));

        assertEquals(config.toJsonObject().toString(), read.toJsonObject().toString());
        assertNull(store.getString("fbce"));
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
