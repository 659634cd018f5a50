// Stand-in for Glide's manager.RequestManagerTreeNode: the node of a RequestManager in the fragment tree (only passed through here).
package com.bumptech.glide.manager;

public interface RequestManagerTreeNode {
}
