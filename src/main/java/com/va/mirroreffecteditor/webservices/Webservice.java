/*
 * Fetches a URL's body as a UTF-8 string over HttpURLConnection, reading in 8 KB chunks until end
 * of stream; the connection is disconnected on success or failure, and an HTTP error status
 * surfaces as an IOException from getInputStream().
 */
package com.va.mirroreffecteditor.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Webservice {
    /**
     * An HTTP GET of url; returns the response body.
     */
    public static String GET(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
