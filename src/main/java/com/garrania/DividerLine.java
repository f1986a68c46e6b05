/*
 * A RecyclerView decoration that paints a solid line after each visible child, drawn over the
 * items in onDrawOver. With VERTICAL, the default, it draws a horizontal line below each child
 * across the padded width. With HORIZONTAL, it draws a vertical line to the right of each child
 * down the padded height. The colour comes from setColor and the thickness from setSize. The
 * thickness starts at 0, giving zero-height or zero-width rectangles until setSize is called.
 */
package com.garrania;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义分割线Item
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    /**
     * VERTICAL means items are stacked vertically, so the dividers between them are horizontal
     * lines; HORIZONTAL is the reverse.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    /**
     * Kept alongside the Paint's own colour, but drawing reads only the Paint.
     */
    private int color;
    private int size;
    private int orientation;
    private Paint paint;

    public DividerLine() {
        this(VERTICAL);
    }

    public DividerLine(int orientation) {
        this.orientation = orientation;
        // Until setColor is called, the Paint uses its default colour.
        this.paint = new Paint();

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
    }

    public void setSize(int size) {
        // Thickness in pixels, used as-is with no density conversion.
        this.size = size;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's right margin; a right edge of 300, a margin of
            // 4 and a size of 2 give x from 304 to 306.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + this.size;
            c.drawRect(left, top, right, bottom, this.paint);
        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child bottom of 200 with bottomMargin 8 and size 2 gives a rectangle from y=208 to
            // 210, spanning the width between the left and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + this.size;
            c.drawRect(left, top, right, bottom, this.paint);
        }
    }
}
