/*
 * Draws a fixed strip of eight color circles and reports which one the user taps. initValue
 * computes all layout numbers once: it uses the full screen width when horizontal and half the
 * screen height when vertical, not the space the parent offers, and onMeasure reports that size.
 * onDraw and getPosition use the same center formula, so hit tests line up with the drawn circles.
 * The selected circle (index, initially 2) is drawn larger inside a white ring, and a successful
 * tap passes its color to OnMyClickListener.myClick.
 */
package com.garrania.send;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garrania.R;

public class ColorPickerCircleView extends View {
    /**
     * Gap between circles as a fraction of itemWidth; a styled value outside 0..1 falls back to
     * 0.4.
     */
    private float circleSpacing = 0.4f;
    private float circleRadious;
    private Paint paintStroke;
    private float strokeWidth;
    private Paint paint;
    private final int ORIENTATION_HORIZONTAL = 0;
    private final int ORIENTATION_VERTICAL = 1;
    /**
     * Shift applied only to the last circle so its far edge lands on the far padding edge,
     * absorbing the width lost when itemWidth is truncated to an int.
     */
    private float offset;
    private float firstX;
    private float firstY;
    private int viewWidth;
    private int viewHeight;
    private int itemWidth;
    private int[] colors = new int[] { Color.WHITE, Color.BLACK,
            Color.parseColor("#F5330F"), Color.parseColor("#FFBA4B"),
            Color.parseColor("#03B008"), Color.parseColor("#157AFC"),
            Color.parseColor("#9359FD"), Color.parseColor("#F725BA")};
    private int index;
    /**
     * A copy of the last ACTION_DOWN, compared with the ACTION_UP to decide a tap; it is recycled
     * when replaced.
     */
    private MotionEvent eventDown;
    private int screenHeight;
    private int screenWidth;
    private int orientation;

    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener{
        public void myClick(int color);
    }

    public ColorPickerCircleView(Context context) {
        this(context,null);
    }

    public ColorPickerCircleView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorPickerCircleView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Vertical layout fits the circles into half the display height.
        screenHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.5);
        index = 2;
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ColorPickerCircleView,
                defStyle, 0);
        // Reads styleable indexes 0 (orientation, default horizontal) and 1 (spacing, default
        // 0.4).
        orientation = array.getInt(0, ORIENTATION_HORIZONTAL );
        circleSpacing = array.getFloat(1, 0.4f);
        array.recycle();
        if(circleSpacing>1||circleSpacing<0) {
            circleSpacing = 0.4f;
        }
        // initValue must run first, because initPaint sets the ring paint's width from
        // strokeWidth, which initValue derives.
        initValue();
        initPaint();
    }

    private void initValue() {
        if(orientation==ORIENTATION_HORIZONTAL) {
            viewWidth = screenWidth-getPaddingLeft()-getPaddingRight();
            // Eight circles with seven gaps. Example: 1000 px width, no padding, spacing 0.4: 1000
            // / 10.8 = 92.59, truncated to 92, radius 46.
            itemWidth = (int) (viewWidth/(colors.length+(colors.length-1)*circleSpacing));
            circleRadious = (float) (itemWidth * 0.5);
            viewHeight = itemWidth+getPaddingTop()+getPaddingBottom();
            firstX = getX()+getPaddingLeft()+circleRadious;
            firstY = getY()+getPaddingTop()+circleRadious;
            // In that example the last circle's far edge would be 46 + 92*1.4*7 + 46 = 993.6, so
            // offset is 6.4. At 1080 px, itemWidth 100 gives offset 0.
            offset = screenWidth-getPaddingRight()-(firstX+itemWidth*(1+circleSpacing)*(colors.length-1)+circleRadious);
        } else {
            viewHeight = screenHeight-getPaddingTop()-getPaddingBottom();
            itemWidth = (int) (viewHeight/(colors.length+(colors.length-1)*circleSpacing));
            circleRadious = (float) (itemWidth * 0.5);
            viewWidth = itemWidth+getPaddingLeft()+getPaddingRight();
            firstX = getX()+getPaddingLeft()+circleRadious;
            firstY = getY()+getPaddingTop()+circleRadious;
            offset = screenHeight-getPaddingBottom()-(firstY+itemWidth*(1+circleSpacing)*(colors.length-1)+circleRadious);
        }
        // Ring width is one sixth of the radius; for example, radius 46 gives about 7.67.
        strokeWidth = circleRadious/6;
    }

    /**
     * 返回本view的实际高度，用于layout_height=wrap_content
     * @return viewHeight+ItemPaddingTop+ItemPaddingBottom
     */
    public int getCircleViewHeight() {
        return viewHeight+getPaddingTop()+getPaddingBottom();
    }

    /**
     * 返回本view的实际宽度，用于layout_width=wrap_content
     * @return viewWidth+itemPaddingLeft+itemPaddingRight
     */
    public int getCircleViewWdidth() {
        return viewWidth+getPaddingLeft()+getPaddingRight();
    }

    /**
     * An out-of-range index is reset to 2 before it is read.
     */
    public int getCurrentColor() {
        if(index<0||index>=colors.length) {
            index = 2;
        }
        return colors[index];
    }

    public int getCurrentIndex() {
        if(index<0||index>=colors.length) {
            index = 2;
        }
        return index;
    }

    /**
     * Out-of-range values are ignored, and the listener is not called.
     */
    public void setCurrentIndex(int index) {
        if(index>=0&&index<colors.length) {
            this.index = index;
            invalidate();
        }
    }

    /**
     * Returns -1 when the color is not in the palette; for example, Color.BLACK gives 1.
     */
    public int getIndexByColor(int color) {
        int temp = -1;
        for (int i = 0; i < colors.length; i++) {
            if(colors[i]==color) {
                temp = i;
            }
        }
        return temp;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Any value other than ORIENTATION_HORIZONTAL lays the circles out vertically. The sizes are
     * recomputed and a new measure is requested.
     */
    public void setOrientation(int orientation) {
        if(this.orientation!=orientation) {
            this.orientation = orientation;
            initValue();
            requestLayout();
        }
    }

    private void initPaint() {
        // 初始化画笔  
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(0);
        //初始化轮廓画笔
        paintStroke = new Paint();
        paintStroke.setColor(Color.WHITE);
        paintStroke.setAntiAlias(true);
        paintStroke.setStyle(Style.FILL);
        paintStroke.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i  = 0; i < colors.length; i++) {
            // Before drawing, an out-of-range index is reset to 0.
            if(index<0||index>=colors.length) {
                index = 0;
            }
            paint.setColor(colors[i]);
            float tempX = 0,tempY = 0;
            float offset = 0;
            if(i==colors.length-1) {
                offset = this.offset;
            }
            if(orientation==ORIENTATION_HORIZONTAL) {
                tempX = firstX+itemWidth*(1+circleSpacing)*i+offset;
                tempY = firstY;
            } else {
                tempX = firstX;
                tempY = firstY+itemWidth*(1+circleSpacing)*i+offset;
            }
            // Selected: a white disc of full radius with the color one ring-width smaller. Others:
            // both discs shrink by one more ring-width, keeping the ring while making the circle
            // smaller.
            if(i==index) {
                canvas.drawCircle(tempX, tempY, circleRadious, paintStroke);
                canvas.drawCircle(tempX, tempY, circleRadious-strokeWidth, paint);
            } else {
                canvas.drawCircle(tempX, tempY, circleRadious-strokeWidth, paintStroke);
                canvas.drawCircle(tempX, tempY, circleRadious-strokeWidth*2, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth+getPaddingLeft()+getPaddingRight(), viewHeight+getPaddingTop()+getPaddingBottom());
    }

    /**
     * A tap counts only when the down and up points both fall inside the same circle's bounding
     * square (center ± radius). Corners outside the circle still hit, and the first match wins. A
     * drag between circles or a tap in a gap changes nothing.
     */
    private void getPosition(MotionEvent event,MotionEvent event2) {
        float downX = event.getX();
        float downY = event.getY();
        float upX = event2.getX();
        float upY = event2.getY();
        int temp = -1;
        for (int i = 0; i < colors.length; i++) {
            float tempX = 0, tempY = 0;
            float offset = 0;
            if(i==colors.length-1) {
                offset = this.offset;
            }
            if(orientation==ORIENTATION_HORIZONTAL) {
                tempX = firstX+itemWidth*(1+circleSpacing)*i+offset;
                tempY = firstY;
            } else {
                tempX = firstX;
                tempY = firstY+itemWidth*(1+circleSpacing)*i+offset;
            }
            if(downX>=tempX-circleRadious&&downX<=tempX+circleRadious//ACTION_DOWN
                    &&upX>=tempX-circleRadious&&upX<=tempX+circleRadious//ACTION_UP
                    &&downY>=tempY-circleRadious&&downY<=tempY+circleRadious//ACTION_DOWN
                    &&upY>=tempY-circleRadious&&upY<=tempY+circleRadious) { //ACTION_UP
                temp = i;
                break;
            }
        }
        if(temp!=-1) {
            index = temp;
            invalidate();
            int color = colors[index];
            if(onMyClickListener!=null) {
                // Called on every hit, including a tap on the circle that is already selected.
                onMyClickListener.myClick(color);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the gesture through ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(this.eventDown!=null) {
                    this.eventDown.recycle();
                }
                // Copied because the framework reuses MotionEvent objects after dispatch.
                this.eventDown = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP:
                getPosition(eventDown, event);
                break;
        }
        return true;
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener=onMyClickListener;
    }
}
