/*
 * Builds columns of extra image tiles around five images from the layout and loads a random image
 * link into each tile through Glide. For each layout image it chains three new views above it in
 * the first pass and three below it in the second, all sized and connected through one
 * ConstraintSet that is applied once after every view has been added. The whole card is then
 * scaled up by an animation.
 */
package com.ixvivio.k40;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.ColorStateListFactory;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        final int CARD_SPACING = 10;

        ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.cat_card);

        ImageView secondImage = (ImageView) findViewById(R.id.ItemImage2);

        // Every new tile takes the second image's layout width and height.
        int startWidth = secondImage.getLayoutParams().width;
        int startHeight = secondImage.getLayoutParams().height;

        ConstraintSet constraints = new ConstraintSet();

        int viewID = secondImage.getId();
        int cardViewID;

        int[] imageIds = new int[5];

        imageIds[0] = findViewById(R.id.ItemImage1).getId();

        imageIds[1] = secondImage.getId();

        imageIds[2] = findViewById(R.id.ItemImage3).getId();

        imageIds[3] = findViewById(R.id.ItemImage4).getId();

        imageIds[4] = findViewById(R.id.ItemImage5).getId();

        List<ImageView> images = new ArrayList<>();

        // Pass i = 0 chains tiles upward, pass i = 1 chains them downward, and each pass restarts
        // from the layout image. The result is 30 new views, and images ends with 40 entries
        // because each layout image is listed once per pass.
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < imageIds.length; j++) {
                viewID = imageIds[j];

                ImageView itemImage = (ImageView) findViewById(viewID);
                images.add(itemImage);

                for (int k = 0; k < 3; k++) {
                    ColorStateList colorStateList = ColorStateListFactory.buildColorStateList(this);
                    ImageView imageView = new ImageView(this);
                    imageView.setId(View.generateViewId());
                    imageView.setBackgroundColor(colorStateList.getDefaultColor());

                    mainLayout.addView(imageView);

                    constraints.get(imageView.getId()).mWidth = startWidth;
                    constraints.get(imageView.getId()).mHeight = startHeight;

                    if(i == 0) {
                        constraints.connect(imageView.getId(), ConstraintSet.BOTTOM, viewID, ConstraintSet.TOP, CARD_SPACING);
                    }
                    else {
                        constraints.connect(imageView.getId(), ConstraintSet.TOP, viewID, ConstraintSet.BOTTOM, CARD_SPACING);
                    }
                    // The first column attaches to the parent with no margin. Later columns attach to
                    // the previous column's layout image, 10 apart.
                    if(j == 0) {
                        constraints.connect(imageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                    }
                    else {
                        cardViewID = imageIds[j - 1];
                        constraints.connect(imageView.getId(), ConstraintSet.LEFT, cardViewID, ConstraintSet.RIGHT, CARD_SPACING);
                    }


                    // The next tile chains from this one, so tile k sits k + 1 steps from its
                    // layout image.
                    viewID = imageView.getId();
                    images.add(imageView);
                }
            }

        constraints.applyTo(mainLayout);

        for (ImageView imageView: images) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each view asks for its own random links and uses only the first one returned.
            List<ImageLink> imageLinks = LinkStore.loadRandomLinks("1");
            ImageLink imageLink = imageLinks.get(0);

            Glide.with(this).load(imageLink.url).into(imageView);

        }

        // scaleXBy and scaleYBy add 0.2 to the current scale, so a card at 1.0 ends at 1.2.
        mainLayout.animate().scaleXBy(0.2f).scaleYBy(0.2f).start();
    }
}
