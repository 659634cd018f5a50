// Stand-in for the support library's ArrayMap: a plain map.
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {

    public ArrayMap() {
    }
}
