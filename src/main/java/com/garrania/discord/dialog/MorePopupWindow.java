/*
 * Shows a bubble-shaped popup listing action buttons just below a target view, with the bubble's
 * arrow pointing at the target's horizontal center. The constructor builds the popup once. Each
 * showPopupWindow call refills the button list that the adapter reads, works out the screen
 * position, dims the host window and shows the popup. However the popup closes, its dismiss
 * listener restores full window opacity.
 */
package com.garrania.discord.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.discord.adapter.MorePopupAdapter;
import com.garrania.rest.UserPanel;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class MorePopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private View view;
    private RecyclerView rv_more;
    private BubbleLayout bubbleLayout;
    private MorePopupAdapter adapter;
    /**
     * Two dp converted to pixels; the popup's top sits this far below the bottom of the target's
     * content area.
     */
    private int dp;
    private int[] location = new int[2];
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    ArrayList<UserPanel.MoreBtn> btns  =  new ArrayList<>() ;

    public MorePopupWindow(Activity context){
        this.context = context;
        dp = AndroidMethod.dip2px(context, 2);
        getPopupWindow();
    }

    public void showPopupWindow(View target, int popupWidth, int screenWidth, ArrayList<UserPanel.MoreBtn> moreBtns) {
        btns.clear();
        if (moreBtns != null && moreBtns.size() > 0)
            btns.addAll(moreBtns);

        adapter.notifyDataSetChanged();

        target.getLocationOnScreen(location);
        // The popup's top starts at the target's bottom edge and is then raised by its bottom
        // padding less dp; e.g. height 120, paddingBottom 20, dp 6 gives y = top + 106.
        location[1] += target.getHeight();
        if (target.getPaddingBottom() != dp){
            location[1] -= (target.getPaddingBottom() - dp);
        }

        int lookX = 0;
        // Taken when a popup whose arrow sits under the target's center still fits before the
        // right screen edge.
        if (screenWidth - location[0] - target.getWidth()/2 >= popupWidth - bubbleLayout.getLookWidth()/2){//不靠右屏幕边
            lookX = location[0] + target.getWidth()/2 - bubbleLayout.getLookWidth()/2;

            if (lookX >= bubbleLayout.getLookWidth()){//不靠左屏幕区域边
                // The popup shifts so its arrow sits one arrow width from its left edge; e.g.
                // screen 1080, target x 400, width 100, arrow 40 gives lookX 430, popup x 390 and
                // arrow offset 40, with the arrow center at 450.
                location[0] = lookX - bubbleLayout.getLookWidth();
                lookX = bubbleLayout.getLookWidth();
            }else {
                location[0] = 0;
            }

        }else {//靠右屏幕边
            // The popup is pinned to the right edge and the arrow offset moves to match; e.g.
            // popup 300, screen 1080, target x 900, width 100, arrow 40 gives x 780 and lookX 150,
            // so the arrow center is at 950.
            lookX = popupWidth - screenWidth + location[0] + target.getWidth()/2 - bubbleLayout.getLookWidth()/2;
            location[0] = screenWidth - popupWidth;
        }

        bubbleLayout.setLookPosition(lookX);
        bubbleLayout.invalidate();

        backgroundAlpha(0.6f);
        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    public void dismiss(){
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        if (popupWindow != null){
            return popupWindow.isShowing();
        }
        return false;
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
        view = View.inflate(context, R.layout.layout_more_popup, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        rv_more = view.findViewById(R.id.rv_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_more.setLayoutManager(linearLayoutManager);
        adapter = new MorePopupAdapter(context, btns);
        rv_more.setAdapter(adapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可以点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                }
                return false;
            }
        });

        // Undoes the dimming applied before showing, whichever way the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        // Clamped to the range 0 to 1 before it is applied to the activity window, where 1 is
        // fully opaque.
        if (alpha < 0){
            alpha =0.0f;
        }
        if (alpha > 1){
            alpha = 1.0f;
        }
        attributes.alpha = alpha;
        context.getWindow().setAttributes(attributes);
    }


}
