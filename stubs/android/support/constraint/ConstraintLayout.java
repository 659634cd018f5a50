// Stand-in for the constraint-layout library's ConstraintLayout: a FrameLayout (XML children are placed by layout_gravity and margins) that also places children by the edge constraints a ConstraintSet applied.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConstraintLayout extends FrameLayout {
    private final Map<Integer, ConstraintSet.Constraint> constraints = new HashMap<>();

    public ConstraintLayout(Context c) {
        this(c, null);
    }

    public ConstraintLayout(Context c, AttributeSet a) {
        super(c, a);
    }

    void addConstraints(Map<Integer, ConstraintSet.Constraint> more) {
        constraints.putAll(more);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (constraints.isEmpty()) {
            return;
        }
        Map<Integer, int[]> placed = new HashMap<>();
        Set<Integer> visiting = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            bounds(getChildAt(i).getId(), placed, visiting);
        }
    }

    /** Left, top, right, bottom of the parent (id 0) or of a child, placing the child by its constraints first. */
    private int[] bounds(int id, Map<Integer, int[]> placed, Set<Integer> visiting) {
        if (id == ConstraintSet.PARENT_ID) {
            return new int[]{getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()};
        }
        int[] known = placed.get(id);
        if (known != null) {
            return known;
        }
        View v = null;
        for (int i = 0; i < getChildCount() && v == null; i++) {
            if (getChildAt(i).getId() == id) {
                v = getChildAt(i);
            }
        }
        if (v == null) {
            return null;
        }
        int[] result = {v.getLeft(), v.getTop(), v.getRight(), v.getBottom()};
        ConstraintSet.Constraint c = constraints.get(id);
        if (c != null && visiting.add(id)) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            Integer left = edge(c, rtl ? ConstraintSet.END : ConstraintSet.START, ConstraintSet.LEFT, 1, placed, visiting, rtl);
            Integer right = edge(c, rtl ? ConstraintSet.START : ConstraintSet.END, ConstraintSet.RIGHT, -1, placed, visiting, rtl);
            Integer top = edge(c, -1, ConstraintSet.TOP, 1, placed, visiting, rtl);
            Integer bottom = edge(c, -1, ConstraintSet.BOTTOM, -1, placed, visiting, rtl);
            // Here a child always keeps its measured size. The library's ConstraintLayout
            // stretches a match-constraint (0dp) dimension between its anchors, which this stub
            // does not do.
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            // A view constrained on both sides is always centred. The stub ignores horizontal and
            // vertical bias, which the library's ConstraintLayout applies.
            int x = left != null && right != null ? (left + right - w) / 2 : left != null ? left : right != null ? right - w : result[0];
            int y = top != null && bottom != null ? (top + bottom - h) / 2 : top != null ? top : bottom != null ? bottom - h : result[1];
            v.layout(x, y, x + w, y + h);
            result = new int[]{x, y, x + w, y + h};
            visiting.remove(id);
        }
        placed.put(id, result);
        return result;
    }

    /** The position one side of a view is held at (anchor edge plus or minus the margin), or null if unconstrained. */
    private Integer edge(ConstraintSet.Constraint c, int relativeSide, int side, int sign, Map<Integer, int[]> placed,
                         Set<Integer> visiting, boolean rtl) {
        int s = relativeSide >= 0 && c.target[relativeSide] != ConstraintSet.UNSET ? relativeSide : side;
        if (c.target[s] == ConstraintSet.UNSET) {
            return null;
        }
        int[] anchor = bounds(c.target[s], placed, visiting);
        if (anchor == null) {
            return null;
        }
        int anchorEdge;
        switch (c.targetSide[s]) {
            case ConstraintSet.LEFT:
                anchorEdge = anchor[0];
                break;
            case ConstraintSet.TOP:
                anchorEdge = anchor[1];
                break;
            case ConstraintSet.RIGHT:
                anchorEdge = anchor[2];
                break;
            case ConstraintSet.BOTTOM:
                anchorEdge = anchor[3];
                break;
            case ConstraintSet.START:
                anchorEdge = rtl ? anchor[2] : anchor[0];
                break;
            case ConstraintSet.END:
                anchorEdge = rtl ? anchor[0] : anchor[2];
                break;
            default:
                return null;
        }
        return anchorEdge + sign * c.margin[s];
    }
}
