// Stand-in for the support library's LocalBroadcastManager (obfuscated in the app): the same in-process instance, under its obfuscated method names.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class c_2 extends LocalBroadcastManager {

    c_2(Context context) {
        super(context);
    }

    /** getInstance(Context). */
    public static c_2 a(Context context) {
        return instance(context);
    }

    /** registerReceiver. */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    /** unregisterReceiver. */
    public void a(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }
}
