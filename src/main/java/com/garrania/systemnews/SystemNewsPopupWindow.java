/*
 * Shows a bubble-shaped popup with two options below an anchor view, reports which option was
 * tapped through OnMyClickListener, and dims the host activity's window while the popup is open.
 * The constructor converts 2dp to pixels and builds the popup once. showPopupWindow then places it
 * and points the bubble's arrow at the anchor's horizontal center. Tapping an option or touching
 * the popup content closes it, and the dismiss listener restores full window alpha.
 */
package com.garrania.systemnews;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class SystemNewsPopupWindow {
	private Activity context;
	private View view;
	private PopupWindow popupWindow;
	private BubbleLayout bubbleLayout;
	private View tv_one;
	private View tv_two;
	/**
	 * 2dp in pixels: the anchor bottom padding that vertical placement treats as the baseline.
	 */
	private int dp;
	private int[] location = new int[2];
	private OnMyClickListener onMyClickListener;
	/**
	 * 选项点击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The listener is called before the popup closes; with no listener set, a tap only
			// closes it.
			if (onMyClickListener != null) {
				int id = v.getId();
				if (id == R.id.tv_one) {
					onMyClickListener.onClickOne();
				} else if (id == R.id.tv_two) {
					onMyClickListener.onClickTwo();
				}
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * 创建popupWindow
	 */
	public SystemNewsPopupWindow(Activity cxt) {
		this.context = cxt;
		dp = AndroidMethod.dip2px(context, 2);
		getPopupWindow();
	}

	/**
	 * The parameter dp shadows the field, which is read as this.dp.
	 */
	public void showPopupWindow(View anchor, int width, int dp) {
		anchor.getLocationOnScreen(location);
		location[1] += anchor.getHeight();
		if (anchor.getPaddingBottom() != this.dp) {
			// Offsets the top by the bottom padding beyond 2dp; for example, a padding of 10px
			// against a field of 4px moves the popup up 6px.
			location[1] -= anchor.getPaddingBottom() - this.dp;
		}
		// Example: with dp 1080, anchor x 100, anchor width 80, width 600 and look width 40,
		// 1080-100-40=940 >= 600-20=580, so this branch runs; the arrow lands at 40 and left at
		// 80, which centers the arrow at 140, the anchor's center.
		boolean xOff = dp - location[0] - anchor.getWidth() / 2 >= width - bubbleLayout.getLookWidth() / 2;
		int lookPosition;
		if (xOff) {
			lookPosition = location[0] + anchor.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;
			if (lookPosition >= bubbleLayout.getLookWidth()) {
				lookPosition = bubbleLayout.getLookWidth();
				location[0] = location[0] + anchor.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;
				location[0] -= bubbleLayout.getLookWidth();
			} else {
				// When the arrow would sit closer to the left edge than its own width, the popup
				// is pinned to x 0 and the arrow keeps its computed offset.
				location[0] = 0;
			}
		} else {
			int offset = width - dp;
			lookPosition = offset + location[0] + anchor.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;
			// Aligns the popup's right edge at dp; for example, with dp 1080, width 600 and anchor
			// x 900, left becomes 480 and the arrow 440, centered at 940.
			location[0] = dp - width;
		}
		bubbleLayout.setLookPosition(lookPosition);
		bubbleLayout.invalidate();
		// The window is dimmed before showing; onDismiss restores it.
		backgroundAlpha(0.6f);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
	}

	/**
	 * 关闭popup
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 判断popuwindow是否显示
	 */
	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * 获取popupwindow，已存在时关闭
	 */
	private void getPopupWindow() {
		// The constructor calls this while popupWindow is still null, so it always builds the
		// popup there.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopupWindow() {
		view = View.inflate(context, R.layout.layout_system_news_popup, null);
		bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
		tv_one = view.findViewById(R.id.tv_one);
		tv_two = view.findViewById(R.id.tv_two);

		tv_one.setOnClickListener(onClickListener);
		tv_two.setOnClickListener(onClickListener);

		// true makes the popup focusable.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这里如果不设置，点击menu以外其他地方和返回键无法dismiss
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Returns false so the touch is not marked as consumed.
				return false;
			}
		});
		//添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置接口回调
	 */
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}

	/**
	 * 回调接口
	 */
	public interface OnMyClickListener {
		void onClickOne();

		void onClickTwo();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Clamps to the range 0 to 1; for example, 1.5 becomes 1 and -0.2 becomes 0.
		if (bgAlpha < (float) 0) {
			bgAlpha = (float) 0;
		}
		if (bgAlpha > (float) 1) {
			bgAlpha = (float) 1;
		}
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
