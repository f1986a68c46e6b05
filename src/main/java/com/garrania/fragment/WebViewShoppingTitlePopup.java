/*
 * Shows a drop-down list of ActionItems under an anchor view and runs a fixed action when a row is
 * tapped. The action is chosen by the menu variant in number, the caller name in from, and the row
 * position. After the action runs, an optional listener is notified. Callers add items with
 * addAction and then call show, which rebuilds the list adapter only if the items changed since
 * the last build. Actions reach the host screens through static fields and static web views that
 * must already be set. A "home" action finishes the tracked activities and, after a delay,
 * switches the main screen to its home tab.
 */
package com.garrania.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.special.ResideMenu.WebActivity;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.CommonField;
import com.garrania.mainbottom.ItemType;
import com.garrania.register.ActionItem;
import com.garrania.register.Util;

import java.util.ArrayList;

public class WebViewShoppingTitlePopup extends PopupWindow {
	/**
	 * Used only in show, as a right-hand margin when placing the popup horizontally.
	 */
	protected final int LIST_PADDING = 10;

	/**
	 * Filled with the anchor's on-screen bounds in show; only its bottom edge is used, as the
	 * popup's y.
	 */
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;

	/**
	 * Set by addAction or cleanAction and cleared by populateActions. It starts false, so if no
	 * item is ever added the list never gets an adapter.
	 */
	private boolean mIsDirty;

	private int popupGravity = Gravity.NO_GRAVITY;

	private OnItemOnClickListener mItemOnClickListener;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private Activity mContext;
	private ListView mListView;

	/**
	 * Selects which action table handleItemClick applies; it is fixed at construction.
	 */
	private int number;

	private SessionManager session;
	private String firstPageUrl;
	private String sessionId;
	private String endpoint;
	/**
	 * Screens set from outside this class; handleItemClick calls into them, and if one is null the
	 * exception is caught and only printed.
	 */
	public static CartListWebActivity cartListWebActivity;
	public static WebActivity webActivity;
	public static String webActivitycurrentUrl;
	public static ShoppingFragment shoppingFragment;
	/**
	 * Compared against "CartListWebActivity", "WebActivity" and "ShoppingFragment". A
	 * "ShoppingFragment" caller, or any other value, gets no action except in variant 7.
	 */
	private String from;

	/**
	 * Run from goToHomeFromCartList after a delay; it only forwards to mHandler, which ignores the
	 * message code.
	 */
	private Runnable mRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(1);
		}

	};

	// Switches the main screen to the home tab.
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			CommonField.chatNewActivity.ll_one.performClick();
			CommonField.chatNewActivity.position_flag= ItemType.HOME;
		}
	};

	public WebViewShoppingTitlePopup(Context context, int width,
			int height, int number, String from) {

		// The endpoint comes from the session's "Domain" entry and falls back to
		// CommonField.endpoint when that entry is absent.
		session = new SessionManager(context);
		firstPageUrl = session.getUserDetails().get("firstPageUrl");
		sessionId = session.getUserDetails().get("SessionId");
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint == null)
		{
			endpoint = CommonField.endpoint;
		}
		this.from=from;
		// The context must be an Activity, or this cast throws.
		mContext=(Activity)context;
		this.number = number;

		setFocusable(true);
		setTouchable(true);
		// Together with the non-null background drawable set below, this lets a touch outside the
		// popup dismiss it.
		setOutsideTouchable(true);

		mScreenWidth = Util.getScreenWidth(mContext);
		mScreenHeight = Util.getScreenHeight(mContext);
		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new BitmapDrawable());

		LayoutInflater inflater = LayoutInflater.from(mContext);

		// Inflated without a parent, so the popup's size comes only from the width and height set
		// above.
		setContentView(inflater.inflate(R.layout.title_popup, null));

		initUI();
	}


	private void initUI() {

		mListView = (ListView) getContentView().findViewById(
				R.id.title_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Order on tap: dismiss, run the built-in action, then notify the listener with
				// the item at that position.
				dismiss();

				handleItemClick(number, position);

				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(
							mActionItems.get(position), position);
				}
			}
		});

	}

	/**
	 * id is the tapped row position. In most variants row 0 goes home and one row reloads the
	 * host's web view; where present, other rows share, open search, or open the stores-category
	 * URL. Any exception is swallowed here.
	 */
	private void handleItemClick(int number, int id) {
		try {
			switch (number) {
				case 2:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							CartListWebActivity.video_webview.reload();
						}
					} else if ("ShoppingFragment".equals(from)) {
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							WebActivity.webview.reload();
						}
					}
					break;
				case 3:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							cartListWebActivity.appShare();
						} else if (id == 2) {
							CartListWebActivity.video_webview.reload();
						} else if (id == 3) {
							String pre = endpoint.substring(0,
									endpoint.indexOf("/bjmovie01/") + 11) ;
							String mShoppingSearchUrl = pre + "estores/Home/Search?beginappi&navbar=search&endappi";

							cartListWebActivity.handleUrl(CartListWebActivity.video_webview, mShoppingSearchUrl, sessionId);
							break;
						}
					} else if ("ShoppingFragment".equals(from)) {
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							webActivity.showShare();
						} else if (id == 2) {
							WebActivity.webview.reload();
						} else if (id == 3) {
							String pre = endpoint.substring(0,
									endpoint.indexOf("/bjmovie01/") + 11) ;
							String mShoppingSearchUrl = pre + "estores/Home/Search?beginappi&navbar=search&endappi";

							webActivity.handleUrl(WebActivity.webview, mShoppingSearchUrl, sessionId);
							break;
						}
					}
					break;
				case 4:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							CartListWebActivity.video_webview.reload();
						} else if (id == 2) {
							// The cart screen supplies storesCategoryUrl through its instance,
							// while WebActivity supplies it as a static field.
							cartListWebActivity.handleUrl(CartListWebActivity.video_webview, cartListWebActivity.storesCategoryUrl, sessionId);
						}
					} else if ("ShoppingFragment".equals(from)) {
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							WebActivity.webview.reload();
						} else if (id == 2) {
							webActivity.handleUrl(WebActivity.webview, WebActivity.storesCategoryUrl, sessionId);
						}
					}
					break;
				case 5:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							CartListWebActivity.video_webview.reload();
						}
					} else if ("ShoppingFragment".equals(from)) {
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							WebActivity.webview.reload();
						}
					}
					break;
				case 7:
					// Unlike the other variants, this one ignores from and always reloads
					// WebActivity's current URL through webActivity.
					if (id == 0) {
						webActivity.handleUrl(WebActivity.webview, WebActivity.currentUrl, sessionId);
					}
					break;
				case 8:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							cartListWebActivity.appShare();
						} else if (id == 2) {
							CartListWebActivity.video_webview.reload();
						}
					} else if ("ShoppingFragment".equals(from)) {
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							webActivity.showShare();
						} else if (id == 2) {
							WebActivity.webview.reload();
						}
					}
					break;
				case 9:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							CartListWebActivity.video_webview.reload();
						}
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							WebActivity.webview.reload();
						}
					}
					break;
				case 10:
					if ("CartListWebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							cartListWebActivity.appShare();
						} else if (id == 2) {
							CartListWebActivity.video_webview.reload();
						} else if (id == 3) {
							cartListWebActivity.handleUrl(CartListWebActivity.video_webview, cartListWebActivity.storesCategoryUrl, sessionId);
						}
					} else if ("WebActivity".equals(from)) {
						if (id == 0) {
							goToHomeFromCartList();
						} else if (id == 1) {
							webActivity.showShare();
						} else if (id == 2) {
							WebActivity.webview.reload();
						} else if (id == 3) {
							webActivity.handleUrl(WebActivity.webview, WebActivity.storesCategoryUrl, sessionId);
						}
					}
					break;

				default:
					break;
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Finishes every activity in both tracked lists. The home-tab switch is scheduled only if the
	 * main screen is not already on HOME; it fires after 1000 ms through mRunnable and mHandler.
	 */
	public void goToHomeFromCartList() throws Exception
	{
		if (CommonField.activityList != null)
		{
			for (Activity activity : CommonField.activityList)
			{
				activity.finish();
			}
		}

		if (CommonField.webActivityList.size() > 0)
		{
			for (Activity activity : CommonField.webActivityList)
			{
				activity.finish();
			}

		}

        if(CommonField.chatNewActivity.position_flag!= ItemType.HOME)
        {
            mHandler.postDelayed(mRunnable, 1000L);

        }

	}


	/**
	 * With NO_GRAVITY the offsets are measured from the screen's top-left corner. For example, a
	 * 1080-pixel screen and a 400-pixel popup give x = 1080 - 10 - 200 = 870, and y is the
	 * anchor's bottom edge.
	 */
	public void show(View view) {
		view.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());

		if (mIsDirty) {
			populateActions();
		}

		showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
				- (getWidth() / 2), mRect.bottom);
	}

	/**
	 * Builds a new adapter over mActionItems. A recycled row keeps the styling it got when
	 * created, and only its text and left icon are reset.
	 */
	private void populateActions() {
		mIsDirty = false;

		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				TextView textView;

				if (convertView == null) {
					textView = new TextView(mContext);

					textView.setTextColor(mContext.getResources().getColor(
							android.R.color.black));
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(0, 10, 0, 10);
					textView.setSingleLine(true);
				} else {
					textView = (TextView) convertView;

				}

				ActionItem item = mActionItems.get(position);

				textView.setText(item.mTitle);
				textView.setCompoundDrawablePadding(10);
				textView.setCompoundDrawablesWithIntrinsicBounds(
						item.mDrawable, null, null, null);

				return textView;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public long getItemId(int position) {

				return position;
			}
		});
	}

	/**
	 * Null items are ignored; adding an item marks the list for rebuild on the next show.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * Marks the list dirty only when it held items, so clearing an empty list leaves the current
	 * adapter in place.
	 */
	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Returns null for any position outside the list, including negative ones.
	 */
	public ActionItem getAction(int position) {
		if (position >= 0 && position < mActionItems.size()) {
			return mActionItems.get(position);
		} else {
			return null;
		}

	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}


	/**
	 * Receives the tapped item and its position after the popup is dismissed and the built-in
	 * action has run.
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

}
