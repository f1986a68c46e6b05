package com.garrania.matter.my;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.xujiaji.happybubble.BubbleLayout;

public class TodoWeekCalendarTimePop {
    private Activity context;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private LinearLayout ll_status,ll_players,ll_creator;
    private int margin;
    private OnMyListener onMyListener;

    public TodoWeekCalendarTimePop(Activity context){
        this.context = context;
        margin = AndroidMethod.dip2px(context, 10);
        getPopupWindow();
    }

    /**
     * Holds the anchor's screen x and y; y is then moved to the anchor's bottom.
     */
    private int[] location = new int[2];
    public void showPopupWindow(View anchor, int popupWidth) {
       if(bubbleLayout==null) return;

        anchor.getLocationOnScreen(location);
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Padding the top by the arrow length keeps rows below the arrow.
        bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
        location[1]+=anchor.getHeight();

        // The right limit is the screen width in the current orientation.
        int partWidth=context.getResources().getDisplayMetrics().widthPixels;

        // Negative when the centered popup would cross the right limit. Example: screen 720,
        // anchor x 600 and width 80, popupWidth 300, margin 20 gives 720-600-40-150-20 = -90, so
        // popLeft goes from 490 to 400 and rightMargin is 240, placing the arrow at 640, the
        // anchor center.
        int lastMargin= partWidth - location[0] - anchor.getWidth()/2 - popupWidth/2 - margin;
        int popLeft=location[0] + anchor.getWidth()/2 - popupWidth/2;
        int rightMargin = 0;
        if(lastMargin < 0)
        {
            rightMargin = popupWidth/2 - lastMargin;
            popLeft+=lastMargin;
        }
        else
        {
            rightMargin = popupWidth/2;
        }
        // Arrow offset from the bubble's left edge, less half its length so its middle lands on
        // rightMargin.
        bubbleLayout.setLookPosition(rightMargin - bubbleLayout.getLookLength()/2);
        bubbleLayout.invalidate();//刷新界面
        backgroundAlpha(0.6f);
        // Coordinates are absolute because of NO_GRAVITY.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popLeft, location[1]);
    }

    public void dismiss() {
        // The dismiss listener restores full window alpha.
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        if(popupWindow!=null){
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Only the constructor calls this, so popupWindow is null and initialization runs.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        View view = View.inflate(context, R.layout.todo_week_calendar_time_pop, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        ll_status = view.findViewById(R.id.ll_status);
        ll_creator = view.findViewById(R.id.ll_creator);
        ll_players = view.findViewById(R.id.ll_players);

        // A focusable popup whose background drawable lets outside touches and back dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);

        // A touch on the root closes the popup without consuming the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow!=null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        ll_status.setOnClickListener(onClickListener);
        ll_creator.setOnClickListener(onClickListener);
        ll_players.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // "0" is creator, "1" players, "2" status.
            int w_id = v.getId();

            if (w_id == R.id.ll_creator) {
                if (onMyListener != null) {
                    onMyListener.onItemClick("0");
                }

            } else if (w_id == R.id.ll_players) {
                if (onMyListener != null) {
                    onMyListener.onItemClick("1");
                }

            } else if (w_id == R.id.ll_status) {
                if (onMyListener != null) {
                    onMyListener.onItemClick("2");
                }

            }

            // Closes after any row click, whether or not a listener is set.
            dismiss();
        }
    };


    /**
     * Limits f to 0..1 before applying it as the activity window's alpha.
     */
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (f < 0.0f) {
            f = 0.0f;
        } else if (f > 1.0f) {
            f = 1.0f;
        }
        lp.alpha = f;
        context.getWindow().setAttributes(lp);
    }

    public void setOnMyListener(OnMyListener onMyListener){
        this.onMyListener=onMyListener;
    }

    public interface OnMyListener{
        void onItemClick(String mode);
    }
}
