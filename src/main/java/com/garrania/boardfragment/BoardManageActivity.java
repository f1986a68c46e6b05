/*
 * Shows a pull-to-refresh list of board rows built from several server queries. From it the user
 * can favourite boards, add them to play lists and create boards. In picture-select mode it
 * instead downloads the cover images of the chosen boards to local PNG files and hands them back.
 * onCreate reads the intent and session through initValue, builds popups and dialogs, wires the
 * views and adapter, then calls goGetData. Each getDforms callback fills shared BoardManageBean
 * holders and calls updateUIData to rebuild manageBeans. Favourite changes patch those holders and
 * the visible rows in place, and downloads walk needLoadItems one index at a time through
 * loadImageToLocal and goNext.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brirovex.MyIMGEditActivity;
import com.google.gson.Gson;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.utils.ScannerUtils;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.boardfragment.adapter.BoardManageAdapter;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListGetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.boardfragment.popup.NoteListMorePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.NewPromptDialog;
import com.garrania.work.views.DragFloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself in CommonField.boardManageActivity while alive and receives every click for the
 * back, play list, prompt and create views.
 */
public class BoardManageActivity extends BaseActivity implements View.OnClickListener {
	public final static String TAG = BoardManageActivity.class.getSimpleName();
	public static final int SPAN_COUNT_zuijin = 3;
	/**
	 * Span counts for the grid form of a row: 3 on a pad and 2 on a phone, each raised by 2 in
	 * landscape by getSPAN_COUNT_other.
	 */
	public static final int SPAN_COUNT_other_pad_vertical = 3;
	public static final int SPAN_COUNT_other_phone_vertical = 2;

	private RecyclerView recyclerView;
	/**
	 * Rows handed to the adapter; updateUIData clears and refills this same list before notifying
	 * the adapter, and favouriteOperate inserts into it directly.
	 */
	private ArrayList<BoardManageBean> manageBeans;
	private BoardManageAdapter manageAdapter;
	private ImageView iv_back,iv_target;
	public TextView tv_title,tv_playlist;
	private DragFloatingActionButton bt_create;
	private XRefreshView xRefreshView;
	private TextView tv_prompt;
	private ImageView iv_progress;
	/**
	 * Favourites row, listed only while it holds items, and then always at index 1.
	 */
	public BoardManageBean bean_shoucang;
	/**
	 * Fixed holders created once in initValue; getDforms callbacks replace their items but never
	 * the holder objects, so indexOf lookups by identity keep finding them.
	 */
	private BoardManageBean bean_zuijin,bean_geren_kanban, bean_geren_playlist;
	/**
	 * Group rows rebuilt from the grouping responses and matched to later content responses by
	 * their tag string.
	 */
	private List<BoardManageBean> list_kanban,list_playlist;
	private WPService restService;
	private SessionManager session;
	private String sessionId, userId;
	private String str_processing,str_bad_net, click_to_update, str_ask_failure, str_set_success,
			str_no_more_data, str_collection_successful, str_collection_canceled, str_no_data_to_play,str_pls_select_kanban;
	private PromptDialog promptDialog;
	private NewPromptDialog newPromptDialog;
	private PlayListSetPopupWindow playListSetPopupWindow;
	private DformAddOrSetBean dformAddOrSetBean;
	private WaitDialog waitDialog;
	private JoinPlayListPopupWindow joinPlayListPopupWindow;
	private NoteListMorePopupWindow morePopupWindow;
	private CreateNoteTagDialog createNoteTagDialog;
	private String str_close,str_download_tips2,str_retry,str_img_dowload_fail,str_know;
	/**
	 * Set from the "isSelectPic" intent extra in initValue; true switches the screen to picture
	 * selection, with a confirm button, no create button and extra per-group queries.
	 */
	public boolean  isSelectPic =false;
	/**
	 * Note whose play list popup is open; joinPlayList and newPlayList read it later, so
	 * getPlayList must have stored it first.
	 */
	private DformGetResponse.Item currentClickItem;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_board_manage);
		// Cleared again in finish, so other code sees this instance only while the activity is
		// alive.
		CommonField.boardManageActivity=this;

		// initValue must run first: it reads isSelectPic and the session ids and builds
		// restService, which initPopAndDialog passes into the popups.
		initValue();
		initPopAndDialog();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_playlist = (TextView) findViewById(R.id.tv_playlist);
		this.iv_target = (ImageView) findViewById(R.id.iv_target);

		xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		iv_progress = findViewById(R.id.iv_progress);
		bt_create = findViewById(R.id.bt_create);

		tv_title.setText(R.string.str_board_manage);
		tv_title.setVisibility(View.GONE);
		// isSelectPic already holds the intent value here because initValue ran above.
		if (isSelectPic){
			tv_playlist.setText(R.string.sure);
			bt_create.hide();
		}else {
			tv_playlist.setText(R.string.str_playlist);
			bt_create.show();
		}

		clearFooter(xRefreshView);
		setRecyclerView(xRefreshView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter receives the user id, the select-mode flag and the row list it will display.
		manageAdapter = new BoardManageAdapter(this, recyclerView, userId,false,this.isSelectPic,manageBeans);
		recyclerView.setAdapter(manageAdapter);

		iv_back.setOnClickListener(this);
		tv_playlist.setOnClickListener(this);
		tv_prompt.setOnClickListener(this);
		bt_create.setOnClickListener(this);
		// Returning true marks the long press as handled, so a long press on the create button
		// does nothing further.
		bt_create.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		FrameLayout rl_ad = findViewById(R.id.ad_view_container);
		AndroidMethod.initAdView(this,rl_ad,null);
		// First load; later loads come from pull-to-refresh or a tap on the prompt text.
		goGetData();
	}

	/**
	 * Builds the REST service without logging, reads the session and user ids, creates the fixed
	 * row holders, caches the strings used in toasts and dialogs, and reads the intent extras.
	 */
	private void initValue() {
		restService = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.endpoint)
				.build()
				.create(WPService.class);
		session = new SessionManager(this);
		// Both ids come from the stored session map under these keys; sessionId is sent with every
		// request below.
		sessionId = session.getUserDetails().get("SessionId");
		userId = session.getUserDetails().get("IdUser");

		manageBeans = new ArrayList<>();
		// These holders keep their identity for the whole activity; updateUIData, favouriteOperate
		// and the getDforms callbacks all refer to the same objects.
		bean_zuijin = new BoardManageBean(getString(R.string.zuijin), BoardManageType.kanban_zuijin);
		bean_shoucang = new BoardManageBean(getString(R.string.Favourite), BoardManageType.kanban_favourite);
		bean_geren_kanban = new BoardManageBean(getString(R.string.str_personal), BoardManageType.kanban_other);
		list_kanban = new ArrayList<>();
		bean_geren_playlist = new BoardManageBean(getString(R.string.str_personal), BoardManageType.kanban_other);
		list_playlist = new ArrayList<>();

		str_bad_net = getString(R.string.bad_net);
		click_to_update = getString(R.string.click_to_update);
		str_ask_failure = getString(R.string.ask_failure);
		str_set_success = getString(R.string.set_success);
		str_no_more_data = getString(R.string.str_no_more_data);
		str_collection_successful = getString(R.string.str_collection_successful);
		str_collection_canceled = getString(R.string.str_collection_canceled);
		str_no_data_to_play = getString(R.string.str_no_data_to_play);
		str_pls_select_kanban = getString(R.string.str_pls_select_kanban);
		str_processing= getString(R.string.Processing);
		str_close = getString(R.string.str_close);//关闭
		str_download_tips2 = getString(R.string.str_download_tips2);
		str_retry= getString(R.string.str_retry);
		str_img_dowload_fail = getString(R.string.str_img_dowload_fail);//所有都下载失败
		str_know= getString(R.string.KNOW);//知道了

		gson = new Gson();

		Intent intent = getIntent();
		this.isSelectPic = intent.getBooleanExtra("isSelectPic", false);

		// Sets a static limit in ScannerUtils from the "key_max" extra, 50 when the extra is
		// absent.
		ScannerUtils.KEY_MAX = intent.getIntExtra("key_max",50);
	}

	/**
	 * Creates the wait dialog, both play list popups, the form helper and the more-actions popup,
	 * then the prompt and tag dialogs.
	 */
	private void initPopAndDialog() {
		waitDialog = new WaitDialog(this);

		joinPlayListPopupWindow = new JoinPlayListPopupWindow(this);
		// The listener refers to playListSetPopupWindow, which is assigned further down; this
		// works because the callbacks run only after a user click, when the field is set.
		joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
			@Override
			public void onJoinOrRemoveFromPlayList(DformGetResponse.Item item, String isRemove) {
				joinPlayList(item, isRemove);
			}

			@Override
			public void onCreatePlayList() {
				// 创建播放清单
				joinPlayListPopupWindow.dismiss();
				playListSetPopupWindow.showPopupWindow(null);
			}
		});

		// Needs restService and sessionId, so initValue must already have run.
		playListSetPopupWindow = new PlayListSetPopupWindow(this, restService, sessionId);
		playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
			@Override
			public void onConfirm(DfromSetRequest dfromSetRequest) {
				// Checked before creating so no request or wait dialog starts while offline.
				if (!CollectUtil.isNetworkConnected(BoardManageActivity.this)) {
					Toast.makeText(BoardManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
					return;
				}
				newPlayList(dfromSetRequest);
			}
		});

		// Handles the create-or-edit board form and picture uploads, sharing this activity's wait
		// dialog.
		dformAddOrSetBean = new DformAddOrSetBean(this, restService, sessionId, TAG, waitDialog);

		morePopupWindow = new NoteListMorePopupWindow(this);
		morePopupWindow.setOnMyClickListener(new NoteListMorePopupWindow.OnMyClickListener() {
			@Override
			public void onItemClick(View view, DformGetResponse.Item item) {
				switch (view.getId()) {
					case R.id.ll_add_tag:// 添加标签
						// createNoteTagDialog is built in initPromptDialog at the end of this
						// method, before any item click can arrive.
						createNoteTagDialog.showDialog(item, item.keywords);
						break;
					case R.id.ll_ignore:// 忽略
						Toast.makeText(BoardManageActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
						break;
					case R.id.ll_join_playlist:// 播放清单
						getPlayList(item, "get");
						break;
				}
			}
		});
		initPromptDialog();
	}

	/**
	 * Called from the adapter; user_can_admin is passed through to the popup.
	 */
	public void showMorePopupWindow(View view, DformGetResponse.Item item, boolean user_can_admin) {
		morePopupWindow.showPopupWindow(view, item, user_can_admin);
	}

	public void uploadPicToServer(String imageLocalPath) {
		dformAddOrSetBean.uploadPicToServer(imageLocalPath);
	}

	/**
	 * Fires independent requests whose callbacks each call updateUIData, so the list redraws after
	 * every reply, in whatever order they arrive. The personal-board query runs only in select
	 * mode, and the grouping query has no holder because it fills list_kanban itself.
	 */
	public void askData() {
		getDforms("最近", null, bean_zuijin);
		getDforms("收藏", null, bean_shoucang);
		if (isSelectPic) {
			getDforms("看板-个人", null, bean_geren_kanban);
		}
		getDforms("看板按企业归类", null, null);
	}

	/**
	 * Hides the list and shows the spinner; offline it shows the prompt text instead, and tapping
	 * that text calls this method again.
	 */
	private void goGetData() {
		xRefreshView.setVisibility(View.GONE);
		tv_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		if (!CollectUtil.isNetworkConnected(this)) {
			tv_prompt.setVisibility(View.VISIBLE);
			iv_progress.setVisibility(View.GONE);
			tv_prompt.setText(str_bad_net + "\n\n" + click_to_update);
			Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
			// Message 2 stops any running refresh animation half a second later.
			handler.sendEmptyMessageDelayed(2, 500);
		} else {
			askData();
		}
	}

	private void clearFooter(XRefreshView xRefreshView) {
		View footerView = xRefreshView.getFooterView();
		if (footerView != null && footerView instanceof XRefreshViewFooter) {
			((XRefreshViewFooter) footerView).clearFooter();
		}
	}

	/**
	 * Only pull-down refresh is enabled; load-more is off, which is why onLoadMore is empty.
	 */
	private void setRecyclerView(XRefreshView xRefreshView) {
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(false);
		this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
	}

	private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh(boolean isPullDwon) {
			if (!CollectUtil.isNetworkConnected(BoardManageActivity.this)) {
				Toast.makeText(BoardManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(2, 500);
			} else {
				askData();
			}
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	};

	/**
	 * Handles only message 2, which ends both the refresh and load-more animations.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				xRefreshView.stopRefresh();
				xRefreshView.stopLoadMore();
			}
		}
	};

	/**
	 * Asks AndroidMethod for a request matching the type string and stops if it returns null. The
	 * reply is routed by type: grouping types rebuild list_kanban or list_playlist, fixed types
	 * fill one holder, and the per-group types fill the group row with the same tag. The holder,
	 * when given, shows isLoading until the reply or failure arrives.
	 */
	public void getDforms(final String type, final DformGetResponse.Item  itemTemp,
			final BoardManageBean boardManageBean) {
		final DformGetRequest getRequest = AndroidMethod.getDformGetRequest1(type, itemTemp, isSelectPic);
		if (getRequest == null) {
			return;
		}
		if (boardManageBean != null) {
			boardManageBean.isLoading = true;
		}
		restService.getDform(sessionId, getRequest, new Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse getResponse, Response response) {
				// On an unsuccessful or empty reply nothing is replaced, so rows keep their
				// earlier items, yet loading still ends and the list is redrawn.
				if (getResponse.isSuccess) {
					if (getResponse.items != null && getResponse.items.size() > 0) {
						// 得到看板标题集合
						if ("看板按企业归类".equals(type)) {
							// Tags join project_name, project_id, stores_name and store_id as
							// strings, so nulls become "null"; for example "A", "7", null and "0"
							// give "A7null0".
							Map<String, String> have_notes_kanban_map = new HashMap<>();
							HashMap<String, Boolean> oldTypeOpenMap = new HashMap<>();
							// Saves each group's expanded state by tag before the list is cleared,
							// so a refresh keeps open groups open.
							for (BoardManageBean bean : list_kanban) {
								oldTypeOpenMap.put("" + bean.tag, bean.isOpen);
							}
							list_kanban.clear();
							for (DformGetResponse.Item item : getResponse.items) {
								String tagTemp=  item.project_name + item.project_id + item.stores_name + item.store_id;

								// Later items with a tag already seen are skipped; the first item
								// of each tag defines the group.
								if (have_notes_kanban_map.get(tagTemp)!=null){
									continue;
								}
								have_notes_kanban_map.put( tagTemp,"added");

								BoardManageBean boardBeanTemp = null;
								// A real store id wins over a project id; an item whose ids are
								// both null or "0" produces no group.
								if (item.store_id != null && !("0".equals(item.store_id))) {
									// 店铺类型看板
									boardBeanTemp = new BoardManageBean(item.view_name,
											BoardManageType.kanban_store, tagTemp, null, item.store_id, item.icon);
									// Group contents for boards are fetched only in select mode;
									// the nested call lands in the per-group branch below with
									// this item as itemTemp.
									if (isSelectPic){
										getDforms("看板按店铺查询", item, boardBeanTemp);
									}
								} else if (item.project_id != null && !("0".equals(item.project_id))) {
									// 项目类型看板
									boardBeanTemp = new BoardManageBean(item.view_name,
											BoardManageType.kanban_project, tagTemp, item.project_id, null, item.icon);
									if (isSelectPic){
										getDforms("看板按企业查询", item, boardBeanTemp);
									}
								}
								if (boardBeanTemp != null) {
									// 保留之前的展开状态
									if (oldTypeOpenMap.get(tagTemp)!=null) {
										boardBeanTemp.isOpen = oldTypeOpenMap.get(tagTemp);
									}
									list_kanban.add(boardBeanTemp);
								}
							}
						} else if ("播放清单按企业归类".equals(type)) {
							Map<String, String> have_notes_playlist_map = new HashMap<>();
							HashMap<String, Boolean> oldTypeOpenMap = new HashMap<>();
							for (BoardManageBean bean : list_playlist) {
								oldTypeOpenMap.put("" + bean.tag, bean.isOpen);
							}
							list_playlist.clear();
							for (DformGetResponse.Item item : getResponse.items) {
								String tagTemp =item.project_name + item.project_id + item.stores_name + item.store_id;

								if (have_notes_playlist_map.get(tagTemp)!=null){
									continue;
								}
								have_notes_playlist_map.put(tagTemp,"added");

								BoardManageBean boardBeanTemp = null;
								if (item.store_id != null && !("0".equals(item.store_id))) {
									// 店铺类型播放清单
									boardBeanTemp = new BoardManageBean(item.view_name,
											BoardManageType.kanban_store, tagTemp, null, item.store_id, item.icon);

									// Play list groups always fetch their contents, whatever the
									// mode.
									getDforms("播放清单按店铺查询", item, boardBeanTemp);
								} else if (item.project_id != null && !("0".equals(item.project_id))) {
									// 项目类型播放清单
									boardBeanTemp = new BoardManageBean(item.view_name,
											BoardManageType.kanban_project, tagTemp, item.project_id, null, item.icon);
									getDforms("播放清单按企业查询", item, boardBeanTemp);
								}
								if (boardBeanTemp != null) {
									// 保留之前的展开状态
									if (oldTypeOpenMap.get(tagTemp)!=null) {
										boardBeanTemp.isOpen = oldTypeOpenMap.get(tagTemp);
									}

									list_playlist.add(boardBeanTemp);
								}
							}
						} else if ("最近".equals(type)) {
							// Only the items list is replaced; the holder object stays the same
							// one shown in manageBeans.
							bean_zuijin.items = getResponse.items;
						} else if ("收藏".equals(type)) {
							bean_shoucang.items = getResponse.items;
						} else if ("看板-个人".equals(type)) {
							bean_geren_kanban.items = getResponse.items;
						} else if ("播放清单-个人".equals(type)) {
							bean_geren_playlist.items = getResponse.items;
						} else {
							// 得到看板标题集合下item数据
							BoardManageBean oldManageBean = null;
							String tagTemp = null;
							String qyName = null;
							List<BoardManageBean> boardManageBeans = null;
							if ("看板按企业查询".equals(type)) {
								tagTemp = itemTemp.project_name + itemTemp.project_id + itemTemp.stores_name + itemTemp.store_id;
								qyName = itemTemp.view_name;
								boardManageBeans = list_kanban;
							} else if ("看板按店铺查询".equals(type)) {
								tagTemp = itemTemp.project_name + itemTemp.project_id + itemTemp.stores_name + itemTemp.store_id;
								qyName = itemTemp.view_name;
								boardManageBeans = list_kanban;
							} else if ("播放清单按企业查询".equals(type) || "播放清单按店铺查询".equals(type)) {
									tagTemp = itemTemp.project_name + itemTemp.project_id + itemTemp.stores_name + itemTemp.store_id;
								// 播放清单类型看板数据
								qyName = itemTemp.view_name;
								boardManageBeans = list_playlist;
							}
							if (boardManageBeans != null) {
								for (BoardManageBean bString : boardManageBeans) {
									if (bString.tag != null && tagTemp.equals(bString.tag)) {
										oldManageBean = bString;
										break;
									}
								}
								// When the group row is not found, for example after a refresh
								// cleared the list meanwhile, a plain kanban_other row named by
								// view_name is appended.
								if (oldManageBean == null) {
									oldManageBean = new BoardManageBean(qyName, BoardManageType.kanban_other, tagTemp);
									boardManageBeans.add(oldManageBean);
								}
								oldManageBean.items = getResponse.items;
							}
						}
					}
				}
				// Loading ends on success and failure alike, so a row never stays in the loading
				// state after a reply.
				if (boardManageBean != null) {
					boardManageBean.isLoading = false;
				}
				updateUIData();
			}

			@Override
			public void failure(RetrofitError error) {
				if (boardManageBean != null)
					boardManageBean.isLoading = false;
				updateUIData();
			}
		});
	}

	/**
	 * Rebuilds the rows in a fixed order: the recent row, the favourites row only if it has items,
	 * the personal row, then every board group. With 2 favourites and 3 groups that gives 6 rows
	 * with favourites at index 1; without favourites the personal row moves to index 1.
	 */
	private void updateUIData() {

		manageBeans.clear();
		manageBeans.add(bean_zuijin);
		if (bean_shoucang!=null && bean_shoucang.items != null && bean_shoucang.items.size() > 0)
			manageBeans.add(bean_shoucang);

		manageBeans.add(bean_geren_kanban);// 个人/群组
		if (list_kanban != null) {
			manageBeans.addAll(list_kanban);
		}
		xRefreshView.setVisibility(View.VISIBLE);
		tv_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.GONE);
		manageAdapter.notifyDataSetChanged();
		// Stops the pull-to-refresh animation half a second after the list is redrawn.
		handler.sendEmptyMessageDelayed(2, 500);
	}

	/**
	 * Stores the note in currentClickItem before requesting typeid "2" lists, then opens the join
	 * popup with those lists or reports that there is no data.
	 */
	private void getPlayList(final DformGetResponse.Item item, final String type) {
		if (!CollectUtil.isNetworkConnected(this)) {
			Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		currentClickItem = item;
		waitDialog.startProgressDialog(null);
		DformGetRequest dformGetRequest = new DformGetRequest();
		dformGetRequest.typeid = "2";
		restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(DformGetResponse getResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (getResponse.isSuccess) {
					if (getResponse.items != null && getResponse.items.size() > 0) {
						joinPlayListPopupWindow.showPopupWindow(item, getResponse.items);
					} else {
						Toast.makeText(BoardManageActivity.this, str_no_more_data, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + getResponse.message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * item is the chosen play list and the note comes from currentClickItem; isDeleted is sent as
	 * given, and "1" is treated as a removal when the local state is updated.
	 */
	private void joinPlayList(DformGetResponse.Item item, final String isDeleted) {
		final DformPlayListSetRequest dformPlayListSetRequest = new DformPlayListSetRequest();
		dformPlayListSetRequest.dform_id = item.dform_id;
		dformPlayListSetRequest.play_dform_id = currentClickItem.dform_id;
		dformPlayListSetRequest.isdeleted = isDeleted;

		waitDialog.startProgressDialog(null);
		restService.setdformPlayList(sessionId, dformPlayListSetRequest, new Callback<DformPlayListSetResponse>() {
			@Override
			public void success(DformPlayListSetResponse setResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (setResponse.isSuccess) {
					Toast.makeText(BoardManageActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
					// Updates the popup's current item in place, removing or appending the play
					// list id, so its marks change without a new request.
					if (joinPlayListPopupWindow!=null && joinPlayListPopupWindow.isShowing()) {
						DformGetResponse.Item item = joinPlayListPopupWindow.getCurrentDformItem();
						if (item != null) {
							if (item.playlist_ids == null) {
								item.playlist_ids = new ArrayList<>();
							}
							if ("1".equals("" + isDeleted)) {
								item.playlist_ids.remove(dformPlayListSetRequest.dform_id);
							} else {
								item.playlist_ids.add(dformPlayListSetRequest.dform_id);
							}
						}
						joinPlayListPopupWindow.updateOneData();
					}
					// Refreshes board data elsewhere after any successful join or removal.
					AndroidMethod.updateBoardData(null);
				} else {
					Toast.makeText(BoardManageActivity.this, "" + setResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates a play list from the popup's request. On success it closes the popup, refreshes
	 * board data and calls getPlayList again for currentClickItem, so the join popup reopens with
	 * the new list.
	 */
	private void newPlayList(DfromSetRequest dfromSetRequest) {
		waitDialog.startProgressDialog(null);
		restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse setResponse, Response retrofitResponse) {
				waitDialog.stopProgressDialog();
				if (setResponse != null) {
					if (setResponse.isSuccess) {
						Toast.makeText(BoardManageActivity.this, str_set_success, Toast.LENGTH_SHORT).show();
						playListSetPopupWindow.dismiss();
						AndroidMethod.updateBoardData(BoardManageActivity.this);
						// 重新获取播放清单
						getPlayList(currentClickItem, "add");
					} else {
						Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + setResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null body is reported with the HTTP reason instead of a server message.
					Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitResponse.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A null type adds the note to favourites and any other value removes it. On success the local
	 * rows are patched instead of refetched: the favourites row gains or loses the note, and every
	 * other row showing the same dform_id gets the new fav_id.
	 */
	public void favouriteOperate(final DformGetResponse.Item item, final String type) {
		if (!CollectUtil.isNetworkConnected(this)) {
			Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		DformFavourite.DformFavouriteRequest dformFavouriteRequest = new DformFavourite.DformFavouriteRequest();
		dformFavouriteRequest.dform_id = item.dform_id;
		dformFavouriteRequest.type = type;

		waitDialog.startProgressDialog(null);
		restService.dformFavourite(sessionId, dformFavouriteRequest, new Callback<DformFavourite.DformFavouriteResponse>() {
			@Override
			public void success(DformFavourite.DformFavouriteResponse setResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (setResponse.isSuccess) {
					if (type == null) {// 收藏
						// A non-null fav_id marks the note as favourited for the rows below; a
						// cancel sets it back to null.
						item.fav_id = "非空";
						// 判断收藏列表内是否已存在该笔记
						boolean has_favourite_note_inside = false;
						if (bean_shoucang.items != null && bean_shoucang.items.size() > 0) {
							for (int i = 0; i < bean_shoucang.items.size(); i++) {
								DformGetResponse.Item inItem = bean_shoucang.items.get(i);
								// Ids are compared as strings, so two null ids both become "null"
								// and count as equal.
								if (("" + inItem.dform_id).equals("" + item.dform_id)) {
									has_favourite_note_inside = true;
									break;
								}
							}
						}

						int indexTemp = -1;
						// indexOf finds bean_shoucang by identity, because BoardManageBean does
						// not override equals; -1 means the favourites row is not listed.
						indexTemp = manageBeans.indexOf(bean_shoucang);//收藏列表的index
						if (!has_favourite_note_inside && indexTemp != -1) {
							try {
								// If the row is off screen no holder is returned and the first use
								// of viewHolder throws inside this try. The copy is still added to
								// bean_shoucang.items, because that add comes before the holder is
								// used.
								BoardManageAdapter.ViewHolder viewHolder = (BoardManageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(indexTemp);

								// The Gson round trip makes a separate copy, so the favourites row
								// holds its own instance and the identity check further down does
								// not match it.
								DformGetResponse.Item job_today_item = gson.fromJson(gson.toJson(item), DformGetResponse.Item.class);
								if (bean_shoucang.items == null)
									bean_shoucang.items = new ArrayList<>();
								bean_shoucang.items.add(0, job_today_item);
								viewHolder.tv_name.setText("" + bean_shoucang.name);
								if (bean_shoucang.items.size() > 0) {
									viewHolder.tv_name.append("(" + bean_shoucang.items.size() + ")");
								}

								// The inner list is shown by one of two adapters, a list or a
								// grid; the copy is inserted at position 0 of whichever is
								// attached, and the grid is filled with the current span count
								// when it has no data.
								if (viewHolder.recyclerView.getAdapter() == viewHolder.adapter_inner1) {
									if (viewHolder.adapter_inner1.getData() == null) {
										viewHolder.adapter_inner1.updateData(bean_shoucang.items);
									} else {
										viewHolder.adapter_inner1.getData().add(0, job_today_item);
										viewHolder.recyclerView.getAdapter().notifyItemInserted(0);
									}
								} else if (viewHolder.recyclerView.getAdapter() == viewHolder.adapter_inner2) {
									if (viewHolder.adapter_inner2.getData() == null) {
										viewHolder.adapter_inner2.updateData(getSPAN_COUNT_other(BoardManageActivity.this), bean_shoucang.items);
									} else {
										viewHolder.adapter_inner2.getData().add(0, job_today_item);
										viewHolder.recyclerView.getAdapter().notifyItemInserted(0);
									}
								}

								viewHolder.view_msg.setVisibility(View.VISIBLE);
								if (viewHolder.recyclerView.getAdapter().getItemCount() == 0) {
									viewHolder.rv_prompt.setVisibility(View.VISIBLE);
									viewHolder.tv_no_data.setVisibility(View.VISIBLE);

									viewHolder.iv_progress.setVisibility(View.INVISIBLE);
									viewHolder.recyclerView.setVisibility(View.GONE);
								} else {
									viewHolder.rv_prompt.setVisibility(View.GONE);
									viewHolder.recyclerView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}
						}else if (!has_favourite_note_inside) {
							DformGetResponse.Item job_today_item = gson.fromJson(gson.toJson(item), DformGetResponse.Item.class);
							if (bean_shoucang.items == null)
								bean_shoucang.items = new ArrayList<>();
							bean_shoucang.items.add(0, job_today_item);
							manageBeans.add(1, bean_shoucang);
							manageAdapter.notifyItemInserted(1);
						}
						Toast.makeText(BoardManageActivity.this, str_collection_successful, Toast.LENGTH_SHORT).show();
					} else {// 取消收藏
						item.fav_id = null;
						// 在收藏列表项里查找并移除当前笔记
						if (bean_shoucang.items != null && bean_shoucang.items.size() > 0) {
							for (int i = 0; i < bean_shoucang.items.size(); i++) {
								DformGetResponse.Item inItem = bean_shoucang.items.get(i);
								if (("" + inItem.dform_id).equals("" + item.dform_id)) {// id相同，走进来  删除这一项
									// The note is removed by object, and its index i in
									// bean_shoucang.items is the position passed to
									// notifyItemRemoved for the inner list.
									bean_shoucang.items.remove(inItem);

									int indexTemp = manageBeans.indexOf(bean_shoucang);
									if (indexTemp != -1) {
										try {
											BoardManageAdapter.ViewHolder viewHolder = (BoardManageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(indexTemp);
											viewHolder.tv_name.setText("" + bean_shoucang.name);
											if (bean_shoucang.items.size() > 0) {
												viewHolder.tv_name.append("(" + bean_shoucang.items.size() + ")");
											}

											if (viewHolder.adapter_inner1.getData() != null) {
												viewHolder.adapter_inner1.getData().remove(inItem);
											}
											if (viewHolder.adapter_inner2.getData() != null) {
												viewHolder.adapter_inner2.getData().remove(inItem);
											}
											viewHolder.recyclerView.getAdapter().notifyItemRemoved(i);
											viewHolder.view_msg.setVisibility(View.VISIBLE);
											if (viewHolder.recyclerView.getAdapter().getItemCount() == 0) {
												viewHolder.rv_prompt.setVisibility(View.VISIBLE);
												viewHolder.tv_no_data.setVisibility(View.VISIBLE);
												viewHolder.iv_progress.setVisibility(View.INVISIBLE);
												viewHolder.recyclerView.setVisibility(View.GONE);
											} else {
												viewHolder.rv_prompt.setVisibility(View.GONE);
												viewHolder.recyclerView.setVisibility(View.VISIBLE);
											}
										} catch (Exception e) {
										}
									}
									// Stops after the first match, because the list has just been
									// changed during the loop.
									break;
								}
							}
						}
						Toast.makeText(BoardManageActivity.this, str_collection_canceled, Toast.LENGTH_SHORT).show();
					}

					AndroidMethod.updateBoardData(BoardManageActivity.this);// 更新收藏数据

					// Checks every row except favourites. The same instance already carries the
					// new fav_id and only needs a rebind, while a different instance with the same
					// id gets fav_id copied first. Each row stops at its first match.
					for (int j = 0; j < manageBeans.size(); j++) {
						BoardManageBean bean = manageBeans.get(j);
						if (bean.type == BoardManageType.kanban_favourite) {
							continue;
						} else {
							if (bean.items != null && bean.items.size() > 0) {
								for (int k = 0; k < bean.items.size(); k++) {
									DformGetResponse.Item inItem = bean.items.get(k);
									if (inItem == item) {//如果是同一个笔记
										try {
											BoardManageAdapter.ViewHolder viewHolder = (BoardManageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(j);
											viewHolder.recyclerView.getAdapter().notifyItemChanged(k);
										} catch (Exception e) {
										}
										break;
									}
									if (("" + inItem.dform_id).equals("" + item.dform_id)) {//id如果相同
										inItem.fav_id = item.fav_id;

										try {
											BoardManageAdapter.ViewHolder viewHolder = (BoardManageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(j);
											viewHolder.recyclerView.getAdapter().notifyItemChanged(k);
										} catch (Exception e) {
										}
										break;
									}
								}
							}
						}
					}
				} else {
					Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + setResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fetches the notes of a play list and, if there are any, passes them and the mute status
	 * through static fields of StartPlayListActivity; they are set before startActivity so the new
	 * screen can read them.
	 */
	public void getdformPlayList(final DformGetResponse.Item item) {
		if (!CollectUtil.isNetworkConnected(this)) {
			Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		waitDialog.startProgressDialog(null);
		DformPlayListGetRequest dformPlayListGetRequest = new DformPlayListGetRequest();
		dformPlayListGetRequest.dform_id = item.dform_id;
		restService.getdformPlayList(sessionId, dformPlayListGetRequest, new Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse getResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (getResponse.items != null && getResponse.items.size() > 0) {
					Intent intent = new Intent(BoardManageActivity.this, StartPlayListActivity.class);
					StartPlayListActivity.items = getResponse.items;
					StartPlayListActivity.mutestatus = item.mutestatus;
					startActivity(intent);
				} else {
					Toast.makeText(BoardManageActivity.this, getResponse.message + "\n" + str_no_data_to_play, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		boolean isNetworkAvailable;
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_playlist:
				if (isSelectPic){
					// Nothing is downloaded until at least one board is selected; a prompt dialog
					// asks for one instead.
					if (manageAdapter.selectedItems == null || manageAdapter.selectedItems.size() == 0) {
						promptDialog.showDialog(str_pls_select_kanban, null, str_know, PromptDialog.DialogType.TYPE_PROMPT);
						return;
					}

					File pathFile = new File(dirPath);
					if (!pathFile.exists()) {
						pathFile.mkdirs();
					}
					// Results from any earlier run are cleared so the progress count and the final
					// dialog restart from zero.
					this.beans_success.clear();
					this.items_failed.clear();
					waitDialog.startProgressDialog(null);

					needLoadItems.clear();
					// Copies the selected boards into the work queue; the map values give one
					// entry per selected board.
					needLoadItems.addAll(manageAdapter.selectedItems.values());

					// Starts at index 0; every later step is scheduled by goNext.
					loadImageToLocal(0);
				}else {
					AndroidMethod.startTargetActivity(this, PlayListManageActivity.class, null
							,CommonField.playListManageActivity);
				}

				break;
			case R.id.bt_create:
				isNetworkAvailable = CollectUtil.isNetworkConnected(this);
				if (!isNetworkAvailable) {
					Toast.makeText(BoardManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
					return;
				}
				// A null second argument opens the form for a new board.
				dformAddOrSetBean.showDformAddOrSetPopupWindow(BoardManageActivity.this, null);
				break;
			case R.id.tv_prompt:
				goGetData();
				break;
		}
	}

	/**
	 * The download dialog's middle button accepts partial results and the right button retries. A
	 * retry replaces the queue with the failed items only and keeps beans_success, so successes
	 * add up across attempts.
	 */
	private void initPromptDialog() {
		promptDialog = new PromptDialog(this);

		// 用于图片下载
		newPromptDialog = new NewPromptDialog(this);
		newPromptDialog.setUseHtml(true);
		newPromptDialog.setOnMyClickListener(new NewPromptDialog.OnMyClickListener() {
			@Override
			public void left() {

			}

			@Override
			public void middle() {
				loadComplete();
			}

			@Override
			public void right() {
				needLoadItems.clear();
				needLoadItems.addAll(items_failed);

				items_failed.clear();
				waitDialog.startProgressDialog(null);
				loadImageToLocal(0);
			}
		});
		createNoteTagDialog = new CreateNoteTagDialog(this);
	}

	/**
	 * Work queue for the current download pass; on retry it holds only the items that failed.
	 */
	private ArrayList<DformGetResponse.Item> needLoadItems = new ArrayList<>();
	private ArrayList<DformGetResponse.Item> items_failed=new ArrayList<>();
	/**
	 * Downloaded files described as ScannerBean entries; loadComplete returns them under "photos".
	 */
	private ArrayList<ScannerBean> beans_success=new ArrayList<>();
	/**
	 * Shows progress as successes plus one over the selection size, so 2 saved of 5 selected reads
	 * "3 / 5". It then loads the cover at wfeml_url as a bitmap, with iv_target as the Glide
	 * target. Both listener callbacks record the outcome and call goNext, so the chain always
	 * advances.
	 */
	private void loadImageToLocal(final int myIndex){
		this.waitDialog.setChangetext(beans_success.size() + 1 + " / " + manageAdapter.selectedItems.size() + "\n" + str_processing);
		final DformGetResponse.Item itemTemp = needLoadItems.get(myIndex);

		Glide.with(this).asBitmap().
				load(itemTemp.collections.wfeml_url).
				addListener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						items_failed.add(itemTemp);
						goNext(myIndex);
						// Returning false leaves the target's default handling of the failure in
						// place.
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
						// Files are named after wfemltablesn, so two items with the same value
						// write to the same path in dirPath.
						String name = itemTemp.collections.wfemltablesn + ".png";

						String imgPath=dirPath+name;
						File filePNG = new File(imgPath);
						FileOutputStream output = null;
						try {
							output = new FileOutputStream(filePNG);
							resource.compress(Bitmap.CompressFormat.PNG, 100, output);
							output.flush();
							output.close();

							ScannerBean bean = new ScannerBean();
							// The bean records the file's last-modified time as "yyyy-MM-dd
							// HH:mm:ss", its full path and its size in bytes.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							Calendar ca = Calendar.getInstance();
							ca.setTimeInMillis(filePNG.lastModified());
							String time = sdf.format(ca.getTime());
							bean.setTime(time);

							bean.setPath(imgPath);
							bean.setSize(filePNG.length());

							// An exception while writing adds the item to items_failed, and the
							// chain still moves on.
							beans_success.add(bean);
						} catch (Exception e) {
							items_failed.add(itemTemp);
						} finally {
							// Closes the stream when the write failed before the close in the try;
							// after a normal write it closes an already closed stream.
							if (output != null) {
								try {
									output.close();
								} catch (Exception ignored) {
								}
							}
						}

						goNext(myIndex);
						return false;
					}
				}).into(this.iv_target);
	}

	/**
	 * Bundles copies of the successes under "photos" with "isChecked" true. They go straight to a
	 * living MyIMGEditActivity instance if there is one, otherwise back as this activity's result,
	 * and the screen then closes.
	 */
	private void loadComplete() {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("photos",new ArrayList<ScannerBean>(beans_success));
		bundle.putBoolean("isChecked",true);
		intent.putExtras(bundle);

		if (MyIMGEditActivity.myIMGEditActivity!=null ){
			MyIMGEditActivity.myIMGEditActivity.handleSelectPicture(intent);
		}else {
			setResult(RESULT_OK,intent);
		}

		BoardManageActivity.this.finish();
	}

	/**
	 * The index travels as the message code: with 3 items, index 0 posts message 0 and loads index
	 * 1 after 100 ms. At index 2, the last one, the chain ends and the outcome is shown.
	 */
	private void goNext(int myIndex){
		if (myIndex < needLoadItems.size() - 1) {
			Handler handler=new Handler() {
				@Override
				public void handleMessage(Message msg) {
					loadImageToLocal( msg.what + 1);
				}
			};
			handler.sendEmptyMessageDelayed(myIndex, 100);
		}else {
			waitDialog.stopProgressDialog();

			// If every item failed a failure dialog is shown, if some failed the dialog shows the
			// selection size and the failure count, and if none failed the results are returned at
			// once.
			if (items_failed.size() > 0) {
				if (beans_success.size() == 0) {
					newPromptDialog.showDialog(this.str_img_dowload_fail, this.str_close, this.str_download_tips2, str_retry, true);
				} else {
					newPromptDialog.showDialog(getString(R.string.str_download_tips1, manageAdapter.selectedItems.size(),
									items_failed.size()), this.str_close, this.str_download_tips2,
							str_retry, false);
				}
			} else {
				loadComplete();
			}
		}
	}

	@Override
	public void finish() {
		if (isSelectPic) {

			if (MyIMGEditActivity.myIMGEditActivity != null && MyIMGEditActivity.myIMGEditActivity.images.size()==0) {
				MyIMGEditActivity.myIMGEditActivity.finish();
			}
		}

		CommonField.boardManageActivity=null;
		super.finish();
	}

	/**
	 * Creates a board. The server message is always shown; on success the board data is refreshed
	 * and the new note is opened by its dform_id and dform_sn.
	 */
	private void newDform(DfromSetRequest dfromSetRequest) {
		waitDialog.startProgressDialog(null);
		restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse setResponse, Response retrofitResponse) {
				waitDialog.stopProgressDialog();
				if (setResponse != null) {
					Toast.makeText(BoardManageActivity.this, "" + setResponse.message, Toast.LENGTH_SHORT).show();
					if (setResponse.isSuccess) {
						AndroidMethod.updateBoardData(null);//更新列表
						AndroidMethod.goToBoardActivity(BoardManageActivity.this, true, setResponse.item.dform_id, setResponse.item.dform_sn);//直接跳到笔记界面
					}
				} else {
					Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitResponse.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardManageActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Picks 3 or 2 columns by device type and adds 2 in landscape, so a phone in landscape gets 4
	 * and a pad in landscape gets 5.
	 */
	public static int getSPAN_COUNT_other(Activity context) {

		int SPAN_COUNT_other = AndroidMethod.isPad(context) ? SPAN_COUNT_other_pad_vertical: SPAN_COUNT_other_phone_vertical;
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			SPAN_COUNT_other = SPAN_COUNT_other + 2;
		}
		return SPAN_COUNT_other;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(manageAdapter !=null)
			manageAdapter.notifyDataSetChanged();
	}

	/**
	 * Initialised when the object is built, before onCreate; created on first confirm if the
	 * folder is missing.
	 */
	private final String dirPath=AndroidMethod.getPrivateDir2().getPath()+"/coverImgTemp/";
	/**
	 * One row of the list: either a fixed row holding a title and type, or a project, store or
	 * content group that also carries the tag used to match replies.
	 */
	public static class BoardManageBean {
		public String tag;// 记录看板标题的属性，诸如企业名、项目名、店铺名
		/**
		 * True while a getDforms request for this row is in flight.
		 */
		public boolean isLoading = false;
		/**
		 * Carried over between refreshes by tag when list_kanban or list_playlist is rebuilt.
		 */
		public boolean isOpen = false;
		public BoardManageType type;
		public String name;
		public List<DformGetResponse.Item> items;
		public String project_id;
		public String store_id;
		public String icon;

		public BoardManageBean(String name, BoardManageType type) {
			this.name = name;
			this.type = type;
		}

		public BoardManageBean(String name, BoardManageType type, String tag) {
			this.name = name;
			this.type = type;
			this.tag = tag;
		}

		public BoardManageBean(String name, BoardManageType type, String tag, String project_id, String store_id, String icon) {
			this.name = name;
			this.type = type;
			this.tag = tag;
			this.project_id = project_id;
			this.store_id = store_id;
			this.icon = icon;
		}
	}

	/**
	 * favouriteOperate uses kanban_favourite to skip the favourites row, and getDforms uses
	 * kanban_project and kanban_store for groups built from project or store ids.
	 */
	public enum BoardManageType {
		kanban_favourite,
		kanban_zuijin,
		kanban_other,
		kanban_project,
		kanban_store
	}
}
