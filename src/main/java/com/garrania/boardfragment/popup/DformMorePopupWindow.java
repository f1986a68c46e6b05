/*
 * Shows a full-width, bubble-shaped action menu for one item, built once in the constructor and
 * anchored just below a tapped view, with the bubble's arrow pointing at that view's centre. Each
 * time it is shown, the favourite row's icon and label follow the item's fav_id, and the edit and
 * delete rows are shown or hidden by the item's edit and delete flags. The activity background is
 * dimmed to 0.6 while the menu is up, and the dismiss listener restores it however the menu
 * closes. Any row click first closes the menu and then hands the clicked row to the registered
 * OnMyListener.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class DformMorePopupWindow {

    private Activity context;
    private PopupWindow popupWindow;
    private int[] location = new int[2];

    private BubbleLayout bubbleLayout;
    private LinearLayout ll_tv_select, ll_plus_dform_page, ll_edit_dform, ll_refresh_dform, ll_copy_dform, ll_dform_set, ll_create_cover, ll_favourite, ll_add_tag, ll_share_user, ll_share_link, ll_join_playlist, ll_delete_dform;
    private ImageView iv_favourite;
    private TextView tv_favourite;

    public DformMorePopupWindow(Activity context) {
        this.context = context;
        getPopupWindow();
    }

    /**
     * The constructor calls this while popupWindow is still null, so in practice it builds the
     * window, and the dismiss branch runs only on a later call.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        View view = View.inflate(context, R.layout.dform_more_popup, null);

        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        ll_tv_select = view.findViewById(R.id.ll_tv_select);
        ll_plus_dform_page = view.findViewById(R.id.ll_plus_dform_page);
        ll_edit_dform = view.findViewById(R.id.ll_edit_dform);
        ll_refresh_dform = view.findViewById(R.id.ll_refresh_dform);
        ll_copy_dform = view.findViewById(R.id.ll_copy_dform);
        ll_dform_set = view.findViewById(R.id.ll_dform_set);
        ll_create_cover = view.findViewById(R.id.ll_create_cover);
        ll_favourite = view.findViewById(R.id.ll_favourite);
        ll_add_tag = view.findViewById(R.id.ll_add_tag);
        ll_share_user = view.findViewById(R.id.ll_share_user);
        ll_share_link = view.findViewById(R.id.ll_share_link);
        ll_join_playlist = view.findViewById(R.id.ll_join_playlist);
        ll_delete_dform = view.findViewById(R.id.ll_delete_dform);

        iv_favourite = view.findViewById(R.id.iv_favourite);
        tv_favourite = view.findViewById(R.id.tv_favourite);
        
        ll_tv_select.setOnClickListener(onClickListener);
        ll_join_playlist.setOnClickListener(onClickListener);
        ll_plus_dform_page.setOnClickListener(onClickListener);
        ll_edit_dform.setOnClickListener(onClickListener);
        ll_add_tag.setOnClickListener(onClickListener);
        ll_share_user.setOnClickListener(onClickListener);
        ll_share_link.setOnClickListener(onClickListener);
        ll_refresh_dform.setOnClickListener(onClickListener);
        ll_copy_dform.setOnClickListener(onClickListener);
        ll_dform_set.setOnClickListener(onClickListener);
        ll_delete_dform.setOnClickListener(onClickListener);
        ll_create_cover.setOnClickListener(onClickListener);
        ll_favourite.setOnClickListener(onClickListener);

        // The popup is as wide as the screen, so the bubble's left edge is at screen x 0 and the
        // arrow position set in showPopupWindow can use screen x directly; focusable true lets it
        // take key input such as back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A non-null background lets outside touches and the back key close the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work); //设置动画

        // This only sees touches that reach the root view itself and that no row consumed, such as
        // those on padding; it closes the menu and returns false so the event is not consumed.
        view.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // This runs on every close path, whether outside touch, back key, a row click or
        // dismiss(), so the 0.6 dimming set when showing is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
    }

    public void showPopupWindow(View v, DformGetResponse.Item dformGetResponseItem){
        v.getLocationOnScreen(location);

        // Moves y to just below the anchor plus a 2dp gap; for example, a top of 300px, a height
        // of 120px and 2dp converted to 6px give y = 426.
        location[1] = location[1] + v.getHeight() + AndroidMethod.dip2px(context, 2f);
        int xoffer = 0;
        int yoffer = location[1];

        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // The top padding equals the arrow length so the menu rows sit below the arrow rather than
        // under it.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        // Screen x of the centre of the anchor's content area: x 900, width 120 and padding 10 and
        // 10 give 900 + 50 + 10 = 960.
        int right = location[0] + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 2 + v.getPaddingLeft();

        // Subtracting half the arrow length centres the arrow on that point; an arrow length of 24
        // puts it at 948.
        bubbleLayout.setLookPosition(right - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();
        // With NO_GRAVITY the offsets are absolute screen coordinates.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xoffer, yoffer);

        // A fav_id that is not blank marks the item as already a favourite, so the row offers to
        // cancel it; null, empty or whitespace-only values show the plain favourite option.
        if(dformGetResponseItem.fav_id !=null && dformGetResponseItem.fav_id.trim().length() !=0){
            iv_favourite.setImageResource(R.drawable.news_favorited);
            tv_favourite.setText(R.string.str_cancel_favourite);
        }else{
            iv_favourite.setImageResource(R.drawable.news_favorite_gray);
            tv_favourite.setText(R.string.Favourite);
        }

        // The edit flag controls these four rows together; the remaining rows, apart from delete,
        // stay visible in all cases.
        if (dformGetResponseItem.edit) {
            ll_plus_dform_page.setVisibility(View.VISIBLE);
            ll_edit_dform.setVisibility(View.VISIBLE);
            ll_copy_dform.setVisibility(View.VISIBLE);
            ll_dform_set.setVisibility(View.VISIBLE);
        } else {
            ll_plus_dform_page.setVisibility(View.GONE);
            ll_edit_dform.setVisibility(View.GONE);
            ll_copy_dform.setVisibility(View.GONE);
            ll_dform_set.setVisibility(View.GONE);
        }

        if (dformGetResponseItem.delete) {
            ll_delete_dform.setVisibility(View.VISIBLE);
        } else {
            ll_delete_dform.setVisibility(View.GONE);
        }

        AndroidMethod.backgroundAlpha(context, 0.6f);
    }



    /**
     * One listener is shared by every row, so the callback tells the actions apart by the view it
     * receives, usually by its id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (onMyListener != null) {
                onMyListener.onClick(v);
            }
        }
    };


    /**
     * Closing this way also fires the dismiss listener, which restores the background alpha.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onClick(View v);
    }
}
