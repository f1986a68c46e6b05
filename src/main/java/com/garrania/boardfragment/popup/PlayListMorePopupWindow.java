/*
 * Shows a five-entry playlist menu in a bubble just below a tapped view, with the arrow pointing
 * up at that view. All entries share one click listener, which forwards the tapped entry view to
 * OnMyListener and then closes the menu, so the receiver tells entries apart by their view. The
 * window is built once from the constructor. showPopupWindow only moves the arrow and places the
 * popup, dimming the activity until the dismiss listener restores it.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class PlayListMorePopupWindow {
    private Activity context;
    private View view;
    private PopupWindow popupWindow;
    private int[] location = new int[2];
    private int dpMargin;
    private BubbleLayout bubbleLayout;
    private LinearLayout ll_tv_select;
    private LinearLayout ll_strt_play;
    private LinearLayout ll_refresh_play_list;
    private LinearLayout ll_set_play_list;
    private LinearLayout ll_delete_play_list;
    private OnMyListener onMyListener;

    public PlayListMorePopupWindow(Activity context) {
        this.context = context;
        // 10 dp converted to pixels when the popup is constructed.
        dpMargin = AndroidMethod.dip2px(context, 10);
        getPopupWindow();

    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.play_list_more_popup, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        ll_tv_select = view.findViewById(R.id.ll_tv_select);
        ll_strt_play = view.findViewById(R.id.ll_strt_play);
        ll_refresh_play_list = view.findViewById(R.id.ll_refresh_play_list);
        ll_set_play_list = view.findViewById(R.id.ll_set_play_list);
        ll_delete_play_list = view.findViewById(R.id.ll_delete_play_list);
        ll_strt_play.setOnClickListener(onClickListener);
        ll_refresh_play_list.setOnClickListener(onClickListener);
        ll_set_play_list.setOnClickListener(onClickListener);
        ll_delete_play_list.setOnClickListener(onClickListener);
        ll_tv_select.setOnClickListener(onClickListener);
        // The width fills the parent, so the popup is shown at x 0 and only the arrow is moved
        // horizontally.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        /*
         * 处理popupwindow 点击外部popw消失
         */
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view closes the menu. The event is left
                // unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener set, a click neither forwards anything nor closes the menu.
            if (onMyListener != null) {
                onMyListener.onClick(view);
                dismiss();
            }
        }
    };

    public void showPopupWindow(View targetView) {
        targetView.getLocationOnScreen(location);
        // The popup's top sits 2 dp below the target's bottom edge. location is shared across
        // calls but refilled first each time.
        location[1] += targetView.getHeight() + AndroidMethod.dip2px(context, 2);
        final int y = location[1];
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Top padding equal to the look length keeps the entries below the upward arrow.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        // The arrow is centred on the target's content area, e.g. left 20, width 100 and no
        // padding give x = 70. A 16 px look then starts at 62.
        int x = location[0] + (targetView.getWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight()) / 2 + targetView.getPaddingLeft();
        bubbleLayout.setLookPosition(x - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();
        /*
         * 把popupwindow 固定在view下方
         */
        popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, 0, y);
        // Dimming follows the show and is reset to 1f by the dismiss listener.
        AndroidMethod.backgroundAlpha(context, 0.6f);

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onClick(View view);
    }
}
