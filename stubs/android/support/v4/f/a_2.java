// Stand-in for the support library's ArrayMap (obfuscated in the app): a plain map.
package android.support.v4.f;

import java.util.HashMap;

public class a_2<K, V> extends HashMap<K, V> {

    public a_2() {
    }
}
