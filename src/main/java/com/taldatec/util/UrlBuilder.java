package com.taldatec.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the query parameters of a URL. Values are kept as they stand in the URL
 * (encoded); getters decode them. A key given twice keeps its first place and its last value, and
 * put replaces the value of an existing key.
 */
public class UrlBuilder {
    private String baseUrl = "";
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        setUrl(url);
    }

    public void setUrl(String url) {
        params.clear();
        baseUrl = url == null ? "" : url;
        int index = baseUrl.indexOf('?');
        if (index >= 0) {
            String query = baseUrl.substring(index + 1);
            baseUrl = baseUrl.substring(0, index);
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq >= 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                } else {
                    params.put(pair, "");
                }
            }
        }
    }

    /**
     * The decoded value, or null when the key is absent.
     */
    public String getString(String key) {
        String value = params.get(key);
        return value == null ? null : Uri.decode(value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Encodes the value; null is put as an empty value.
     */
    public void putParam(String key, String value) {
        params.put(key, value == null ? "" : Uri.encode(value));
    }

    public void putInt(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Puts a value that is already encoded (or needs no encoding) as it is.
     */
    public void putEncodedParam(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        if (params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl).append('?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }
}
