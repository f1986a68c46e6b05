/*
 * An anchored, bubble-shaped popup list for choosing one item. The constructor copies the items,
 * sizes the popup by device type and builds the PopupWindow. Each show method first calls
 * doSomething, which records the anchor, flips its arrow icon up, reveals an optional extra view
 * and dims the host window. It then computes absolute screen coordinates, places the bubble's
 * pointer and shows the popup. Tapping an item forwards that item to the listener and dismisses.
 * The dismiss listener undoes the icon, visibility and dimming changes. The update methods refill
 * the same list the adapter displays.
 */
package com.garrania.massemail.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.common.ScreenUtil;
import com.garrania.massemail.adapter.SelectPopupAdapter;
import com.garrania.massemail.entity.MemberLevel;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class SelectPopup2Window {
	private Activity context;
	private PopupWindow popupWindow;
	
	private View view;
	private ListView listView;
	private SelectPopupAdapter adapter;
	/**
	 * The adapter holds this same list, so updates must clear and refill it in place, never
	 * replace it.
	 */
	private ArrayList<Object> beans;
	/**
	 * Reused buffer that getLocationOnScreen fills with the anchor's x and y.
	 */
	private int[] location = new int[2];
	private int spacing,popupWindowWidth, popupWindowHeight;
	private TextView targetTv;
	private View view_temp;
	/**
	 * Stays -1 until one of the update methods sets it.
	 */
	public int flag=-1;
	private BubbleLayout bubbleLayout;

	public interface OnMyListener {
		public void onViewClick(Object object);
	}

	private OnMyListener onMyListener;

	public SelectPopup2Window(Activity context, ArrayList<Object> beans) {
		this.context = context;
		this.beans = new ArrayList<Object>();
		this.beans.addAll(beans);
		spacing= CommonUtils.dp2px(context,5.0f);

		// Phone 1080x2340 gives a 648x1404 popup; tablet 2560x1600 gives 640x800.
		if(AndroidMethod.isPad(context)) {
			popupWindowWidth=Math.max(CommonField.deviceWidth, CommonField.deviceHeight)/4;
			popupWindowHeight = Math.min(CommonField.deviceWidth, CommonField.deviceHeight)/2;
		}else {
			popupWindowWidth=Math.min(CommonField.deviceWidth, CommonField.deviceHeight)*3/5;
			popupWindowHeight = Math.max(CommonField.deviceWidth, CommonField.deviceHeight)*3/5;
		}
		getPopupWindow();
	}

	public SelectPopup2Window(Activity context, ArrayList<Object> beans, String lang) {
		this.context = context;
		this.beans = new ArrayList<Object>();
		this.beans.addAll(beans);
		spacing= CommonUtils.dp2px(context,5.0f);
		// Width is 30% of device width, so 1080 gives 324.
		popupWindowWidth = CommonField.deviceWidth * 3 / 10;
		if(!AndroidMethod.isPad(context)) {
			popupWindowHeight = CommonField.deviceHeight;
		}else {
			popupWindowHeight = CommonField.deviceHeight *2/3;
		}

		getPopupWindow();
	}
	
	public void showPopupWindow(TextView targetTv) {
		doSomething(targetTv,null);
	
		targetTv.getLocationOnScreen(location);
		// y now marks the anchor's bottom edge.
		location[1] += targetTv.getHeight();
		// Centres the popup under the anchor. For example, a 648 popup under a 200 anchor gives
		// offset 224, and the popup starts 224 px left of the anchor.
		int offsetX = (popupWindow.getWidth() - targetTv.getWidth()) / 2;
		if(!AndroidMethod.isPad(context)) {
			location[1]-=ScreenUtil.getStatusHeight(context);
		}
		bubbleLayout.setLook(BubbleLayout.Look.TOP);
		// Top padding equal to the pointer length keeps the list below the pointer.
		bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
		bubbleLayout.setLookPosition((popupWindowWidth-bubbleLayout.getLookWidth())/2);
		bubbleLayout.invalidate();
		popupWindow.showAtLocation(targetTv, Gravity.NO_GRAVITY, location[0]-offsetX,
				location[1]+spacing);

	}

	/**
	 * 显示在右边，如对话框的title上
	 * @param targetTv
	 * @param width
	 * @param height
	 * @param view_temp
	 */
	public void showPopupWindowToRightFromDialog(TextView targetTv,int width,int height, View view_temp) {
		doSomething(targetTv,view_temp);

		targetTv.getLocationOnScreen(location);

		if(!AndroidMethod.isPad(context)) {
			location[1]-=ScreenUtil.getStatusHeight(context);
			// On phones the caller's width and height offsets are ignored. On pads they are
			// subtracted from the anchor's screen position.
			width=0;
			height=0;
		}

		location[1]=location[1]-height+ targetTv.getHeight();
		// Aligns the popup's right edge with the anchor's right edge. Anchor x 800, anchor width
		// 100, popup 324 and width 0 give x 576, so the right edge lands at 900.
		int offsetX =location[0]-width+targetTv.getWidth()-popupWindowWidth;
		bubbleLayout.setLook(BubbleLayout.Look.TOP);
		bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
		// Puts the pointer over the anchor's centre, measured from the popup's right edge.
		bubbleLayout.setLookPosition(popupWindowWidth-targetTv.getWidth()/2- bubbleLayout.getLookWidth()/2);
		bubbleLayout.invalidate();
		popupWindow.showAtLocation(targetTv, Gravity.NO_GRAVITY, offsetX,
				location[1]+spacing);
	}

	public void showPopupWindowToCenterFromDialog(TextView targetTv,int width,int height, View v_temp) {
		doSomething(targetTv, v_temp);

		targetTv.getLocationOnScreen(location);

		boolean is_pad=AndroidMethod.isPad(context);
		if(!is_pad) {
			// On phones y is built from getY, the anchor's position within its parent, rather than
			// from the screen location. spacing is added here and again when the popup is shown.
			location[1]=(int)targetTv.getY()+ targetTv.getHeight()+spacing;
			width=0;
		}else {
			location[1]=location[1]-height+ targetTv.getHeight();
		}

		// Centres the popup under the anchor, shifted left by width.
		int offsetX =location[0]-width-(popupWindowWidth-targetTv.getWidth())/2;
		if(!is_pad) {
			location[1]-=ScreenUtil.getStatusHeight(context);
		}
		bubbleLayout.setLook(BubbleLayout.Look.TOP);
		bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
		bubbleLayout.setLookPosition((popupWindowWidth-bubbleLayout.getLookWidth())/2);
		bubbleLayout.invalidate();
		popupWindow.showAtLocation(targetTv, Gravity.NO_GRAVITY, offsetX,
				location[1]+spacing);
	}

	public void showPopupWindowToLeftFromDialog(TextView targetTv,int width,int height, View v_temp) {
		doSomething(targetTv, v_temp);

		targetTv.getLocationOnScreen(location);

		boolean is_pad=AndroidMethod.isPad(context);
		if(!is_pad) {
			location[1]=(int)targetTv.getY()+ targetTv.getHeight()+spacing;
			width=0;
		}else {
			location[1]=location[1]-height+ targetTv.getHeight();
		}


		// Aligns the popup's left edge with the anchor's left edge.
		int offsetX =location[0]-width;
		if(!is_pad) {
			location[1]-=ScreenUtil.getStatusHeight(context);
		}
		bubbleLayout.setLook(BubbleLayout.Look.TOP);
		bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
		// Places the pointer over the anchor's centre, measured from the popup's left edge.
		bubbleLayout.setLookPosition((targetTv.getWidth()/2-bubbleLayout.getLookWidth()/2));
		bubbleLayout.invalidate();
		popupWindow.showAtLocation(targetTv, Gravity.NO_GRAVITY, offsetX,
				location[1]+spacing);
	}



	/**
	 * Must run before showing, because the dismiss listener restores the anchor and extra view
	 * stored here.
	 */
	private  void doSomething(TextView targetTv, View v_temp) {
		this.targetTv = targetTv;
		this.view_temp = v_temp;
		CommonUtils.setTextViewOneDrawable(context, targetTv, R.drawable.icon_black_up, CommonUtils.DrawablePosition.RIGHT);
		if (v_temp != null) {
			v_temp.setVisibility(View.VISIBLE);
		}
		// Dims the host window to 60%; the dismiss listener sets it back to 1.
		backgroundAlpha(0.6f);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * The constructor always reaches initPopupWindow, since popupWindow starts out null.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

	public void updateData(ArrayList datas,int flag) {
		beans.clear();
		beans.addAll(datas);
		this.flag=flag;
		// Relies on the adapter that the constructor always creates.
		adapter.notifyDataSetChanged();
	}

	public void updateDataForPop(ArrayList datas,int flag) {
		beans.clear();
		if(datas!=null) {
			//没有限制的条件
			if(!datas.isEmpty() && datas.get(0) instanceof MemberLevel.Level) {
				if(!((MemberLevel.Level)datas.get(0)).memclassname.equals(context.getString(R.string.str_no_limit))) {
					MemberLevel.Level level=new MemberLevel.Level();
					level.memclassname=context.getString(R.string.str_no_limit);
					level.memclass_id=-1;
					datas.add(0,level);
				}
			}
			beans.addAll(datas);
		}
		this.flag=flag;
		adapter.notifyDataSetChanged();
	}
	/**
	 * 创建POPUPWINDOW
	 */
	private void initPopupWindow() {
		view = View.inflate(context, R.layout.layout_select_popup, null);
           bubbleLayout=view.findViewById(R.id.bubbleLayout);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new SelectPopupAdapter(context, this, beans);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view, popupWindowWidth,
				popupWindowHeight, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A touch on the content view dismisses the popup; returning false still lets the event
		// through.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				if (targetTv != null)
					CommonUtils.setTextViewOneDrawable(context, targetTv, R.drawable.icon_black_down, CommonUtils.DrawablePosition.RIGHT);
				if (view_temp != null) {
					view_temp.setVisibility(View.GONE);
				}
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes beans, the same list the adapter renders.
				if(onMyListener!=null) onMyListener.onViewClick(beans.get(position));
				dismiss();
			}
		});
	}
	public void setOnMyListener(OnMyListener onMyListener) {
		this.onMyListener=onMyListener;
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Clamps alpha to 0..1, so 1.5 becomes 1.
		if(bgAlpha<0.0f) bgAlpha=0.0f;
		else if(bgAlpha>1.0f) bgAlpha=1.0f;
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().setAttributes(lp);
	}

}
