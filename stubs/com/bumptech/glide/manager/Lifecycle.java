// Stand-in for Glide's manager.Lifecycle: the lifecycle a RequestManager is bound to (only passed through here).
package com.bumptech.glide.manager;

public interface Lifecycle {
}
