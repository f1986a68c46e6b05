/*
 * Draws a pill-shaped two-state switch whose label and white knob swap sides with the state, and
 * flips that state on each click. The constructor reads colours, text size and both labels from
 * the MyToggleButton attributes, then measures the longer label once into mBound. onMeasure sizes
 * the view from that label plus room for a knob, and onSizeChanged derives the outline path and
 * knob geometry from the final size. onDraw then paints from those cached values and isButtonOn.
 * changeStatus is the one place that flips the state, notifies the listener and schedules a
 * redraw.
 */
package com.garrania.common.DateTimeDialogNew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrania.R;

public class TextToggleButton extends View {
    /**
     * Called from changeStatus with the state after any flip, whether or not it changed.
     */
    private  MyToggleButtonChangeListener listener = null;

    // 白色小圆的半径
    private float bRadius;
    // 小圆描边宽度
    private float bStrokWidth;
    // 背景的高度
    private float bWidth;
    /**
     * Bounds of the square knob area at the left end; its side equals the view height.
     */
    private float bBottom;
    private float bLeft;
    private float bTop;
    private float bRight;
    // 绘图区域
    private float sRight;
    /**
     * The drawing area is the whole view, because onSizeChanged uses an offset of 0.
     */
    private float sLeft;
    private float sTop;
    private float sBottom;
    /**
     * Pill outline, rebuilt on every size change and filled with the on or off colour.
     */
    private final Path sPath = new Path();
    private  float sCenterX;
    private  float sCenterY;
    private  float sScale;
    private float sScaleCenterX;
    // off on 开关字体
    private String mTextLeft;
    private String mTextRight;

    // 开关颜色
    private int mButtonOnBgColor;
    private int mButtonOffBgColor;
    private int mTextColor;
    // 字体大小 默认px
    private float mTextSize;
    private int mHeight;
    private int mWidth;
    private  float sHeight;
    private  float sWidth;

    /**
     * mPaint draws the labels; sPaint draws the outline and knob, and its style and colour are
     * reset before each use.
     */
    private Paint mPaint;
    private Paint sPaint;
    /**
     * Bounds of whichever label has more characters; both labels are sized and centred with it.
     */
    private Rect mBound;
    /**
     * Starts on, so the left label is shown with the knob at the right end.
     */
    private boolean isButtonOn = true;
    private Context context;

    /**
     * MyToggleButtonChangeListener 状态改变回调接口
     */
    public interface MyToggleButtonChangeListener {
        public void myToggleStateChanged(boolean on);
    }
    public TextToggleButton(Context context) {
        this(context, null);
    }

    public TextToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextToggleButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        // The numeric indices follow the attribute order of the MyToggleButton styleable, so
        // reordering it there changes which value each call reads.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyToggleButton, defStyle, 0);
        mTextLeft = typedArray.getString(3);
        mTextRight = typedArray.getString(4);
        mTextColor = typedArray.getColor(2, Color.BLACK);
        mTextSize = typedArray.getDimension(5, 100);
        mButtonOnBgColor = typedArray.getColor(1, Color.BLACK);
        mButtonOffBgColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mBound = new Rect();
        // A missing or empty label falls back to a string resource, so both labels are non-null
        // below.
        if(mTextLeft==null || mTextLeft.length()==0)
            mTextLeft=context.getString(R.string.solar);
        if(mTextRight==null || mTextRight.length()==0)
            mTextRight=context.getString(R.string.lunar);
        // Character count decides the longer label, not pixel width; on a tie the right label is
        // measured.
        String text=mTextLeft.length()>mTextRight.length()?mTextLeft:mTextRight;
        mPaint.getTextBounds(text, 0, text.length(), mBound);

        sPaint = new Paint();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus(1);
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.v("openxu", "宽的模式:" + widthMode);
        Log.v("openxu", "高的模式:" + heightMode);
        Log.v("openxu", "宽的尺寸:" + widthSize);
        Log.v("openxu", "高的尺寸:" + heightSize);

        bRadius = (sBottom - sTop) / 2.0f * 0.9f;
        // Unless the size is exact, the label plus padding decides the width and the spec's size
        // limit is not applied.
        if(widthMode != MeasureSpec.EXACTLY){
            float textWidth = mBound.width();
            widthSize = (int) (getPaddingLeft() + textWidth + getPaddingRight());
            Log.v("openxu", "文本的宽度:" + textWidth+"控件的宽度："+widthSize);
        }
        if(heightMode != MeasureSpec.EXACTLY){
            float textheight = mBound.height();
            heightSize = (int) (getPaddingTop() + textheight + getPaddingBottom());
            Log.v("openxu", "文本的高度:" + textheight+"控件的高度："+heightSize);
        }

        // Adds 0.9 × height for the knob unless the width is exact. Text 60 px wide, no padding,
        // height 40 gives a width of 60 + 36 = 96.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : (int) (widthSize+heightSize*0.9f), heightSize);

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth=w;
        mHeight=h;
        int offset=0;
        // 获取左上右下内部的绘图区域
        sTop = offset;
        sLeft = offset;
        sRight = w;
        sBottom = h;
        // With h = 40 the knob area is 40 wide, bRadius = 18 and bStrokWidth = (20 − 18) × 2 = 4.
        sHeight = sBottom-sTop;
        sWidth = sRight-sLeft;
        sCenterX = (sRight+sLeft)/2;
        sCenterY = (sBottom+sTop)/2;

        bTop =sTop;
        bLeft = sLeft;
        bBottom = sBottom;
        // Uses the bottom as the right edge, so the knob area is a square as wide as the view is
        // tall.
        bRight = sBottom;
        // 背景的宽度是高度
        bWidth = bRight-bLeft;
        // 白色小圆的半径
        bRadius = (bBottom-bTop)/2*0.9f;
        bStrokWidth = ((bBottom-bTop)/2-bRadius)*2;

        // 小文字显示部分的缩放系数
        sScale = 1-bStrokWidth/sHeight;
        // 小文字移动的距离
        sScaleCenterX = sWidth-bWidth/2;
        RectF rect = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.reset();
        // Left half circle, starting at the bottom (90°) and sweeping 180° through the left edge
        // to the top.
        sPath.arcTo(rect, 90, 180);
        // 右半圆的外接矩形
        rect.left = sRight-sBottom;
        rect.right = sRight;
        // Right half circle from the top (270°) back to the bottom; close() joins the ends into a
        // stadium shape.
        sPath.arcTo(rect, 270, 180);
        sPath.close();

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sPaint.setAntiAlias(true);
        sPaint.setStyle(Paint.Style.FILL);

        if(!isButtonOn){
            sPaint.setColor(mButtonOffBgColor);
            canvas.drawPath(sPath, sPaint);

            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centres the text vertically: half the leftover height past the font box, less top,
            // which is negative.
            int baseline=(getMeasuredHeight()-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
            // Centres the right label in the space right of the knob's centre, then shifts it 2 dp
            // right; W = 96, bWidth = 40, text 60 gives 28 + 2 dp.
            float x=getMeasuredWidth()-(getMeasuredWidth()-bWidth/2f)/2-mBound.width()/2+ dip2px(context,2);
            //画文字
            canvas.drawText(mTextRight, x, baseline, mPaint);
            canvas.save();
            //画白色小圆
            sPaint.setStyle(Paint.Style.FILL);
            sPaint.setColor( Color.WHITE);
            // The knob's centre y of bWidth/2 equals half the view height, because bWidth is the
            // height.
            canvas.drawCircle(bWidth/2, bWidth/2, bRadius, sPaint);
            sPaint.setStyle(Paint.Style.STROKE);
            sPaint.setColor(Color.TRANSPARENT);
            sPaint.setStrokeWidth(bStrokWidth);
            canvas.drawCircle(bWidth/2, bWidth/2, bRadius, sPaint);

        }else{
            sPaint.setColor(mButtonOnBgColor);
            canvas.drawPath(sPath, sPaint);

            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            int baseline=(getMeasuredHeight()-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
            // Centres the left label in the space left of the knob, shifted 2 dp right; W = 96,
            // bWidth = 40, text 60 gives −2 + 2 dp.
            float x=(getMeasuredWidth()-bWidth-mBound.width())/2+ dip2px(context,2);
            //画文字
            canvas.drawText(mTextLeft, x, baseline, mPaint);
            //画白色小圆
            sPaint.setStyle(Paint.Style.FILL);
            sPaint.setColor( Color.WHITE);
            // The knob sits at the right end, its centre bWidth/2 in from the right edge.
            canvas.drawCircle(getMeasuredWidth()-bWidth/2, bWidth/2, bRadius, sPaint);
            sPaint.setStyle(Paint.Style.STROKE);
            sPaint.setColor(Color.TRANSPARENT);
            sPaint.setStrokeWidth(bStrokWidth);
            canvas.drawCircle(getMeasuredWidth()-bWidth/2, bWidth/2, bRadius, sPaint);

        }
    }

    /**
     * Converts dp to pixels, rounded to nearest; 2 dp at density 3 gives 6.5, which truncates to
     * 6.
     */
    public static int dip2px(Context context, float n) {
        float d = 0;
        try {
            d = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // Returns 0 pixels if the display metrics cannot be read.
            return 0;
        }
        return (int) (n * d + 0.5F);
    }
    /**
     * 状态改变
     * @param type 0开关状态不变 1开关状态改变
     */
    public void changeStatus(int type){
        // Any value other than 1 keeps the state but still notifies the listener and redraws.
        if(type==1)
            isButtonOn = !isButtonOn;
        if(listener != null)
            listener.myToggleStateChanged(isButtonOn);
        // Schedules a redraw and can be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 获得开关状态
     */
    public boolean isOn(){
        return isButtonOn;
    }

    public void setOn(boolean isOn) {
         // Sets the state without notifying the listener or requesting a redraw.
         isButtonOn=isOn;
    }

    /**
     * 设置回调
     */
    public void setListener(MyToggleButtonChangeListener listener){
        this.listener = listener;
    }

}
