// Stand-in for play-services' OnSuccessListener under its obfuscated name.
package com.google.android.gms.g;

public interface g<TResult> {
    /** onSuccess(TResult) */
    void a(TResult result);
}
