package com.norroza.http;

import org.json.JSONObject;

/**
 * A JSON answer. It is successful when the status is 2xx and the answer does not say "ok": false;
 * otherwise the answer itself is the error.
 */
public class HttpResponse extends Result<JSONObject> {

    HttpResponse(int status, JSONObject answer) {
        this(status / 100 == 2 && answer.optBoolean("ok", true), answer);
    }

    private HttpResponse(boolean successful, JSONObject answer) {
        super(successful, successful ? answer : null, successful ? null : answer);
    }
}
