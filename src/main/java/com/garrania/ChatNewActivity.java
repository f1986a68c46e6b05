package com.garrania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.base.MyFragment;
import com.garrania.boardfragment.BoardFragment;
import com.garrania.boardfragment.BoardPicUploadTask;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.dialog.SelectTextColorDialog;
import com.garrania.boardfragment.popup.DformSetPopupWindow;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.DoTodoAlarm;
import com.garrania.entity.GetDocTodoAlarmListRequest;
import com.garrania.entity.GetDocTodoAlarmListResponse;
import com.garrania.entity.UnreadCountResponse;
import com.garrania.fragment.ActiveFragment;
import com.garrania.fragment.AssistFragment;
import com.garrania.fragment.BranchFragment;
import com.garrania.fragment.CompanyFragment;
import com.garrania.fragment.NewestFragment;
import com.garrania.fragment.ShoppingFragment;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.mainbottom.BottomFactory;
import com.garrania.mainbottom.BottomItem;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.MatterFragmentL;
import com.garrania.matter.MatterLabelFragment;
import com.garrania.matter.MatterMainFragment;
import com.garrania.md5.LogoutSessionidRequest;
import com.garrania.md5.LogoutSessionidResponse;
import com.garrania.me.MeFragment;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.sendmessage.DeskService;
import com.garrania.setup.SetupFragment;
import com.garrania.systemnews.SystemNewsFragment;
import com.garrania.todoalarm.TodoAlarmDbHelper;
import com.garrania.work.adapter.WorkAssignedAdapter;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskRequestF;
import com.garrania.work.bean.DocTaskResponse;
import com.garrania.work.bean.DocTaskRestartRequest;
import com.garrania.work.utils.MyTaskPopupWindow;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import alarm.notification.AlarmUtils;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen: hosts one fragment per bottom tab that BottomFactory prepared before this screen
 * was started, and keeps the badges, the unread-task overlay and the jobs other screens hand it.
 */
public class ChatNewActivity extends AppCompatActivity {
	public static String TAG = "ChatNewActivity";
	public static boolean firstLoadWeb = true;
	public static boolean oneMute;
	public static int unReadDone;

	public int titleBarHeight;
	public View tittle_bar;
	public RelativeLayout relativeLayout;
	public LinearLayout ll_one;
	public ItemType position_flag;
	public TextView tv_unread_count;
	public View tv_count_work;
	public TextView tv_sure;
	public ArrayList<String> paths;
	public boolean unreadTaskViewFlag;
	public int tag_shareCount;
	public String secMute = "false";
	public MatterLabelFragment fragment_matter;
	public MatterFragmentL fragment_matterL;
	public BoardFragment boardFragment;

	private SessionManager session;
	private String sessionId;
	private WPService restService;
	private ArrayList<BottomItem> bottomItems;
	private final HashMap<ItemType, Fragment> fragments = new HashMap<>();
	private final HashMap<ItemType, View> tabViews = new HashMap<>();
	private Fragment currentFragment;
	private View fl_unread_task;
	private final ArrayList<DocTaskItem> unreadTasks = new ArrayList<>();
	private WorkAssignedAdapter unreadTaskAdapter;
	private DocTaskItem rememberedDocTaskItem;
	private DformSetPopupWindow dformSetPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_new);
		CommonField.chatNewActivity = this;
		session = new SessionManager(this);
		sessionId = session.getUserDetails().get("SessionId");
		CommonField.idUser = session.getUserDetails().get("IdUser");
		// a stored session comes here without the login screen, which otherwise keeps the screen size
		AndroidMethod.setScreenSizeToGloble(this);
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.endpoint).build().create(WPService.class);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_main_root);
		tittle_bar = findViewById(R.id.tittle_bar);
		fl_unread_task = findViewById(R.id.fl_unread_task);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeUnreadTaskView();
			}
		});
		RecyclerView rv = (RecyclerView) findViewById(R.id.rv_unread_task);
		rv.setLayoutManager(new LinearLayoutManager(this));
		MyTaskPopupWindow popup = new MyTaskPopupWindow(this);
		popup.setOnMyClickListener(new MyTaskPopupWindow.OnMyClickListener() {
			public void show() {
			}

			public void dismiss() {
			}

			public void onAccepted(DocTaskItem item) {
				setDocTaskAccepted(item);
			}

			public void onRefused(DocTaskItem item) {
				setDocTaskRefused(item);
			}

			public void onCompleted(DocTaskItem item) {
				setDocTaskComplete(item);
			}

			public void onCancelRefused(DocTaskItem item) {
				DocTaskRestartRequest request = new DocTaskRestartRequest();
				request.docId = item.formdocid;
				restService.setDocTaskRecover(sessionId, request, taskCallback(item, 2, 0));
			}

			public void onSettingClose(DocTaskItem item) {
				setDocTaskFinish(item);
			}
		});
		unreadTaskAdapter = new WorkAssignedAdapter(this, null, fl_unread_task, popup,
				session.getUserDetails().get("IdUser"), unreadTasks);
		rv.setAdapter(unreadTaskAdapter);
		initBottom();
		handleIntent(getIntent());
		getUnreadAllCount1();
		getDocTodoAlarmList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		if (CommonField.chatNewActivity == this) {
			CommonField.chatNewActivity = null;
		}
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		// the link the app was opened from, kept through a log-in: its page on the app's server, once
		String openUrl = session.getUserDetails().get(SessionManager.SCHEME_URL);
		if (openUrl != null && openUrl.length() > 0) {
			session.putSessionInfo(SessionManager.SCHEME_URL, "");
			doLoadUrl(CommonField.hostRoot + openUrl.replaceFirst("^\\w+://[^/?#]*", ""));
		}
		if (intent.getStringExtra("docId") != null) {
			switchToTab(ItemType.TODO);
		} else if (intent.getStringExtra("from") != null) {
			paths = intent.getStringArrayListExtra("membersImages");
			switchToTab(ItemType.TODO);
		}
	}

	private void initBottom() {
		LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_main_bottom);
		bottomItems = BottomFactory.getInstance(this).getBottomItems();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < bottomItems.size(); i++) {
			final BottomItem item = bottomItems.get(i);
			item.position = i;
			View tab = inflater.inflate(R.layout.item_main_bottom_tab, ll_bottom, false);
			((TextView) tab.findViewById(R.id.tv_tab_title)).setText(item.title);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(item);
				}
			});
			ll_bottom.addView(tab);
			tabViews.put(item.itemType, tab);
			if (i == 0) {
				ll_one = (LinearLayout) tab;
			}
			if (item.itemType == ItemType.WORK) {
				tv_unread_count = (TextView) tab.findViewById(R.id.tv_tab_title);
				tv_count_work = tab.findViewById(R.id.tv_tab_count);
			}
		}
		if (tv_unread_count == null) {
			// no WORK tab: the task screens still update these, off screen
			tv_unread_count = new TextView(this);
			tv_count_work = new TextView(this);
		}
		tittle_bar.post(new Runnable() {
			@Override
			public void run() {
				titleBarHeight = findViewById(R.id.ll_main_bottom).getHeight();
			}
		});
		if (bottomItems.size() > 0) {
			selectTab(bottomItems.get(0));
		}
	}

	/** Selects the bottom tab of the given type; false when this screen has no such tab. */
	public boolean switchToTab(ItemType type) {
		for (BottomItem item : bottomItems) {
			if (item.itemType == type) {
				selectTab(item);
				return true;
			}
		}
		return false;
	}

	private void selectTab(BottomItem item) {
		if (isUnreadTaskViewShowing()) { // the Calendar tab's panel goes with its tab
			closeUnreadTaskView();
		}
		position_flag = item.itemType;
		for (BottomItem other : bottomItems) {
			View tab = tabViews.get(other.itemType);
			boolean selected = other == item;
			((ImageView) tab.findViewById(R.id.iv_tab_icon)).setImageResource(selected ? other.iv_pressed : other.iv_normal);
			((TextView) tab.findViewById(R.id.tv_tab_title)).setTextColor(selected ? CommonField.color_bottom_pressed : CommonField.color_bottom_normal);
		}
		Fragment fragment = fragments.get(item.itemType);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (fragment == null) {
			fragment = createFragment(item.itemType);
			fragments.put(item.itemType, fragment);
			if (fragment instanceof MyFragment) {
				((MyFragment) fragment).itemType = item.itemType;
				item.fragment = (MyFragment) fragment;
			}
			ft.add(R.id.fl_main_content, fragment);
		} else {
			ft.show(fragment);
		}
		currentFragment = fragment;
		ft.commitAllowingStateLoss();
	}

	private Fragment createFragment(ItemType type) {
		switch (type) {
			case WORK:
				return new WorkAssignedFrangmet(this);
			case CHAT:
				return new ChatNewFrangment(this);
			case TODO:
				return new MatterMainFragment();
			case COMPANY:
				return new CompanyFragment(this);
			case SETUP:
				return new SetupFragment(this);
			case NOTIFY:
				return new SystemNewsFragment();
			case FAVORITE:
				boardFragment = new BoardFragment(this);
				return boardFragment;
			case HOME:
				return new WeiYingGouFragment(this);
			case ASSIST:
				return new AssistFragment(this);
			case NEWEST:
				return new NewestFragment(this);
			case BRANCH:
				return new BranchFragment(this);
			case ME:
				return new MeFragment(this);
			case ACTIVE:
				return new ActiveFragment(this);
			default:
				return new ShoppingFragment(this);
		}
	}

	public void clearRedPoint(ItemType type) {
		View tab = tabViews.get(type);
		if (tab != null) {
			tab.findViewById(R.id.tv_tab_count).setVisibility(View.GONE);
		}
	}

	private void setBadge(ItemType type, String count) {
		View tab = tabViews.get(type);
		if (tab == null) {
			return;
		}
		TextView badge = (TextView) tab.findViewById(R.id.tv_tab_count);
		badge.setTag(count);
		int n = 0;
		try {
			n = (int) Double.parseDouble(count);
		} catch (Exception e) {
		}
		badge.setText(n > 99 ? "99+" : String.valueOf(n));
		badge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
	}

	public void getUnreadAllCount1() {
		if (sessionId == null) {
			return;
		}
		restService.getUnRead_all_count(sessionId, new Callback<UnreadCountResponse>() {
			@Override
			public void success(UnreadCountResponse r, Response response) {
				if (r == null || !r.isSuccess()) {
					return;
				}
				unReadDone = r.todo_unseenCount;
				tag_shareCount = r.tag_shareCount;
				setBadge(ItemType.WORK, r.getTask_unseenCount());
				setBadge(ItemType.CHAT, r.getLastChatDocs_unreadCount());
				setBadge(ItemType.TODO, String.valueOf(r.todo_unseenCount));
				setBadge(ItemType.NOTIFY, r.getInstantMsgs_unseenCount());
				setBadge(ItemType.FAVORITE, String.valueOf(r.notice_unreadCount));
				if (CommonField.workAssignedFrangmetTest != null && tv_count_work != null) {
					CommonField.workAssignedFrangmetTest.updateUnReadCount(false);
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	public void callbackUnreadFromTask() {
		getUnreadAllCount1();
	}

	public void callbackUnreadFromChat() {
		getUnreadAllCount1();
	}

	public void callbackUnreadFromWeb() {
		getUnreadAllCount1();
	}

	public void callbackUnreadFromNotifyNews() {
		getUnreadAllCount1();
	}

	public void refreshChatCount() {
		getUnreadAllCount1();
	}

	/** A message arrived for docId: the chat badge goes up by one at once, the server count follows. */
	public void setCountFromxmpp(String docId) {
		View tab = tabViews.get(ItemType.CHAT);
		if (tab != null) {
			Object tag = tab.findViewById(R.id.tv_tab_count).getTag();
			int n = 0;
			try {
				n = (int) Double.parseDouble(String.valueOf(tag));
			} catch (Exception e) {
			}
			setBadge(ItemType.CHAT, String.valueOf(n + 1));
		}
	}

	public void doLoadUrl(String url) {
		if (url != null && url.trim().length() > 0) {
			AndroidMethod.openWebView(this, url.trim());
		}
	}

	/** Reads the last known position into CommonField.locX/locY (longitude, latitude). */
	public void refreshLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					CommonField.locX = l.getLongitude();
					CommonField.locY = l.getLatitude();
					return;
				}
			}
		} catch (SecurityException e) {
		}
	}

	public void doCartCount() {
		if (sessionId == null) {
			return;
		}
		restService.getCartMoneyAndCount(sessionId, new CartCountRequest(), new Callback<CartCountAndMoneyResponse>() {
			@Override
			public void success(CartCountAndMoneyResponse r, Response response) {
				if (r != null) {
					setBadge(ItemType.SHOPPING, r.itemCount);
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	public void doCartAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View tab = tabViews.get(ItemType.SHOPPING);
				if (tab != null) {
					ScaleAnimation a = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, tab.getWidth() / 2f, tab.getHeight() / 2f);
					a.setDuration(200);
					a.setRepeatCount(1);
					a.setRepeatMode(ScaleAnimation.REVERSE);
					tab.findViewById(R.id.iv_tab_icon).startAnimation(a);
				}
				doCartCount();
			}
		});
	}

	public void startDeskService() {
		startService(new Intent(this, DeskService.class));
	}

	public void stopDeskService() {
		stopService(new Intent(this, DeskService.class));
	}

	/** Logs the PC web session out; closes the caller's screen or popup when the server agrees. */
	public void logoutSessionid(final Activity activity, final PopupWindow popupWindow) {
		LogoutSessionidRequest request = new LogoutSessionidRequest();
		request.logout_pc = true;
		restService.logoutSessionid(sessionId, request, new Callback<LogoutSessionidResponse>() {
			@Override
			public void success(LogoutSessionidResponse r, Response response) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (activity instanceof PcLoginActivity) {
					activity.finish();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ChatNewActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isUnreadTaskViewShowing() {
		return fl_unread_task.getVisibility() == View.VISIBLE;
	}

	public void closeUnreadTaskView() {
		fl_unread_task.setVisibility(View.GONE);
		if (unreadTaskViewFlag && CommonField.workAssignedFrangmetTest != null) {
			CommonField.workAssignedFrangmetTest.refresh(false);
		}
		unreadTaskViewFlag = false;
	}

	/** Shows the unread tasks below the WORK tab's top bar (topOffset pixels from the top). */
	public void showUnreadTaskView(int topOffset) {
		((FrameLayout.LayoutParams) findViewById(R.id.rv_unread_task).getLayoutParams()).topMargin = topOffset;
		fl_unread_task.setVisibility(View.VISIBLE);
		tv_sure.setEnabled(false);
		DocTaskRequestF.DocTaskRequest request = new DocTaskRequestF.DocTaskRequest();
		request.itemsLimit = 50;
		request.search_part = new ArrayList<>();
		request.search_part.add(2);
		request.search_part.add(3);
		request.search_status = new ArrayList<>();
		request.search_status.add(1);
		restService.getDocTaskList(sessionId, request, new Callback<DocTaskResponse.DocTaskResponse1>() {
			@Override
			public void success(DocTaskResponse.DocTaskResponse1 r, Response response) {
				unreadTasks.clear();
				if (r != null && r.isSuccess && r.items != null) {
					for (DocTaskItem item : r.items) {
						WorkUitls.setMember(CommonField.idUser, item);
					}
					unreadTasks.addAll(r.items);
				}
				unreadTaskAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	public void rememberDocTaskItem(DocTaskItem item) {
		rememberedDocTaskItem = item;
	}

	public void showEventTaglistDialog(DocTaskItem item) {
		rememberDocTaskItem(item);
		tv_sure.setEnabled(true);
		setDocTaskAccepted(item);
	}

	private Callback<SetDocTaskResponse> taskCallback(final DocTaskItem item, final int completed, final int wfstateseq) {
		return new Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse r, Response response) {
				if (r != null && r.isSuccess) {
					if (item.me != null && completed > 0) {
						item.me.completed = completed;
					}
					if (wfstateseq > 0) {
						item.wfstateseq = wfstateseq;
					}
					unreadTaskViewFlag = true;
					int index = unreadTasks.indexOf(item);
					if (index != -1) {
						unreadTaskAdapter.notifyItemChanged(index);
					}
					getUnreadAllCount1();
				} else if (r != null) {
					Toast.makeText(ChatNewActivity.this, r.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ChatNewActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
			}
		};
	}

	private SetDocTaskRequest docTaskRequest(DocTaskItem item) {
		SetDocTaskRequest request = new SetDocTaskRequest();
		request.docId = "" + item.formdocid;
		return request;
	}

	public void setDocTaskAccepted(DocTaskItem item) {
		restService.setDocTaskAccepted(sessionId, docTaskRequest(item), taskCallback(item, 3, 0));
	}

	public void setDocTaskRefused(DocTaskItem item) {
		restService.setDocTaskRefused(sessionId, docTaskRequest(item), taskCallback(item, 4, 0));
	}

	public void setDocTaskComplete(DocTaskItem item) {
		restService.setDocTaskComplete(sessionId, docTaskRequest(item), taskCallback(item, 0, 0));
	}

	public void setDocTaskFinish(DocTaskItem item) {
		restService.setDocTaskFinish(sessionId, docTaskRequest(item), taskCallback(item, 0, 7));
	}

	public void setDocTaskUncompleted(DocTaskItem item) {
		DocTaskUncompletedRequest request = new DocTaskUncompletedRequest();
		request.docId = item.formdocid;
		restService.setDocTaskUncompleted(sessionId, request, taskCallback(item, 2, 0));
	}

	public void setDocTaskRestart(DocTaskItem item) {
		DocTaskRestartRequest request = new DocTaskRestartRequest();
		request.docId = item.formdocid;
		restService.setDocTaskRestart(sessionId, request, taskCallback(item, 0, 2));
	}

	/** Fetches the to-do alarms from the server, keeps them locally and schedules the alarm. */
	public void getDocTodoAlarmList() {
		if (sessionId == null) {
			return;
		}
		restService.getDocTodoAlarmList(sessionId, new GetDocTodoAlarmListRequest(), new Callback<GetDocTodoAlarmListResponse>() {
			@Override
			public void success(GetDocTodoAlarmListResponse r, Response response) {
				if (r != null && r.isSuccess && r.items != null) {
					deleteAllTodoAlarm();
					TodoAlarmDbHelper.getInstance(ChatNewActivity.this).saveToDoTodoAlarm(r.items);
					if (r.items.size() > 0) {
						AlarmUtils.getSingleton().startAlarm(ChatNewActivity.this);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	public void deleteAllTodoAlarm() {
		TodoAlarmDbHelper helper = TodoAlarmDbHelper.getInstance(this);
		List<DoTodoAlarm> list = helper.getTodoAlarm();
		if (list != null) {
			for (DoTodoAlarm alarm : list) {
				helper.deleteTodoAlarm(alarm);
			}
		}
	}

	/** Same update as LoginActivity.RequestUserRegularUpdate, without leaving this screen. */
	public void RequestUserRegularUpdate1(String from) {
		if (sessionId == null) {
			return;
		}
		UserRegularUpdateRequest request = LoginActivity.userRegularUpdateRequest(this, session,
				((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
		restService.userRegularUpdate(sessionId, request, new Callback<UserRegularUpdateResult>() {
			@Override
			public void success(UserRegularUpdateResult result, Response response) {
				if (result != null) {
					CommonField.isMerchant = result.ismerchant;
					BottomFactory.getInstance(ChatNewActivity.this).setBottomItemsToSession(result.tabbars);
				}
				// a pull on the chat list asks for the update, then for the list again
				if (ChatNew2Frangment.TAG.equals(from) && CommonField.chatNew2Frangment != null) {
					CommonField.chatNew2Frangment.listViewrefresh();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (ChatNew2Frangment.TAG.equals(from) && CommonField.chatNew2Frangment != null) {
					CommonField.chatNew2Frangment.listViewrefresh();
				}
			}
		});
	}

	public void userChangeLanguage(String code) {
		session.putSessionInfo("session_language", code);
		CommonField.localLanguage = code;
		AndroidMethod.setLanguage(this, code);
		recreate();
	}

	public void initGoogleFCM() {
		try {
			com.google.firebase.messaging.FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		} catch (IllegalStateException e) {
			// no Firebase project configured on this device
		}
	}

	/** Keeps the FCM token as the push client id and tells the server with the next update. */
	public void handleToken(String token) {
		CommonField.getuiClientid = token;
		session.putGetuiCLientID(token);
		RequestUserRegularUpdate1(TAG);
	}

	public void gotoFragment(String from) {
		if (!switchToTab(ItemType.COMPANY)) {
			switchToTab(ItemType.CHAT);
		}
	}

	/** The COMPANY tab's "+" button: create a board. */
	public void showDformSetPopupWindow() {
		if (dformSetPopupWindow == null) {
			dformSetPopupWindow = new DformSetPopupWindow(this, restService, sessionId);
			dformSetPopupWindow.setOnMyListener(new DformSetPopupWindow.OnMyListener() {
				@Override
				public void onDismiss() {
				}

				@Override
				public void onDformBgColor(String bgcolor) {
					SelectTextColorDialog dialog = new SelectTextColorDialog(ChatNewActivity.this);
					dialog.setOnColorChangeListener(new SelectTextColorDialog.OnColorChangeListener() {
						@Override
						public void onColorChange(String color, String tag) {
							dformSetPopupWindow.setBgcolor(color);
						}
					});
					dialog.showDialog("dformsetColor", bgcolor);
				}

				@Override
				public void onDformBgImg(String fromT) {
					Intent intent = new Intent(ChatNewActivity.this, com.brirovex.MyIMGEditActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("takePhoto", 2);
					startActivity(intent);
				}

				@Override
				public void onConfirm(DfromSetRequest request) {
					dformSetPopupWindow.dismiss();
					restService.setDform(sessionId, request, new Callback<DformSetResponse>() {
						@Override
						public void success(DformSetResponse r, Response response) {
							if (r.isSuccess) {
								if (boardFragment != null) {
									boardFragment.updateDformItem(r.item);
								}
								AndroidMethod.updateBoardData(ChatNewActivity.this);
							} else {
								Toast.makeText(ChatNewActivity.this, r.message, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void failure(RetrofitError error) {
							Toast.makeText(ChatNewActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		dformSetPopupWindow.showPopupWindow(null);
	}

	/** The edited background picture of the board being created: upload it into the popup. */
	public void uploadPicToServer(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || dformSetPopupWindow == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		String fileName = AndroidMethod.getFileNameFromPath(path);
		BoardPicUploadTask task = new BoardPicUploadTask(sessionId, baos.toByteArray(), bitmap.getWidth(), bitmap.getHeight(),
				null, "dformset", fileName == null ? System.currentTimeMillis() + ".jpg" : fileName, null, null);
		task.setOnMyListener(new BoardPicUploadTask.OnMyListener() {
			@Override
			public void uploadProgress(String fromWhere, Integer... values) {
				dformSetPopupWindow.setProgressBar(values[0]);
			}

			@Override
			public void uploadSuccess(String fromWhere, UploadBinaryResponse binaryResponse, int width, int height) {
				dformSetPopupWindow.setImageUrl(binaryResponse.file.url);
			}

			@Override
			public void uploadFailed(String fromWhere, String message) {
				Toast.makeText(ChatNewActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}
}
