package com.norroza.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client over HttpURLConnection. Default headers and timeouts are process-wide and apply to
 * every request made after they are set.
 */
public final class HttpClient {
    private static final Map<String, String> defaultHeaders = new ConcurrentHashMap<>();
    private static volatile HttpClient instance;
    private static volatile int connectTimeout = 10000;
    private static volatile int socketTimeout = 30000;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static void setDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    public static void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    /**
     * The longest wait for data once connected.
     */
    public static void setSocketTimeout(int millis) {
        socketTimeout = millis;
    }

    public Request request(String url) {
        return new Request(url);
    }

    public final class Request {
        private final String url;

        private Request(String url) {
            this.url = url;
        }

        /**
         * POSTs the body as JSON and reads the JSON answer.
         */
        public HttpResponse send(JSONObject body) throws IOException, JSONException {
            HttpURLConnection connection = open("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return readJson(connection);
        }

        /**
         * GETs the url and reads the JSON answer; an empty body reads as an empty object.
         */
        public HttpResponse executeJson() throws IOException, JSONException {
            return readJson(open("GET"));
        }

        public StreamRequest asStream() {
            return new StreamRequest();
        }

        private HttpURLConnection open(String method) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(socketTimeout);
            for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            return connection;
        }

        /**
         * A GET whose data is the body as a stream, left open for the caller; a status other than
         * 2xx is the error.
         */
        public final class StreamRequest {
            public Result<InputStream> execute() throws IOException {
                HttpURLConnection connection = open("GET");
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    connection.disconnect();
                    return new Result<>(false, null, status);
                }
                return new Result<>(true, connection.getInputStream(), null);
            }
        }
    }

    private static HttpResponse readJson(HttpURLConnection connection) throws IOException, JSONException {
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in).trim();
            return new HttpResponse(status, body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
