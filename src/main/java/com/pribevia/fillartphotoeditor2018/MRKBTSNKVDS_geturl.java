/*
 * Sends an application/x-www-form-urlencoded POST built from name/value pairs and parses the whole
 * response body as one JSON object. The call blocks until the reply is read, so it must not run on
 * the main thread, where Android throws NetworkOnMainThreadException.
 */
package com.pribevia.fillartphotoeditor2018;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/** Posts form fields to the filter server and reads its JSON reply. */
public class MRKBTSNKVDS_geturl {

    public JSONObject makeHttpRequestpost(String url, ArrayList<MRKBTSNKVDS_param> params)
            throws IOException, JSONException {
        // Each name and value is URL-encoded in UTF-8, so spaces become + and an & or = inside a
        // value cannot split a field. For example, (a, "1 2") and (b, x) give a=1+2&b=x, and an
        // empty list sends an empty body.
        StringBuilder body = new StringBuilder();
        for (MRKBTSNKVDS_param param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.value, "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // This must be set before getOutputStream, which opens the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream completes the body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // getInputStream throws for an error status.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB reads until end of stream, so a reply of any length is read
                // whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                // The body must be a single JSON object; an array or plain text throws
                // JSONException to the caller.
                return new JSONObject(reply.toString("UTF-8"));
            }
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
