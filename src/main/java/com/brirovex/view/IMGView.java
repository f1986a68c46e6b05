package com.brirovex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirovex.core.IMGMode;
import com.brirovex.core.IMGText;
import com.brirovex.core.anim.IMGHomingAnimator;
import com.brirovex.core.homing.IMGHoming;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑视图：显示图片，涂鸦 / 马赛克 / 文字贴纸，裁剪与旋转（带复位动画）。
 * 涂鸦和裁剪框都记在图片像素坐标中，显示时由 homing（中心位置、缩放、旋转）换算到屏幕。
 */
public class IMGView extends FrameLayout {

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    public final IMGImage mImage = new IMGImage();
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    private IMGHoming homing;
    private final RectF clip = new RectF();
    private int rotate;
    private IMGHomingAnimator animator;
    private Path path;
    private int drag;
    private float lastX, lastY;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.bitmap = bitmap;
        mImage.mosaic = null;
        mImage.strokes.clear();
        clip.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotate = 0;
        homing = null;
        requestLayout();
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode m) {
        if (m == mode) return;
        if (mode == IMGMode.CLIP) resetFrame();
        mode = m;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(m == IMGMode.CLIP ? INVISIBLE : VISIBLE);
        }
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void undoDoodle() {
        if (!mImage.strokes.isEmpty()) {
            mImage.strokes.remove(mImage.strokes.size() - 1);
            invalidate();
        }
    }

    public void addStickerText(IMGText text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.setText(text);
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 立即按居中位置排好，保存图片时不必等下一次布局
        sticker.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int l = (getWidth() - sticker.getMeasuredWidth()) / 2, t = (getHeight() - sticker.getMeasuredHeight()) / 2;
        sticker.layout(l, t, l + sticker.getMeasuredWidth(), t + sticker.getMeasuredHeight());
        if (mImage.forgroundSticker != null) mImage.forgroundSticker.invalidate();
        mImage.forgroundSticker = sticker;
    }

    public void cancelClip() {
        setMode(IMGMode.NONE);
    }

    public void resetClip() {
        resetFrame();
    }

    public void doRotate() {
        rotate += 90;
        homeTo(fit(rotate));
    }

    /**
     * 把当前内容按裁剪框和旋转角度生成新图，回到普通模式
     */
    public void doClip() {
        Bitmap full = saveBitmap();
        Matrix m = new Matrix();
        m.setRotate(rotate % 360);
        int x = Math.max(0, (int) clip.left), y = Math.max(0, (int) clip.top);
        Bitmap out = Bitmap.createBitmap(full, x, y, Math.max(1, Math.min(full.getWidth() - x, Math.round(clip.width()))),
                Math.max(1, Math.min(full.getHeight() - y, Math.round(clip.height()))), m, true);
        removeAllViews();
        mImage.forgroundSticker = null;
        mode = IMGMode.NONE;
        setImageBitmap(out);
    }

    /**
     * 当前编辑结果（图片、马赛克、涂鸦、文字贴纸），原图尺寸，不含未完成的裁剪
     */
    public Bitmap saveBitmap() {
        Bitmap b = mImage.bitmap;
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        mImage.draw(c);
        if (getChildCount() > 0) {
            IMGHoming h = fit(0);
            IMGStickerTextView fg = mImage.forgroundSticker;
            mImage.forgroundSticker = null;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                c.save();
                c.translate(b.getWidth() / 2f + (v.getX() - h.x) / h.scale, b.getHeight() / 2f + (v.getY() - h.y) / h.scale);
                c.scale(1 / h.scale, 1 / h.scale);
                v.draw(c);
                c.restore();
            }
            mImage.forgroundSticker = fg;
        }
        return out;
    }

    private void resetFrame() {
        clip.set(0, 0, mImage.bitmap.getWidth(), mImage.bitmap.getHeight());
        rotate = 0;
        homeTo(fit(0));
    }

    private IMGHoming fit(float rot) {
        boolean swap = ((int) rot / 90) % 2 != 0;
        float iw = swap ? mImage.bitmap.getHeight() : mImage.bitmap.getWidth();
        float ih = swap ? mImage.bitmap.getWidth() : mImage.bitmap.getHeight();
        return new IMGHoming(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / iw, getHeight() / ih), rot);
    }

    private Matrix matrix(IMGHoming h) {
        Matrix m = new Matrix();
        m.setTranslate(-mImage.bitmap.getWidth() / 2f, -mImage.bitmap.getHeight() / 2f);
        m.postScale(h.scale, h.scale);
        m.postRotate(h.rotate);
        m.postTranslate(h.x, h.y);
        return m;
    }

    private void homeTo(IMGHoming end) {
        if (homing == null) {
            invalidate();
            return;
        }
        if (animator == null) {
            animator = new IMGHomingAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    homing = (IMGHoming) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.cancel();
        animator.setHomingValues(homing, end);
        animator.start();
    }

    /** Wrap-content sizes follow the picture, within the room given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mImage.bitmap != null) {
            setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(mImage.bitmap.getWidth(), widthMeasureSpec)),
                    Math.max(getMeasuredHeight(), resolveSize(mImage.bitmap.getHeight(), heightMeasureSpec)));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        homing = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage.bitmap == null || getWidth() == 0) return;
        if (homing == null) homing = fit(rotate);
        canvas.save();
        canvas.concat(matrix(homing));
        mImage.draw(canvas);
        if (mode == IMGMode.CLIP) {
            Path shade = new Path();
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, mImage.bitmap.getWidth(), mImage.bitmap.getHeight(), Path.Direction.CW);
            shade.addRect(clip, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawPath(shade, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3 * density / homing.scale);
            canvas.drawRect(clip, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == IMGMode.NONE || homing == null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mImage.forgroundSticker != null) {
                View old = mImage.forgroundSticker;
                mImage.forgroundSticker = null;
                old.invalidate();
            }
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix(homing).invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == IMGMode.CLIP) {
                    drag = edges(p[0], p[1], 24 * density / homing.scale);
                } else {
                    path = new Path();
                    path.moveTo(p[0], p[1]);
                    boolean mosaic = mode == IMGMode.MOSAIC;
                    mImage.addStroke(path, penColor, (mosaic ? 24 : 6) * density / homing.scale, mosaic);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == IMGMode.CLIP) {
                    moveClip(p[0] - lastX, p[1] - lastY, 48 * density / homing.scale);
                } else if (path != null) {
                    path.lineTo(p[0], p[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path = null;
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private int edges(float x, float y, float slop) {
        int f = 0;
        if (Math.abs(x - clip.left) < slop) f |= LEFT;
        else if (Math.abs(x - clip.right) < slop) f |= RIGHT;
        if (Math.abs(y - clip.top) < slop) f |= TOP;
        else if (Math.abs(y - clip.bottom) < slop) f |= BOTTOM;
        return f == 0 && clip.contains(x, y) ? MOVE : f;
    }

    private void moveClip(float dx, float dy, float min) {
        float w = mImage.bitmap.getWidth(), h = mImage.bitmap.getHeight();
        if (drag == MOVE) {
            clip.offset(Math.max(-clip.left, Math.min(dx, w - clip.right)), Math.max(-clip.top, Math.min(dy, h - clip.bottom)));
            return;
        }
        if ((drag & LEFT) != 0) clip.left = Math.max(0, Math.min(clip.left + dx, clip.right - min));
        if ((drag & RIGHT) != 0) clip.right = Math.min(w, Math.max(clip.right + dx, clip.left + min));
        if ((drag & TOP) != 0) clip.top = Math.max(0, Math.min(clip.top + dy, clip.bottom - min));
        if ((drag & BOTTOM) != 0) clip.bottom = Math.min(h, Math.max(clip.bottom + dy, clip.top + min));
    }

    /**
     * 图片及其涂鸦、马赛克笔画（图片像素坐标）和当前前景贴纸
     */
    public static class IMGImage {

        public IMGStickerTextView forgroundSticker;
        private Bitmap bitmap, mosaic;
        private final List<Stroke> strokes = new ArrayList<Stroke>();
        private final Paint srcIn = new Paint();

        IMGImage() {
            srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        void addStroke(Path path, int color, float width, boolean isMosaic) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeWidth(width);
            p.setColor(isMosaic ? Color.BLACK : color);
            strokes.add(new Stroke(path, p, isMosaic));
        }

        void draw(Canvas c) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            c.drawBitmap(bitmap, 0, 0, null);
            boolean hasMosaic = false;
            for (Stroke s : strokes) hasMosaic |= s.mosaic;
            if (hasMosaic) {
                int layer = c.saveLayer(0, 0, w, h, null);
                for (Stroke s : strokes) {
                    if (s.mosaic) c.drawPath(s.path, s.paint);
                }
                if (mosaic == null) {
                    mosaic = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 32), Math.max(1, h / 32), false);
                }
                c.drawBitmap(mosaic, null, new RectF(0, 0, w, h), srcIn);
                c.restoreToCount(layer);
            }
            for (Stroke s : strokes) {
                if (!s.mosaic) c.drawPath(s.path, s.paint);
            }
        }
    }

    private static class Stroke {
        final Path path;
        final Paint paint;
        final boolean mosaic;

        Stroke(Path path, Paint paint, boolean mosaic) {
            this.path = path;
            this.paint = paint;
            this.mosaic = mosaic;
        }
    }
}
