package com.ixvivio.k40.util;

/**
 * Path piece that AppSettings.resolveUrl puts in place of ".cf." in a stored link, after
 * FragmentConfig.urlBase.
 */
public final class PathNames {
    public static String urlPath = "/";
}
