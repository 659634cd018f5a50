package com.ixvivio.k40.model;

/**
 * Marker type with no state; only its class tells it apart from other Models.
 */
public final class PlaceholderModel implements Model {
}
