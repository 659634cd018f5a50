// Stand-in for Firebase Remote Config's internal fetch client: in process there is no server to talk to, so it keeps no state.
package com.google.android.gms.internal.config;

import android.content.Context;

public class FetchClient {
    public FetchClient(Context context) {
    }
}
