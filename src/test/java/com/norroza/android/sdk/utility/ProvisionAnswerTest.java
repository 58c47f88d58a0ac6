package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertEquals;

import com.norroza.android.sdk.utility.config.parse.ControlConfigParser;
import com.norroza.android.sdk.utility.model.AdDataParcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvisionAnswerTest {

    private static final String ANSWER = "{\"ok\":true,"
            + "\"banner\":{\"enable\":true,\"refresh_time\":1000,\"url\":{\"primary\":\"http://h/ad\"}},"
            + "\"fullscreen_banner\":{\"enable\":false,\"url\":{\"primary\":\"http://h/fs\"}},"
            + "\"video\":{\"sample_refresh_time\":7,\"url\":{\"primary\":\"http://h/v\"}},"
            + "\"remote_log\":{\"enable\":true,\"next_log_interval\":5,\"url\":{\"primary\":\"http://h/log\"}},"
            + "\"sentry\":{\"enable\":true},"
            + "\"register_device\":{\"enable\":false,\"url\":REGISTER},"
            + "\"upload_installed_apps\":{\"enable\":true,\"url\":{\"primary\":\"http://h/apps\"}}}";

    private static String registerUrl(String url) throws Exception {
        AdDataParcel answer = (AdDataParcel) new ControlConfigParser().parse(new JSONObject(ANSWER.replace("REGISTER", url)));
        return answer.getRegisterDeviceConfig().getUrl().getSecondaryUrl();
    }

    /** RegisterController posts to the secondary url, which falls back to the primary one. */
    @Test
    public void theDeviceRegistersAtTheSecondaryUrlOrElseThePrimary() throws Exception {
        assertEquals("http://h/reg2", registerUrl("{\"primary\":\"http://h/reg\",\"secondary\":\"http://h/reg2\"}"));
        assertEquals("http://h/reg", registerUrl("{\"primary\":\"http://h/reg\"}"));
    }
}
