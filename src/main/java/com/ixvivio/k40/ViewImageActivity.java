package com.ixvivio.k40;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AppLog;

import java.util.List;

/**
 * Shows the image of a random stored link, and each tap loads another one.
 */
public class ViewImageActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_image_card3);

        final ImageView img = (ImageView) findViewById(R.id.image);
        // The options are built once and reused for every tap.
        final RequestOptions userOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate();

        img.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // With no stored link yet, a tap does nothing.
                List<?> links = LinkStore.loadRandomLinks("1");
                if (links.isEmpty()) {
                    return;
                }
                final ImageLink link = (ImageLink) links.get(0);
                AppLog.log(link.url);

                Glide.with(ViewImageActivity.this)
                        .asDrawable()
                        .load(link.url)
                        .apply(userOptions)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object o) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e) {
                                // The URL is logged first, so a failure with a null exception
                                // still leaves a trace.
                                AppLog.logText("Error", link.url);
                                if (e != null) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                return false;
                            }
                        })
                        .into(img);
            }
        });
    }
}
