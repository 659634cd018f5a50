// Stand-in for the Realtime Database's core Path (unnamed in the app): a location in the tree as key segments.
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Path {
    private final List<String> segments;

    public Path(String path) {
        this(new ArrayList<>(), path);
    }

    private Path(List<String> base, String path) {
        List<String> list = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                list.add(segment);
            }
        }
        this.segments = Collections.unmodifiableList(list);
    }

    public Path child(String childPath) {
        return new Path(segments, childPath);
    }

    public List<String> segments() {
        return segments;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
