package com.norroza.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private HttpServer server;
    private String base;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> answer(exchange, 200,
                "{\"ok\":true,\"got\":" + read(exchange.getRequestBody()) + "}"));
        server.createContext("/refused", exchange -> answer(exchange, 200, "{\"ok\":false,\"error\":{\"code\":2001}}"));
        server.createContext("/broken", exchange -> answer(exchange, 500, "{\"error\":{\"code\":1000}}"));
        server.createContext("/empty", exchange -> answer(exchange, 204, null));
        server.createContext("/file", exchange -> answer(exchange, 200, "video bytes"));
        server.createContext("/missing", exchange -> answer(exchange, 404, "gone"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, int status, String body) throws IOException {
        seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void sendPostsJsonWithDefaultHeadersAndReadsTheAnswer() throws Exception {
        HttpClient.setDefaultHeader("User-Agent", "sdk-test");

        HttpResponse response = HttpClient.getInstance().request(base + "/echo").send(new JSONObject().put("a", 1));

        assertTrue(response.isSuccessful());
        assertEquals(1, response.getData().getJSONObject("got").getInt("a"));
        assertEquals("POST application/json; charset=utf-8 sdk-test", seen.get(0));
    }

    @Test
    public void anErrorStatusOrOkFalseMakesTheAnswerTheError() throws Exception {
        Result<JSONObject> refused = HttpClient.getInstance().request(base + "/refused").executeJson();
        Result<JSONObject> broken = HttpClient.getInstance().request(base + "/broken").executeJson();

        assertFalse(refused.isSuccessful());
        assertNull(refused.getData());
        assertEquals(2001, ((JSONObject) refused.getError()).getJSONObject("error").getInt("code"));
        assertFalse(broken.isSuccessful());
        assertEquals(1000, ((JSONObject) broken.getError()).getJSONObject("error").getInt("code"));
    }

    @Test
    public void anEmptyAnswerIsASuccessfulEmptyObject() throws Exception {
        Result<JSONObject> result = HttpClient.getInstance().request(base + "/empty").executeJson();

        assertTrue(result.isSuccessful());
        assertEquals(0, result.getData().length());
        assertTrue(seen.get(0).startsWith("GET"));
    }

    @Test
    public void aStreamRequestHandsOverTheBodyOrTheFailedStatus() throws Exception {
        Result<InputStream> file = HttpClient.getInstance().request(base + "/file").asStream().execute();
        Result<InputStream> missing = HttpClient.getInstance().request(base + "/missing").asStream().execute();

        assertEquals("video bytes", read(file.getData()));
        assertFalse(missing.isSuccessful());
        assertEquals(404, missing.getError());
    }
}
