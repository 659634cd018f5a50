package com.ixvivio.k40.model;

/**
 * Stateless marker; instances differ from other Models by type alone.
 */
public final class SentinelModel implements Model {
}
