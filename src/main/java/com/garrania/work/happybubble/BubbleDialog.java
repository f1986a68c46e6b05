package com.garrania.work.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xujiaji.happybubble.BubbleLayout;

/** Dialog drawn as a speech bubble next to the view that was tapped, arrow pointing at it. */
public class BubbleDialog extends Dialog {

    public enum Position {LEFT, TOP, RIGHT, BOTTOM}

    /** AROUND: use the side with the most room instead of the given position. */
    public enum Auto {AROUND}

    private final BubbleLayout bubble;
    private View clickedView;
    private Position position = Position.BOTTOM;
    private Auto auto;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubble = new BubbleLayout(context);
        bubble.setBubbleColor(Color.WHITE);
        setContentView(bubble);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public BubbleDialog addContentView(View view) {
        bubble.addView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    public BubbleDialog autoPosition(Auto auto) {
        this.auto = auto;
        return this;
    }

    /** throughEvent: touches outside reach the screen below; cancelable: they close the bubble. */
    public BubbleDialog setThroughEvent(boolean throughEvent, boolean cancelable) {
        if (throughEvent) getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    public void show() {
        if (clickedView != null) place();
        super.show();
    }

    private void place() {
        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        int sw = clickedView.getResources().getDisplayMetrics().widthPixels;
        int sh = clickedView.getResources().getDisplayMetrics().heightPixels;
        Position pos = position;
        if (auto == Auto.AROUND) {
            int[] room = {loc[0], loc[1], sw - loc[0] - clickedView.getWidth(), sh - loc[1] - clickedView.getHeight()};
            int best = 0;
            for (int i = 1; i < 4; i++) if (room[i] > room[best]) best = i;
            pos = Position.values()[best];
        }
        bubble.measure(View.MeasureSpec.makeMeasureSpec(sw, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(sh, View.MeasureSpec.AT_MOST));
        int bw = bubble.getMeasuredWidth(), bh = bubble.getMeasuredHeight();
        int cx = loc[0] + clickedView.getWidth() / 2, cy = loc[1] + clickedView.getHeight() / 2;
        int x, y;
        if (pos == Position.TOP || pos == Position.BOTTOM) {
            x = Math.max(0, Math.min(sw - bw, cx - bw / 2));
            y = pos == Position.BOTTOM ? loc[1] + clickedView.getHeight() : loc[1] - bh;
            bubble.setLook(pos == Position.BOTTOM ? BubbleLayout.Look.TOP : BubbleLayout.Look.BOTTOM);
            bubble.setLookPosition(cx - x - bubble.getLookWidth() / 2);
        } else {
            y = Math.max(0, Math.min(sh - bh, cy - bh / 2));
            x = pos == Position.RIGHT ? loc[0] + clickedView.getWidth() : loc[0] - bw;
            bubble.setLook(pos == Position.RIGHT ? BubbleLayout.Look.LEFT : BubbleLayout.Look.RIGHT);
            bubble.setLookPosition(cy - y - bubble.getLookWidth() / 2);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }
}
