// Stand-in for the appcompat ActionBarDrawerToggle (members and fields obfuscated in the app): a drawer listener that puts a menu icon on the Toolbar's navigation button and opens/closes the start drawer with it.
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
    /** mDrawerLayout. */
    public DrawerLayout a;
    /** mSlider: the menu icon shown while the drawer indicator is enabled. */
    public Drawable b;
    /** mHomeAsUpIndicator: the theme's up arrow. */
    public Drawable c;
    /** mDrawerIndicatorEnabled. */
    public boolean d = true;
    /** mOpenDrawerContentDescRes (the app's constructor call dropped it: 0). */
    public int e;
    /** mCloseDrawerContentDescRes (likewise 0). */
    public int f;
    /** mToolbarNavigationClickListener: used for the navigation button while the indicator is disabled. */
    public View.OnClickListener g;

    private final Toolbar toolbar;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        this.a = drawer;
        this.toolbar = toolbar;
        Context themed = toolbar != null ? toolbar.getContext() : activity;
        TypedArray ta = themed.obtainStyledAttributes(
                new int[]{android.R.attr.homeAsUpIndicator, android.R.attr.colorControlNormal});
        this.b = new MenuIcon(ta.getColor(1, Color.WHITE), themed.getResources().getDisplayMetrics().density);
        this.c = ta.getDrawable(0);
        ta.recycle();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (d) {
                        toggle();
                    } else if (g != null) {
                        g.onClick(v);
                    }
                }
            });
        }
    }

    /** syncState. */
    public void a() {
        boolean isOpen = a.e(GravityCompat.START);
        b.setLevel(isOpen ? 10000 : 0);
        if (d) {
            a(b, isOpen ? f : e);
        }
    }

    /** setActionBarUpIndicator. */
    public void a(Drawable upDrawable, int contentDescRes) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(upDrawable);
        setDescription(contentDescRes);
    }

    /** onDrawerOpened. */
    @Override
    public void a(View drawerView) {
        b.setLevel(10000);
        if (d) {
            setDescription(f);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        b.setLevel((int) (Math.max(0f, Math.min(1f, slideOffset)) * 10000));
    }

    /** onDrawerClosed. */
    @Override
    public void b(View drawerView) {
        b.setLevel(0);
        if (d) {
            setDescription(e);
        }
    }

    private void toggle() {
        if (a.e(GravityCompat.START)) {
            a.d(GravityCompat.START);
        } else {
            a.openDrawer(GravityCompat.START);
        }
    }

    private void setDescription(int res) {
        if (toolbar == null) {
            return;
        }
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
