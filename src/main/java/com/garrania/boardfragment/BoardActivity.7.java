package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.ToDoWeekFragment;
import com.garrania.matter.bean.MatterTagResponse;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

	private SessionManager session;

	private AudioManager mAudioManager;
	int fragment_week_num,fragment_status_num;

	private Activity context;
	private StandardGSYVideoPlayer currentVideoPlayer;
	private FloatMenu floatMenu;
	private List<DragScaleView> dragScaleViews =new ArrayList<>();
	private DformGetResponse.Item currentDformItem;
	private MyTextView currentEditTextView;
	private EditText quickAddEditText;
	private String from;
	private LinearLayout ll_dform_main;
	private RelativeLayout rv_dform_main;
	private String tagid;
	private boolean isOpenVoice = true;
	private boolean isEditMode;

	/**
	 * Orders DragScaleViews by ascending sortorder; equal values compare as 0. Collections.sort is
	 * stable, so ties keep their list order. A non-DragScaleView element throws
	 * ClassCastException.
	 */
	public class ComparatorView implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			DragScaleView dragScaleViewLhs = (DragScaleView) lhs;
			DragScaleView dragScaleViewRhs = (DragScaleView) rhs;
			if (dragScaleViewLhs.sortorder > dragScaleViewRhs.sortorder){
				return 1;
			}
			if (dragScaleViewLhs.sortorder == dragScaleViewRhs.sortorder){
				return 0;
			}
			return -1;
		}
	}

	/**
	 * A null button restores the default music volume. Otherwise the speaker flag decides between
	 * half volume and mute.
	 */
	private void setVolume(ImageView button) {
		if (button == null) {
			AndroidMethod.setDefaultMusicVolume(this, true);
		} else {
			if (isOpenVoice){
				int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Integer division rounds down: a maximum of 15 gives 7. Flag 0 shows no system
				// volume UI.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume/2, 0);
				button.setImageResource(R.drawable.speaker_on);
			}else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						0, 0);
				button.setImageResource(R.drawable.speaker_off);
			}
		}
	}

	@Override
	protected void onPause() {
		// The video is paused before super.onPause so playback stops while the activity leaves the
		// foreground.
		if (currentVideoPlayer!=null){
			currentVideoPlayer.onVideoPause();
		}
		super.onPause();
	}

	/**
	 * Installs a java.net CookieManager as the process-wide default handler, which
	 * HttpURLConnection uses. put only delegates to the default behavior.
	 */
	private void setCookieManager() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = new CookieManager() {
			@Override
			public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
				super.put(uri, responseHeaders);
			}
		};
		CookieHandler.setDefault(cookieManager);
	}

	private void setSessionCookie(String url) throws InterruptedException {
		setCookieManager();
		android.webkit.CookieManager.getInstance().setAcceptCookie(true);

		String sessionid = "PHPSESSID=" + session.getUserDetails().get("SessionId");
		String endpoint = CommonField.endpoint;
		if (endpoint!=null){
			String domain = endpoint.substring("http://".length());
			String[] host= domain.split("/");
			domain=host[0];

			// domain and path=/ make the session and user cookies apply to every path on the
			// endpoint host. Nothing is set when endpoint is null.
			sessionid = "PHPSESSID=" + session.getUserDetails().get("SessionId") +";"+
					"PHPUSERID="+ session.getUserDetails().get("IdUser")+";domain="+
					domain+";path=/";

			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
			cookieManager.setCookie(url, sessionid);
			// sync flushes the cookie to the WebView cookie store before a page is loaded.
			cookieSyncManager.sync();
		}
	}

	private void setPopuWebViewSetting(WebView webview) {

		WebSettings s = webview.getSettings();
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport combined with overview mode fits the page to the screen width.
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);

		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// Pages always load from the network and never from the cache.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setDomStorageEnabled(true);
		// A fixed 100% text zoom keeps page text independent of the system font size.
		s.setTextZoom(100);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setDefaultTextEncodingName("utf-8");
		s.setSupportZoom(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setAllowFileAccess(true);
	}

	public void boardMainAddView() {
		// A view can have only one parent, so both containers are cleared before the views are
		// re-added. Otherwise addView throws IllegalStateException.
		if (rv_dform_main.getChildCount() > 0) {
			rv_dform_main.removeAllViews();
		}

		if (ll_dform_main.getChildCount() > 0) {
			ll_dform_main.removeAllViews();
		}

		ComparatorView comparatorView = new ComparatorView();
		// Views are added in ascending sortorder, so a higher sortorder is drawn on top.
		Collections.sort(dragScaleViews, comparatorView);

		if (dragScaleViews != null && dragScaleViews.size() > 0) {
			for (DragScaleView dragScaleView : dragScaleViews) {

				// device_type "0" stacks the views in the linear container; any other value, or
				// none, uses the relative container. currentDformItem must be set whenever the
				// list is non-empty.
				if (currentDformItem.user_input_json!=null
						&& currentDformItem.user_input_json.device_type!=null
						&& "0".equals(currentDformItem.user_input_json.device_type.trim())){
					ll_dform_main.addView(dragScaleView);
				}else {
					rv_dform_main.addView(dragScaleView);
				}
			}
		}
	}

	private void displayStatusView(DformPageGetResponse.Items items, DragScaleView dragScaleView) {
		dealWeekOrStatusView(items, dragScaleView, "status");
	}

	private void displayWeekView(DformPageGetResponse.Items items, DragScaleView dragScaleView) {
		dealWeekOrStatusView(items, dragScaleView, "week");
	}

	/**
	 * Renders one week or status widget inside dragScaleView and attaches its fragment. Container
	 * ids exist only for the 1st to 10th widget of each type; from the 11th on, the view gets no
	 * id and no fragment is added.
	 */
	private void dealWeekOrStatusView(DformPageGetResponse.Items items, DragScaleView dragScaleView, String type) {
		dragScaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
			@Override
			public void attr(int left, int top,
							 int width, int height,
							 DformPageGetResponse.Items current_item) {
				// The new geometry is written back into the item before dealDformPage receives it,
				// so the item and the arguments agree.
				current_item.contenthtml.style.height = height;
				current_item.contenthtml.style.width = width;
				current_item.contenthtml.style.top = top;
				current_item.contenthtml.style.left = left;
				dealDformPage(left, top, width, height, current_item);
			}

			@Override
			public void onLongClick(DformPageGetResponse.Items current_item, Point location, DragScaleView view) {
				editDformPage(current_item, location, view);
			}

			@Override
			public void setOtherScaleViewBg(DragScaleView view) {
				doScaleViewBg(view);
			}

			@Override
			public void dismissDialog() {
				if (floatMenu != null && floatMenu.isShowing()) {
					floatMenu.show();
				}
			}

			@Override
			public void movingOrChangingSize(View view, boolean setFalse, double zoomRate) {
				doMovingOrChangingSize(view, setFalse);
			}

			@Override
			public void moveOrChangeSizeComplete() {
				doMoveOrChangeSizeComplete();
			}

			@Override
			public DformGetResponse.Item getDform() {
				return currentDformItem;
			}

			@Override
			public boolean getEditMode() {
				return isEditMode;
			}
		});

		// "0" and "360" both mean no rotation. Any other value is parsed as degrees, and a
		// non-numeric string throws NumberFormatException.
		if (items.contenthtml.style.transform != null && !items.contenthtml.style.transform.equals("0")) {
			if (!items.contenthtml.style.transform.equals("360")) {
				dragScaleView.setRotation(Float.valueOf(items.contenthtml.style.transform));
			}
		}

		setLayoutParamsByDeviceType(items, dragScaleView);

		LinearLayout border_main_linearLayout = new LinearLayout(context);
		border_main_linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams border_main_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		border_main_linearLayout.setLayoutParams(border_main_Params);

		// The border is drawn only when both width and color are set. Padding equal to the stroke
		// width keeps the content off the stroke; for example, width 2 insets the content by 2 px
		// on each side.
		if (items.contenthtml.style.border_width != 0
				&& items.contenthtml.style.border_color != null
				&& !"".equals(items.contenthtml.style.border_color)) {
			GradientDrawable borderDrawable = new GradientDrawable();
			borderDrawable.setShape(GradientDrawable.RECTANGLE);
			// Color.parseColor throws IllegalArgumentException for a malformed color string.
			borderDrawable.setStroke(items.contenthtml.style.border_width, Color.parseColor(items.contenthtml.style.border_color));
			border_main_linearLayout.setBackground(borderDrawable);
			border_main_linearLayout.setPadding(items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width);
		}

		LinearLayout textLinearLayout = new LinearLayout(context);
		textLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textLinearLayout.setLayoutParams(textLinearLayoutParams);

		// A transparent widget gets no background at all. Otherwise a background image wins over
		// bgcolor.
		if (!items.contenthtml.style.transparent) {
			if (items.contenthtml.style.bgimg != null && !"".equals(items.contenthtml.style.bgimg)) {
				// Glide loads the image asynchronously, so the background shows up only after this
				// method has returned.
				Glide.with(getApplicationContext())
						.asBitmap()
						.load(items.contenthtml.style.bgimg)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								Bitmap bitmap = resource;
								BitmapDrawable drawable = new BitmapDrawable(bitmap);
								textLinearLayout.setBackground(drawable);
							}
						});
			} else if (items.contenthtml.style.bgcolor != null && !"".equals(items.contenthtml.style.bgcolor)) {
				textLinearLayout.setBackgroundColor(Color.parseColor(items.contenthtml.style.bgcolor));
			}
		}
		android.widget.TextView main_status_textview = new android.widget.TextView(context);
		LinearLayout.LayoutParams main_status_textview_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (items.contenthtml.style.padding != null && !"".equals(items.contenthtml.style.padding)) {
			// Extra space is added below the title. For example, padding "8" gives margins 8, 8,
			// 8, 28. A non-numeric value throws NumberFormatException.
			int padding = Integer.parseInt(items.contenthtml.style.padding);
			main_status_textview_Params.setMargins(padding, padding, padding, padding + 20);
		}

		main_status_textview.setLayoutParams(main_status_textview_Params);
		main_status_textview.setGravity(Gravity.CENTER_VERTICAL);

		setTextToView(main_status_textview, items.dformpage_name);

		if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
			main_status_textview.setTextColor(Color.parseColor(items.contenthtml.style.color));
		} else {
			main_status_textview.setTextColor(Color.parseColor("#000000"));
		}
		main_status_textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// font_size is applied as raw pixels, not sp, so system font scaling does not affect it.
		main_status_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.contenthtml.style.font_size);

		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(Color.parseColor("#d4d4d4"));

		border_main_linearLayout.addView(textLinearLayout);
		// Each week/status widget gets its own container id so its fragment can be attached to it
		if (type.equals("week")) {
			// This counter picks the container id, and this method only ever increments it.
			// Building a second week widget with the same count would give two views the same id.
			fragment_week_num++;

			View week_main_view = LayoutInflater.from(context).inflate(R.layout.board_week_layout, null);
			if (fragment_week_num == 1) {
				week_main_view.setId(R.id.board_week_main_1);
			} else if (fragment_week_num == 2) {
				week_main_view.setId(R.id.board_week_main_2);
			} else if (fragment_week_num == 3) {
				week_main_view.setId(R.id.board_week_main_3);
			} else if (fragment_week_num == 4) {
				week_main_view.setId(R.id.board_week_main_4);
			} else if (fragment_week_num == 5) {
				week_main_view.setId(R.id.board_week_main_5);
			} else if (fragment_week_num == 6) {
				week_main_view.setId(R.id.board_week_main_6);
			} else if (fragment_week_num == 7) {
				week_main_view.setId(R.id.board_week_main_7);
			} else if (fragment_week_num == 8) {
				week_main_view.setId(R.id.board_week_main_8);
			} else if (fragment_week_num == 9) {
				week_main_view.setId(R.id.board_week_main_9);
			} else if (fragment_week_num == 10) {
				week_main_view.setId(R.id.board_week_main_10);
			}

			textLinearLayout.addView(week_main_view);
			dragScaleView.addView(border_main_linearLayout);

			ToDoWeekFragment toDoWeekFragment = new ToDoWeekFragment(context);
			dragScaleView.toDoWeekFragment = toDoWeekFragment;
			toDoWeekFragment.setTextStyle(items.contenthtml.style.color, items.contenthtml.style.line_height, items.contenthtml.style.font_size, items.contenthtml.style.font_style);
			if (items.contenthtml.selectjson.group_type != null && items.contenthtml.selectjson.date_type != null) {
				toDoWeekFragment.setGroupTypeAndDateType(items.contenthtml.selectjson.group_type, items.contenthtml.selectjson.date_type);
			}
			MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
			// tagid must be a numeric string; null or anything else throws NumberFormatException
			// here.
			matterTag.keywordtagid = Integer.valueOf(items.contenthtml.selectjson.tagid);
			toDoWeekFragment.setCurrentTag(matterTag);

			// Fragment transactions run later, not inside commit, so the view with this id must
			// already be attached under the activity's content by then. commitAllowingStateLoss
			// does not throw after state is saved, but the addition can then be lost on restore.
			if (fragment_week_num == 1) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_1, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 2) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_2, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 3) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_3, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 4) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_4, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 5) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_5, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 6) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_6, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 7) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_7, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 8) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_8, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 9) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_9, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 10) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_10, toDoWeekFragment).commitAllowingStateLoss();
			}
		} else if (type.equals("status")) {
			// Status widgets get a title and a 1 px divider above their list; week widgets get
			// neither.
			textLinearLayout.addView(main_status_textview);
			textLinearLayout.addView(view);
			fragment_status_num++;

			View status_main_view = LayoutInflater.from(context).inflate(R.layout.board_status_layout, null);
			if (fragment_status_num == 1) {
				status_main_view.setId(R.id.board_status_main_1);
			} else if (fragment_status_num == 2) {
				status_main_view.setId(R.id.board_status_main_2);
			} else if (fragment_status_num == 3) {
				status_main_view.setId(R.id.board_status_main_3);
			} else if (fragment_status_num == 4) {
				status_main_view.setId(R.id.board_status_main_4);
			} else if (fragment_status_num == 5) {
				status_main_view.setId(R.id.board_status_main_5);
			} else if (fragment_status_num == 6) {
				status_main_view.setId(R.id.board_status_main_6);
			} else if (fragment_status_num == 7) {
				status_main_view.setId(R.id.board_status_main_7);
			} else if (fragment_status_num == 8) {
				status_main_view.setId(R.id.board_status_main_8);
			} else if (fragment_status_num == 9) {
				status_main_view.setId(R.id.board_status_main_9);
			} else if (fragment_status_num == 10) {
				status_main_view.setId(R.id.board_status_main_10);
			}

			textLinearLayout.addView(status_main_view);
			dragScaleView.addView(border_main_linearLayout);

			StatusTodoFragment statusTodoFragment = new StatusTodoFragment(context);
			statusTodoFragment.setCurrentDformPage(items);

			if (fragment_status_num == 1) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_1, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 2) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_2, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 3) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_3, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 4) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_4, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 5) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_5, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 6) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_6, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 7) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_7, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 8) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_8, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 9) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_9, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 10) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_10, statusTodoFragment).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Selects dragScaleView, or clears the selection when it is null. The keyboard is hidden
	 * first.
	 */
	private void doScaleViewBg(DragScaleView dragScaleView) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		for (int i = 0; i < dragScaleViews.size(); i++) {
			DragScaleView scaleView = dragScaleViews.get(i);
			// Only views selected before, other than the one being chosen, lose their move handle.
			// is_chose is still reset on every view, including the chosen one.
			if ((dragScaleView == null || scaleView != dragScaleView) && scaleView.is_chose == true) {
				scaleView.removeView(scaleView.moveImageview);
			}
			scaleView.is_chose = false;
		}

		// With a selection, the floating toolbar shows and the bottom bar hides; with none, the
		// reverse.
		if (dragScaleView != null) {
			setBoardFloatIsVisble(View.VISIBLE);
			setBoardBottomIsVisble(View.GONE);
		} else {
			setBoardFloatIsVisble(View.GONE);
			setBoardBottomIsVisble(View.VISIBLE);
		}

		judgeShowOrHideCompleteView();

	}

	/**
	 * Resets both editors to plain text with no underline or strike-through; a null editor is
	 * skipped.
	 */
	private void cancelFontStyle() {
		if (currentEditTextView!=null){
			currentEditTextView.setTypeface(null, Typeface.NORMAL);
			currentEditTextView.invalidate();
			currentEditTextView.setPaintFlags(currentEditTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			currentEditTextView.setPaintFlags(currentEditTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}

		if (quickAddEditText!=null){
			quickAddEditText.setTypeface(null, Typeface.NORMAL);
			quickAddEditText.invalidate();
			quickAddEditText.setPaintFlags(quickAddEditText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			quickAddEditText.setPaintFlags(quickAddEditText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	/**
	 * Clears bold, italic, underline and strike-through, then applies styleList; an empty list
	 * leaves plain text. Bold and italic each replace the whole typeface, so ["bold", "italic"]
	 * ends up italic only. Underline and line-through combine, and unknown entries are ignored.
	 */
	private void setFontStyle(List<String> styleList, EditText editText) {
		editText.setTypeface(null, Typeface.NORMAL);
		editText.invalidate();
		editText.setPaintFlags(editText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		editText.setPaintFlags(editText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

		for (int i=0;i<styleList.size();i++){
			String fontStyle = styleList.get(i);
			if ("bold".equals(fontStyle)){
				editText.setTypeface(null, Typeface.BOLD);
			}
			else if ("italic".equals(fontStyle)){
				editText.setTypeface(null, Typeface.ITALIC);
			}
			else if ("underline".equals(fontStyle)){
				editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			else if ("line-through".equals(fontStyle)){
				editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}
}
