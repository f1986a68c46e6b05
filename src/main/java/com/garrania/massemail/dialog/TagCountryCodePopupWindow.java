/*
 * Country code picker shown as a popup under an anchor view, with two entries, tv_china and tv_hk,
 * and no bubble arrow. showPopupWindow switches the caller's flag icon to its retracted image,
 * evens out the entry widths, places the popup at the screen's left edge just below the anchor,
 * dims the host activity and shows the popup. Tapping an entry forwards the tapped view to
 * OnMyListener and dismisses. On any dismissal the flag icon returns to its spread image and
 * window opacity is restored. The context passed in must be an Activity.
 */
package com.garrania.massemail.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class TagCountryCodePopupWindow {
    private BubbleLayout bubbleLayout;//气泡布局内容.

    private boolean isPad=false;
    private Context context;
    private Activity ac;
    private PopupWindow popupWindow;
    private View view;
    private int[] location=new int[2];
    private LinearLayout ll;
    private LinearLayout ll_beta;
    private TextView tv_china,tv_hk;

    private ImageView iv_flag;
    public TagCountryCodePopupWindow(Context context) {
        this.context=context;
        // The cast throws ClassCastException for a non-Activity context; ac is needed for the
        // window dimming.
        ac = (Activity) this.context;
        isPad= AndroidMethod.isPad(context);
        getPopupWindow();
    }

    public void  showPopupWindow(View view, ImageView iv_flag){
        this.iv_flag=iv_flag;
        // The flag is kept so onDismiss can set it back to icon_spread.
        if (iv_flag!=null) iv_flag.setImageResource(R.drawable.icon_retract);
        setMsg();
        view.getLocationOnScreen(location);
        // Zero look width and length hide the bubble arrow, and the top padding set below equals
        // that zero length.
        bubbleLayout.setLookWidth(0);
        bubbleLayout.setLookLength(0);
        // Only phones subtract the status bar height from the anchor y; on a pad the raw screen y
        // is used.
        if (!isPad) location[1] = location[1] - AndroidMethod.getStatusHeight(context);

        location[1] = location[1] + view.getHeight() ;
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        bubbleLayout.setPadding(0,bubbleLayout.getLookLength(), 0, 0);
        bubbleLayout.setLookPosition(view.getWidth());
        bubbleLayout.invalidate();
        backgroundAlpha(0.6f);//0.0-1.0;
        // Both branches show at x 0, so the popup always starts at the left edge, below the
        // anchor.
        if (isPad){
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1]);
        } else {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1]);
        }
    }
    private void setMsg() {
        if (ll!=null) {
            // Posted so it runs after layout, when ll has a measured width. Each child whose width
            // differs is set to that width; for example, ll at 300px wide stretches a 200px entry
            // to 300px.
            ll.post(new Runnable() {
                @Override
                public void run() {
                    int measureWidth = ll.getWidth();
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        if (ll.getChildAt(j).getLayoutParams().width != measureWidth) {
                            ll.getChildAt(j).getLayoutParams().width = measureWidth;
                            ll.getChildAt(j).requestLayout();
                        }
                    }
                }
            });
        }
    }
    public void dismiss(){
        // popupWindow is created in the constructor, so it is non-null here.
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow!=null) return popupWindow.isShowing();
        return false;
    }
    private void getPopupWindow() {
        // Only the constructor calls this, while popupWindow is null, so the popup is inflated
        // once.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.popup_country_code, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        ll= view.findViewById(R.id.ll);
        tv_china= view.findViewById(R.id.tv_china);
        tv_hk= view.findViewById(R.id.tv_hk);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,true);//是否可以获取焦点
        // Touches the entries leave unconsumed reach the root view and dismiss the popup;
        // returning false keeps the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing iv_flag after restoring its icon stops a later dismissal from touching
                // an icon from an earlier show.
                if (iv_flag!=null)
                {
                    iv_flag.setImageResource(R.drawable.icon_spread);
                    iv_flag=null;
                }
                backgroundAlpha(1f);
            }
        });
        setOnClickListener(tv_china);
        setOnClickListener(tv_hk);
        // Runs once here and again on each show.
        setMsg();
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing listener still leads to dismissal.
            if (onMyListener != null) {
                onMyListener.onViewClick(v);
            }
            dismiss();
        }
    };
    private void setOnClickListener(View view){
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    private OnMyListener onMyListener;
    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }
    public interface OnMyListener {
        public void onViewClick(View view);
    }
    public void backgroundAlpha( float bgAlpha) {
        WindowManager.LayoutParams lp = ac.getWindow().getAttributes();
        // Clamps to 0..1 before setting the activity window alpha.
        if (bgAlpha<0) bgAlpha=0;
        if (bgAlpha>1) bgAlpha=1;
        lp.alpha = bgAlpha;
        ac.getWindow().setAttributes(lp);
    }
}
