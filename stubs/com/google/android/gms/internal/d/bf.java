// Stand-in for Firebase Remote Config's internal fetch client (obfuscated in the app): in process there is no server to talk to, so it keeps no state.
package com.google.android.gms.internal.d;

import android.content.Context;

public class bf {
    public bf(Context context) {
    }
}
