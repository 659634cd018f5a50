// Stand-in for the constraint-layout library's ConstraintSet: sizes and edge connections per view id, handed to a ConstraintLayout by applyTo.
package android.support.constraint;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int UNSET = -1;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;
    private static final int UNSET_SIZE = Integer.MIN_VALUE;

    private final Map<Integer, Constraint> constraints = new HashMap<>();

    public ConstraintSet() {
    }

    /** The view's constraint, made on first use. */
    public Constraint get(int viewId) {
        Constraint c = constraints.get(viewId);
        if (c == null) {
            c = new Constraint();
            constraints.put(viewId, c);
        }
        return c;
    }

    /** Side startSide of view startId to side endSide of endId. */
    public void connect(int startId, int startSide, int endId, int endSide, int margin) {
        if (startSide < LEFT || startSide > END || startSide == 5) {
            throw new IllegalArgumentException("unsupported side " + startSide);
        }
        Constraint c = get(startId);
        c.target[startSide] = endId;
        c.targetSide[startSide] = endSide;
        c.margin[startSide] = margin;
    }

    /** Sets the sizes on the layout's children and lets the layout place them. */
    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, Constraint> e : constraints.entrySet()) {
            View v = layout.findViewById(e.getKey());
            if (v == null || v.getParent() != layout) {
                continue;
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (e.getValue().mWidth != UNSET_SIZE) {
                lp.width = e.getValue().mWidth;
            }
            if (e.getValue().mHeight != UNSET_SIZE) {
                lp.height = e.getValue().mHeight;
            }
            v.setLayoutParams(lp);
        }
        layout.addConstraints(constraints);
    }

    /** Width, height, and the connection of each side (indexed LEFT..END). */
    public static class Constraint {
        public int mWidth = UNSET_SIZE;
        public int mHeight = UNSET_SIZE;
        final int[] target = {UNSET, UNSET, UNSET, UNSET, UNSET, UNSET, UNSET, UNSET};
        final int[] targetSide = new int[8];
        final int[] margin = new int[8];
    }
}
