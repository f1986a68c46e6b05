/*
 * Shows a dropdown list of ActionItem rows in a popup placed below an anchor view and near the
 * screen's right edge. addAction and cleanAction change the items and mark the list dirty, and
 * show rebuilds the ListView adapter only in that case before placing the window. Tapping a row
 * dismisses the popup and passes the row index to the register or forgot-password activity chosen
 * by number. It then passes the item to the optional OnItemOnClickListener.
 */
package com.garrania.register;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.forgetpwd.ForgetPwdActivity;

import java.util.ArrayList;

/**
 * 弹出框
 */
public class TitlePopup extends PopupWindow {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 列表弹窗的间隔
	 */
	protected final int LIST_PADDING = 10;
	/**
	 * 实例化一个矩形
	 */
	private Rect mRect = new Rect();
	/**
	 * 用于存储弹出式菜单的选项数据
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	/**
	 * 屏幕的宽度和高度
	 */
	private int mScreenWidth, mScreenHeight;
	/**
	 * ListView from the title_popup layout. It is found in initUI and receives an adapter only
	 * from populateActions.
	 */
	private ListView mListView;
	/**
	 * 监听器
	 */
	private OnItemOnClickListener mItemOnClickListener;

	/**
	 * width and height fix the popup's size. num picks which activity receives the tapped index,
	 * so the context passed in must be that activity.
	 */
	public TitlePopup(Context context,int width, int height,int num) {
		this.mContext = context;
		this.number = num;
		// 设置布局的参数
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		// The screen width is cached here and used by show to compute the x offset.
		this.mScreenWidth = Util.getScreenWidth(mContext);
		this.mScreenHeight = Util.getScreenHeight(mContext);

		this.setWidth(width);
		this.setHeight(height);

		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));

		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_list);

		// Row order matches mActionItems, so position indexes both the activity's country-code
		// call and the item handed to the listener.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
			                        final int position, long id) {
				// 点击之后消失
				dismiss();
				// With number 1 the context is cast to RegisterActivity, and with 2 it is cast to
				// ForgetPwdActivity. Any other value skips this call, and only the listener runs.
				if(number == 1){
					((RegisterActivity)mContext).setCountryCode(position);
				}else if(number == 2){
					((ForgetPwdActivity)mContext).setCountryCode(position);
				}
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}

		});
	}

	/**
	 * Set to true when the items change after the last adapter build. It starts false, so a popup
	 * with no added items shows a list with no adapter.
	 */
	private boolean mIsDirty;

	private int popupGravity = Gravity.NO_GRAVITY;
	private int number; //1 - 注册页面的区号 2. 忘记密码的区号
	/**
	 * 显示弹出列表
	 * @param view
	 */
	public void show(View view) {
		// Fills mLocation with the anchor's top-left corner on screen, so mRect.bottom is the
		// anchor's bottom edge in screen pixels.
		view.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1]
				+ view.getHeight());

		if (mIsDirty) {
			populateActions();
		}

		// x is the screen width minus padding minus half the popup width. On a 1080-wide screen
		// with a 400-wide popup it is 1080 - 10 - 200 = 870, and y is the anchor's bottom edge.
		showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
				- (this.getWidth() / 2), mRect.bottom);
	}

	/**
	 * 更新UI
	 */
	private void populateActions() {
		// The flag is cleared first. Items added while the popup is already showing appear only on
		// the next show call.
		mIsDirty = false;

		// 绑定数据源
		mListView.setAdapter(new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = null;

				// Every row is the same styled TextView, so a recycled row is reused as it is. New
				// rows get black, 14-size, centered, single-line text.
				if (convertView == null) {
					textView = new TextView(mContext);

					textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
					textView.setTextSize(14.0f);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(0, 10, 0, 10);
					textView.setSingleLine(true);
				} else {
					textView = (TextView) convertView;
				}

				ActionItem item = mActionItems.get(position);
				textView.setText(item.mTitle);
				textView.setCompoundDrawablePadding(10);
				// The icon goes to the left of the title. A null drawable shows the text only.
				textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);

				return textView;
			}

			public long getItemId(int position) {
				return position;
			}

			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	/**
	 * 使用屏幕的坐标
	 */
	private final int[] mLocation = new int[2];

	/**
	 * 增加选项
	 * @param action
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * 清除视图
	 */
	public void cleanAction() {
		// Clearing an empty list leaves the dirty flag unchanged.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * 获得相应索引的项
	 * @param index
	 * @return
	 */
	public ActionItem getAction(int index) {
		// Out-of-range indexes, including negative ones, return null instead of throwing.
		if (index < 0 || (index >= mActionItems.size())) {
			return null;
		}

		return mActionItems.get(index);
	}

	/**
	 * 设置监听事件
	 * @param onItemOnClickListener
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * @ClassName: OnItemOnClickListener
	 * @Description: Paopopwindows item Click
	 */
	public	interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
