package com.brirovex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 单选按钮：可在图标后画一个颜色圆（工具按钮显示当前画笔颜色，调色板按钮显示自己的颜色）
 */
public class IMGRadio extends RadioButton {

    private int color;
    private boolean showColorBg;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGRadio(Context context) {
        super(context);
    }

    public IMGRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShowColorBg(boolean showColorBg) {
        this.showColorBg = showColorBg;
    }

    public void changeDrawable(int resId) {
        setButtonDrawable(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.7f;
        if (showColorBg) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, r, paint);
        }
        super.onDraw(canvas);
        // 调色板中选中的颜色加白圈
        if (isChecked() && getParent() instanceof IMGColorGroup) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 5);
            paint.setColor(color == Color.WHITE ? Color.GRAY : Color.WHITE);
            canvas.drawCircle(cx, cy, r * 1.2f, paint);
        }
    }
}
