package com.norroza.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.norroza.android.sdk.utility.config.parse.ControlConfigParser;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.model2.AdDataParcel;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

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
            + "\"register_device\":{\"enable\":false,\"url\":{\"primary\":\"http://h/reg\"}},"
            + "\"upload_installed_apps\":{\"enable\":true,\"url\":{\"primary\":\"http://h/apps\"}}}";

    @Test
    public void provisionAnswerFillsEachControllersConfigAndKeepsItInAParcel() throws Exception {
        AdDataParcel parsed = (AdDataParcel) new ControlConfigParser().parse(new JSONObject(ANSWER));
        Parcel parcel = Parcel.obtain();
        parsed.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdDataParcel data = AdDataParcel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1000L, data.getHeader().getRefreshTime());
        assertEquals(30000L, data.getHeader().getErrorRefreshTime());
        assertEquals("http://h/ad", data.getHeader().getUrl().getPrimaryUrl());
        assertFalse(data.getBody().isEnabled());
        assertTrue(data.getExtras().isEnabled());
        assertEquals(7L, data.getExtras().getSampleRefreshTime());
        assertEquals(60000L, data.getExtras().getRefreshTime());
        assertEquals("http://h/v", data.getExtras().getUrl().getPrimaryUrl());
        assertTrue(data.getTracking().isEnabled());
        assertEquals("http://h/apps", data.getTracking().getUrl().getPrimaryUrl());
        assertEquals(5L, data.getTarget().getNextLogInterval());
        assertEquals("http://h/log", data.getTarget().getUrl().getPrimaryUrl());
        assertTrue(data.getSettings().isEnabled());
        assertFalse(data.getDevice().isEnabled());
        assertEquals("http://h/reg", data.getDevice().getUrl().getSecondaryUrl());
    }

    @Test
    public void remoteUrlTravelsInJobExtrasAndItsSecondaryFallsBackToThePrimary() throws Exception {
        RemoteUrl url = new RemoteUrl();
        url.setUrl("http://h/register");
        JSONObject stored = new JSONObject(new JSONObject().put("url", url.toJsonObject()).toString());

        RemoteUrl read = RemoteUrl.fromJsonString(stored.getString("url"));
        RemoteUrl both = RemoteUrl.fromJsonString("{\"primary\":\"http://a\",\"secondary\":\"http://b\"}");

        assertEquals("http://h/register", read.getPrimaryUrl());
        assertEquals("http://h/register", read.getSecondaryUrl());
        assertEquals("http://b", both.getSecondaryUrl());
        try {
            RemoteUrl.fromJsonString("http://not-json");
            fail();
        } catch (AnetworkException e) {
            assertEquals(ErrorCode.JSON_ERROR, e.getAnetworkError());
        }
    }
}
