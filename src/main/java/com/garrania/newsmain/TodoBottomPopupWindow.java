/*
 * Shows a full-width popup at the bottom of the screen for marking a Member's task as complete, in
 * progress or refused, and dims the host activity while it is open. The constructor builds the
 * window once. Each showPopupWindow call stores the item, member, flag and index, closes any open
 * instance, dims the activity, repaints the three status rows from the member's completed value
 * and shows the window. A tap on a row is passed with the stored values to an OnMyClickListener.
 * Closing the window restores full opacity and then notifies an OnMyDismissListener.
 */
package com.garrania.newsmain;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.work.bean.Member;

public class TodoBottomPopupWindow {
    private View view;
    private View iv_close;
    private LinearLayout ll_complete;
    private LinearLayout ll_ing;
    private LinearLayout ll_refuse;
    private ImageView iv_complete;
    private ImageView iv_ing;
    private ImageView iv_refuse;
    private ImageView iv_complete_flag;
    private ImageView iv_ing_flag;
    private ImageView iv_refuse_flag;
    private TextView tv_complete;
    private TextView tv_ing;
    private TextView tv_refuse;


    /**
     * Filled with the parent's on-screen x and y each time the popup is shown.
     */
    private int[] location;
    private Activity context;

    private PopupWindow popupWindow;

    /**
     * isNormal, tagIndex, object and me hold the values from the latest showPopupWindow call, and
     * the click listener hands exactly these back, so a tap reports the item the popup was last
     * opened for.
     */
    private boolean isNormal;
    private int tagIndex;

    private Object object;
    private Member me = null;

    private OnMyClickListener onMyClickListener;
    private OnMyDismissListener onMyDismissListener;

    /**
     * Text colours for the selected and unselected status labels, resolved once in the
     * constructor.
     */
    private int colorSelected;
    private int colorUnSelected;


    public TodoBottomPopupWindow(Activity context, ImageLoader mImageLoader, DisplayImageOptions options, String HttpPrex) {
        location = new int[2];
        this.context = context;

        Resources res = context.getResources();
        colorSelected = res.getColor(R.color.color_F7B81E);
        colorUnSelected = res.getColor(R.color.color_9B9B9B);

        // Builds the window at once; popupWindow is still null here, so this inflates the layout
        // and paints every row unselected, because me is null.
        getPopupWindow();
    }


    public void showPopupWindow(View parent, Object object,  Member me) {
        // Short form for callers with no extra context: isNormal is true and tagIndex is 0.
        showPopupWindow(parent, object, me, true, 0);
    }

    public void showPopupWindow(View parent, Object object, Member me, boolean isNormal, int tagIndex) {
        this.object = object;

        this.me = me;
        this.isNormal = isNormal;
        this.tagIndex = tagIndex;

        parent.getLocationOnScreen(location);
        // Any open instance is dismissed first, so the dismiss listener's restore to full opacity
        // happens before the 0.6 dim and not after it.
        getPopupWindow();
        backgroundAlpha(0.6f);
        // Repaints from the new member before the window appears, so it does not show the previous
        // member's state.
        updateView();
        this.popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Creates the window on first use and otherwise only dismisses the existing one; it never
     * builds a second PopupWindow.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            dismiss();
        } else {
            initPopupWindow();
        }
    }

    /**
     * Sets the row icon and styles its label and flag: a selected row gets the highlight colour,
     * bold text and the selected flag, and any other row gets grey, normal text and the unselected
     * flag.
     */
    private void updateStatusUI(ImageView iv, TextView tv, ImageView viewFlag, boolean isSelected, int resID) {
        iv.setImageResource(resID);
        if (isSelected) {
            tv.setTextColor(colorSelected);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewFlag.setImageResource(R.drawable.bg_selected_todo);
        } else {
            tv.setTextColor(colorUnSelected);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewFlag.setImageResource(R.drawable.bg_unselected_todo);
        }

        tv.postInvalidate();
    }

    private void updateView() {
        // The views exist only after initPopupWindow has inflated the layout; before that there is
        // nothing to paint.
        if (iv_close == null) return;
        if (me == null) {
            updateStatusUI(iv_complete, tv_complete, iv_complete_flag, false, R.drawable.bg_complete_translucent_todo);
            updateStatusUI(iv_ing, tv_ing, iv_ing_flag, false, R.drawable.bg_ing_translucent_todo);
            updateStatusUI(iv_refuse, tv_refuse, iv_refuse_flag, false, R.drawable.bg_refuse_translucent_todo);
            return;
        }

        // completed picks the highlighted row: 0 highlights complete, 4 highlights refuse, and any
        // other value, for example 1 or 2, highlights in progress.
        if (me.completed == 0) {
            updateStatusUI(iv_complete, tv_complete, iv_complete_flag, true, R.drawable.bg_complete_todo);
            updateStatusUI(iv_ing, tv_ing, iv_ing_flag, false, R.drawable.bg_ing_translucent_todo);
            updateStatusUI(iv_refuse, tv_refuse, iv_refuse_flag, false, R.drawable.bg_refuse_translucent_todo);
        } else if (me.completed == 4) {
            updateStatusUI(iv_complete, tv_complete, iv_complete_flag, false, R.drawable.bg_complete_translucent_todo);
            updateStatusUI(iv_ing, tv_ing, iv_ing_flag, false, R.drawable.bg_ing_translucent_todo);
            updateStatusUI(iv_refuse, tv_refuse, iv_refuse_flag, true, R.drawable.bg_ing_todo);
        } else {
            updateStatusUI(iv_complete, tv_complete, iv_complete_flag, false, R.drawable.bg_complete_translucent_todo);
            updateStatusUI(iv_ing, tv_ing, iv_ing_flag, true, R.drawable.bg_ing_todo);
            updateStatusUI(iv_refuse, tv_refuse, iv_refuse_flag, false, R.drawable.bg_refuse_translucent_todo);
        }
    }


    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_todo_bottom_pop, null);

        iv_close = view.findViewById(R.id.iv_close);
        ll_complete = (LinearLayout) view.findViewById(R.id.ll_complete);
        ll_ing = (LinearLayout) view.findViewById(R.id.ll_ing);
        ll_refuse = (LinearLayout) view.findViewById(R.id.ll_refuse);
        iv_complete = (ImageView) view.findViewById(R.id.iv_complete);
        iv_ing = (ImageView) view.findViewById(R.id.iv_ing);
        iv_refuse = (ImageView) view.findViewById(R.id.iv_refuse);

        iv_complete_flag = (ImageView) view.findViewById(R.id.iv_complete_flag);
        iv_ing_flag = (ImageView) view.findViewById(R.id.iv_ing_flag);
        iv_refuse_flag = (ImageView) view.findViewById(R.id.iv_refuse_flag);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        tv_ing = (TextView) view.findViewById(R.id.tv_ing);
        tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);

        // onClickListener is set by a field initialiser, so it already holds a listener by the
        // time the constructor reaches this point.
        iv_close.setOnClickListener(onClickListener);
        ll_complete.setOnClickListener(onClickListener);
        ll_ing.setOnClickListener(onClickListener);
        ll_refuse.setOnClickListener(onClickListener);

        // Runs after every view has been looked up, so the null guard in updateView passes.
        updateView();

        // Full width with height sized to the content; the true argument makes the window
        // focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.delete_img_dialog_animation); // 设置进出动画
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dim applied in showPopupWindow, whatever closed the window.
                backgroundAlpha(1f);
                if (null != TodoBottomPopupWindow.this.onMyDismissListener)
                    TodoBottomPopupWindow.this.onMyDismissListener.dismiss();
            }
        });
    }

    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Reports false while no window has been built.
     */
    public boolean isShowing() {
        if (this.popupWindow != null) {
            return this.popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Dims or restores the whole host activity window; the value is clamped to 0 to 1, so -0.2
     * becomes 0 and 1.5 becomes 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) bgAlpha = 0f;
        else if (bgAlpha > 1) bgAlpha = 1f;
        lp.alpha = bgAlpha;// 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the close icon dismisses the popup. The three status rows leave it open and
            // just report the tap, and when no listener is set a row tap does nothing.
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.ll_complete: // 已完成
                    if (null != onMyClickListener)
                        onMyClickListener.complete(object, me, isNormal, tagIndex);
                    break;
                case R.id.ll_ing: // 进行中
                    if (null != onMyClickListener)
                        onMyClickListener.processing(object, me, isNormal, tagIndex);
                    break;
                case R.id.ll_refuse: // 拒接
                    if (null != onMyClickListener)
                        onMyClickListener.refuse(object, me, isNormal, tagIndex);
                    break;

            }
        }
    };

    public void setOnMyClickListener(TodoBottomPopupWindow.OnMyClickListener listener) {
        this.onMyClickListener = listener;
    }

    public void setOnMyDismissListener(TodoBottomPopupWindow.OnMyDismissListener listener) {
        this.onMyDismissListener = listener;
    }

    /**
     * Receives the object, member, flag and index stored by the last showPopupWindow call, with
     * one method per status row.
     */
    public interface OnMyClickListener {
        void complete(Object object, Member me, boolean isNormal, int tagIndex);

        void processing(Object object, Member me, boolean isNormal, int tagIndex);

        void refuse(Object object, Member me, boolean isNormal, int tagIndex);
    }

    /**
     * Called after the window closes, once the background opacity is back to 1.
     */
    public interface OnMyDismissListener {
        void dismiss();
    }
}
