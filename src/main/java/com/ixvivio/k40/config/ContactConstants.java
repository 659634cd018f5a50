package com.ixvivio.k40.config;

/**
 * Its part before "@" is the host prefix that ItemHolder.buildUrl puts after "http://" in place of
 * TopicManager.hostPlaceholder. It is empty, so a stored link carries its own host.
 */
public final class ContactConstants {
    public static String contactAddress = "";
}
