/*
 * Talks HTTP to the distribution server through HttpURLConnection. open builds each request URL
 * from the configured base, body turns any status other than 200 into an IOException, and readAll
 * drains a stream into bytes and closes it. The catalogue and cover calls chain these three and
 * return parsed JSON or raw bytes. openArchive instead returns the connection once its status is
 * checked, leaving the caller to read and close the stream. signIn posts form-encoded credentials
 * and treats a 401 as a refusal rather than an error.
 */
package de.pellatec.epoche.israel.distribution;

import de.pellatec.epoche.israel.configuration.SettingsService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of the distribution server, whose base URL comes from the settings file:
 * GET catalogue, GET folios/{id}/cover.png, GET folios/{id}/archive.zip and POST signin.
 */
@Singleton
public class DistributionService {
    public static final String BASE_URL_SETTING = "DistributionServerUrl";

    private final SettingsService _settingsService;

    @Inject
    public DistributionService(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    private HttpURLConnection open(String path) throws IOException {
        // The base is read from settings on every request, so a changed setting applies to the
        // next call. An absent setting makes base null, and endsWith then throws
        // NullPointerException.
        String base = _settingsService.getString(BASE_URL_SETTING);
        // Exactly one slash joins base and path, e.g. a base of "x/" or "x" with the path
        // "catalogue" both give "x/catalogue".
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
        // Connecting may take up to 10 seconds and each read may wait up to 30. A timeout surfaces
        // as an IOException from the calling method.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    /**
     * The response's body; a status other than 200 throws an IOException naming it.
     */
    private static InputStream body(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not been sent yet, so request properties
        // must be set before body is called.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            // The connection is dropped before throwing, because the caller never gets it back to
            // close.
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + connection.getURL());
        }
        return connection.getInputStream();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // InputStream.read returns -1 at the end and never 0 for a non-empty buffer, so the
            // test "> 0" ends the loop exactly at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails, so callers of readAll never close it
            // themselves.
            input.close();
        }
    }

    /**
     * The publication's folios, one object each.
     */
    public JSONArray getCatalogue() throws IOException, JSONException {
        // The body is decoded as UTF-8 before parsing. A body that is not a JSON array throws
        // JSONException.
        return new JSONArray(new String(readAll(body(open("catalogue"))), "UTF-8"));
    }

    /**
     * The encoded cover image of a folio.
     */
    public byte[] getPreviewImage(String folioId) throws IOException {
        // The id is URL-encoded, so a "/" in it becomes %2F and cannot add a path segment.
        return readAll(body(open("folios/" + URLEncoder.encode(folioId, "UTF-8") + "/cover.png")));
    }

    /**
     * Opens a folio's zip archive; the token is the signed-in user's, or null. Its length is the
     * connection's content length.
     */
    public HttpURLConnection openArchive(String folioId, String token) throws IOException {
        // The Authorization header is added before body sends the request, which is why it comes
        // first.
        HttpURLConnection connection = open("folios/" + URLEncoder.encode(folioId, "UTF-8") + "/archive.zip");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Only the status check happens here. The stream is left open for the caller, who reads
        // the archive from the returned connection and must disconnect it.
        body(connection);
        return connection;
    }

    /**
     * Signs in; gives the server's answer with "token" and "userName", or null when the
     * credentials are refused.
     */
    public JSONObject signIn(String userName, String password) throws IOException, JSONException {
        HttpURLConnection connection = open("signin");
        connection.setRequestMethod("POST");
        // setDoOutput allows a request body. getOutputStream then starts the request, so every
        // request property is set before it.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        try {
            // Both values are form-encoded, so an "&" or "=" inside a password cannot split the
            // fields.
            out.write(("user=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // A 401 is handled before body, which would otherwise turn it into an IOException. Any
        // other status apart from 200 still throws there.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            connection.disconnect();
            return null;
        }
        return new JSONObject(new String(readAll(body(connection)), "UTF-8"));
    }
}
