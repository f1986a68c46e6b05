package com.brirovex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirovex.core.IMGText;

/**
 * 文字贴纸：可拖动，按下时成为所在 IMGView 的前景贴纸（改颜色作用于它）
 */
public class IMGStickerTextView extends TextView {

    public IMGText mText;
    private float lastX, lastY;
    private final Paint frame = new Paint();

    public IMGStickerTextView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(2);
    }

    public void setText(IMGText text) {
        mText = text;
        setText(text.getText());
        setTextColor(text.getColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() instanceof IMGView) {
                    IMGView.IMGImage image = ((IMGView) getParent()).mImage;
                    if (image.forgroundSticker != null) image.forgroundSticker.invalidate();
                    image.forgroundSticker = this;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getParent() instanceof IMGView && ((IMGView) getParent()).mImage.forgroundSticker == this) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, frame);
        }
    }
}
