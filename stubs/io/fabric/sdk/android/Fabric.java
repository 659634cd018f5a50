// Stand-in for Fabric's Fabric: with(context, kits) logs the kits started; nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context c, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i("Fabric", "initialised kit " + kit.getClass().getSimpleName());
        }
        return instance;
    }
}
