/*
 * Builds an application/x-www-form-urlencoded body one name=value pair at a time and sends it as
 * an HTTP POST to the URL given at construction, returning the response body stream. Every
 * setParameter call must come before post(), which writes whatever the builder holds at that
 * moment.
 */
package bla.score.board;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends its parameters as a form POST and hands back the response body.
 */
public class ClientHttpRequest {
    /**
     * Parsed once in the constructor, so a malformed address fails there with
     * MalformedURLException, an IOException, rather than at post time.
     */
    private final URL url;
    /**
     * Grows with each setParameter; for example, "user" then "score" with 50 gives
     * user=ann&score=50.
     */
    private final StringBuilder form = new StringBuilder();

    public ClientHttpRequest(String url) throws IOException {
        this.url = new URL(url);
    }

    public void setParameter(String name, Object value) throws IOException {
        // The separator goes only between pairs, never before the first pair.
        if (form.length() > 0) {
            form.append('&');
        }
        // Both sides are percent-encoded as UTF-8, with spaces becoming '+'; a null value sends
        // the name with an empty value, as in "name=".
        form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
    }

    public InputStream post() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws an IOException here for an error status, so callers get either
        // the body or an exception; the caller must close the returned stream.
        return conn.getInputStream();
    }
}
