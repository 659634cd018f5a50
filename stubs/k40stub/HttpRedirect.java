// Stand-in helper (no library counterpart): sends the image loaders' http(s) requests to the local stand-in server named by the system property k40.http.base.
package k40stub;

import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRedirect {
    /** e.g. "http://127.0.0.1:8089"; unset means requests go where their URL says. */
    public static final String PROPERTY = "k40.http.base";

    private HttpRedirect() {
    }

    /** The URL to fetch for an http(s) URL: the base plus the original path and query when the property is set. */
    public static URL url(String original) {
        try {
            URL url = new URL(original);
            String base = System.getProperty(PROPERTY);
            String protocol = url.getProtocol();
            if (base == null || base.isEmpty()
                    || !("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))) {
                return url;
            }
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            String file = url.getFile();
            if (!file.startsWith("/")) {
                file = "/" + file;
            }
            return new URL(base + file);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Bad URL: " + original, e);
        }
    }
}
