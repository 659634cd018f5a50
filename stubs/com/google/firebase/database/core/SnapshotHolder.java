// Stand-in for the Realtime Database's core SnapshotHolder (unnamed in the app): holds a root node and updates it by path.
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.EmptyNode;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.NodeUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapshotHolder {
    private Node root;

    public SnapshotHolder(Node root) {
        this.root = root;
    }

    public synchronized Node getNode(Path path) {
        Object value = root.getValue();
        for (String key : path.segments()) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return NodeUtilities.NodeFromJSON(value, EmptyNode.Empty());
    }

    /** Replaces the value at path (an empty node deletes it). */
    public synchronized void update(Path path, Node node) {
        Object updated = replace(root.getValue(), path.segments(), 0, node.getValue());
        root = NodeUtilities.NodeFromJSON(updated, EmptyNode.Empty());
    }

    @SuppressWarnings("unchecked")
    private static Object replace(Object current, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        Map<String, Object> children = current instanceof Map ? (Map<String, Object>) current : new HashMap<>();
        String key = keys.get(index);
        children.put(key, replace(children.get(key), keys, index + 1, value));
        return children;
    }
}
