/*
 * Binds one ThemeConfig to a card in a recycled list and turns taps on its buttons into
 * ProgressListener calls that carry the adapter position and a fixed integer code. The constructor
 * finds the views once, sets the font and click handlers, and hides every button but pick when the
 * hosting StartupActivity was started with ACTION_PICK or ACTION_GET_CONTENT. bind must run before
 * refreshViews, getDimmedColor or any tap that reads item, since it stores the item, rebuilds
 * tintList and fills the texts. The pick path first writes the shown bitmap to DCIM/share and
 * hands that file's path to the listener.
 */
package com.ixvivio.k40.viewholder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ixvivio.k40.R;
import com.ixvivio.k40.StartupActivity;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.ThemeConfig;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ColorStateListFactory;
import com.ixvivio.k40.util.ToastHelper;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public final class CardViewHolder extends BaseViewHolder {


    /**
     * Panel whose tap plays the flip on imageView and then sends code 1.
     */
    private CardView cardView = null;
    /**
     * Receives each tap as an adapter position plus a code; every handler checks it for null
     * first, so a holder built with null makes no listener calls.
     */
    private final ProgressListener clickListener;
    /**
     * Rebuilt by applyTint on each bind and null until the first bind; getDimmedColor reads it.
     */
    public ColorStateList tintList;
    public final ImageView imageView;
    /**
     * The bound item, set by bind and read by refreshViews and by the favourite tap handler.
     */
    public ThemeConfig item;
    TextView titleText;
    List<String> fontNames = new ArrayList<>();
    private int imageHeight = 0;
    GifDrawable gifDrawable = null;
    private ShineButton favButton = null;
    private ImageButton shareButton = null,
            commentButton,
            saveButton;
    private ImageButton whatsappButton = null;
    private ImageButton facebookButton = null;
    private ImageButton messengerButton = null;
    private ImageView newBadge = null;
    DatabaseReference databaseRef = null;
    ValueEventListener valueListener = null;
    float density;
    RequestOptions requestOptions;
    private Button pickButton;
    private TextView likesText;
    private TextView categoryText;

    public CardViewHolder(View itemView, ProgressListener listener) {
        super(itemView);
        this.cardView = (CardView) itemView.findViewById(R.id.img_panel);
        this.clickListener = listener;
        fontNames = AppSettings.listAssets("fonts");
        imageView = (ImageView) itemView.findViewById(R.id.image);
        imageHeight = imageView.getLayoutParams().height;
        facebookButton = (ImageButton) itemView.findViewById(R.id.btn_fb);
        messengerButton = (ImageButton) itemView.findViewById(R.id.btn_massenger);
        saveButton = (ImageButton) itemView.findViewById(R.id.btn_save);
        commentButton = (ImageButton) itemView.findViewById(R.id.btn_comment);
        favButton = (ShineButton) itemView.findViewById(R.id.btn_fav);
        titleText = (TextView) itemView.findViewById(R.id.image_title);
        likesText = (TextView) itemView.findViewById(R.id.likesText);
        categoryText = (TextView) itemView.findViewById(R.id.catTxt);
        pickButton = (Button) itemView.findViewById(R.id.btn_pick);
        shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
        whatsappButton = (ImageButton) itemView.findViewById(R.id.whats_btn);
        newBadge = (ImageView) itemView.findViewById(R.id.is_new);

        density = itemView.getContext().getResources().getDisplayMetrics().density;
        saveButton.setImageResource(R.drawable.ic_save);

        requestOptions =
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate();

        // fonts/font2.otf must exist in the assets: createFromAsset throws when it is missing, and
        // this call sits outside any try, so the constructor would fail.
        Typeface arFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
        categoryText.setTypeface(arFont);
        titleText.setTypeface(arFont);
        // Starts unchecked; refreshViews sets the real state from the bound item.
        favButton.setChecked(false);

        // The show_comments preference defaults to true. INVISIBLE keeps the button's space in the
        // layout, and the pick-mode block below can still override it with GONE.
        if (!AppSettings.getPrefBoolean("show_comments", true)) {
            commentButton.setVisibility(View.INVISIBLE);
        } else
            commentButton.setVisibility(View.VISIBLE);

        // One try wraps all the listener setup, so an exception while attaching one handler skips
        // the rest, but the constructor still goes on to the pick-mode check.
        try {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each button plays image_click on itself before notifying;
                        // getAdapterPosition is read at tap time, so the position reflects where
                        // the holder sits when tapped, not when it was built.
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null) {
                            // The code depends only on item.showBorder: 8 when it is set, 7
                            // otherwise, though refreshViews also checks the button for radius 2.
                            // Exceptions here, such as item still being null before bind, are
                            // dropped without a trace.
                            if (item.showBorder) {
                                clickListener.onItemClick(getAdapterPosition(), 8);
                            } else {
                                clickListener.onItemClick(getAdapterPosition(), 7);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            messengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 25);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 24);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The image file is written before the listener runs, and its path goes
                        // along as the message. If saving throws, the listener is not called and
                        // the user is told it failed.
                        if (clickListener != null)
                            clickListener.onItemClickWithText(getAdapterPosition(), 19, saveBitmapToShare().getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToast(itemView.getContext().getString(R.string.error1));
                    }
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh animator is inflated on every tap and aimed at imageView rather than
                    // the card. The listener is called only from onAnimationEnd, so code 1 arrives
                    // after the flip finishes.
                    final Animator flipAnimator = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.image_rotate);
                    flipAnimator.setTarget(imageView);
                    flipAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (imageView != null) {
                                // Putting the rotation back to 0 leaves the image upright once the
                                // animator ends, so the next flip starts from the same angle.
                                imageView.setRotation(0f);
                            }
                            if (clickListener != null)
                                clickListener.onItemClick(getAdapterPosition(), 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    try {
                        flipAnimator.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When opened to pick an image, only the pick button is offered
        if (itemView.getContext() instanceof StartupActivity) {
            // getAction can return null. The equals calls are made on the constants, so a null
            // action simply fails both tests and the normal buttons stay.
            String action = ((StartupActivity) itemView.getContext()).getIntent().getAction();

            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                pickButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                facebookButton.setVisibility(View.GONE);
                messengerButton.setVisibility(View.GONE);
                whatsappButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                // The comment button goes GONE here whatever the show_comments preference chose
                // above, because this block runs after it.
                commentButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds a new tint list from the context and paints the texts, the favourite button and the
     * icon buttons with it. The texts and the ShineButton take only its default colour, while the
     * icon buttons get the whole state list. If building throws, tintList keeps its previous value
     * and the views keep their old colours.
     */
    private void applyTint() {
        try {
            tintList = ColorStateListFactory.buildColorStateList(itemView.getContext());
            categoryText.setTextColor(tintList.getDefaultColor());
            likesText.setTextColor(tintList.getDefaultColor());
            favButton.setBtnColor(tintList.getDefaultColor());
            // setImageTintList exists only from API 21. Older devices go through the
            // ImageViewCompat call instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                newBadge.setImageTintList(tintList);
                commentButton.setImageTintList(tintList);
                shareButton.setImageTintList(tintList);
                saveButton.setImageTintList(tintList);
                messengerButton.setImageTintList(tintList);
                facebookButton.setImageTintList(tintList);
                whatsappButton.setImageTintList(tintList);
            } else {
                ImageViewCompat.setImageTintList(newBadge, tintList);
                ImageViewCompat.setImageTintList(commentButton, tintList);
                ImageViewCompat.setImageTintList(saveButton, tintList);
                ImageViewCompat.setImageTintList(messengerButton, tintList);
                ImageViewCompat.setImageTintList(shareButton, tintList);
                ImageViewCompat.setImageTintList(facebookButton, tintList);
                ImageViewCompat.setImageTintList(whatsappButton, tintList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears DCIM/share and writes the shown image there as a JPEG
    private File saveBitmapToShare() throws IOException {
        // mkdirs returns false without throwing when the folder already exists, so repeated picks
        // reuse the same DCIM/share folder.
        File sdDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File shareDir = new File(sdDirectory.getAbsolutePath() + "/share/");
        shareDir.mkdirs();
        // The pattern ssm gives two-digit seconds followed by unpadded minutes: at 10:07:35 it
        // yields 357. The result is always at least three characters, which File.createTempFile
        // requires of its prefix.
        String fileName = new SimpleDateFormat("ssm", Locale.US).format(new Date());

        File folder = new File(sdDirectory.getAbsolutePath() + "/share/");
        if (!folder.exists())
            folder.mkdirs();
        try {
            // Every file already in the folder is deleted, so only the newest image remains. If
            // listFiles returns null, for example when the folder could not be made, the loop
            // throws inside the outer try and the step is skipped.
            for (File f : folder.listFiles()) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        ImageView sourceImage = imageView;
        sourceImage.setDrawingCacheEnabled(true);
        // The shown drawable must be a BitmapDrawable. Any other kind throws ClassCastException
        // here, which reaches the pick handler's catch and its error toast.
        Bitmap bitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        // createTempFile puts a random part between the prefix and .jpg, so two picks in the same
        // second still get distinct names.
        File photoFile = File.createTempFile(fileName, ".jpg", new File(sdDirectory.getAbsolutePath() + "/share/"));
        FileOutputStream out = new FileOutputStream(photoFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The stream is closed before the path is returned, so the listener receives a fully
        // written file.
        out.close();
        sourceImage.setDrawingCacheEnabled(false);
        AppLog.logText("Bitmap path", photoFile.getAbsolutePath());
        return photoFile;
    }


    /**
     * Stores the item before anything reads it, then sets the tint and the texts. The likes text
     * is cleared before refreshViews, so an exception inside refreshViews leaves it empty instead
     * of showing the recycled holder's previous line.
     */
    public final void bind(ThemeConfig item) {
        this.item = item;
        this.applyTint();

        categoryText.setText(item.subtitle);
        likesText.setText("");
        this.refreshViews();
        // A non-empty tagline shows the title, while an empty one hides it with GONE so it takes
        // no space. tagline must not be null, because length is called on it directly.
        if (item.tagline.length() > 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(item.tagline);
        } else {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        }
    }

    public final int getDimmedColor() {
        // Mixes 80 percent white into the tint's default colour. For opaque black each channel
        // becomes 0.2 × 0 + 0.8 × 255 = 204, giving 0xFFCCCCCC. tintList must already be set by
        // bind.
        return ColorUtils.blendARGB(tintList.getDefaultColor(), Color.WHITE, 0.8f);
    }

    /**
     * Sets the favourite state, the two badges and the likes line from the bound item's fields.
     * When radius is 4 it returns early after hiding the favourite button, so the likes line is
     * not built. Any exception, including item being null before bind, is caught and printed.
     */
    public final void refreshViews() {

        if (itemView == null) {
            return;
        }

        if (itemView.getContext() == null) {
            return;
        }

        try {
            // Checked when showBorder is set or radius is 2, for example radius 2 with showBorder
            // false.
            favButton.setChecked(item.showBorder || item.radius == 2);
            if (favButton.isChecked())
                AppLog.log(item.author);

            // The is_new badge shows when darkMode is true or radius is 5, and is hidden only when
            // both tests fail.
            if (!item.darkMode && item.radius != 5) {
                itemView.findViewById(R.id.is_new).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.is_new).setVisibility(View.VISIBLE);
            }

            if (item.radius == 4) {
                itemView.findViewById(R.id.is_top).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.is_top).setVisibility(View.GONE);
            }

            if (item.radius == 4) {
                likesText.setText("");
                // INVISIBLE rather than GONE keeps the favourite button's space, so the row keeps
                // its layout.
                favButton.setVisibility(View.INVISIBLE);
                return;
            } else
                favButton.setVisibility(View.VISIBLE);

            // Only weights above 2 produce a line: weight 3 is formatted into likes_this, while
            // weights 0 to 2 leave the text empty. If formatting throws NumberFormatException, the
            // bare number is shown instead.
            if (item.weight > 2) {
                try {
                    String likesLine = String.format(new Locale("ar"), itemView.getContext().getString(R.string.likes_this), item.weight);
                    likesText.setText(likesLine);
                } catch (NumberFormatException e) {
                    likesText.setText(String.valueOf(item.weight));
                }
            } else {
                likesText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
