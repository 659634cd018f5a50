// Stand-in for Picasso's Callback (obfuscated): a() on success; the error callback has a no-op default.
package com.b.b;

public interface e {
    /** onSuccess(). */
    void a();

    /** onError(). */
    default void b() {
    }
}
