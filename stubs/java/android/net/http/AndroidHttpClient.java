package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Android's optional legacy HTTP library (org.apache.http.legacy), which no registry
 * serves: only the two static calls the app makes, doing the real gzip work over Apache HttpClient.
 */
public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /** Asks the server for a gzip-compressed answer. */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /** The entity's content, unzipped when the server sent it gzip-encoded. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream sadrzaj = entity.getContent();
        if (sadrzaj == null) {
            return null;
        }
        Header kodiranje = entity.getContentEncoding();
        if (kodiranje != null && kodiranje.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(sadrzaj);
        }
        return sadrzaj;
    }
}
