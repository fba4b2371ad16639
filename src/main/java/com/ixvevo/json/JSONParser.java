/*
 * Sends a form-encoded POST with the given name/value pairs and parses the whole response body as
 * one JSONObject. Every failure, from encoding through the network to parsing, is caught and
 * becomes a null result, and the connection is always disconnected. The call blocks while the
 * request runs, and Android rejects network access on the main thread, so it belongs on a
 * background thread.
 */
package com.ixvevo.json;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form parameters to a URL and reads the answer as a JSON object.
 */
public class JSONParser {

    /**
     * Returns null when the request fails or the answer is not a JSON object.
     */
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        // Declared outside try so finally can disconnect it even if the request failed part way.
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                // An '&' goes only between pairs, giving a=1&b=2; an empty list sends an empty
                // body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are URL-encoded as UTF-8, so "a b" becomes "a+b". A null name
                // or value throws, and the call ends in a null result.
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, or sending the body fails.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws for status 400 and above, so error responses also give null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line break becomes '\n', which JSON treats as whitespace.
                json.append(line).append('\n');
            }
            reader.close();
            // A body whose top level is an array or plain text throws JSONException, which is
            // caught below.
            return new JSONObject(json.toString());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // This runs after both success and failure, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
