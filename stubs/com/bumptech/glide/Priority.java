// Stand-in for Glide's Priority: the order in which pending loads are started.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW;
}
