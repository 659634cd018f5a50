package com.ixvivio.k40.model;

/**
 * The support card row of the home list (rate, contact, close); it carries no data.
 */
public final class EmptyModel implements Model {
}
