// Stand-in for Cloud Firestore's core Transaction (obfuscated): the versions read and the mutations queued by one transaction attempt.
package com.google.firebase.firestore.b;

import com.google.firebase.firestore.d.e;
import com.google.firebase.firestore.d.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ag {

    private static final Executor DEFAULT = Runnable::run;

    /** readVersions: version of each document read (m.a when it did not exist); checked again at commit. */
    public Map<e, m> b = new HashMap<>();
    /** mutations, applied together at commit */
    public List<com.google.firebase.firestore.d.a.e> c = new ArrayList<>();
    /** committed */
    public boolean d;

    /** getDefaultExecutor(): where transaction functions run; here the calling thread, as the store answers at once. */
    public static Executor a() {
        return DEFAULT;
    }
}
