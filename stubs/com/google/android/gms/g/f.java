// Stand-in for play-services' OnFailureListener under its obfuscated name.
package com.google.android.gms.g;

public interface f {
    /** onFailure(Exception) */
    void a(Exception e);
}
