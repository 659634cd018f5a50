/*
 * Shows and edits the user's profile row. bind puts the stored name and logo into the views. A
 * logo click reports code 31 to the listener, and the OK button saves the typed name and reports
 * it with code 32. The OK handler writes the name into the bound profile and into preferences
 * before calling the listener, so either source gives the new name while the listener runs. bind
 * must run before OK is pressed, because the handler writes to profile.
 */
package com.ixvivio.k40.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.PreferenceDefaults;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ColorStateListFactory;
import com.ixvivio.k40.util.FlickrConstants.PrefKeys;

public final class UserViewHolder extends BaseViewHolder {
    /**
     * Set by bind. The OK handler changes its userName in place, so the caller's object changes
     * too.
     */
    PreferenceDefaults profile;

    private TextView nameText;
    private ImageView logoImage;
    private Button okButton;
    private ProgressListener listener;

    public UserViewHolder(View view, ProgressListener clickListener) {
        super(view);
        this.listener = clickListener;
        this.nameText = (TextView) view.findViewById(R.id.user_name);
        this.logoImage = (ImageView) view.findViewById(R.id.user_logo);
        Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
        this.okButton = (Button) view.findViewById(R.id.ok_btn);
        // The name field gets the 1_roman font once per holder.
        this.nameText.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/1_roman.ttf"));
        this.logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (UserViewHolder.this.listener != null) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    UserViewHolder.this.listener.onItemClick(UserViewHolder.this.getAdapterPosition(), 31);
                }
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no listener set, the name is neither saved nor reported.
                if (UserViewHolder.this.listener != null) {
                    UserViewHolder.this.profile.userName = UserViewHolder.this.nameText.getText().toString();
                    // Saved under PrefKeys.userName. The profile, the preference and the listener
                    // all receive the same nameText contents.
                    AppSettings.putPrefString(PrefKeys.userName, UserViewHolder.this.nameText.getText().toString());
                    UserViewHolder.this.listener.onItemClickWithText(UserViewHolder.this.getAdapterPosition(), 32, UserViewHolder.this.nameText.getText().toString());
                }
            }
        });
    }

    /**
     * profile.userLogo is used as the logo image URI.
     */
    private void loadUserLogo() {
        Uri logoUri = Uri.parse(this.profile.userLogo);
        // Logos are cached on disk in all forms, loaded at high priority and set without Glide's
        // transition animation.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().priority(Priority.HIGH);
        // Both listener methods return false, so Glide handles success and failure as it would
        // with no listener.
        Glide.with(this.itemView.getContext()).asDrawable().load(logoUri).apply(options).listener(new RequestListener() {
            @Override
            public final boolean onLoadFailed(GlideException e) {
                return false;
            }

            @Override
            public final boolean onResourceReady(Object resource) {
                return false;
            }
        }).into(this.logoImage);
    }

    /**
     * userName and userLogo must be non-null. A blank name leaves nameText as it is. A blank
     * logo skips the logo load, so logoImage keeps its previous image.
     */
    public final void bind(PreferenceDefaults form) {
        // The theme color list is built on each bind, and its default color becomes the name text
        // color.
        ColorStateList colors = ColorStateListFactory.buildColorStateList(itemView.getContext());
        this.profile = form;
        this.nameText.setTextColor(colors.getDefaultColor());
        // trim is used only for the blank test, so a name such as " abc " is shown with its
        // spaces.
        if (!form.userName.trim().isEmpty()) {
            this.nameText.setText(form.userName);
        }
        if (!form.userLogo.trim().isEmpty()) {
            loadUserLogo();
        }
    }
}
