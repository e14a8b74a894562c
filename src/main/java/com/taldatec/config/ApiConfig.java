package com.taldatec.config;

/**
 * Address of the API server, without "?". It comes from the system property "readerclub.api.url"
 * and defaults to this machine (http://127.0.0.1:8080/api). Requests read API_URL when they are
 * created, so a test points the app at its own server with one line:
 * <pre>
 * ApiConfig.API_URL = server.getBaseUrl();
 * </pre>
 * and a launcher sets -Dreaderclub.api.url=... before the app starts.
 */
public class ApiConfig {
    public static String API_URL = System.getProperty("readerclub.api.url", "http://127.0.0.1:8080/api");
}
