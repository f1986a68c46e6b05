/*
 * Draws RecyclerView dividers with the theme's listDivider drawable, or one passed to setDrawable,
 * using this class's own drawable and orientation fields instead of the superclass's.
 * getItemOffsets reserves space after each item and onDraw paints the drawable into that space, at
 * the bottom or right edge of each child's decorated bounds. In vertical mode the last adapter
 * item gets neither space nor a line. In horizontal mode every child gets both. The constructor
 * reads the theme attribute and then calls setOrientation, so the checks there also apply to the
 * constructor argument.
 */
package com.garrania.matter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItemDecoration extends DividerItemDecoration {

    private static final String TAG = "DividerItem";
    /**
     * Single-attribute array for obtainStyledAttributes, so the divider is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Scratch rectangle reused for each child in both draw loops, so no Rect is allocated per
     * child per frame.
     */
    private final Rect mBounds = new Rect();
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    /**
     * A missing listDivider only logs a warning. mDivider then stays null, so onDraw draws nothing
     * and getItemOffsets returns zero insets until setDrawable supplies one.
     */
    public MyDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray must be recycled after its single read.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    @Override
    public void setOrientation(int orientation) {
        // Only the two LinearLayout constants are accepted, so any other int throws before the
        // field changes.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    @Override
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        // Only this class's field is updated, because the superclass setter is not called.
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing needs both a layout manager and a drawable, otherwise the call returns without
        // touching the canvas.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a line at the bottom edge of each attached child except the last adapter item. The line spans
     * the padded width or the full width.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;

        // With clipToPadding the line spans only the padded width and the canvas is clipped to the
        // padded area. Otherwise it spans the full width with no clip.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Skips the child at the last adapter position, matching getItemOffsets. With zero children
        // nothing is drawn.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // An adapter of 5 items skips the child at position 4, matching the zero inset from
            // getItemOffsets. With an empty adapter, count-1 is -1, which also skips children
            // whose position is unknown.
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY keeps the line attached to an animating child. If the bounds
            // bottom is 300 and the drawable is 2 px tall, the line covers 298..300, which is the
            // inset getItemOffsets reserved.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY()) ;
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws a vertical line at the right edge of every attached child, with no last-item skip,
     * spanning the padded or full height.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // The line ends at the child's right edge plus translationX and is as wide as the
            // drawable, filling the right inset from getItemOffsets.
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Insets must match what onDraw paints: zero when there is no drawable, and otherwise the
     * drawable's intrinsic height or width.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            // In vertical mode, every item except the last adapter position gets a bottom inset
            // equal to the drawable height. In horizontal mode every item gets a right inset.
            if (parent.getAdapter().getItemCount() -1 != parent.getChildAdapterPosition(view)) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }


}
