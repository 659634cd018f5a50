package com.ixvivio.k40.viewholder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.TextEntry;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Topic view holder class, hold the view and data for the topic
 */

public final class TopicHolder extends RecyclerView.ViewHolder
{
    public TextView titleView;
    public ImageView imageView;
    public ImageView selectView;

    public TextEntry topic;
    ProgressListener listener;
    Typeface typeface;

    public TopicHolder(View view, ProgressListener listener)
    {
        super(view);

        // View lookups and the font are wrapped separately. A failure is printed instead of
        // stopping construction, but any view left null will throw when used later.
        this.listener = listener;
        try
        {
            titleView = (TextView) view.findViewById(R.id.topicText);
            imageView = (ImageView) view.findViewById(R.id.topicImage);
            selectView = (ImageView) view.findViewById(R.id.topicSelect);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
            titleView.setTypeface(typeface);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (listener != null)
                    {
                        // Reports 23 with the topic's category id. A click before bind has no
                        // topic; the resulting exception is caught and printed.
                        listener.onItemClickWithText(getAdapterPosition(), 23, topic.categoryId);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void bind(TextEntry entry)
    {
        topic = entry;
        // Changes the entry itself: every occurrence of that word plus its trailing space is
        // removed from title. Binding the same entry again therefore changes nothing further.
        topic.title = topic.title.replace("مسجات ", "").trim();

        // selected decides both the check mark's visibility and the image tint.
        selectView.setVisibility(topic.selected ? View.VISIBLE : View.INVISIBLE);
        imageView.setColorFilter(topic.selected ? android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.app_color33) : android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.app_color32));

        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).centerCrop().priority(Priority.HIGH);
        // The title stays hidden and the progress bar shown until onSuccess() below swaps them
        // back.
        titleView.setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Picasso.with(itemView.getContext()).load(topic.link).into(imageView, new Callback()
        {
            @Override
            public void onSuccess()
            {
                itemView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }
        });

        try
        {
            titleView.setText(topic.title);
        } catch (Exception e)
        {
            titleView.setText(topic.title);
            e.printStackTrace();
        }
    }
}
