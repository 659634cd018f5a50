// Stand-in for play-services' OnCompleteListener under its obfuscated name.
package com.google.android.gms.g;

public interface e<TResult> {
    /** onComplete(Task) */
    void a(j<TResult> task);
}
