// Stand-in for the support library's DrawerLayout: children with a left/right (or start/end) layout_gravity are drawers, kept off screen until opened, drawn over a dimmed content.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrawerLayout extends FrameLayout {
    private static final int SCRIM = 0x99000000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DrawerListener> listeners = new ArrayList<>();
    private final Set<View> open = new HashSet<>();
    private Drawable shadowLeft;
    private Drawable shadowRight;

    public DrawerLayout(Context c) {
        this(c, null);
    }

    public DrawerLayout(Context c, AttributeSet a) {
        super(c, a);
    }

    public void setDrawerShadow(int resId, int gravity) {
        Drawable shadow;
        try {
            shadow = getContext().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            shadow = null;
        }
        if (absolute(gravity) == Gravity.LEFT) {
            shadowLeft = shadow;
        } else {
            shadowRight = shadow;
        }
        invalidate();
    }

    public void addDrawerListener(DrawerListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && open.contains(drawer);
    }

    public void closeDrawer(int gravity) {
        setOpen(drawerFor(gravity), false);
    }

    public void openDrawer(int gravity) {
        setOpen(drawerFor(gravity), true);
    }

    private View drawerFor(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        return drawer;
    }

    private View findDrawer(int gravity) {
        int side = absolute(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side != 0 && sideOf(child) == side) {
                return child;
            }
        }
        return null;
    }

    private int absolute(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private int sideOf(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absolute(lp.gravity);
    }

    /** Moves the drawer at once; the listeners hear the slide and the open/close on the main looper. */
    private void setOpen(final View drawer, final boolean opening) {
        if (open.contains(drawer) == opening) {
            return;
        }
        if (opening) {
            open.add(drawer);
        } else {
            open.remove(drawer);
        }
        place(drawer);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (open.contains(drawer) != opening) {
                    return;
                }
                for (DrawerListener l : new ArrayList<>(listeners)) {
                    l.onDrawerSlide(drawer, opening ? 1f : 0f);
                    if (opening) {
                        l.onDrawerOpened(drawer);
                    } else {
                        l.onDrawerClosed(drawer);
                    }
                }
            }
        });
    }

    private void place(View drawer) {
        boolean isOpen = open.contains(drawer);
        int width = drawer.getWidth();
        drawer.setTranslationX(isOpen ? 0 : sideOf(drawer) == Gravity.LEFT ? -width : width);
        drawer.setVisibility(isOpen ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (sideOf(child) != 0) {
                place(child);
            }
        }
    }

    /** A touch outside an open drawer closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drawer closes on the down and the whole gesture is consumed. The support library
        // intercepts such a touch too but closes the drawer on the tap's up.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (View drawer : new ArrayList<>(open)) {
                float x = ev.getX() - drawer.getTranslationX();
                if (x < drawer.getLeft() || x >= drawer.getRight()) {
                    setOpen(drawer, false);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        int side = sideOf(child);
        if (side == 0) {
            // The scrim is full whenever any drawer is open. The support library scales its alpha
            // with how far the drawer has slid out.
            if (!open.isEmpty()) {
                canvas.save();
                canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                canvas.drawColor(SCRIM);
                canvas.restore();
            }
        } else if (open.contains(child)) {
            Drawable shadow = side == Gravity.LEFT ? shadowLeft : shadowRight;
            if (shadow != null) {
                int w = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
                        : (int) (8 * getResources().getDisplayMetrics().density);
                int edge = side == Gravity.LEFT ? child.getRight() : child.getLeft() - w;
                shadow.setBounds(edge, child.getTop(), edge + w, child.getBottom());
                shadow.draw(canvas);
            }
        }
        return drawn;
    }

    /**
     * The support library's listener also has onDrawerStateChanged(int), which this interface
     * lacks and this layout never calls.
     */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
