package com.taldatec.config;

/**
 * Address of the API server, without "?". It comes from the system property "readerclub.api.url"
 * (the server on this machine); no address is built in. Requests read API_URL when they are
 * created, so a test or the start command points the app at the server it started with one line:
 * <pre>
 * ApiConfig.API_URL = server.getBaseUrl();
 * </pre>
 */
public class ApiConfig {
    public static String API_URL = System.getProperty("readerclub.api.url");
}
