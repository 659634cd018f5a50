package com.ixvivio.k40.model;

/**
 * A blank row; it carries no data.
 */
public final class PlaceholderModel implements Model {
}
