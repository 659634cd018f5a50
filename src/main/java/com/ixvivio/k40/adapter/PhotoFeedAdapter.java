/*
 * Shows a mixed list of Model objects in a RecyclerView, choosing a layout and holder for each row
 * from the row's runtime class. getItemViewType maps each class to a type number,
 * onCreateViewHolder inflates the matching layout, and the two onBindViewHolder overloads fill the
 * row in fully or partially. Image rows are loaded through two Glide request builders made in the
 * constructor, and the same builders serve ListPreloader through getPreloadItems and
 * getPreloadRequestBuilder. Binding a type 14 row fires loadMoreListener once and sets isLoading;
 * nothing in this class clears that flag, so the owner must reset it before another load can fire.
 */
package com.ixvivio.k40.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.CompletionListener;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.CounterHolder;
import com.ixvivio.k40.model.EmptyModel;
import com.ixvivio.k40.model.EmptyParcelable;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.ImageSpec;
import com.ixvivio.k40.model.KeyValue;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.PlaceholderModel;
import com.ixvivio.k40.model.PreferenceDefaults;
import com.ixvivio.k40.model.SentinelModel;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.model.StringPair;
import com.ixvivio.k40.model.TextEntry;
import com.ixvivio.k40.model.TextStyle;
import com.ixvivio.k40.model.ThemeConfig;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.GlideRequestBuilder;
import com.ixvivio.k40.util.GlideRequestManager;
import com.ixvivio.k40.viewholder.BaseViewHolder;
import com.ixvivio.k40.viewholder.CardViewHolder;
import com.ixvivio.k40.viewholder.CategoryViewHolder;
import com.ixvivio.k40.viewholder.CommentViewHolder;
import com.ixvivio.k40.viewholder.FeedbackHolder;
import com.ixvivio.k40.viewholder.HelpViewHolder;
import com.ixvivio.k40.viewholder.ImageCardHolder;
import com.ixvivio.k40.viewholder.ImageViewHolder;
import com.ixvivio.k40.viewholder.ItemHolder;
import com.ixvivio.k40.viewholder.ItemViewHolder;
import com.ixvivio.k40.viewholder.NativeAdViewHolder;
import com.ixvivio.k40.viewholder.ProgressHolder;
import com.ixvivio.k40.viewholder.TopicHolder;
import com.ixvivio.k40.viewholder.UserViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own preload model provider, so a ListPreloader built with this adapter asks
 * getPreloadItems for the models at a position and getPreloadRequestBuilder for the request that
 * loads each of them.
 */
public final class PhotoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider {

    /**
     * Base for full-size loads, with a light gray placeholder, immediate priority and no
     * animation; used both when binding rows and when preloading.
     */
    private GlideRequestBuilder<Bitmap> placeholderBitmapRequest;
    /**
     * Caches source data on disk and is only ever nested as the thumbnail request inside a
     * placeholderBitmapRequest load.
     */
    private GlideRequestBuilder<Bitmap> bitmapRequest;

    /**
     * Holder for type 11 (PlaceholderModel) rows; onBindViewHolder has no case for it, so the
     * inflated blank layout is shown as is.
     */
    public final class BlankViewHolder extends BaseViewHolder {
        BlankViewHolder(View view) { super(view); }
    }
    /**
     * Guards the load-more callback so that binding the progress row again does not start a second
     * load while one is running.
     */
    public boolean isLoading = false;
    /**
     * Called from onBindViewHolder when a type 14 row is bound; while it is null, binding that row
     * does nothing and isLoading stays false.
     */
    public CompletionListener loadMoreListener;
    /**
     * Holds the caller's list reference, not a copy, and every position lookup indexes straight
     * into it.
     */
    private List<Model> items = new ArrayList<>();
    private final Context context;

    /**
     * Fades a view in over 600 ms.
     */
    ViewPropertyTransition.Animator fadeInListener = new ViewPropertyTransition.Animator() {
        @Override
        public void animate(View view) {
            // Alpha is set to zero before animating so the fade starts from invisible even when a
            // recycled view still has full alpha.
            view.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(600);
            fadeAnim.start();
        }
    };
    /**
     * Handed to most holders when they are created, so it must be assigned before the first
     * holders are made; holders created earlier keep the value it had at that moment.
     */
    public ProgressListener clickListener;
    /**
     * Each image holder created for type 1, 12 or 13 registers its image view here, giving the
     * preloader the size of the latest such view.
     */
    public ViewPreloadSizeProvider preloadSizeProvider;

    String source ="";
    /**
     * Glide.with is cast to GlideRequestManager to reach bitmapRequest(); if the app's Glide setup
     * returns another type, this cast throws ClassCastException during construction.
     */
    public PhotoFeedAdapter(List<Model> items, Context context) {
        this.items = items;
        this.context = context;
        GlideRequestManager glideRequest = (GlideRequestManager) Glide.with(context);
        placeholderBitmapRequest = glideRequest.bitmapRequest().setPlaceholder(new ColorDrawable(Color.LTGRAY))
                .setPriority(Priority.IMMEDIATE).noAnimation();
        bitmapRequest = glideRequest.bitmapRequest().setDiskCacheStrategy(DiskCacheStrategy.DATA);
    }
    /**
     * Builds the same two request builders as the other constructor, and also stores source.
     */
    public PhotoFeedAdapter(List<Model> items, Context context,String source) {
        this.items = items;
        this.context = context;
        this.source=source;
        GlideRequestManager glideRequest = (GlideRequestManager)Glide.with(this.context);
        placeholderBitmapRequest = glideRequest.bitmapRequest()
                .noAnimation()
                .setPlaceholder(new ColorDrawable(Color.LTGRAY))
                .setPriority(Priority.IMMEDIATE)
                ;
        bitmapRequest = glideRequest.bitmapRequest().setDiskCacheStrategy(DiskCacheStrategy.DATA);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the position itself, so an item's id changes whenever rows are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each case number matches a value returned by getItemViewType. Every value that method can
     * return has a case here, so the final null is reached only when a type number comes from
     * somewhere else.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 2:
                View nativeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_express_item, parent, false);
                return new NativeAdViewHolder(nativeView);



            case 1:
                View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_card, parent, false);
               // The holder receives clickListener as it stands now, so assigning a new listener
               // later does not reach holders that already exist.
               ImageCardHolder imageCardHolder = new ImageCardHolder(cardView,clickListener);
                // preloadSizeProvider is used here without a null check, so it must be assigned
                // before the first holder of type 1, 12 or 13 is created.
                preloadSizeProvider.setView(imageCardHolder.imageView);
                return imageCardHolder;

            case 8:
                View extraCategoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_item, parent, false);
                return new ItemViewHolder(extraCategoryView, clickListener);

            case 7:
                View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_item3, parent, false);
                return new CategoryViewHolder(categoryView, clickListener);

                case 17:
                View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_profile_item, parent, false);
                return new UserViewHolder(userView, clickListener);


            case 13:
                View gifView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_card2, parent, false);
                ImageViewHolder gifViewHolder = new ImageViewHolder(gifView, clickListener);
                preloadSizeProvider.setView(gifViewHolder.imageView);
                return gifViewHolder;

            case 12:
                View cardView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_card2, parent, false);
                CardViewHolder cardViewHolder = new CardViewHolder(cardView2, clickListener);
                preloadSizeProvider.setView(cardViewHolder.imageView);
                return cardViewHolder;



            case 9:
                View supportView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_us_item, parent, false);
                // FeedbackHolder takes the adapter's context in its constructor, and its listener
                // is set afterwards as a field.
                FeedbackHolder feedbackHolder = new FeedbackHolder(supportView, context);
                feedbackHolder.listener = clickListener;
                return feedbackHolder;

            case 18:
                View helpView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_help, parent, false);
                // HelpViewHolder gets its listener through a field assignment rather than its
                // constructor.
                HelpViewHolder helpViewHolder = new HelpViewHolder(helpView);
                helpViewHolder.listener = clickListener;
                return helpViewHolder;

            case 16:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item4, parent, false);
                return new CommentViewHolder(commentView, clickListener);


            case 6:
                View topicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
                return new TopicHolder(topicView, clickListener);

            case 11:
                View blankView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
                return new BlankViewHolder(blankView);


            case 14:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressHolder(progressView);



            case 15:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
                return new ItemHolder(titleView);
            case 19:
                View gifTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_title_item, parent, false);
                ItemHolder gifTitleHolder = new ItemHolder(gifTitleView);
                // Type 19 gets its dark gray background here, once per holder, because its bind
                // case does nothing.
                gifTitleHolder.itemView.setBackgroundColor(Color.DKGRAY);
                return gifTitleHolder;



        }
        return null;
    }


    @Override
    public final RequestBuilder getPreloadRequestBuilder(Object item) {
        // The cast holds because the items passed in come from getPreloadItems, which returns only
        // entries of the Model list.
        Model model = (Model) item;
        if (model instanceof ImageLink) {
            ImageLink link = (ImageLink) model;
            return placeholderBitmapRequest
                    .loadString(link.url)
                    .thumbnail(bitmapRequest.loadString(link.getThumbUrl()));
        } else if (model instanceof ThemeConfig) {
            ThemeConfig themeConfig = (ThemeConfig) model;
            return placeholderBitmapRequest
                    .loadString(themeConfig.author);
        } else if(model instanceof ImageSpec){
            ImageSpec gif = (ImageSpec) model;
            return placeholderBitmapRequest.thumbnail(bitmapRequest.loadString(gif.thumbnailUrl))
                    .loadString(gif.imageUrl);
        }
        return null;
    }


    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder instanceof ImageCardHolder) {
                ImageCardHolder vh = (ImageCardHolder) holder;
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.imageView);
            } else if (holder instanceof NativeAdViewHolder) {
                // nothing to clear for ad holders
            } else if (holder instanceof CardViewHolder) {
                CardViewHolder vh = (CardViewHolder) holder;
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.imageView);
            } else if (holder instanceof CategoryViewHolder) {
                // Category rows have three image views, and each is cleared separately.
                CategoryViewHolder vh = (CategoryViewHolder) holder;
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.itemImage);
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.bottomImage);
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.topImage);
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder vh = (ItemViewHolder) holder;
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.itemImage);
            } else if (holder instanceof ImageViewHolder) {
                ImageViewHolder vh = (ImageViewHolder) holder;
                ((GlideRequestManager) Glide.with(vh.itemView)).clear(vh.imageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case 1: {
                    ImageCardHolder vh = (ImageCardHolder) holder;
                    vh.bind((ImageLink) items.get(position));
                    ImageLink link = (ImageLink) items.get(position);
                    // The placeholder color comes from the holder after bind, so the gray default
                    // is replaced by the holder's background color for this row.
                    placeholderBitmapRequest
                            .loadString(link.url)
                            .setPlaceholder(new ColorDrawable(vh.getBackgroundColor()))
                            .thumbnail(bitmapRequest.loadString(link.getThumbUrl()))
                            .into(vh.imageView);

                }
                break;
                case 8:
                    ItemViewHolder extraCategoryHolder = (ItemViewHolder) holder;
                    extraCategoryHolder.bind((ListItem) items.get(position));
                    break;

                case 2:
                    NativeAdViewHolder vh = (NativeAdViewHolder) holder;
                    vh.showAd();
                    break;
                case 12:
                    CardViewHolder cardHolder = (CardViewHolder) holder;
                    cardHolder.bind((ThemeConfig) items.get(position));
                    ThemeConfig theme = (ThemeConfig) this.items.get(position);
                    // The author string serves as both the full image URL and the thumbnail URL,
                    // and the holder's dimmed color is the placeholder.
                    placeholderBitmapRequest.loadString(theme.author)
                            .setPlaceholder(new ColorDrawable(cardHolder.getDimmedColor()))
                            .thumbnail(bitmapRequest.loadString(theme.author))
                            .into(cardHolder.imageView);
                    break;

                case 13:
                    ImageViewHolder gifHolder = (ImageViewHolder) holder;
                    // Only bind is called for type 13, and no Glide request for it is made here.
                    gifHolder.bind((ImageSpec) items.get(position));
                    break;


                case 14: {
                    // Example: the progress row at the list end is bound, isLoading is false and a
                    // listener is set, so isLoading becomes true and onComplete runs. If the row
                    // is scrolled off and bound again before the flag is reset, only the log line
                    // runs.
                    AppLog.logText("onBindViewHolder", "LOAD_MORE");
                    if (!isLoading) {
                        if (loadMoreListener != null) {
                            isLoading = true;
                            AppLog.logText("onLoadMoreListener", "onLoadMore");
                            loadMoreListener.onComplete();
                        }
                    }
                }
                break;
                case 18:
                  // Help rows and support rows, at 345, read no model; binding only starts their
                  // animations.
                  final  HelpViewHolder helpHolder = (HelpViewHolder) holder;
                    helpHolder.startHelpAnimation();
                    break;

                case 15:
                     ItemHolder titleHolder = (ItemHolder) holder;
                    titleHolder.bind(  (StringPair)items.get(position));
                    break;
                case 19:
                    break;

                case 6:
                     TopicHolder topicHolder = (TopicHolder)holder;
                    topicHolder.bind((TextEntry) items.get(position));
                    break;
                case 16:
                    CommentViewHolder commentHolder = (CommentViewHolder)holder;
                    commentHolder.bind((TextStyle) items.get(position));
                    break;
                case 9:
                    FeedbackHolder supportHolder= (FeedbackHolder)holder;
                    supportHolder.startAnimations();
                    break;
                case 17:
                    UserViewHolder userHolder = (UserViewHolder)holder;
                    userHolder.bind((PreferenceDefaults)this.items.get(position));
                    break;

                case 7:
                    CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                    categoryHolder.bind((SettingsItem) items.get(position));
                     break;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        try {
            if (payloads != null && !payloads.isEmpty()) {
                // A holder whose adapter position is already gone has nothing to refresh, so the
                // call returns before any list lookup.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Types with no case below, such as 8, 14 or 16, are left untouched when a payload
                // arrives.
                final int viewType = getItemViewType(position);

                switch (viewType) {
                    case 1: {
                        ImageCardHolder vh = (ImageCardHolder) holder;
                        vh.item = (ImageLink) items.get(position);
                        vh.refreshViews();

                    }
                    break;

                    case 12: {
                        CardViewHolder vh = (CardViewHolder) holder;
                        vh.item = (ThemeConfig) items.get(position);
                        vh.refreshViews();
                    }
                    break;
                    case 13: {
                        ImageViewHolder vh = (ImageViewHolder) holder;
                        vh.item = (ImageSpec) items.get(position);
                        // Type 13 calls checkContext on refresh instead of a refreshViews method.
                        vh.checkContext();
                    }
                    break;

                    case 6:
                        final TopicHolder viewHolder = (TopicHolder) holder;
                        viewHolder.topic = (TextEntry) items.get(position);
                        // Selection shows or hides the select marker and switches the image tint
                        // between the two app colors, so selection can change without rebinding
                        // the whole row.
                        viewHolder.selectView.setVisibility(viewHolder.topic.selected ? View.VISIBLE:View.INVISIBLE);
                        if(viewHolder.topic.selected){
                            viewHolder.imageView.setColorFilter(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.app_color33));
                        }
                        else{
                            viewHolder.imageView.setColorFilter(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.app_color32));

                        }

                        break;


                    case 7: {
                        CategoryViewHolder vh = (CategoryViewHolder)holder;
                        vh.item = (SettingsItem) items.get(position);
                        // The count is formatted with an Arabic locale rather than the device
                        // default, so its digits follow that locale's number formatting.
                        String countLabel = String.format(new Locale("ar"), vh.itemView.getContext().getString(R.string.images_count),vh.item.count);
                        vh.countText.setText(countLabel);
                    }
                    break;

                    case 17:
                        UserViewHolder userHolder = (UserViewHolder)holder;
                        // User rows do a full bind even for a payload update.
                        userHolder.bind((PreferenceDefaults)this.items.get(position));
                        break;
                }

            } else {
                onBindViewHolder(holder, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        int result = 14;
        if (items.get(position) instanceof TextEntry) {
            result = 6;
        } else if (items.get(position) instanceof SentinelModel) {
            result = 18;
        }else if (items.get(position) instanceof ThemeConfig) {
            result = 12;
        }  else if (items.get(position) instanceof ImageSpec) {
            result = 13;
        }  else if (items.get(position) instanceof SettingsItem) {
            result = 7;
        } else if(items.get(position) instanceof PreferenceDefaults) {
            result = 17;
        }  else if (items.get(position) instanceof TextStyle) {
            result = 16;
        }   else if (items.get(position) instanceof ListItem) {
          result = 8;
        }else if (items.get(position) instanceof EmptyModel) {
            result = 9;
        }  else if (items.get(position) instanceof StringPair) {
            result = 15;
        }  else if (items.get(position) instanceof KeyValue) {
            result = 19;
        }   else if (items.get(position) instanceof PlaceholderModel) {
            result = 11;
        } else if (items.get(position) instanceof ImageLink) {
            result = 1;
        } else if (items.get(position) instanceof CounterHolder) {
            result = 2;
        } else if (items.get(position) instanceof EmptyParcelable) {
            // EmptyParcelable maps to 14 explicitly, which is the same value as the default.
            result = 14;
        }

        return result;
    }

    /**
     * Rebinds the row at position with item as the payload, a partial update.
     */
    public void updateItem(int position, Model item) {
        // The payload reaches the three-argument onBindViewHolder, which reads the item from
        // items, not from the payload, so the list entry at position must already be replaced
        // before calling this.
        notifyItemChanged(position, item);
    }

    @Override
    public List<Model> getPreloadItems(int position) {
        // Returns exactly one model per adapter position and throws IndexOutOfBoundsException if
        // the preloader asks for a position past the end of items.
        return Collections.singletonList(items.get(position));
    }





}
