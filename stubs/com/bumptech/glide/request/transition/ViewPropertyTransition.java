// Stand-in for Glide's request.transition.ViewPropertyTransition: holder of its Animator callback type.
package com.bumptech.glide.request.transition;

public class ViewPropertyTransition {
    public interface Animator {
        void animate(android.view.View view);
    }
}
