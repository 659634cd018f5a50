// Stand-in for the appcompat ActionBarDrawerToggle: a drawer listener that puts a menu icon on the Toolbar's navigation button and opens/closes the start drawer with it.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public DrawerLayout mDrawerLayout;
    /** The menu icon shown while the drawer indicator is enabled. */
    public Drawable mSlider;
    /** The theme's up arrow. */
    public Drawable mHomeAsUpIndicator;
    public boolean mDrawerIndicatorEnabled = true;
    /** The app's constructor call dropped it: 0. */
    public int mOpenDrawerContentDescRes;
    /** Likewise 0. */
    public int mCloseDrawerContentDescRes;
    /** Used for the navigation button while the indicator is disabled. */
    public View.OnClickListener mToolbarNavigationClickListener;

    private final Toolbar toolbar;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        this.mDrawerLayout = drawer;
        this.toolbar = toolbar;
        Context themed = toolbar != null ? toolbar.getContext() : activity;
        TypedArray ta = themed.obtainStyledAttributes(
                new int[]{android.R.attr.homeAsUpIndicator, android.R.attr.colorControlNormal});
        this.mSlider = new MenuIcon(ta.getColor(1, Color.WHITE), themed.getResources().getDisplayMetrics().density);
        this.mHomeAsUpIndicator = ta.getDrawable(0);
        ta.recycle();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerIndicatorEnabled) {
                        toggle();
                    } else if (mToolbarNavigationClickListener != null) {
                        mToolbarNavigationClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void syncState() {
        boolean isOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        mSlider.setLevel(isOpen ? 10000 : 0);
        if (mDrawerIndicatorEnabled) {
            setActionBarUpIndicator(mSlider, isOpen ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
        }
    }

    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(upDrawable);
        setDescription(contentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mSlider.setLevel(10000);
        if (mDrawerIndicatorEnabled) {
            setDescription(mCloseDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        mSlider.setLevel((int) (Math.max(0f, Math.min(1f, slideOffset)) * 10000));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mSlider.setLevel(0);
        if (mDrawerIndicatorEnabled) {
            setDescription(mOpenDrawerContentDescRes);
        }
    }

    private void toggle() {
        // The support library checks isDrawerVisible and the drawer's lock mode here. This stub
        // has no lock modes and looks only at the open state.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void setDescription(int res) {
        if (toolbar == null) {
            return;
        }
        // With 0, the support library restores the toolbar's original navigation description, but
        // this stub clears it to null.
        if (res == 0) {
            toolbar.setNavigationContentDescription(null);
        } else {
            toolbar.setNavigationContentDescription(res);
        }
    }

    /** Three bars that turn a half circle as the drawer opens (level 0..10000). */
    private static final class MenuIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        MenuIcon(int color, float density) {
            paint.setColor(color);
            size = (int) (24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float cx = r.exactCenterX();
            float cy = r.exactCenterY();
            float half = Math.min(r.width(), r.height()) * 0.375f;
            float bar = Math.min(r.width(), r.height()) / 12f;
            canvas.save();
            canvas.rotate(180f * getLevel() / 10000f, cx, cy);
            for (int i = -1; i <= 1; i++) {
                float y = cy + i * half * 0.66f;
                canvas.drawRect(cx - half, y - bar / 2f, cx + half, y + bar / 2f, paint);
            }
            canvas.restore();
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
