/*
 * Drives a feedback card in a RecyclerView list: three face buttons, a two-line message that
 * slides from one text to the next, and an optional animated star image. startAnimations opens the
 * sequence by pausing the star, queuing a greeting and growing the faces into view. Tapping a face
 * runs a timed chain of view animations and Handler delays that hides the faces, may show the star
 * with a matching image, swaps the message and reveals a follow-up panel. Each face tap, plus the
 * panel and close buttons, reports a fixed code with the adapter position to the listener. All
 * steps share the item's views and the animatedView field, which stays null below API 19.
 */
package com.ixvivio.k40.viewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.views.StarAnimationView;

/**
 * Feedback viewHolder. include 3 status for items and animation on pressing them.
 */

public final class FeedbackHolder extends RecyclerView.ViewHolder
{
    /**
     * Used only in the constructor, to open the font asset.
     */
    Context context = null;
    /**
     * Public so the owner can assign it after construction. Every notification checks it for null,
     * so while it is unset the click codes are dropped.
     */
    public ProgressListener listener;
    /**
     * Card root found by R.id.cv. The faces, close button and message lines are looked up through
     * it, while play_panel, send_to_us and animated_view are looked up through itemView.
     */
    LinearLayout feedbackLayout;
    /**
     * Assigned only on API 19 and above. Every later use checks it for null, so on older devices
     * all star steps are skipped.
     */
    StarAnimationView animatedView;

    /**
     * Every click listener is wired once, here. The listeners read listener and animatedView when
     * a click happens, not now, which is why the owner can assign listener after construction.
     */
    public FeedbackHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        feedbackLayout = (LinearLayout) itemView.findViewById(R.id.cv);

        // Tapping the card toggles the star. This listener is registered before animatedView is
        // looked up, but that is harmless because the field is read at click time.
        feedbackLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (animatedView != null)
                {
                    // A null animator counts as not running, so a tap in that state resumes the
                    // star.
                    if (animatedView.animator != null && animatedView.animator.isRunning())
                    {
                        animatedView.pauseAnimation();
                    }
                    else
                    {
                        animatedView.resumeAnimation();
                    }
                }
            }
        });

        // Below KITKAT the star is never looked up and stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            animatedView = (StarAnimationView) itemView.findViewById(R.id.animated_view);
            // The layout must contain animated_view on these versions, or this call throws.
            // Pausing here makes the star start out still.
            animatedView.pauseAnimation();
        }

        // Happy tap. The message swaps at once and all three faces fade out. When the fade ends,
        // the star (if present) appears with the happy image. 1200 ms after the fade ends, the
        // message swaps again and play_panel fades in. Once the panel's animation ends, the star
        // waits 2000 ms, then fades and is hidden and paused. Separately, code 26 is reported 1200
        // ms after the tap itself.
        feedbackLayout.findViewById(R.id.img_happy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first line passed is support_us_card_text, the same text the greeting left
                // in rbody2. The line that slides out therefore repeats what was just showing,
                // while imp_happy slides in.
                showMessage(R.string.support_us_card_text, R.string.imp_happy);

                // One Animation instance is started on all three faces below, so they fade on the
                // same timing and share this listener.
                Animation hideFaces = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.hide_view);
                hideFaces.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // A view animation does not change a view's visibility, so the faces are
                        // hidden explicitly. INVISIBLE keeps their space in the layout.
                        feedbackLayout.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);

                        if (animatedView != null)
                        {
                            Animation showFace = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.show_view);
                            showFace.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    // The image is set and the star made visible when the fade-in
                                    // begins, so it appears together with that animation rather
                                    // than after it.
                                    animatedView.setImage(R.drawable.ic_face_happy);

                                    animatedView.setVisibility(View.VISIBLE);
                                    animatedView.resumeAnimation();
                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {
                                }
                            });
                            animatedView.startAnimation(showFace);
                        }

                        // This 1200 ms is counted from the end of the face fade, not from the tap,
                        // so it runs later than the code-26 report queued at the end of this click
                        // handler.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // Example: rbody jumps back to x=0 holding imp_happy, which is
                                    // the text rbody2 just slid in, then slides away while rate_us
                                    // slides in from the right.
                                    showMessage(R.string.imp_happy, R.string.rate_us);
                                    Animation showNext = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.show_view);
                                    showNext.setAnimationListener(new Animation.AnimationListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animation animation)
                                        {
                                            // The panel is made visible as its show animation
                                            // starts, so it fades in instead of popping up.
                                            itemView.findViewById(R.id.play_panel).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation)
                                        {
                                            // The star is faded only after play_panel has finished
                                            // appearing.
                                            if (animatedView != null)
                                            {
                                                final Animation animationVisibility = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.hide_view);
                                                animationVisibility.setAnimationListener(new Animation.AnimationListener()
                                                {
                                                    @Override
                                                    public void onAnimationStart(Animation animation)
                                                    {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation)
                                                    {
                                                        // Runs after the fade, so the star is both hidden
                                                        // and stopped rather than animating while invisible.
                                                        animatedView.setVisibility(View.INVISIBLE);
                                                        animatedView.pauseAnimation();
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation)
                                                    {

                                                    }
                                                });

                                                // Keeps the star on screen for 2000 ms after the
                                                // panel is fully shown before fading it.
                                                new Handler().postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        try
                                                        {
                                                            animatedView.startAnimation(animationVisibility);
                                                        } catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 2000);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation)
                                        {
                                        }
                                    });
                                    itemView.findViewById(R.id.play_panel).startAnimation(showNext);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                // Starting the same instance on all three faces fades them together.
                feedbackLayout.findViewById(R.id.img_normal).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_happy).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_sad).startAnimation(hideFaces);

                try
                {
                    // new Handler() binds to the looper of the clicking thread, the main thread,
                    // so the delayed step runs there. getAdapterPosition is read when the runnable
                    // runs, 1200 ms after the tap. It can be RecyclerView.NO_POSITION (-1) if the
                    // item was removed in the meantime.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if (listener != null)
                                {
                                    listener.onItemClick(getAdapterPosition(), 26);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 1200);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // A play_panel tap reports code 22 at once, with no animation.
        itemView.findViewById(R.id.play_panel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (listener != null)
                    {
                        listener.onItemClick(getAdapterPosition(), 22);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // A send_to_us tap reports code 30 at once.
        itemView.findViewById(R.id.send_to_us).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (listener != null)
                    {
                        listener.onItemClick(getAdapterPosition(), 30);
                    }
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
            }
        });

        // Normal tap, the same chain as the happy face but without the star. 1200 ms after the
        // fade ends, the message goes from imp_normal to normal_contact_us and send_to_us fades
        // in. Code 27 is reported 1200 ms after the tap.
        feedbackLayout.findViewById(R.id.img_normal).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMessage(R.string.support_us_card_text, R.string.imp_normal);
                Animation hideFaces = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.hide_view);
                hideFaces.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        feedbackLayout.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);

                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {

                                    showMessage(R.string.imp_normal, R.string.normal_contact_us);

                                    Animation showNext = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.show_view);
                                    showNext.setAnimationListener(new Animation.AnimationListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animation animation)
                                        {
                                            itemView.findViewById(R.id.send_to_us).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation)
                                        {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation)
                                        {
                                        }
                                    });
                                    itemView.findViewById(R.id.send_to_us).startAnimation(showNext);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                feedbackLayout.findViewById(R.id.img_normal).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_happy).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_sad).startAnimation(hideFaces);

                try
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if (listener != null)
                                {
                                    listener.onItemClick(getAdapterPosition(), 27);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 1200);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Sad tap, the same chain as the happy face with three differences: the star shows
        // ic_face_sad, the message ends on sad_contact_us, and send_to_us appears instead of
        // play_panel. Code 28 is reported 1200 ms after the tap.
        feedbackLayout.findViewById(R.id.img_sad).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMessage(R.string.support_us_card_text, R.string.imp_sad);

                Animation hideFaces = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.hide_view);
                hideFaces.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        feedbackLayout.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
                        feedbackLayout.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);

                        if (animatedView != null)
                        {
                            Animation showFace = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.show_view);
                            showFace.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {

                                    animatedView.setImage(R.drawable.ic_face_sad);

                                    animatedView.setVisibility(View.VISIBLE);
                                    animatedView.resumeAnimation();
                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {
                                }
                            });
                            animatedView.startAnimation(showFace);
                        }

                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    showMessage(R.string.imp_sad, R.string.sad_contact_us);

                                    Animation showNext = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.show_view);
                                    showNext.setAnimationListener(new Animation.AnimationListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animation animation)
                                        {
                                            itemView.findViewById(R.id.send_to_us).setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation)
                                        {
                                            // After send_to_us has appeared, the star waits 2000
                                            // ms, then fades and is hidden and paused, as in the
                                            // happy path.
                                            if (animatedView != null)
                                            {
                                                final Animation animationVisibility = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.hide_view);
                                                animationVisibility.setAnimationListener(new Animation.AnimationListener()
                                                {
                                                    @Override
                                                    public void onAnimationStart(Animation animation)
                                                    {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation)
                                                    {
                                                        animatedView.setVisibility(View.INVISIBLE);
                                                        animatedView.pauseAnimation();
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation)
                                                    {

                                                    }
                                                });

                                                new Handler().postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        try
                                                        {
                                                            animatedView.startAnimation(animationVisibility);
                                                        } catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 2000);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation)
                                        {

                                        }
                                    });
                                    itemView.findViewById(R.id.send_to_us).startAnimation(showNext);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
                feedbackLayout.findViewById(R.id.img_normal).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_happy).startAnimation(hideFaces);
                feedbackLayout.findViewById(R.id.img_sad).startAnimation(hideFaces);

                // Code 28, read at run time with the position at that moment.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (listener != null)
                            {
                                listener.onItemClick(getAdapterPosition(), 28);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 1200);

            }
        });

        // A close tap reports code 29 at once, without animation.
        feedbackLayout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (listener != null)
                    {
                        listener.onItemClick(getAdapterPosition(), 29);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Typeface.createFromAsset throws if the asset cannot be loaded. The exception is printed,
        // and both message lines keep their default typeface.
        try
        {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/rosemery.ttf");
            ((TextView) feedbackLayout.findViewById(R.id.rbody)).setTypeface(font);
            ((TextView) feedbackLayout.findViewById(R.id.rbody2)).setTypeface(font);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts firstLine in rbody and secondLine in rbody2, then animates the two together. rbody
     * slides from 0 to -1000 px over 2000 ms, and rbody2 slides from +1000 px to 0 over 1000 ms.
     * rbody is left shifted off to the side. The next call starts it again from 0, so the line
     * that leaves is always the one just set as firstLine.
     */
    final void showMessage(int firstLine, int secondLine)
    {
        ((TextView) itemView.findViewById(R.id.rbody)).setText(firstLine);
        ((TextView) itemView.findViewById(R.id.rbody2)).setText(secondLine);

        // translationX is measured in pixels from the view's layout position, so -1000 moves rbody
        // left.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(itemView.findViewById(R.id.rbody), "translationX", 0, -1000);
        slideOut.setDuration(2000);


        // Starts 1000 px to the right and ends at its layout position, replacing the outgoing
        // line.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(itemView.findViewById(R.id.rbody2), "translationX", 1000, 0);
        slideIn.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        // The two animations start at the same moment. Because their durations differ, rbody2
        // settles after 1000 ms while rbody keeps moving until 2000 ms.
        animatorSet.playTogether(slideOut, slideIn);
        animatorSet.start();
    }

    /**
     * After 1200 ms, shows salam sliding out and support_us_card_text sliding in. That leaves
     * support_us_card_text in rbody2, which every face tap then passes as its first line. new
     * Handler() needs the calling thread to have a Looper.
     */
    private void scheduleGreeting()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    showMessage(R.string.salam, R.string.support_us_card_text);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 1200);
    }

    /**
     * Grows each face from scale 0 to 1 over 600 ms. The start delay is increased before each use
     * (delay += 100), so happy, normal and sad start at 2100, 2200 and 2300 ms.
     */
    private void animateFaceButtons()
    {
        final int[] buttonIds = { R.id.img_happy, R.id.img_normal, R.id.img_sad };
        int delay = 2000;

        for (final int buttonId : buttonIds)
        {
            // The scale is reset to 0 first, so a face already at full size still visibly grows.
            itemView.findViewById(buttonId).setScaleX(0);
            itemView.findViewById(buttonId).setScaleY(0);

            itemView.findViewById(buttonId).animate()
                .scaleX(1).scaleY(1)
                .setDuration(600)
                .setStartDelay(delay += 100)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // Faces hidden by an earlier tap are made visible only as their growth
                        // begins.
                        itemView.findViewById(buttonId).setVisibility(View.VISIBLE);
                    }
                })
                .start();
        }
    }

    /**
     * Entry point for the owner. Timeline after the call: the greeting message swaps at 1200 ms
     * and the faces begin growing at 2100 to 2300 ms. scheduleGreeting creates a Handler, so this
     * must be called on a thread with a Looper, such as the main thread.
     */
    public final void startAnimations()
    {
        if (animatedView != null)
        {
            // Keeps the star still while the greeting plays.
            animatedView.pauseAnimation();
        }

        scheduleGreeting();
        animateFaceButtons();
    }
}
