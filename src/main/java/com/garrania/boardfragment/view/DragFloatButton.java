/*
 * Makes a LinearLayout follow the finger, moving it by each raw-coordinate delta and clamping it
 * inside its parent, which must be a RelativeLayout because of the casts. Once the pointer strays
 * beyond the touch slop from the press point, the normal touch handling receives a cancel and
 * every later event of that gesture is consumed, so a drag does not end in a click.
 */
package com.garrania.boardfragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DragFloatButton extends LinearLayout {

    /**
     * True from the moment the gesture counts as a drag until the next ACTION_DOWN resets it.
     */
    private boolean key;
    float downX;
    float downY;
    float moveX;
    float moveY;
    float startX;
    float startY;

    public DragFloatButton(Context context) {
        super(context);
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay stable while the view itself moves, unlike
                // coordinates relative to the view.
                downX=event.getRawX();
                downY=event.getRawY();
                startX=downX;
                startY=downY;
                key=false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX=event.getRawX();
                moveY=event.getRawY();
                float diffX=moveX-downX;
                float diffY=moveY-downY;
                // 移动超过阈值视为拖动，不再触发点击
                int slop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The slop test compares with the press point kept in startX/startY, not
                // downX/downY, which advance on every move.
                if (!key&&(Math.abs(moveX-startX)>slop||Math.abs(moveY-startY)>slop)){
                    key=true;
                    // A copy with its action changed to cancel lets the superclass drop its
                    // pressed state and pending click; the copy is recycled right after.
                    MotionEvent cancel=MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float x=getX();
                float y=getY();
                x=x+diffX;
                y=y+diffY;
                // 限制在父布局范围内
                if (x<0){
                    x=0;
                }
                // Right-edge limit: a parent 500 wide and a view 100 wide keep x at most 400.
                if (x>((RelativeLayout)getParent()).getWidth()-getWidth()){
                    x=((RelativeLayout)getParent()).getWidth()-getWidth();
                }
                if (y<0){
                    y=0;
                }
                if (y>((RelativeLayout)getParent()).getHeight()-getHeight()){
                    y=((RelativeLayout)getParent()).getHeight()-getHeight();
                }
                setX(x);
                setY(y);
                // The next move's delta is measured from this event.
                downX=moveX;
                downY=moveY;
                break;
            default:
                break;
        }
        if (key){
            return true;
        }
        else {
            return super.onTouchEvent(event);
        }
    }
}
