// Stand-in for Glide's Priority (obfuscated as j in the app); mapped onto Priority by name.
package com.bumptech.glide;

public enum j {
    IMMEDIATE, HIGH, NORMAL, LOW;
}
