/*
 * Builds a pop-up menu with three actions, complete, in progress and refuse, plus the current
 * user's avatar and status. The constructor creates the window once. showPopupWindow stores the
 * target object, member and flags, dims the activity window and shows the pop-up against an anchor
 * view. Touches on the content are hit-tested against the three inner areas. While a finger is
 * down or moving, the matching highlight row is shown; on release, the matching OnMyClickListener
 * method receives the stored values. Dismissal restores full window opacity and notifies
 * OnMyDismissListener.
 */
package com.garrania.matter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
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

public class TodoPopupWindow {
    /**
     * Each method receives the object, member, isNormal and tagIndex from the last showPopupWindow
     * call; the member may be null.
     */
    public interface OnMyClickListener {
        void complete(Object object,Member me,boolean isNormal,int tagIndex);

        void processing(Object object,Member me,boolean isNormal,int tagIndex);

        void refuse(Object object,Member me,boolean isNormal,int tagIndex);
    }

    public interface OnMyDismissListener {
        void dismiss();

    }

    private Activity context;
    private PopupWindow popupWindow;
    private View view;
    private LinearLayout ll_complete, ll_ing, ll_refuse, ll_complete_inner, ll_ing_inner, ll_refuse_inner;
    private OnMyClickListener onMyClickListener;
    private OnMyDismissListener onMyDismissListener;
    private ImageView iv_me_icon, iv_me_status;
    private TextView tv_me_status;
    private boolean isNormal;
    private int tagIndex;

    private Object object;
    /**
     * A null member means the user has no status here, and the pop-up shows str_participate.
     */
    private Member me = null;//当前登陆人
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String headIcon;

    /**
     * Taken from the measure call with UNSPECIFIED specs made once at creation; the view is not
     * measured again after updateView.
     */
    private int popupWidth, popupHeight;

    public TodoPopupWindow(Activity context, ImageLoader imageLoader, DisplayImageOptions options, String headIcon) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.headIcon = headIcon;
        // The window is still null at this point, so this call always creates it.
        getPopupWindow();
    }

    public void showPopupWindow(View parent, Object object, Member me) {
        // Defaults to isNormal true and tagIndex 0.
        showPopupWindow(parent, object, me, true, 0);
    }

    public void showPopupWindow(View parent, Object object, Member me, boolean isNormal, int tagIndex) {
        this.object = object;
        this.me = me;
        this.isNormal = isNormal;
        this.tagIndex = tagIndex;
        // The window already exists, so this only dismisses a showing pop-up. Its dismiss callback
        // sets alpha back to 1, so it has to run before the 0.6 dimming below, not after.
        getPopupWindow();

        // 控制popupwindow的背景（半透明、全透明）
        backgroundAlpha(0.6f);
        updateView();

        // The x offset, parent width minus pop-up width, lines up the right edges: a parent 300
        // wide and a pop-up 200 wide give 100. The y offset of minus the pop-up's height moves it
        // up by its own height from the anchor's bottom.
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        //在上方，对齐右边
        popupWindow.showAsDropDown(parent, parent.getWidth() - popupWidth, -popupHeight);
    }

    /**
     * 如果PopupWindow不为空就关闭，为空就创建
     */
    private void getPopupWindow() {
        // Despite the name, an existing window is only dismissed and nothing is created.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * 更新View
     */
    private void updateView() {
        // Skips the work until initPopupWindow has bound the views.
        if (null == ll_complete) {
            return;
        }
        // Clears all highlight rows so that only a touch can show one.
        ll_complete.setVisibility(View.INVISIBLE);
        ll_ing.setVisibility(View.INVISIBLE);
        ll_refuse.setVisibility(View.INVISIBLE);
        //头像
        loadImage(iv_me_icon, headIcon);

        //完成、进行中、拒绝
        if (null == me) {
            iv_me_status.setVisibility(View.GONE);
            tv_me_status.setText(R.string.str_participate);
        } else {
            iv_me_status.setVisibility(View.VISIBLE);
            // Codes 1 and 0 and 4 pick the in-progress, finished and refused text and icon; any
            // other code falls back to in-progress.
            switch (me.completed) {
                case 1:
                    tv_me_status.setText(R.string.have_in_hand);
                    iv_me_status.setImageResource(R.drawable.bg_ing_small);
                    break;
                case 0:
                    tv_me_status.setText(R.string.str_finished);
                    iv_me_status.setImageResource(R.drawable.bg_complete_small);
                    break;
                case 4:
                    tv_me_status.setText(R.string.work_refused);
                    iv_me_status.setImageResource(R.drawable.bg_refuse_small);
                    break;
                default:
                    tv_me_status.setText(R.string.have_in_hand);
                    iv_me_status.setImageResource(R.drawable.bg_ing_small);
                    break;
            }
        }

        return;
    }

    private void loadImage(ImageView imageView, String imagePath) {
        // A null or whitespace-only path shows the placeholder instead of starting a load.
        if (imagePath != null && imagePath.trim().length() > 0) {
            imageLoader.displayImage(imagePath.trim(), imageView, options, null, null);
        } else {
            imageView.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    /**
     * 创建PopupWindow
     */
    private void initPopupWindow() {
        // 获取自定义布局文件layout_todo_pop.xml的视图
        view = View.inflate(context, R.layout.layout_todo_pop, null);
        ll_complete = (LinearLayout) view.findViewById(R.id.ll_complete);
        ll_ing = (LinearLayout) view.findViewById(R.id.ll_ing);
        ll_refuse = (LinearLayout) view.findViewById(R.id.ll_refuse);
        ll_complete_inner = (LinearLayout) view.findViewById(R.id.ll_complete_inner);
        ll_ing_inner = (LinearLayout) view.findViewById(R.id.ll_ing_inner);
        ll_refuse_inner = (LinearLayout) view.findViewById(R.id.ll_refuse_inner);
        iv_me_icon = (ImageView) view.findViewById(R.id.iv_me_icon);
        iv_me_status = (ImageView) view.findViewById(R.id.iv_me_status);
        tv_me_status = (TextView) view.findViewById(R.id.tv_me_status);

        // One listener on the root handles every touch, so the inner rows need no listeners of
        // their own.
        view.setOnTouchListener(onTouchListener);

        // 计算宽度高度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Runs before the window exists so the first display already has its avatar and status
        // set.
        updateView();
        // 创建PopupWindow实例,宽高自适应内容
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景与动画
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // No show or hide animation. The empty BitmapDrawable set just before, together with the
        // focusable flag, lets an outside touch dismiss the pop-up.
        popupWindow.setAnimationStyle(0);
        // 设置消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming from showPopupWindow on every dismissal, whatever caused
                // it.
                backgroundAlpha(1f);
                if (onMyDismissListener != null) {
                    onMyDismissListener.dismiss();
                }
            }
        });
    }


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Areas are checked in order and the first hit wins.
            if (inTouchInslideOfView(ll_complete_inner, event)) {
                judgeAndDisplay(ll_complete_inner, event);

            } else if (inTouchInslideOfView(ll_ing_inner, event)) {
                judgeAndDisplay(ll_ing_inner, event);

            } else if (inTouchInslideOfView(ll_refuse_inner, event)) {
                judgeAndDisplay(ll_refuse_inner, event);

            } else {
                // A touch outside every inner area clears the highlights.
                updateView();
            }
            // Always consumes the event, so the root receives the whole touch sequence.
            return true;
        }
    };

    /**
     * 判断是滑动还是抬起,从而进行相应的处理
     */
    private void judgeAndDisplay(View view, MotionEvent event) {
        // On release the highlight is cleared and the action fires; the pop-up itself stays open.
        // Down, move and cancel only move the highlight.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateView();
            if (onMyClickListener != null) {
                int id = view.getId();
                if (id == R.id.ll_complete_inner) {
                    onMyClickListener.complete(object, me,isNormal,tagIndex);
                } else if (id == R.id.ll_ing_inner) {
                    onMyClickListener.processing(object, me,isNormal,tagIndex);
                } else if (id == R.id.ll_refuse_inner) {
                    onMyClickListener.refuse(object, me,isNormal,tagIndex);
                }
            }
        } else {
            int id = view.getId();
            if (id == R.id.ll_complete_inner) {
                ll_complete.setVisibility(View.VISIBLE);
                ll_ing.setVisibility(View.INVISIBLE);
                ll_refuse.setVisibility(View.INVISIBLE);
            } else if (id == R.id.ll_ing_inner) {
                ll_complete.setVisibility(View.INVISIBLE);
                ll_ing.setVisibility(View.VISIBLE);
                ll_refuse.setVisibility(View.INVISIBLE);
            } else if (id == R.id.ll_refuse_inner) {
                ll_complete.setVisibility(View.INVISIBLE);
                ll_ing.setVisibility(View.INVISIBLE);
                ll_refuse.setVisibility(View.VISIBLE);
            } else {
                updateView();
            }
        }
    }

    /**
     * event.getX is relative to the pop-up root and getLocationInWindow to the pop-up window. The
     * strict comparisons leave out the edges: a view at x 10 and 100 wide accepts x only between
     * 10 and 110 exclusive.
     */
    public boolean inTouchInslideOfView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        int x = location[0];
        int y = location[1];
        if (event.getX() > x && event.getX() < (x + view.getWidth()) && event.getY() > y && event.getY() < (y + view.getHeight()))
            return true;
        else
            return false;
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 返回菜单显示的状态
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }


    /**
     * @param bgAlpha 1表示不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Clamps to the 0 to 1 range, so 1.5 becomes 1 and -0.2 becomes 0.
        if (bgAlpha < 0) bgAlpha = 0f;
        if (bgAlpha > 1) bgAlpha = 1f;
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public void setOnMyDismissListener(OnMyDismissListener onMyDismissListener) {
        this.onMyDismissListener = onMyDismissListener;
    }
}
