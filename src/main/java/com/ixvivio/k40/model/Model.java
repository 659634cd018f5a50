package com.ixvivio.k40.model;

import java.io.Serializable;

// Common serializable base type of the model classes.

public interface Model extends Serializable {
}
