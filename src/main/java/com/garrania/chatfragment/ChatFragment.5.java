package com.garrania.chatfragment;

import android.Manifest;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.PageIndicator.LinePageIndicator;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.common.MyGridView;
import com.garrania.common.PermissionTest;
import com.garrania.common.Preference;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.send.SelectTargetActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.voice.AudioRecorder2Mp3Util;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for one conversation, identified by the "to" jid from the launching intent. It also
 * serves as the loader, chat and completion callback for that screen.
 */
public class ChatFragment extends MyFragment implements LoaderCallbacks<Cursor>, ChatListener,
		OnClickListener, DoneListener, TakeObject {
	/**
	 * Static, so it holds the title from whichever chat screen ran initView most recently.
	 */
	public static String actionbar_name;
	ChatActivity activity;
	public ChatForumArrayAdapter adapter;
	private AnimationDrawable animationDrawable;
	private ImageButton biaoqingBtn;
	private ImageButton biaoqingBtn1;
	private ImageButton biaoqingfocuseBtn;
	private ImageButton biaoqingfocuseBtn1;
	private LinearLayout bottom_li;
	private Button btn_yuyin;
	private String buildPic;
	private TextView contentHtml_textView;
	private Context ctx;
	private String customer_flag;
	private TextView datetime_textView;
	private LinearLayout del_re;
	private String dfromFav;
	private DownScrollLayoutThree down_scroll_layout;
	private String enter_str;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private String[] expressionImageNames2;
	private String[] expressionImageNames3;
	private int[] expressionImages;
	private int[] expressionImages1;
	private int[] expressionImages2;
	private int[] expressionImages3;
	private String fromAi;
	private TextView good_price;
	private LinearLayout goods_linner;
	private TextView goods_num;
	private ImageView goods_url;
	private MyGridView gv_cs_shorcut;
	private RelativeLayout header;
	private ImageButton ib_alirtc;
	private ImageView ib_noAnalyzeWeb;
	private ImageButton ib_select_pic;
	private String icon;
	public String id_user;
	private ImageView imageViewIcon;
	private ImageView imageView_groupline;
	private RelativeLayout item_linerLayout;
	public String jumptoId;
	private ImageButton keyboardBtn;
	private LinearLayout linner_addgroup;
	private LinearLayout linner_closechat;
	private LinearLayout linner_exit;
	private LinearLayout linner_gochat;
	private RelativeLayout linner_goodprice;
	private LinearLayout linner_total;
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
	public CustomListView listView;
	private ListView list_goods;
	private LinearLayout ll_admin_chat;
	private LinearLayout ll_analyzeWeb;
	private LinearLayout ll_bottomNormal;
	private View ll_cs;
	private LinearLayout ll_del;
	private LinearLayout ll_fasong;
	private LinearLayout ll_forward;
	private LinearLayout ll_forward_task_del;
	private LinearLayout ll_looknote;
	private LinearLayout ll_lookposition;
	private LinearLayout ll_sticktop;
	private LinearLayout ll_task;
	private LinearLayout ll_test;
	private LinearLayout ll_yuyin;
	private RotateAnimation mAnim;
	private TextView mBtnSend;
	private LinePageIndicator mIndicator;
	private AudioRecorder2Mp3Util mSensor;
	private TextView new_sharetitle;
	private String orderUrl;
	private Button order_btn;
	private LinearLayout ordergoods_linner;
	private ImageView page0;
	private ImageButton page0_select1111;
	private ImageButton page0_select2222;
	private ImageButton page0_select3333;
	private ImageView page1;
	private ImageView page2;
	private ImageView page3;
	private LinearLayout page_select;
	private ViewPager pager;
	private PermissionTest permissionTest;
	private View rcChat_popup;
	private RelativeLayout rl_bottom;
	private RelativeLayout rl_chatgroup;
	private RelativeLayout rl_costumer;
	private View rootView;
	private ImageView sc_img1;
	private TextView schedule_textView;
	private TextView search_all;
	private TextView search_first;
	private TextView share_content;
	private TextView share_domain;
	private ImageView share_pic;
	private ScrollView slv;
	private String str_down_view;
	private String str_up_see;
	private TextView tv_del;
	private TextView tv_forward;
	private TextView tv_task;
	private ViewPager viewPager;
	private LinearLayout viewPager1;
	private View view_line;
	private ImageButton voiceBtn;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_tooshort;
	private ImageView volume;
	/**
	 * The same list instance is handed to the adapter, so messages are added here and not replaced
	 * with a new list.
	 */
	private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
	private String autodialog_flag = "0";
	List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
	/**
	 * Starts true, so the record button works until a voice-button tap finds the permission
	 * missing.
	 */
	private boolean is_voicePremmiss = true;
	private boolean pressSend = false;
	public String to;
	private String appid;

	/**
	 * Binds the chat views, reads the conversation extras from the launching intent and wires
	 * every listener. rootView, ctx and activity must already be set, and listeners that touch
	 * views bound further down only fire after this method returns.
	 */
	private void initView() {
		Intent intent = getActivity().getIntent();
		header = (RelativeLayout) rootView.findViewById(R.id.header);
		ll_sticktop = (LinearLayout) rootView.findViewById(R.id.ll_sticktop);

		linner_goodprice = (RelativeLayout) rootView.findViewById(R.id.linner_goodprice);
		good_price = (TextView) rootView.findViewById(R.id.good_price);

		goods_url = (ImageView) rootView.findViewById(R.id.goods_url);

		goods_linner = (LinearLayout) rootView.findViewById(R.id.goods_linner);

		slv = (ScrollView) rootView.findViewById(R.id.slv);
		imageViewIcon = (ImageView) rootView.findViewById(R.id.imageViewIcon);

		contentHtml_textView = (TextView) rootView.findViewById(R.id.contentHtml_textView);

		schedule_textView = (TextView) rootView.findViewById(R.id.schedule_textView);

		datetime_textView = (TextView) rootView.findViewById(R.id.datetime_textView);
		ll_lookposition = (LinearLayout) rootView.findViewById(R.id.ll_lookposition);
		ll_looknote = (LinearLayout) rootView.findViewById(R.id.ll_looknote);

		item_linerLayout = (RelativeLayout) rootView.findViewById(R.id.item_linerLayout);

		// "to" must be read before the adapter is built, before the draft lookup and before the
		// loader selection below, which all depend on it.
		to = intent.getStringExtra("to");

		// ctx is cast to ChatActivity, so this fragment must be hosted by ChatActivity.
		jumptoId = ((ChatActivity) ctx).jumptoId;

		// This is a static field, so every open chat screen shares the last value written here.
		ChatActivity.to = to;
		icon = intent.getStringExtra("icon");
		intent.getStringExtra("appName");
		intent.getStringExtra("msg");
		appid = intent.getStringExtra("appid");
		fromAi = (String) intent.getStringExtra("fromAi");
		buildPic = intent.getStringExtra("buildPic");
		dfromFav = intent.getStringExtra("dfromFav");
		actionbar_name = intent.getStringExtra("actionbar_name");
		id_user = activity.getId_user();
		String headIcon = activity.getHeadIcon();

		list_goods = (ListView) rootView.findViewById(R.id.list_goods);
		ordergoods_linner = (LinearLayout) rootView.findViewById(R.id.ordergoods_linner);
		goods_num = (TextView) rootView.findViewById(R.id.goods_num);
		search_all = (TextView) rootView.findViewById(R.id.search_all);
		search_first = (TextView) rootView.findViewById(R.id.search_first);
		order_btn = (Button) rootView.findViewById(R.id.order_btn);

		linner_total = (LinearLayout) rootView.findViewById(R.id.linner_total);

		imageView_groupline = rootView.findViewById(R.id.imageView_groupline);

		ll_bottomNormal = (LinearLayout) rootView.findViewById(R.id.ll_bottomNormal);

		ll_analyzeWeb = (LinearLayout) rootView.findViewById(R.id.ll_analyzeWeb);
		rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);

		bottom_li = (LinearLayout) rootView.findViewById(R.id.bottom_li);
		rl_costumer = (RelativeLayout) rootView.findViewById(R.id.rl_costumer);
		rl_chatgroup = (RelativeLayout) rootView.findViewById(R.id.rl_chatgroup);
		// The chat-group bar starts hidden regardless of the conversation type.
		rl_chatgroup.setVisibility(View.GONE);
		ll_cs = rootView.findViewById(R.id.ll_cs);
		gv_cs_shorcut = (MyGridView) ll_cs.findViewById(R.id.gv_cs_shorcut);
		linner_exit = (LinearLayout) rootView.findViewById(R.id.linner_exit);
		linner_addgroup = (LinearLayout) rootView
				.findViewById(R.id.linner_addgroup);

		ll_forward_task_del = (LinearLayout) rootView
				.findViewById(R.id.ll_forward_task_del);
		ll_forward = (LinearLayout) rootView.findViewById(R.id.ll_forward);
		ll_forward.setOnClickListener(this);
		ll_task = (LinearLayout) rootView.findViewById(R.id.ll_task);
		ll_task.setOnClickListener(this);
		ll_del = (LinearLayout) rootView.findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);
		tv_forward = (TextView) rootView.findViewById(R.id.tv_forward);
		tv_task = (TextView) rootView.findViewById(R.id.tv_task);
		tv_del = (TextView) rootView.findViewById(R.id.tv_del);
		linner_exit.setOnClickListener(this);
		linner_addgroup.setOnClickListener(this);

		linner_gochat = (LinearLayout) rootView.findViewById(R.id.linner_gochat);
		linner_gochat.setOnClickListener(this);

		linner_closechat = (LinearLayout) rootView.findViewById(R.id.linner_closechat);
		linner_closechat.setOnClickListener(this);

		ll_admin_chat = (LinearLayout) rootView.findViewById(R.id.ll_admin_chat);

		new_sharetitle = (TextView) rootView.findViewById(R.id.new_sharetitle);
		share_domain = (TextView) rootView.findViewById(R.id.share_domain);
		share_content = (TextView) rootView.findViewById(R.id.share_content);
		share_pic = (ImageView) rootView.findViewById(R.id.share_pic);
		ib_noAnalyzeWeb = (ImageView) rootView.findViewById(R.id.ib_noAnalyzeWeb);
		view_line = rootView.findViewById(R.id.view_line);
		ib_noAnalyzeWeb.setOnClickListener(this);

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// Must run after pager is bound above.
		viewPagerSlidingJump();
		mIndicator = (LinePageIndicator) rootView.findViewById(R.id.indicator);

		// Customer-service conversations use appid "7" or "8". DOING swaps the normal input bar
		// for the customer bar. DONE hides the normal bar and shows no replacement, so nothing can
		// be typed. For other appids customer_flag stays null and is passed to the adapter as
		// such.
		if ("7".equals(appid) || "8".equals(appid)) {
			customer_flag = (String) getActivity().getIntent().getStringExtra("customer_flag");
			if ("DOING".equals(customer_flag)) {
				ll_bottomNormal.setVisibility(View.GONE);
				rl_costumer.setVisibility(View.VISIBLE);
			} else if ("DONE".equals(customer_flag)) {
				ll_bottomNormal.setVisibility(View.GONE);
			}
		}

		// Starts empty and is handed to the adapter along with mDocs.
		listGroupUser = new ArrayList<MembersFromChatGroupResponse.GroupUser>();
		listView = (CustomListView) rootView.findViewById(R.id.UserList);
		adapter = new ChatForumArrayAdapter(ctx, mDocs, icon, headIcon,
				id_user, to, appid, customer_flag, listGroupUser, listView);
		listView.setAdapter(adapter);

		search_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expand and collapse only apply when more than one order exists. The same guard
				// keeps subList(0, 1) in the collapse handler from running on an empty list. With
				// 3 orders, expanding shows all 3 and collapsing shows only the first.
				if (orderlist!=null && orderlist.size()>1){
					search_all.setVisibility(View.GONE);
					search_first.setVisibility(View.VISIBLE);
					search_first.setText(str_up_see);
					setAdapter(orderlist);
				}
			}
		});

		search_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderlist!=null && orderlist.size()>1) {
					search_first.setVisibility(View.GONE);
					search_all.setVisibility(View.VISIBLE);
					search_all.setText(str_down_view);
					setAdapter(orderlist.subList(0, 1));
				}
			}
		});

		order_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty order URL makes the button do nothing.
				if (orderUrl!=null && orderUrl.length()>0) {
					AndroidMethod.openWebView(ctx, orderUrl);
				}
			}
		});

		replyView();

		newStickMatterTopView();

		ll_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				down_scroll_layout.scrollToExit();
			}
		});

		// 动画
		beginImageAnim();
		// beginImageAnim must run first because it creates mAnim.
		ChatActivity.imageView_refresh.startAnimation(mAnim);
		// An AI conversation takes its own load path; otherwise messages come from the local
		// database first.
		if (fromAi != null && fromAi.length() > 0) {
			aiCustomer();
		} else {
			selectDbDone();
		}

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this load as user-triggered by pull-to-refresh; the field starts at "0".
				autodialog_flag = "1";
				loadData(0);
			}
		});


		Bundle bundle = new Bundle();
		String[] selectionArgs = new String[]{to};
		bundle.putString("selectionClause", "jid = ?");
		bundle.putStringArray("selectionArgs",
				selectionArgs);

		voiceBtn = rootView.findViewById(R.id.chatting_voice_btn);
		keyboardBtn = rootView.findViewById(R.id.chatting_keyboard_btn);
		ll_fasong = rootView.findViewById(R.id.ll_fasong);
		ll_yuyin = rootView.findViewById(R.id.ll_yuyin);
		btn_yuyin = rootView.findViewById(R.id.btn_yuyin);
		initMeetingValue();
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the admin-chat dialog is shown, the mode switch is abandoned.
				if (showAdminChatDialog()) return;
				voiceBtn.setVisibility(View.GONE);
				keyboardBtn.setVisibility(View.VISIBLE);
				ll_fasong.setVisibility(View.GONE);
				ll_yuyin.setVisibility(View.VISIBLE);
				permissionTest = new PermissionTest();
				// The flag is updated only when the voice button is tapped, so a permission
				// granted later is picked up on the next tap. Request code 4 must match the
				// permission result handler.
				if (!PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4)) {
					is_voicePremmiss = false;
				} else {
					is_voicePremmiss = true;
				}
			}
		});

		keyboardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceBtn.setVisibility(View.VISIBLE);
				keyboardBtn.setVisibility(View.GONE);
				ll_fasong.setVisibility(View.VISIBLE);
				ll_yuyin.setVisibility(View.GONE);
			}
		});
		del_re = (LinearLayout) rootView.findViewById(R.id.del_re);

		rcChat_popup = rootView.findViewById(R.id.rcChat_popup);
		voice_rcd_hint_loading = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_rcding = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_tooshort = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_tooshort);
		sc_img1 = (ImageView) rootView.findViewById(R.id.sc_img1);

		mSensor = new AudioRecorder2Mp3Util(getActivity());
		volume = (ImageView) rootView.findViewById(R.id.volume);
		// The volume image's drawable must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) volume.getDrawable();
		btn_yuyin.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (is_voicePremmiss) {
					// Returning false without permission lets the touch pass on instead of
					// starting a recording.
					return tapetosend(motionEvent);
				}
				return false;
			}
		});

		biaoqingBtn = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_focuse_btn);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		page_select = (LinearLayout) rootView.findViewById(R.id.page_select);
		biaoqingBtn1 = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_btn1);
		biaoqingfocuseBtn1 = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_focuse_btn1);
		viewPager1 = (LinearLayout) rootView.findViewById(R.id.viewpager1);

		biaoqingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				viewPager1.setVisibility(View.GONE);
				hiddenInput();
			}
		});
		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
			}
		});
		biaoqingBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 must match the permission result handler. The admin-chat check
				// runs only after all permissions are granted.
				if (PermissionTest.isPermissionsAllGranted(ctx, PermissionTest.Action.all, 10)) {
					if (showAdminChatDialog()) return;
					Intent intent = new Intent();
					intent.setClass(ctx, SelectTargetActivity.class);
					intent.putExtra("fromPage", "chat");
					startActivity(intent);
				}
			}
		});
		biaoqingfocuseBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
		page0 = (ImageView) rootView.findViewById(R.id.page0_select);
		page1 = (ImageView) rootView.findViewById(R.id.page1_select);
		page2 = (ImageView) rootView.findViewById(R.id.page2_select);
		page3 = (ImageView) rootView.findViewById(R.id.page3_select);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		expressionImages3 = Expressions.expressionImgs3;
		expressionImageNames3 = Expressions.expressionImgNames3;

		ChatActivity.mEditTextContent = (EditText) rootView
				.findViewById(R.id.et_sendmessage);
		ChatActivity.mEditTextContent.setFocusableInTouchMode(true);
		ChatActivity.mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Aiming one row past the end makes the list jump to its newest message when
					// the input field gains focus.
					listView.setSelection(listView.getCount() + 1);
				}
			}
		});
		ChatActivity.mEditTextContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					biaoqingBtn.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
				}
				// Returning false leaves the event to the EditText so it still takes focus and
				// places the cursor; this only collapses the emoji and share panels.
				return false;
			}
		});

		// Registering the watcher here, before the draft restore further down, matters: the
		// setText calls that follow fire it, so send-button state derived in the watcher follows
		// the restored text.
		ChatActivity.mEditTextContent.addTextChangedListener(textWatcher);

		page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
		page0_select1111.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				// Request codes 2 (gallery), 1 (camera) and 3 (map) must match the cases in
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
		page0_select2222.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Every capture writes to the same image.jpg in the private dir, replacing the
				// previous one. The FileProvider authority must match the one declared for the
				// app.
				File myCaptureFile = new File(AndroidMethod.getPrivateDir2(), "image.jpg");
				Uri uri = FileProvider.getUriForFile(ctx, "com.garrania.fileprovider", myCaptureFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				startActivityForResult(intent, 1);
			}
		});

		page0_select3333 = (ImageButton) rootView.findViewById(R.id.page0_select3333);
		page0_select3333.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AndroidMethod.getMapIntent(ctx);
				intent.putExtra("chatmap", "chatmap");
				startActivityForResult(intent, 3);
			}
		});

		mBtnSend = (Button) rootView.findViewById(R.id.btn_send);

		// The draft is stored per conversation, keyed by the "to" jid. A non-empty draft restores
		// the text, puts the cursor at its end and shows the send button in place of the share
		// button. For a draft of "hello" the cursor lands at index 5.
		ChatActivity.pf = new Preference(ctx, "sharedp");
		enter_str = ChatActivity.pf.getString(to);
		if (enter_str != null && enter_str.length() > 0) {
			ChatActivity.mEditTextContent.setText(enter_str);
			ChatActivity.mEditTextContent.setSelection(enter_str.length());
			biaoqingBtn1.setVisibility(View.GONE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);

		} else {
			mBtnSend.setVisibility(View.GONE);
			biaoqingBtn1.setVisibility(View.VISIBLE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
		}

		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAdminChatDialog()) return;
				pressSend = true;
				sendmsg();
			}
		});

		ib_alirtc = (ImageButton) rootView.findViewById(R.id.ib_alirtc);
		ib_select_pic =  (ImageButton) rootView.findViewById(R.id.ib_select_pic);
		ib_select_pic.setOnClickListener(this);
		// For appid "139" the picture button replaces the call and voice buttons.
		if ("139".equals(appid)) {
			ib_select_pic.setVisibility(View.VISIBLE);
			ib_alirtc.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
		}
		ib_alirtc.setOnClickListener(view -> {
		});
		setFloatButton(intent);
		resetAtInDB();
		initViewPager();
		// A null draft still gets setText(""), which runs the text watcher once, so the bottom bar
		// settles into its empty-input state even when nothing was stored under this jid.
		if (enter_str == null) {
			ChatActivity.mEditTextContent.setText("");
		}
		// The handler ignores the message code and always calls initOffSet(0); the 700 ms delay
		// postpones that call until after this method and the current layout work have finished.
		handler_matter.sendEmptyMessageDelayed(1, 700);
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
	 * and every message it receives runs initOffSet(0).
	 */
	Handler handler_matter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initOffSet(0);
		}
	};

}
