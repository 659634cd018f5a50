/*
 * Binds one ImageLink to a list card and turns taps on its controls into numeric action codes for
 * a listener. The constructor looks up every child view once, sets the font and click handlers,
 * and hides the sharing controls when the hosting StartupActivity was launched to pick content.
 * bind stores the item, recolors the card from the theme and calls refreshViews to set the
 * favorite state, badges and like count. Handlers read getAdapterPosition() at click time rather
 * than capturing an item, so a recycled card reports its current row. The item and tintList fields
 * are shared by bind, refreshViews, the favorite handler and the color getters, so bind must run
 * before those.
 */
package com.ixvivio.k40.viewholder;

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
import com.ixvivio.k40.model.ImageLink;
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

/**
 * Card for one ImageLink. Each click is forwarded to clickListener as a numeric code plus getAdapterPosition(); the
 * codes are fixed per control, so changing one means changing whoever receives them.
 */
public final class ImageCardHolder extends BaseViewHolder
{
    /**
     * Request options for the loaded images.
     */
    RequestOptions requestOptions;


    /**
     * Display density of the display
     */
    float density;
    /**
     * default Color of this card
     */
    public ColorStateList tintList;

    /**
     * adapter picked item
     */
    public ImageLink item;
    /**
     * Base view
     */
    private CardView cardView = null;

    /**
     * Font asset names
     */
    List<String> fontNames = new ArrayList<>();

    /**
     * default height of load Image
     */
    private int imageHeight = 0;

    /**
     * Title TextView
     */
    TextView titleText;

    /**
     * Main image
     */
    public final ImageView imageView;

    /**
     * Shows the formatted like count, or is blank when uses is 2 or less, when imageType is 4, or
     * when refreshViews fails.
     */
    private TextView likesText;

    /**
     * Shows item.title, not item.label, and sends code 24 when tapped.
     */
    private TextView categoryText;

    GifDrawable gifDrawable = null;

    /**
     * Its checked state is set in refreshViews from item.isFavorite or imageType 2, and it is
     * hidden for imageType 4.
     */
    private ShineButton favButton = null;

    private ImageButton shareButton = null;

    private ImageButton whatsappButton = null;

    private ImageButton facebookButton = null;

    private ImageButton messengerButton = null;

    private ImageButton saveButton = null;

    private ImageButton commentButton = null;

    /**
     * Tinted in applyTint; its visibility is set in refreshViews through a fresh findViewById on
     * the same R.id.is_new view.
     */
    private ImageView newBadge = null;

    /**
     * Made visible only when the host activity was started with ACTION_PICK or ACTION_GET_CONTENT.
     */
    private Button pickButton = null;

    DatabaseReference databaseRef = null;

    ValueEventListener valueListener = null;
    /**
     * Receives the click actions of this card.
     */
    private final ProgressListener clickListener;

    /**
     * initiate this card.
     *
     * @param itemView The base view of the card view.
     */
    public ImageCardHolder(View itemView , final ProgressListener listener)
    {
        super(itemView);
        // The listener may be null; every handler checks it before forwarding, so the card still
        // animates without one.
        this.clickListener = listener;
        this.fontNames = AppSettings.listAssets("fonts");
        //get all controls
        this.imageView = (ImageView) itemView.findViewById(R.id.image);
        this.imageHeight = imageView.getLayoutParams().height;
        this.facebookButton = (ImageButton) itemView.findViewById(R.id.btn_fb);
        this.messengerButton =   (ImageButton) itemView.findViewById(R.id.btn_massenger);
        this.saveButton = (ImageButton) itemView.findViewById(R.id.btn_save);
        this.commentButton = (ImageButton) itemView.findViewById(R.id.btn_comment);
        this.favButton =    (ShineButton) itemView.findViewById(R.id.btn_fav);
        this.titleText = (TextView) itemView.findViewById(R.id.image_title);
        this.likesText = (TextView) itemView.findViewById(R.id.likesText);
        this.categoryText = (TextView) itemView.findViewById(R.id.catTxt);
        this.pickButton = (Button) itemView.findViewById(R.id.btn_pick);
        this.shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);

        this.whatsappButton = (ImageButton) itemView.findViewById(R.id.whats_btn);

        this.newBadge = (ImageView) itemView.findViewById(R.id.is_new);
        this.density = itemView.getContext().getResources().getDisplayMetrics().density;


        saveButton.setImageResource(R.drawable.ic_save);

        // DiskCacheStrategy.DATA keeps the original fetched bytes on disk rather than transformed
        // results, and dontAnimate turns off Glide's transition.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate();

        //apply the card font
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/font2.otf");
        // The font comes from the fonts/font2.otf asset and is loaded outside the try below, so a
        // missing asset makes Typeface.createFromAsset throw out of the constructor.
        categoryText.setTypeface(font);
        titleText.setTypeface(font);
        //start with the like button unchecked
        favButton.setChecked(false);


        // The show_comments preference (default true) is read once per holder, so a change affects
        // only newly created holders; INVISIBLE keeps the button's layout space, and its
        // visibility also gates the image tap below.
        if (!AppSettings.getPrefBoolean("show_comments", true)){
            commentButton.setVisibility(View.INVISIBLE);
        }
        else
        { commentButton.setVisibility(View.VISIBLE);}
        // All listeners are attached inside this one try, so an exception while attaching one
        // skips every listener after it.
        try{
            // Save tap sends code 20; this holder writes no file for it.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        // The press animation is loaded again from R.anim.image_click on each
                        // click, and the other handlers repeat the same step before forwarding.
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the
                        // holder has no current adapter position, and that value is passed on as
                        // is, so receivers must allow for -1.
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 20);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });
            //comment button
            commentButton.setOnClickListener(new View.OnClickListener() {
                // Comment tap sends code 16, the same code the image tap uses.
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 16);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });


            //favorite button has been clicked
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                        {
                            // Sends 8 when the item is already a favorite and 7 otherwise. The
                            // decision uses item.isFavorite, not the button's checked state. Errors
                            // here are dropped without a stack trace.
                            if (item.isFavorite == true)
                                clickListener.onItemClick(getAdapterPosition(), 8);
                            else
                                clickListener.onItemClick(getAdapterPosition(), 7);
                        }
                    }
                    catch (Exception err){}
                }
            });
            // facebookButton tap sends code 6.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 6);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });
            // messengerButton tap sends code 25.
            messengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 25);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });

            // Tapping the category text sends code 24.
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition() , 24);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });
            // shareButton tap sends code 2.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 2);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });
            // whatsappButton tap sends code 4.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        Animation tremble = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(tremble);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition() , 4);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    // saveBitmapToShare runs on the UI thread here, so the JPEG encode and disk
                    // write happen during the click.
                    try {
                        // Writes the current image to a file first and passes its path with code
                        // 19. If the save throws, the listener is never called and the user is
                        // told it failed.
                        if (clickListener != null)
                            clickListener.onItemClickWithText(getAdapterPosition() , 19 , ImageCardHolder.this.saveBitmapToShare().getAbsolutePath());
                   }
                    catch (Exception err){err.printStackTrace(); ToastHelper.showToast(itemView.getContext().getString(R.string.error1));}
                }

            });
            // Tapping the image sends the comment action (16) only while the comment button is
            // VISIBLE, so hiding comments by preference, or setting it to GONE in pick mode, also
            // disables image taps.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v)
                {
                    try {
                        if (clickListener != null && commentButton.getVisibility() == View.VISIBLE)
                            clickListener.onItemClick(getAdapterPosition() , 16);
                    }
                    catch (Exception err){err.printStackTrace();}
                }

            });

        }
        catch (Exception err){err.printStackTrace();}

        // Pick mode is decided once from the launch intent, and only when the view's context is
        // the StartupActivity itself.
        if (itemView.getContext() instanceof StartupActivity)
        {
            StartupActivity activity = (StartupActivity) itemView.getContext();
            String action = activity.getIntent().getAction();
            // In pick mode the pick button, which returns a saved file path, is the only action
            // left.
            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) )
            {
                //we should display the select button
                pickButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                facebookButton.setVisibility(View.GONE);
                messengerButton.setVisibility(View.GONE);
                whatsappButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Apply Theme color to this cell.
     */
    private void applyTint()
    {
        try
        {
            // A new ColorStateList is built on every bind, so theme changes appear when a card is
            // rebound; text and the like button get only its default color, while icon buttons get
            // the whole list.
            this.tintList = ColorStateListFactory.buildColorStateList(this.itemView.getContext());
            categoryText.setTextColor(this.tintList.getDefaultColor());
            likesText.setTextColor(tintList.getDefaultColor());
            favButton.setBtnColor(tintList.getDefaultColor());
            // ImageView.setImageTintList exists from API 21; below that ImageViewCompat applies
            // the tint through the support library.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                newBadge.setImageTintList(tintList);
                commentButton.setImageTintList(tintList);
                shareButton.setImageTintList(tintList);
                saveButton.setImageTintList(tintList);
                messengerButton.setImageTintList(tintList);
                facebookButton.setImageTintList(tintList);
                whatsappButton.setImageTintList(tintList);
            }
            else
            {
                ImageViewCompat.setImageTintList(newBadge ,tintList);
                ImageViewCompat.setImageTintList(commentButton ,tintList);
                ImageViewCompat.setImageTintList(saveButton ,tintList);
                ImageViewCompat.setImageTintList(messengerButton ,tintList);
                ImageViewCompat.setImageTintList(shareButton ,tintList);
                ImageViewCompat.setImageTintList(facebookButton ,tintList);
                ImageViewCompat.setImageTintList(whatsappButton ,tintList);
            }
        }
        catch (Exception err)
        {
            // If this fails, tintList keeps its value from the previous bind, or null on the
            // first, and getDimmedColor reads that value.
            err.printStackTrace();
        }
    }
    /**
     * Writes the displayed bitmap as a JPEG into DCIM/share on public external storage and returns
     * the file. Every file already in that folder is deleted first, so only the newest shared
     * image remains and any earlier returned path stops existing. The name prefix is seconds then
     * unpadded minutes: at 12:05:07 the "ssm" pattern gives "075", which meets createTempFile's
     * minimum prefix length of 3, and a random suffix plus ".jpg" is added.
     */
    private File saveBitmapToShare() throws IOException
    {
        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File shareDir = new File(dirFile.getAbsolutePath() + "/share/");
        // The mkdirs result is ignored; if the folder cannot be created, createTempFile below
        // throws IOException.
        shareDir.mkdirs();

        String fileName = (new SimpleDateFormat("ssm", Locale.US)).format(new Date());//fileName

        File folder = new File(dirFile.getAbsolutePath() + "/share/");
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        //clear any previous file
        try
        {

            // listFiles returns null when the path is not a readable directory; the outer catch
            // absorbs the resulting exception and the save continues.
            for (File file : folder.listFiles()) {
                try {
                    file.delete();
                }
                catch (Exception err)
                { }
            }
        }
        catch (Exception err)
        {   }

        ImageView imgViewer = imageView;

        imgViewer.setDrawingCacheEnabled(true);
        // Uses the drawable's own bitmap at its source size, not the scaled view; a drawable that
        // is not a BitmapDrawable, such as a GifDrawable, makes this cast throw ClassCastException
        // to the caller.
        Bitmap bm = ((BitmapDrawable) imgViewer.getDrawable()).getBitmap();
        File newFile = File.createTempFile(fileName, ".jpg", new File(dirFile.getAbsolutePath() + "/share/"));
        FileOutputStream fstream = new FileOutputStream(newFile);
        // Quality 100 is the JPEG maximum, and JPEG encoding drops any alpha channel.
        bm.compress(Bitmap.CompressFormat.JPEG,100, fstream);
        fstream.close();
        imgViewer.setDrawingCacheEnabled(false);

        AppLog.logText("Bitmap path", newFile.getAbsolutePath());
        return newFile;
    }


    public void bind(ImageLink item)
    {
        // The item is stored first because refreshViews, the favorite handler and
        // getBackgroundColor all read this.item.
        this.item = item;
        applyTint();
        /**
         *parse and set values
         */
        categoryText.setText(item.title);
        // Cleared before refreshViews so a recycled card does not keep the previous item's count
        // if refreshViews throws before setting it.
        likesText.setText("");
        refreshViews();

        // A null label throws here, outside any try; an empty label hides the title with GONE so
        // it takes no space, and the text is cleared so a recycled view shows nothing stale.
        if (item.label.length() > 0)
        {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(item.label);
        }
        else
        {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        }

    }

    /**
     * The item's own background color (its "BG"), or light gray when it has none or it does not
     * parse.
     */
    public int getBackgroundColor()
    {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names; a null item or
            // value also ends in the catch.
            return Color.parseColor(item.backgroundColor);
        } catch (Exception e) {
            return Color.LTGRAY;
        }
    }

    /**
     * Blends the tint color of this card with white.
     */
    public int getDimmedColor()
    {
        // A ratio of 0.8 gives 80% white and 20% tint per channel: a tint of 0xFF2196F3 yields red
        // 0.2*33+0.8*255=210.6, truncated to 210, and 0xFFD2EAFC overall; tintList must have been
        // set by bind.
        return  ColorUtils.blendARGB( tintList.getDefaultColor() , Color.WHITE, 0.8f);
    }
    /**
     * Refresh Views on this card
     *@warning you should use this method only on the main looper
     */
    public void refreshViews()
    {
        if (this.itemView == null)
            return;
        if (this.itemView.getContext() == null)
            return;
        // Any exception, including a null item before the first bind, is printed and leaves the
        // remaining views as they were.
        try
        {
            //initiate favourite
            favButton.setChecked(item.isFavorite || item.imageType == 2);

            if (favButton.isChecked())
                AppLog.log(item.url);
            // The NEW badge shows for new links, and also for imageType == 5.
            boolean is_new = item.isNew || item.imageType == 5;
            //display the NEW label
            if (!is_new)
            {
                // Looks the badge up by id on each refresh instead of using the newBadge field.
                itemView.findViewById(R.id.is_new).setVisibility(View.GONE);
            }
            else
            {
                itemView.findViewById(R.id.is_new).setVisibility(View.VISIBLE);
            }
            //check if this is a top
            boolean is_top =  item.imageType == 4;
            if (is_top)
            {
                itemView.findViewById(R.id.is_top).setVisibility(View.VISIBLE);
            }
            else
            {
                itemView.findViewById(R.id.is_top).setVisibility(View.GONE);
            }
            // With imageType == 4 the like button is hidden and the method returns here, so
            // the likes count below is skipped.
            if (item.imageType == 4) {
                //hide any likes here
                likesText.setText("");
                this.favButton.setVisibility(View.INVISIBLE);
                return;
            }
            else
            {
                this.favButton.setVisibility(View.VISIBLE);
            }

            //show how many people liked this image
            if (item.uses > 2) {
                try {
                    String likesLine = String.format(new Locale("ar"),itemView.getContext().getString(R.string.likes_this), item.uses);
                    likesText.setText( likesLine );
                } catch (NumberFormatException err) {
                    likesText.setText(String.valueOf(item.uses));
                }

            }
            else
            {
                likesText.setText("");
            }
        }
        catch (Exception err)
        { err.printStackTrace();}
    }
}
