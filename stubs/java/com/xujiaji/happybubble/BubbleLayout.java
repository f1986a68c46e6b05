// Stand-in for xujiaji HappyBubble BubbleLayout: a FrameLayout drawn as a rounded bubble with an arrow ("look") on one side.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public enum Look {LEFT, TOP, RIGHT, BOTTOM}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;
    private Look look = Look.BOTTOM;
    private int lookPosition, lookWidth, lookLength;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        lookWidth = (int) (16 * dp);
        lookLength = (int) (10 * dp);
        radius = 8 * dp;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setLook(Look look) {
        this.look = look;
        invalidate();
    }

    public void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    public int getLookWidth() {
        return lookWidth;
    }

    public void setLookWidth(int lookWidth) {
        this.lookWidth = lookWidth;
        invalidate();
    }

    public int getLookLength() {
        return lookLength;
    }

    public void setLookLength(int lookLength) {
        this.lookLength = lookLength;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), l = lookLength, p = lookPosition, hw = lookWidth / 2;
        rect.set(look == Look.LEFT ? l : 0, look == Look.TOP ? l : 0, look == Look.RIGHT ? w - l : w, look == Look.BOTTOM ? h - l : h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (lookWidth <= 0 || l <= 0) return;
        path.reset();
        switch (look) {
            case TOP:
                path.moveTo(p, l);
                path.lineTo(p + hw, 0);
                path.lineTo(p + lookWidth, l);
                break;
            case BOTTOM:
                path.moveTo(p, h - l);
                path.lineTo(p + hw, h);
                path.lineTo(p + lookWidth, h - l);
                break;
            case LEFT:
                path.moveTo(l, p);
                path.lineTo(0, p + hw);
                path.lineTo(l, p + lookWidth);
                break;
            default:
                path.moveTo(w - l, p);
                path.lineTo(w, p + hw);
                path.lineTo(w - l, p + lookWidth);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
