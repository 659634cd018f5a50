// Stand-in for Glide's request.transition.Transition: the animation handed with a resource; loads here are not animated.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
