/*
 * Shows one comment row and lets the user report or delete it through the listener. bind copies
 * the comment's name, text, color, font, relative date and avatar into the views. It also resets
 * the action buttons to closed, because a recycled row may still be open from its previous
 * comment. The more-button handler reads the bound comment to choose which button to animate, so
 * bind must run before the row can be clicked. Report and delete clicks pass only the adapter
 * position and a code, and the listener decides what follows.
 */
package com.ixvivio.k40.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.Timestamp;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.TextStyle;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ColorStateListFactory;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Comment row. moreButton's selected state records whether the hidden action is open. comment.isOwn
 * picks the delete button over the report button.
 */
public final class CommentViewHolder extends BaseViewHolder {
    /**
     * Set by bind and read by the more-button handler to choose between delete and report.
     */
    TextStyle comment;

    private CircleImageView userLogo;
    private TextView dateText;
    private TextView userName;
    private TextView commentText;
    private ImageView moreButton;
    private ImageView reportButton;
    private ImageView deleteButton;
    private ProgressListener listener;

    public CommentViewHolder(View view, ProgressListener clickListener) {
        super(view);
        this.listener = clickListener;
        this.dateText = (TextView) view.findViewById(R.id.create_date);
        this.userName = (TextView) view.findViewById(R.id.user_name);
        this.commentText = (TextView) view.findViewById(R.id.comment_text);
        this.moreButton = (ImageView) view.findViewById(R.id.btn_more);
        this.reportButton = (ImageView) view.findViewById(R.id.btn_report);
        this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
        this.userLogo = (CircleImageView) view.findViewById(R.id.user_logo);
        Typeface.createFromAsset(view.getContext().getAssets(), "fonts/BoutrosJazirahTextLight.ttf");
        // Report sends code 14 and delete sends code 33, each with getAdapterPosition(). Nothing is sent when the
        // listener is null.
        this.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (CommentViewHolder.this.listener != null) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    CommentViewHolder.this.listener.onItemClick(CommentViewHolder.this.getAdapterPosition(), 14);
                }
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (CommentViewHolder.this.listener != null) {
                    CommentViewHolder.this.listener.onItemClick(CommentViewHolder.this.getAdapterPosition(), 33);
                }
            }
        });
        // Toggles the delete (own comment) or report button in and out
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Needs comment to be bound. Opening rotates moreButton to -90 degrees and fades
                // the chosen button in. It also slides the button left by its own width and spins
                // it to -360 degrees over 1000 ms. Closing animates all of them back to zero, even
                // when it cuts the opening short.
                if (!CommentViewHolder.this.moreButton.isSelected()) {
                    CommentViewHolder.this.moreButton.setSelected(true);
                    CommentViewHolder.this.moreButton.animate().rotation(-90.0f).setInterpolator(new LinearInterpolator()).start();
                    if (CommentViewHolder.this.comment.isOwn) {
                        // translationX takes getWidth() at click time, so a button that has not
                        // been laid out yet (width 0) fades and spins in place without sliding.
                        CommentViewHolder.this.deleteButton.animate().alpha(1.0f).translationX(-CommentViewHolder.this.deleteButton.getWidth()).rotation(-360.0f).setInterpolator(new LinearOutSlowInInterpolator()).setDuration(1000).start();
                    } else {
                        CommentViewHolder.this.reportButton.animate().alpha(1.0f).translationX(-CommentViewHolder.this.reportButton.getWidth()).rotation(-360.0f).setInterpolator(new LinearOutSlowInInterpolator()).setDuration(1000).start();
                    }
                    return;
                }
                CommentViewHolder.this.moreButton.setSelected(false);
                CommentViewHolder.this.moreButton.animate().rotation(0.0f).setInterpolator(new LinearInterpolator()).start();
                if (CommentViewHolder.this.comment.isOwn) {
                    CommentViewHolder.this.deleteButton.animate().alpha(0.0f).translationX(0.0f).rotation(0.0f).setInterpolator(new AnticipateInterpolator()).setDuration(1000).start();
                } else {
                    CommentViewHolder.this.reportButton.animate().alpha(0.0f).translationX(0.0f).rotation(0.0f).setInterpolator(new AnticipateInterpolator()).setDuration(1000).start();
                }
            }
        });
    }

    /**
     * comment.userLogo is used as the avatar image URI.
     */
    private void loadUserLogo() {
        // Uri.parse runs before the try below, so an error here is not caught there and leaves
        // bind.
        Uri logoUri = Uri.parse(this.comment.userLogo);
        // Avatars are cached on disk in all forms, loaded at high priority and set without Glide's
        // transition animation.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().priority(Priority.HIGH);
        try {
            if (this.itemView.getContext() != null) {
                // Both listener methods return false, so Glide still sets the drawable, or runs
                // its own failure handling, as it would with no listener. The context check and
                // the catch stop a failed request setup from leaving bind.
                Glide.with(this.itemView.getContext()).asDrawable().load(logoUri).apply(options).listener(new RequestListener() {
                    @Override
                    public final boolean onLoadFailed(GlideException e) {
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Object resource) {
                        return false;
                    }
                }).into(this.userLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bind(TextStyle comment) {
        // The theme color list is built on each bind, and only its default color is read below.
        ColorStateList colors = ColorStateListFactory.buildColorStateList(itemView.getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(12.0f);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(4, colors.getDefaultColor(), 16.0f, 12f);
        // Stored before any step below that can throw, so the more-button handler still sees this
        // comment if bind stops early.
        this.comment = comment;
        // comment.color must be a string Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // IllegalArgumentException leaves bind. The same color is used for the logo border and the
        // comment text.
        int color = Color.parseColor(comment.color);
        this.userName.setText(comment.userName);
        this.userLogo.setBorderColor(color);
        this.commentText.setText(comment.text);
        this.commentText.setTextColor(color);
        // The hidden-action state is reset on each bind. Both buttons become transparent and
        // unshifted, and the more button is unrotated and unselected, so a row recycled while open
        // starts closed.
        this.deleteButton.setAlpha(0.0f);
        this.reportButton.setAlpha(0.0f);
        this.reportButton.setTranslationX(0.0f);
        this.deleteButton.setTranslationX(0.0f);
        this.moreButton.setRotation(0.0f);
        this.moreButton.setSelected(false);
        try {
            // fontName is appended to "fonts/". If that asset is missing, createFromAsset throws,
            // the exception is caught, and the text keeps its previous typeface.
            this.commentText.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + comment.fontName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null createDate, dateText keeps whatever text it already shows.
        if (comment.createDate != null) {
            // createDate must be a Firebase Timestamp or the cast throws. Its epoch milliseconds
            // go to AppSettings.getRelativeTime to produce the shown text.
            this.dateText.setText(AppSettings.getRelativeTime(((Timestamp) comment.createDate).toDate().getTime()));
        }
        // Runs last, so the avatar load starts only after every text field is set.
        loadUserLogo();
    }
}
