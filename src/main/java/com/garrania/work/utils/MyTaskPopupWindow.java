/*
 * Shows a full-width, focusable bubble popup with up to five action rows beside an anchor view.
 * The bubble's arrow points at the anchor's centre, and the popup opens below the anchor when the
 * parent has room and above it otherwise. Callers set which rows are visible with
 * setPopupWindowItemVisibility, which also fixes popupHeight, and then call one of the two show
 * methods. Both show methods reuse the single PopupWindow built in the constructor, dismissing it
 * first if it is showing. When a listener is set, a row click is passed to OnMyClickListener with
 * the stored DocTaskItem, and the popup then closes. Every way of closing runs one dismiss
 * listener, which restores the flag icon, the window dimming and the shared currentFormdocid.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.bean.DocTaskItem;
import com.xujiaji.happybubble.BubbleLayout;

public class MyTaskPopupWindow
{
    private Activity context;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private View view;
    private LinearLayout ll1, ll2, ll3, ll4, ll5;
    private View line1, line2, line3, line4;
    private ImageView iv4;
    /**
     * Reused buffer: it is filled with the anchor's screen position, and then its y entry is
     * overwritten with the popup's target y.
     */
    private int[] location = new int[2];

    /**
     * dp1 and dp are 1 dp and 4 dp in pixels. dp1 is the divider height counted in popupHeight,
     * and dp is the gap between anchor and popup. popupHeight stays 0 until
     * setPopupWindowItemVisibility runs.
     */
    private int dp, dp1, popupHeight;

    /**
     * Static pixel heights shared by every instance. This class never assigns them, but
     * setPopupWindowItemVisibility reads them to compute popupHeight.
     */
    public static int itemHeight;
    public static int titleHeight;

    /**
     * When true, the activity window is dimmed while the popup shows and is set back to full
     * opacity on dismiss.
     */
    private boolean isNeedChangeAlpha = true;
    private OnMyClickListener onMyClickListener;
    private DocTaskItem docTaskItem;
    /**
     * Arrow icon of the row that opened the popup. It switches to the retract icon on show, goes
     * back to the spread icon on dismiss, and is then cleared.
     */
    private ImageView iv_flag;

    public MyTaskPopupWindow(Activity context)
    {
        this.context = context;
        dp1 = AndroidMethod.dip2px(context, 1);
        dp = AndroidMethod.dip2px(context, 4);
        // popupWindow is still null here, so this call inflates the layout and builds the window
        // once.
        getPopupWindow();
    }

    public MyTaskPopupWindow(Activity context, boolean isNeedChangeAlpha)
    {
        this.context = context;
        this.isNeedChangeAlpha=isNeedChangeAlpha;
        dp1 = AndroidMethod.dip2px(context, 1);
        dp = AndroidMethod.dip2px(context, 4);
        getPopupWindow();
    }

    /**
     * @param parentView:     整个弹窗的父View
     * @param anchorView：弹窗的anchorView
     * @param docTaskItem
     * @param iv_flag
     */
    public void showPopupWindow(View parentView, View anchorView, DocTaskItem docTaskItem, ImageView iv_flag)
    {
        // If the popup already exists, this call only dismisses it. Its dismiss listener resets
        // the previous flag icon and currentFormdocid before the new item and flag are stored
        // below.
        getPopupWindow();
        if (onMyClickListener != null)
            onMyClickListener.show();

        this.docTaskItem = docTaskItem;
        this.iv_flag = iv_flag;
        if(iv_flag!=null)
            iv_flag.setImageResource(R.drawable.icon_retract);

        // The shared currentFormdocid marks which document's popup is open and is reset to 0 on
        // dismiss. docTaskItem is dereferenced only when that shared field is non-null.
        if(CommonField.workAssignedFrangmetTest!=null)
            CommonField.workAssignedFrangmetTest.currentFormdocid=docTaskItem.formdocid;

        int parentViewHeight = parentView.getHeight();//整个弹窗的父View读取高度
        //anchorView决定弹窗的位置
        int anchorViewPaddingTop = anchorView.getPaddingTop();
        int anchorViewPaddingBottom = anchorView.getPaddingBottom();
        int anchorViewWidth = anchorView.getWidth();
        // Height of the anchor's content area, without its vertical padding.
        int anchorViewHeight = anchorView.getHeight() - anchorViewPaddingBottom - anchorViewPaddingTop;
        anchorView.getLocationOnScreen(location);
        int[] location1 = new int[2];
        parentView.getLocationOnScreen(location1);
        // Anchor top relative to the parent, plus its content height. Example: parent 1000 px,
        // anchor 600 px below the parent's top, content 80 px, dp 8 px gives 680, and the test
        // below opens downwards only if popupHeight is at most 1000 - 680 - 8 = 312.
        int anchorViewMinY = location[1] - location1[1] + anchorViewHeight;

        //判断是需要向上弹出还是向下弹出
        if (parentViewHeight - anchorViewMinY - dp >= popupHeight)
        {
            // Opens downward: y is the bottom of the anchor's content plus the dp gap. The arrow
            // points up, and the top padding reserves room for its length.
            location[1] = location[1] + anchorViewPaddingTop + anchorViewHeight + dp;
            bubbleLayout.setLook(BubbleLayout.Look.TOP);
            bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);//设置一下弹窗部分的padding
        } else
        {
            // Opens upward: y is the anchor's content top minus the gap, the popup height and the
            // arrow length, so the downward arrow ends dp above the content.
            location[1] = location[1] + anchorViewPaddingTop - dp - popupHeight - bubbleLayout.getLookLength();
            bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
            bubbleLayout.setPadding(0, 0, 0, bubbleLayout.getLookLength());//设置一下弹窗部分的padding
        }

        // Horizontal centre of the anchor's content area, measured from its left edge. For width
        // 200, left padding 20 and right padding 40 it is (200 - 60) / 2 + 20 = 90.
        int location1_x = (anchorViewWidth - anchorView.getPaddingLeft() - anchorView.getPaddingRight()) / 2 + anchorView.getPaddingLeft();
        // The popup spans the full width and is shown at x 0, so the anchor's screen x plus that
        // centre, minus half the arrow's width, puts the arrow at the centre.
        bubbleLayout.setLookPosition(location[0] + location1_x - bubbleLayout.getLookWidth() / 2);//设置调整框的位置
        // Redraws the bubble so the new arrow side, padding and position take effect before
        // showing.
        bubbleLayout.invalidate();
        if (isNeedChangeAlpha)
            backgroundAlpha(0.6f);

        // 设置好参数之后再show
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1]);
    }

    /**
     * 任务详细里面的点击事件
     *
     * @param parentView: 整个弹窗的父View
     * @param anchorView
     */
    public void showPopupWindowTaskDetail(View parentView, View anchorView, ImageView iv_flag)
    {
        // Unlike showPopupWindow, this keeps the DocTaskItem from the last showPopupWindow call,
        // so row clicks pass that item or null. It never touches currentFormdocid.
        getPopupWindow();
        if (onMyClickListener != null)
            onMyClickListener.show();

        this.iv_flag = iv_flag;
        if(iv_flag!=null)
            iv_flag.setImageResource(R.drawable.icon_retract);

        int parentViewHeight = parentView.getHeight();//整个弹窗的父View读取高度
        //anchorView决定弹窗的位置
        int anchorViewWidth = anchorView.getWidth();
        int anchorViewHeight = anchorView.getHeight();
        anchorView.getLocationOnScreen(location);
        int[] location1 = new int[2];
        parentView.getLocationOnScreen(location1);
        int anchorViewMinY = location[1] - location1[1];
        // Both paddings are reduced by dp, so the popup overlaps the anchor's padding and stops dp
        // short of its content.
        int anchorViewPaddingTop = anchorView.getPaddingTop() - dp;
        // Example for the test below: parent 1000, anchor top 600 below the parent's top, height
        // 100, bottom padding 20 and dp 8 give 1000 - 600 - 100 + 12 = 312. The popup opens
        // downward only if popupHeight is at most 312.
        int anchorViewPaddingBottom = anchorView.getPaddingBottom() - dp;

        //判断是需要向上弹出还是向下弹出
        if (parentViewHeight - anchorViewMinY - anchorViewHeight + anchorViewPaddingBottom >= popupHeight)
        {
            // Downward: y is the anchor's bottom minus its reduced bottom padding, which is dp
            // below the content bottom.
            location[1] = location[1] + anchorViewHeight - anchorViewPaddingBottom;
            bubbleLayout.setLook(BubbleLayout.Look.TOP);
            bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);//设置一下弹窗部分的padding
        } else
        {
            // Upward: the popup's bottom sits at the anchor's top minus its reduced top padding.
            // Unlike showPopupWindow, the arrow length is not subtracted here.
            location[1] = location[1] - popupHeight - anchorViewPaddingTop;
            bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
            bubbleLayout.setPadding(0, 0, 0, bubbleLayout.getLookLength());//设置一下弹窗部分的padding
        }

        int location1_x = (anchorViewWidth - anchorView.getPaddingLeft() - anchorView.getPaddingRight()) / 2 + anchorView.getPaddingLeft();
        bubbleLayout.setLookPosition(location[0] + location1_x - bubbleLayout.getLookWidth() / 2);//设置调整框的位置
        bubbleLayout.invalidate();
        if (isNeedChangeAlpha)
            backgroundAlpha(0.7f);

        // 设置好参数之后再show
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1]);
    }

    /**
     * 获取弹窗
     */
    private void getPopupWindow()
    {
        // Builds the popup on first use only. Later calls just dismiss it, so every show reuses
        // the same views and listeners.
        if (null != popupWindow)
        {
            popupWindow.dismiss();
            return;
        } else
        {
            initPopupWindow();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow()
    {
        view = View.inflate(context, R.layout.layout_task_pop_set, null);
        bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);

        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        ll3 = view.findViewById(R.id.ll3);
        ll4 = view.findViewById(R.id.ll4);
        ll5 = view.findViewById(R.id.ll5);

        ll1.setOnClickListener(onClickListener);
        ll2.setOnClickListener(onClickListener);
        ll3.setOnClickListener(onClickListener);
        ll4.setOnClickListener(onClickListener);
        ll5.setOnClickListener(onClickListener);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);

        iv4 = view.findViewById(R.id.iv4);

        //新建popupWindow
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup close on outside touches and on the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches that reach the content root without being consumed by a clickable row close the
        // popup. Returning false lets the event continue.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Runs on every dismissal, including row clicks and the dismiss at the start of
                // each show.
                if (onMyClickListener != null)
                    onMyClickListener.dismiss();
                if(iv_flag!=null)
                {
                    iv_flag.setImageResource(R.drawable.icon_spread);
                    // Cleared so that a later dismissal leaves this view alone until a show stores
                    // a new flag.
                    iv_flag=null;
                }

                if (isNeedChangeAlpha)
                    backgroundAlpha(1.0f);
                if(CommonField.workAssignedFrangmetTest!=null)
                    CommonField.workAssignedFrangmetTest.currentFormdocid=0;
            }
        });
    }

    /**
     * 设置5个Item的显隐
     */
    public void setPopupWindowItemVisibility(int type, boolean ll1Visibility, boolean ll2Visibility,
                                             boolean ll3Visibility, boolean ll4Visibility, boolean ll5Visibility)
    {
        // type only selects row 4's icon: 1 gives the unselect icon, and any other value gives the
        // cc icon.
        int itemCount = 0;

        // If every row would be hidden, only a toast is shown. The rows keep their previous
        // visibility, and itemCount stays 0 in the height formula below.
        if (!ll1Visibility && !ll2Visibility && !ll3Visibility && !ll4Visibility && !ll5Visibility)
            Toast.makeText(context, "Item不可全部隐藏", Toast.LENGTH_SHORT).show();
        else
        {
            if (ll1Visibility)
            {
                itemCount++;
                ll1.setVisibility(View.VISIBLE);
            } else
                ll1.setVisibility(View.GONE);
            if (ll2Visibility)
            {
                itemCount++;
                ll2.setVisibility(View.VISIBLE);
            } else
                ll2.setVisibility(View.GONE);
            if (ll3Visibility)
            {
                itemCount++;
                ll3.setVisibility(View.VISIBLE);
            } else
                ll3.setVisibility(View.GONE);
            if (ll4Visibility)
            {
                itemCount++;
                ll4.setVisibility(View.VISIBLE);
            } else
                ll4.setVisibility(View.GONE);
            if (ll5Visibility)
            {
                itemCount++;
                ll5.setVisibility(View.VISIBLE);
            } else
                ll5.setVisibility(View.GONE);

            // Each divider shows only when the row after it and some earlier row are visible, so
            // lines sit only between visible rows. With rows 1 and 3 shown, line1 is hidden and
            // line2 is shown.
            if (ll1Visibility && ll2Visibility)
                line1.setVisibility(View.VISIBLE);
            else
                line1.setVisibility(View.GONE);

            if ((ll1Visibility || ll2Visibility) && ll3Visibility)
                line2.setVisibility(View.VISIBLE);
            else
                line2.setVisibility(View.GONE);

            if ((ll1Visibility || ll2Visibility || ll3Visibility) && ll4Visibility)
                line3.setVisibility(View.VISIBLE);
            else
                line3.setVisibility(View.GONE);

            if ((ll1Visibility || ll2Visibility || ll3Visibility || ll4Visibility) && ll5Visibility)
                line4.setVisibility(View.VISIBLE);
            else
                line4.setVisibility(View.GONE);

            if (ll4Visibility && iv4 != null)
            {
                if (type == 1)
                    lastItemResId = R.drawable.icon_task_unselect;
                else
                    lastItemResId = R.drawable.icon_cc;

                iv4.setImageResource(lastItemResId);
            } else
                lastItemResId = 0;
        }
        // Title, plus the visible rows, plus one divider between each pair. With title 40, item
        // 48, three rows and dp1 3 this gives 40 + 144 + 6 = 190.
        popupHeight = titleHeight + (itemHeight * itemCount) + (itemCount - 1) * dp1;
    }

    public void dismiss()
    {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public boolean isShowing()
    {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each row id maps to one callback that receives the stored item. The popup is
            // dismissed afterwards even when no listener is set.
            if (onMyClickListener != null)
            {
                switch (v.getId())
                {
                    case R.id.ll1:
                        onMyClickListener.onAccepted(docTaskItem);
                        break;
                    case R.id.ll2:
                        onMyClickListener.onRefused(docTaskItem);
                        break;
                    case R.id.ll3:
                        onMyClickListener.onCompleted(docTaskItem);
                        break;
                    case R.id.ll4:
                        onMyClickListener.onCancelRefused(docTaskItem);
                        break;
                    case R.id.ll5:
                        onMyClickListener.onSettingClose(docTaskItem);
                        break;
                }
            }
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    /**
     * Drawable id last applied to row 4's icon, or 0 when row 4 was hidden. getLastItemType
     * returns it.
     */
    private int lastItemResId = 0;
    public void setOnMyClickListener(OnMyClickListener onMyClickListener)
    {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnMyClickListener
    {
        /**
         * show and dismiss fire as the popup opens and closes. The five item callbacks match rows
         * ll1 to ll5 in order.
         */
        void show();
        void dismiss();

        void onAccepted(DocTaskItem docTaskItem);

        void onRefused(DocTaskItem docTaskItem);

        void onCompleted(DocTaskItem docTaskItem);

        void onCancelRefused(DocTaskItem docTaskItem);

        void onSettingClose(DocTaskItem docTaskItem);

    }

    public int getLastItemType()
    {
        return lastItemResId;
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param alpha 0:全透明 1：全不透明
     */
    public void backgroundAlpha(float alpha)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Clamps to the range 0 to 1 before applying it to the activity window, so 1.3 becomes 1
        // and -0.2 becomes 0.
        lp.alpha = alpha < 0 ? 0f : (alpha > 1 ? 1f : alpha);
        context.getWindow().setAttributes(lp);
    }
}
