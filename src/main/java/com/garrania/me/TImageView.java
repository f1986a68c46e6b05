/*
 * Paints a filled disc of colour (244, 244, 244) centred on each corner of the view after the
 * image itself is drawn, so each corner is covered by a quarter circle of that colour. The radius
 * comes from a layout attribute read once in the constructor, and the corner positions come from
 * the last size reported to onSizeChanged.
 */
package com.garrania.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.garrania.R;

/**
 * @ClassName: TImageView
 * @Description: 为ImageView添加圆角属性
 */
public class TImageView extends ImageView {
    /**
     * Shared by all four drawCircle calls and created once in initPaint, so onDraw allocates
     * nothing.
     */
    private Paint paint;
    private int radius; // 圆角角度
    private int layoutWidth;
    private int layoutHeight;

    public TImageView(Context context) {
        this(context, null);
    }

    public TImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loop below visits only attributes actually set in the layout, so when the radius
        // attribute is absent radius stays 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TImageView, defStyleAttr, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == 0) { // 获取到圆角角度值
                // The fallback uses unit PX, which leaves the value at 5 pixels whatever the
                // screen density.
                radius = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics()));
            }
        }
        ta.recycle(); // 完成后，释放资源
        initPaint(); // 初始化画笔
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // 创建画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.rgb(244, 244, 244)); // 设置画笔颜色
        paint.setStyle(Paint.Style.FILL); // 设置画笔类型
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        // Until the first size change both values are 0, so all four discs would be centred on the
        // origin.
        layoutHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super first draws the image, so the corner discs land on top of it.
        super.onDraw(canvas);
        // 画四个圆，四个圆圆心分别落在四个角上
        canvas.drawCircle(0, 0, radius, paint); // 左上角
        canvas.drawCircle(0, layoutHeight, radius, paint); // 左下角
        canvas.drawCircle(layoutWidth, 0, radius, paint); // 右上角
        canvas.drawCircle(layoutWidth, layoutHeight, radius, paint); // 右下角
    }
}
