/*
 * Draws a horizontal line across the text of every laid-out line, underneath the glyphs, whenever
 * the visibility attribute or setter selects SHOW. The constructor reads visibility, color and
 * width from the DeleteLineTextView styleable and turns the width into the pixel strokeWidth that
 * onDraw applies to one shared Paint. Line positions come from splitting the padded view height
 * evenly by the line count, not from font metrics.
 */
package com.garrania.boardfragment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.garrania.R;

/**
 * Function: A TextView that can display a strikethrough
 * 说明：加入了对删除线设置的自定义属性，在view创建的时候对自定义属性进行了设置，
 * <p>
 * 在绘制TextView的时候进行了重写，根据是否显示删除线或者删除线的颜色等属性进行绘制
 */
public class DeleteLineTextView extends androidx.appcompat.widget.AppCompatTextView {
    public static final String TAG = "DeleteLineTextView";
    /** 显示删除线 */
    public static final int SHOW = 0;
    /** 去除删除线 */
    public static final int HIDE = 1;
    /**
     * Holds SHOW or HIDE; HIDE is the default when the attribute is absent, so nothing is drawn
     * unless it is set.
     */
    int showDeleteLine;
    int deleteLineColor;
    int deleteLineWidth;
    Paint linePaint;
    /**
     * Stroke width that onDraw actually uses, obtained by passing deleteLineWidth through dip2px;
     * setDeleteLineWidth replaces only this field.
     */
    int strokeWidth;

    public DeleteLineTextView(Context context) {
        this(context, null);
    }

    public DeleteLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteLineTextView);
        a.getIndexCount();

        // 自定义属性下标：0 颜色，1 宽度，2 是否显示
        showDeleteLine = a.getInt(R.styleable.DeleteLineTextView_deleteLineVisibility, HIDE);
        deleteLineColor = a.getColor(R.styleable.DeleteLineTextView_deleteLineColor, Color.BLACK);
        // 原始像素值
        deleteLineWidth = (int) a.getDimension(R.styleable.DeleteLineTextView_deleteLineStrokeWidth, 1.0F);
        a.recycle();

        Log.e(TAG, "deleteLineWidth:" + deleteLineWidth);

        strokeWidth = dip2px(context,deleteLineWidth);
        linePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDeleteLine == SHOW) {
            linePaint.setAntiAlias(true);
            linePaint.setColor(deleteLineColor);
            linePaint.setStrokeWidth(strokeWidth);// px

            int lineHeight, lineNum = getLineCount();// 线间距  线的数量
            // getLineCount is zero when there is no text or no layout yet, and this check also
            // keeps the division below from dividing by zero.
            if (lineNum != 0) {
                //拿到系统的layout对象用于计算字体的宽度
                Layout mLayout = this.getLayout();
                // lineHeight is half of one line's share of the content height, so line i is drawn
                // at the middle of its slice: height 100, paddings 10 and 10, two lines give
                // (100-20)/4 = 20 and lines at y = 30 and 70; integer division drops any
                // remainder.
                int mHeight=this.getHeight();// 大view的高
                int paddingTop = this.getPaddingTop();
                int paddingBottom = this.getPaddingBottom();
                //拿到paddingLeft的值
                int paddingLeft = this.getPaddingLeft();
                // 根据行数和内容高度计算线间隔
                lineHeight = (mHeight-(paddingBottom+paddingTop))/(2*lineNum);
                // 画每一行的删除线
                for (int i = 0; i < getLineCount(); i++) {
                    //行的内容的宽度值
                    float lineWidth = mLayout.getLineWidth(i);
                    // getLineLeft is the line's offset inside the layout, so centred or
                    // right-aligned lines are struck only under their text, from paddingLeft plus
                    // that offset to that point plus getLineWidth.
                    float lineLeft = mLayout.getLineLeft(i);

                    float startX = paddingLeft + lineLeft;
                    float startY = paddingTop + lineHeight*(2*i+1);

                    float endX = paddingLeft  +lineLeft + lineWidth;
                    float endY = startY;

                    // 绘制的说明：从左到右，从上到下，线条的位置为有文字的地方
                    canvas.drawLine(startX, startY, endX, endY, linePaint);
                }
            }
        }
        // Called after the lines are drawn so the text is painted on top of them.
        super.onDraw(canvas);
    }

    /**
     * 设置是否显示删除线
     *
     * @param showDeleteLine true显示/false隐藏
     */
    public void setShowDeleteLine(boolean showDeleteLine) {
        if (showDeleteLine) {
            this.showDeleteLine = SHOW;
        } else {
            this.showDeleteLine = HIDE;
        }
    }

    /**
     * 设置删除线的颜色
     */
    public void setDeleteLineColor(int deleteLineColor) {
        this.deleteLineColor = deleteLineColor;
    }

    /**
     * 设置删除线的宽度(dp)
     */
    public void setDeleteLineWidth(Context context,int deleteLineWidth) {
        this.strokeWidth =dip2px(context,deleteLineWidth);
    }

    /**
     * 根据手机的分辨率从dp单位转成px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 1 dp at density
        // 2.75 gives 3.25, cast to 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
