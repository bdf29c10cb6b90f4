// Stand-in support for Fast Android Networking (com.androidnetworking), which no registry serves: the one setting
// that points every request at a server on this machine.
package com.androidnetworking.internal;

import okhttp3.HttpUrl;

/**
 * The system property "dordanor.backend" (else the environment variable DORDANOR_BACKEND), for
 * example "http://127.0.0.1:8089", replaces the scheme, host and port of every request; path and
 * query stay. Unset or empty: URLs are used as written.
 */
public final class BackendRedirect {
    public static final String PROPERTY = "dordanor.backend";
    public static final String ENV = "DORDANOR_BACKEND";

    private BackendRedirect() {
    }

    /** The configured backend, or null when the setting is absent or not an http(s) URL. */
    public static HttpUrl backend() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            value = System.getenv(ENV);
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return HttpUrl.parse(value.trim());
    }

    public static HttpUrl apply(HttpUrl url) {
        HttpUrl backend = backend();
        if (url == null || backend == null) {
            return url;
        }
        return url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
    }

    /** A URL that is not http(s) is returned unchanged. */
    public static String apply(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        return apply(parsed).toString();
    }
}
