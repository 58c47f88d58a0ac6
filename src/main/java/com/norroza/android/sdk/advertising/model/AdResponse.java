/*
 * Parses a JSON reply into a click URL, one app entry and a list of market entries, each entry
 * holding a URL and a package name. fromJson drives the whole parse. It reads the top-level keys
 * and hands each nested object to AppInfo.fromJson, so a missing or unreadable key anywhere stops
 * the parse with JSONException. The setters and getters only store and return references.
 */
package com.norroza.android.sdk.advertising.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
    private String clickUrl;

    private AppInfo app;

    private List<AppInfo> markets;

    /**
     * All three keys are required. getString, getJSONObject and getJSONArray throw JSONException
     * when a key is absent or cannot be read as that type, and then no AdResponse is returned. An
     * empty markets array gives an empty list, not null.
     */
    public static AdResponse fromJson(JSONObject json) throws JSONException {
        AdResponse ar = new AdResponse();

        ar.setClickUrl(json.getString("click_url"));
        ar.setApp(AppInfo.fromJson(json.getJSONObject("app")));

        List<AppInfo> markets = new ArrayList<>();
        JSONArray marketArray = json.getJSONArray("markets");
        // Markets keep the array's order, and each element must itself be an object with url and
        // package_name.
        for (int i = 0; i < marketArray.length(); i++) {
            JSONObject market = marketArray.getJSONObject(i);
            markets.add(AppInfo.fromJson(market));
        }

        ar.setMarkets(markets);

        return ar;
    }


    public void setApp(AppInfo app) {
        this.app = app;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setMarkets(List<AppInfo> markets) {
        this.markets = markets;
    }

    public AppInfo getApp() {
        return app;
    }

    public List<AppInfo> getMarkets() {
        return markets;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Pair of strings read from an object with the keys url and package_name. Both keys are
     * required, so fromJson throws JSONException if either is absent.
     */
    public static class AppInfo {
        private String url;

        private String packageName;

        public static AppInfo fromJson(JSONObject json) throws JSONException {
            AppInfo ai = new AppInfo();

            ai.setUrl(json.getString("url"));
            ai.setPackageName(json.getString("package_name"));

            return ai;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

}
