// Stand-in for codeestX ENViews ENPlayView: a round play/pause button that animates between the two states.
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float fraction; // 0 = play triangle shown, 1 = pause bars shown

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void play() {
        animateTo(1f);
    }

    public void pause() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        ValueAnimator a = ValueAnimator.ofFloat(fraction, target).setDuration(300);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStrokeWidth(r / 10f);
        canvas.drawCircle(cx, cy, r, paint);
        float h = r * 0.45f;
        paint.setAlpha((int) (255 * (1 - fraction)));
        path.reset();
        path.moveTo(cx - h * 0.6f, cy - h);
        path.lineTo(cx + h, cy);
        path.lineTo(cx - h * 0.6f, cy + h);
        path.close();
        canvas.drawPath(path, paint);
        paint.setAlpha((int) (255 * fraction));
        canvas.drawLine(cx - h / 2, cy - h, cx - h / 2, cy + h, paint);
        canvas.drawLine(cx + h / 2, cy - h, cx + h / 2, cy + h, paint);
        paint.setAlpha(255);
    }
}
