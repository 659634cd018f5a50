package com.ixvivio.k40.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import k40stub.HttpRedirect;

/**
 * Blocking HTTP GET helpers; callers run them off the main thread. When the system property
 * "k40.http.base" is set, a request goes to that base with the original URL's path and query.
 */
public final class ContactConstants {

    /**
     * Returns the response body as UTF-8 text, or null when the request fails or the status is not
     * 2xx.
     */
    public static String fetchUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) HttpRedirect.url(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String fetchContent(String url) {
        return fetchUrl(url);
    }
}
