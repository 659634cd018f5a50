// Stand-in for Glide's request.transition.ViewPropertyTransition (obfuscated as g.b.d in the app): holder of its Animator callback type.
package com.bumptech.glide.g.b;

public class d {
    /** ViewPropertyTransition.Animator */
    public interface a_2 {
        void a(android.view.View view);
    }
}
