// Stand-in for the support library's MultiDex: nothing to install on the JVM, where all classes are on the class path.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
