/*
 * Stand-in for the ad service the ad SDK (com.norroza.android.sdk) talks to, which can't be had
 * here: a small local HTTP server, not the real service. The SDK's default urls name placeholder
 * hosts (sdk-api.example, ad.example); a run points them at this server as the JVM's HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), and it reads the absolute request uris a
 * proxy is sent. It answers from what it is sent:
 * - POST /provision: each controller's settings, the urls pointing back at these hosts;
 * - POST /register-device: a new device token for the app token sent;
 * - POST /api/sdk: an ad of the requested type (a banner of the requested size, or a video with
 *   its end card), or, for a device token it did not hand out, the error answer
 *   {"ok": false, "error": {"code": 2001, ...}};
 * - GET /video/{id}.mp4: the ad's video file; GET /complete/{id}: the completion call;
 *   POST /log: a remote log record; POST /installed-apps: the app list; GET /click/{id}: the
 *   ad's landing page.
 * Every request is kept, in order, as "METHOD uri body" (see requests()).
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdServiceStandIn {

    private static final String SDK_API = "http://sdk-api.example";
    private static final String AD = "http://ad.example";

    private final HttpServer server;
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    public AdServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Sends the SDK's requests for any host through this server.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public List<String> requests() {
        return requests;
    }

    /**
     * Forgets the device tokens it handed out, as a service that lost its registrations.
     */
    public void forgetDevices() {
        devices.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        try {
            JSONObject sent = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (path.startsWith("/video/")) {
                reply(exchange, 200, "video/mp4", video(path));
            } else if (path.startsWith("/click/")) {
                reply(exchange, 200, "text/html", ("<html><body>Ad " + path.substring(7)
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = answer(path, sent);
                reply(exchange, answer.optBoolean("ok") ? 200 : 401, "application/json",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject sent) throws JSONException {
        switch (path) {
            case "/provision":
                return provision();
            case "/register-device":
                String token = "device-" + ids.incrementAndGet() + "-" + sent.getString("app_token");
                devices.add(token);
                return ok().put("device_token", token);
            case "/api/sdk":
                if (!devices.contains(sent.optString("device_token"))) {
                    return new JSONObject().put("ok", false).put("error", new JSONObject()
                            .put("code", 2001).put("message", "Device is not registered"));
                }
                return ad(sent);
            case "/log":
            case "/installed-apps":
                return ok();
            default:
                return path.startsWith("/complete/") ? ok() : new JSONObject().put("ok", false)
                        .put("error", new JSONObject().put("code", 1002).put("message", "No such url " + path));
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    private static JSONObject url(String url) throws JSONException {
        return new JSONObject().put("primary", url);
    }

    private static JSONObject provision() throws JSONException {
        JSONObject ads = new JSONObject().put("enable", true).put("refresh_time", 60000)
                .put("error_refresh_time", 30000).put("sample_refresh_time", 20000)
                .put("url", url(AD + "/api/sdk"));
        return ok().put("banner", ads)
                .put("fullscreen_banner", ads)
                .put("video", ads)
                .put("remote_log", new JSONObject().put("enable", true).put("next_log_interval", 0)
                        .put("url", url(SDK_API + "/log")))
                .put("sentry", new JSONObject().put("enable", false))
                .put("register_device", new JSONObject().put("enable", true)
                        .put("url", url(SDK_API + "/register-device")))
                .put("upload_installed_apps", new JSONObject().put("enable", true)
                        .put("url", url(SDK_API + "/installed-apps")));
    }

    /**
     * A banner's HTML calls the SDK's "anetwork_sdk" bridge on a click; a full-screen one (size
     * code 21) and a video's end card also have a close button.
     */
    private JSONObject ad(JSONObject request) throws JSONException {
        int id = ids.incrementAndGet();
        String type = request.getString("ad_type");
        boolean closable = !type.equals("banner") || request.optInt("ad_size") == 21;
        String html = "<html><body><div onclick=\"anetwork_sdk.onClick('" + AD + "/click/" + id
                + "', '" + type + "', 'ad " + id + "')\">Ad " + id + " for "
                + request.getString("package_name") + "</div>"
                + (closable ? "<button onclick=\"anetwork_sdk.onClose()\">Close</button>" : "")
                + "</body></html>";
        JSONObject answer = ok().put("ad_type", type).put("banner", html);
        if (type.equals("video")) {
            answer.put("video_url", AD + "/video/" + id + ".mp4").put("action_url", AD + "/complete/" + id);
        }
        return answer;
    }

    /**
     * A file that starts as an MP4 does (an "ftyp" box), naming the ad.
     */
    private static byte[] video(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}, 0, 16);
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
