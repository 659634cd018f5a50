// Stand-in for the support library's SwipeRefreshLayout: pulling down past a threshold while its child is scrolled to the top shows a spinner and calls the refresh listener.
package android.support.v4.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float trigger;
    private OnRefreshListener listener;
    private boolean refreshing;
    private ProgressBar spinner;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context c) {
        this(c, null);
    }

    public SwipeRefreshLayout(Context c, AttributeSet a) {
        super(c, a);
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
        trigger = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setRefreshing(boolean r) {
        refreshing = r;
        if (r && spinner == null) {
            spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
            addView(spinner, lp);
        }
        if (spinner != null) {
            spinner.setVisibility(r ? VISIBLE : GONE);
            if (r) {
                spinner.bringToFront();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasPulling = track(ev);
        // Nothing shows while the finger pulls. The support library drags its spinner down with
        // the finger and animates it back if released short of the trigger.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && wasPulling && ev.getY() - downY > trigger) {
            startRefresh();
        }
        return isEnabled() && !refreshing;
    }

    /** Follows a gesture; true once it is a downward pull this layout takes over. */
    private boolean track(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            pulling = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && !childCanScrollUp()) {
                    pulling = true;
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = pulling;
                pulling = false;
                return was;
            default:
                return pulling;
        }
    }

    private boolean childCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private void startRefresh() {
        setRefreshing(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
