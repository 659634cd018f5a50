package com.ixvivio.k40.model;

/**
 * Model that carries no data, so all of its instances are interchangeable.
 */
public final class EmptyModel implements Model {
}
