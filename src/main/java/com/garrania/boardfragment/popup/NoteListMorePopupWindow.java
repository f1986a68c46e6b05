/*
 * Shows a small bubble menu of three or four rows next to an anchor view, for one list item. On
 * the first build the constructor stores the row size in the static itemWidth and itemHeight.
 * showPopupWindow uses that size to get the popup's size, places it above or below the anchor,
 * pins it horizontally, points the bubble's arrow at the anchor's center and dims the activity. A
 * row click passes the stored item to onMyClickListener and closes the popup, and closing restores
 * full brightness.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.xujiaji.happybubble.BubbleLayout;

public class NoteListMorePopupWindow {
	private Activity context;
	private View view;
	private BubbleLayout bubbleLayout;
	private View ll_all;
	private View ll_ignore_0;
	private View ll_ignore;
	private View ll_add_tag;
	private View ll_join_playlist;
	/**
	 * Static sizes of a row, measured from the rows when the first popup is built. The popup size
	 * is computed from them.
	 */
	public static int itemWidth;
	public static int itemHeight;
	/**
	 * True while the extra ll_ignore_0 row is shown; each showPopupWindow call sets it and
	 * refreshItems reads it.
	 */
	private boolean flag;
	/**
	 * The item from the latest showPopupWindow call, handed to the click callback.
	 */
	private DformGetResponse.Item item;
	private PopupWindow popupWindow;
	private int location[] = new int[2];
	public OnMyClickListener onMyClickListener;
	public NoteListMorePopupWindow(Activity context){
		this.context = context;
		flag = false;
		getPopupWindow();
	}
	public void showPopupWindow(View view, DformGetResponse.Item item , boolean isMulti) {
		this.item = item;
		this.flag = isMulti;
		
		view.getLocationOnScreen(this.location);//獲取點在屏幕當中的位置

		// The popup is one row wide plus the horizontal padding of ll_all, the same row width that
		// refreshItems applies.
		int width = itemWidth+ll_all.getPaddingLeft()+ll_all.getPaddingRight();
		int h = ll_all.getPaddingTop()+ll_all.getPaddingBottom();
		// Four rows when isMulti (ll_ignore_0 shown), otherwise three. For example, with itemHeight
		// 40 and vertical padding 10+10, three rows give a height of 140.
		int itemNum = flag?4:3;
		int height = itemHeight*itemNum+h;
		int x = 0;
		int y = 0;

		//下方空間足夠時顯示在下方
		if (CommonField.deviceHeight - location[1] - view.getHeight() - bubbleLayout.getLookLength() >= height) {
			y = location[1] + view.getHeight();
			bubbleLayout.setLook(BubbleLayout.Look.TOP);
			bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
		}else {
			y = location[1] - bubbleLayout.getLookLength() - height;
			bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
			bubbleLayout.setPadding(0, 0, 0, bubbleLayout.getLookLength());
		}

		// isShow is false only when the popup is wider than the screen, and then the centered
		// branch is used.
		boolean isShow = CommonField.deviceWidth < width ? false : true;
		int rightMargin = CommonField.deviceWidth - (location[0] + view.getWidth()/2);
		//右边空间不够
		if (isShow && (location[0] + view.getWidth()/2) >= width / 2 && rightMargin < width / 2) {
			x = CommonField.deviceWidth - width;
			bubbleLayout.setLookPosition(width - rightMargin - bubbleLayout.getLookLength()/2);
		}else if (isShow && (location[0] + view.getWidth()/2) < width / 2 && rightMargin >= width / 2) {
			x = 0; 
			bubbleLayout.setLookPosition((location[0] + view.getWidth()/2) - bubbleLayout.getLookLength()/2); 
		}else {
			x = location[0] + view.getWidth()/2 - width / 2;
			bubbleLayout.setLookPosition(width / 2 - bubbleLayout.getLookLength()/2); 
		}
        
		// Redraws the bubble so the new arrow side and position take effect.
		bubbleLayout.invalidate();
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        refreshItems();
        // Dims the activity; the dismiss listener sets the alpha back to 1.
        AndroidMethod.backgroundAlpha(context, 0.6f);
	}
	/**
	 * Shows or hides ll_ignore_0 to match flag and gives every row the shared itemWidth so the
	 * rows line up. The null check skips this until initPopupWindow has found the rows.
	 */
	private void refreshItems() {
		if(ll_ignore_0 != null){
			if(flag){
                ll_ignore_0.setVisibility(View.VISIBLE);
            }else{
                ll_ignore_0.setVisibility(View.GONE);
            }
			LayoutParams params0= ll_ignore_0.getLayoutParams();
			params0.width = itemWidth;
			
			LayoutParams params= ll_ignore.getLayoutParams();
			params.width = itemWidth;
			
			LayoutParams params2= ll_add_tag.getLayoutParams();
			params2.width = itemWidth;
			
			LayoutParams params3= ll_join_playlist.getLayoutParams();
			params3.width = itemWidth;
		}
	}
	/**
	 * Only the constructor calls this, while popupWindow is still null, so it always builds the
	 * popup.
	 */
	private void getPopupWindow(){
		if(popupWindow != null) {
			popupWindow.dismiss(); 
		}else{
			initPopupWindow();
		}
	}
	private void initPopupWindow() {
		view = View.inflate(context, R.layout.popup_note_list_more, null);
		bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
		ll_all = view.findViewById(R.id.ll_all);
		ll_ignore_0=view.findViewById(R.id.ll_ignore_0);
		ll_ignore=view.findViewById(R.id.ll_ignore);
		ll_add_tag=view.findViewById(R.id.ll_add_tag);
		ll_join_playlist=view.findViewById(R.id.ll_join_playlist);

		// onClickListener is a field initializer, so it is already set when the constructor gets
		// here.
		ll_ignore.setOnClickListener(onClickListener);
		ll_add_tag.setOnClickListener(onClickListener);
		ll_join_playlist.setOnClickListener(onClickListener);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);// 指定显示大小
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Any touch that reaches the content view closes the popup; returning false leaves the
		// event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {// 触摸时关闭popup
					@Override
					public boolean onTouch(View v, MotionEvent event) {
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
		// The rows' size, measured once from the widest word, is what sizes the popup.
		if (itemWidth <= 0 || itemHeight <= 0) {
			ll_all.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			itemWidth = ll_all.getMeasuredWidth() - ll_all.getPaddingLeft() - ll_all.getPaddingRight();
			itemHeight = ll_ignore.getMeasuredHeight();
		}
		refreshItems();
	}

	private final OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes after each click, whether or not a listener is set.
			if(onMyClickListener != null) {
		        onMyClickListener.onItemClick(v, item);
            }
			dismiss();
		}
	};
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}
	public void dismiss() {
		if (this.popupWindow != null)
			this.popupWindow.dismiss();
	}
	/**
	 * False when no popup has been built.
	 */
	public boolean isShowing(){
		boolean isShowing = false;
		if(this.popupWindow != null){
			isShowing = this.popupWindow.isShowing();
		}
		return isShowing;
	}

	public interface OnMyClickListener {
		void onItemClick(View v, DformGetResponse.Item item);
	}
}
