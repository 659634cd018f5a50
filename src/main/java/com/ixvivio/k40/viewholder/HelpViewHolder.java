/*
 * Plays a scripted help sequence on one row. The constructor hides the help text and the cover,
 * then sets the first message and its font. startHelpAnimation chains fades through three messages
 * and ends by lifting the help button. Each step starts in the end action of the step before it,
 * so the text is swapped only while it is fully transparent. With the delays and durations shown,
 * the button animation starts about 5000 ms after the call: a 500 ms delay, then fades of 500,
 * 1000, 1000, 1000 and 1000 ms.
 */
package com.ixvivio.k40.viewholder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.graphics.Typeface;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;

public final class HelpViewHolder extends BaseViewHolder {

    public ProgressListener listener;
    View cover;
    ImageView helpButton;
    TextView helpText;

    public HelpViewHolder(View view) {
        super(view);
        this.cover = view.findViewById(R.id.cover);
        this.helpButton = (ImageView) view.findViewById(R.id.help_btn);
        this.helpText = (TextView) view.findViewById(R.id.help_text);
        Typeface font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/rosemery.ttf");
        // Starts transparent so startHelpAnimation can fade the first message in.
        this.helpText.setAlpha(0.0f);
        this.helpText.setText(R.string.helo);
        this.helpText.setTypeface(font);
        this.cover.setAlpha(0.0f);
    }

    public final void startHelpAnimation() {
        // The first fade-in waits 500 ms, then runs for 500 ms.
        this.helpText.animate().alpha(1.0f).setStartDelay(500).setDuration(500).setInterpolator(new LinearOutSlowInInterpolator()).withEndAction(new Runnable() {
            @Override
            public final void run() {
                // A view's ViewPropertyAnimator keeps its start delay across animate() calls, so
                // the delay is set back to 0 here. Without that, each later fade would also wait
                // 500 ms.
                HelpViewHolder.this.helpText.animate().alpha(0.0f).setStartDelay(0).setDuration(1000).setInterpolator(new FastOutLinearInInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        HelpViewHolder.this.helpText.setText(R.string.comment_help);
                        HelpViewHolder.this.helpText.animate().alpha(1.0f).setDuration(1000).setInterpolator(new LinearOutSlowInInterpolator()).withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                HelpViewHolder.this.helpText.animate().alpha(0.0f).setDuration(1000).setInterpolator(new FastOutLinearInInterpolator()).withEndAction(new Runnable() {
                                    @Override
                                    public final void run() {
                                        HelpViewHolder.this.helpText.setText(R.string.comment_help_color);
                                        HelpViewHolder.this.helpText.animate().alpha(1.0f).setDuration(1000).setInterpolator(new LinearOutSlowInInterpolator()).withEndAction(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // to_top is loaded from the animator resources and
                                                // targets the help button once the last message is
                                                // fully shown.
                                                Animator loadAnimator = AnimatorInflater.loadAnimator(HelpViewHolder.this.itemView.getContext(), R.animator.to_top);
                                                loadAnimator.setTarget(HelpViewHolder.this.helpButton);
                                                loadAnimator.start();
                                            }
                                        }).start();
                                    }
                                });
                            }
                        }).start();
                    }
                });
            }
        }).start();
    }
}
