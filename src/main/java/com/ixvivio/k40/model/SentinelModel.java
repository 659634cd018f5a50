package com.ixvivio.k40.model;

/**
 * The animated help row shown once above the comments; it carries no data.
 */
public final class SentinelModel implements Model {
}
