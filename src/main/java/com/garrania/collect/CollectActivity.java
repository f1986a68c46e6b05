/*
 * Shows the elements of one server collection, or the files of a chat document, in a list or a
 * three-column grid. In edit mode it lets the user select, caption, reorder, set a cover, delete,
 * copy or move elements, and upload new local images. onCreate copies intent extras into fields,
 * builds the views and a Retrofit 1 service, then loads data with getCollect or getChatCollect.
 * The network callbacks rewrite the static entitys list that both adapters share, and setBottom
 * rebuilds the action bar from count_select after each change. Much of the state is static, so
 * other screens can push work in through the from code and collectCallBack; onDestroy resets it.
 * Leaving runs back, goBackBtn, goToSort and callBack in that order, so callers are notified and a
 * pending drag order can be saved before finish.
 */
package com.garrania.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrilix.utils.ScannerUtils;
import com.recycleview.view.XRefreshView;
import com.special.ResideMenu.WebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.calendar.CalendarNewActivity;
import com.garrania.calendar.DayViewNewFragment;
import com.garrania.collect.adapter.CollectGridAdapter;
import com.garrania.collect.adapter.CollectListAdapter;
import com.garrania.collect.bean.ChatCollectRequest;
import com.garrania.collect.bean.CollectDeleteByIdsRequest;
import com.garrania.collect.bean.CollectDeleteResult;
import com.garrania.collect.bean.CollectRequest;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.CollectSortRequest;
import com.garrania.collect.bean.CollectSortResponse;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.collect.bean.MoveOrCopyCollectElemsRequest;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.bean.SetCollectionRequest;
import com.garrania.collect.bean.SetCollectionResult;
import com.garrania.collect.upload.CollectUploadFileTask_binary;
import com.garrania.collect.util.CancelUploadDialog;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.MoveOrCopyDialog;
import com.garrania.collect.util.SetCoverDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.fragment.AssistFragment;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.issuenews.activity.TodoListActivity;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the click listener itself, so every tappable view registered in initView and
 * initTitleView is handled by the one onClick switch on view id.
 */
public class CollectActivity extends BaseYSJActivity implements View.OnClickListener {
	public static final String TAG = "CollectActivity";
	/**
	 * Static handle to the live instance: set in onCreate and cleared in goBackBtn and onDestroy.
	 * goBackBtn uses it as the context for starting BoardActivity before clearing it.
	 */
	public static CollectActivity activity;
	private TextView tv_cancel, tv_no_data;
	private String str_badNet, str_list_tishi, str_grid_tishi, str_ask_failure, str_delete_success, str_delete_tips, str_success, str_no_more_data, str_select_all,
			str_deselect_all, str_collect_tip2, str_collect_tip3;
	/**
	 * Number of checked, uploaded entities. It is public so code outside this class can adjust it.
	 * setBottom reads it: 0 disables every action, 1 also enables cover and caption editing, and
	 * more than 1 enables only copy, move and delete.
	 */
	public int count_select;
	private int color_yellow, color_red, color_unable;
	private ImageView iv_list, iv_grid, iv_select, iv_cb, iv_refresh;
	private TextView tv_tishi, tv_select, tv_save, tv_save_pressed;
	private View view_cb;
	private LinearLayout ll_mark, ll_manage, title_linner, ll_no_data, ll_setCover, ll_copy, ll_move, ll_delete;
	public RecyclerView rv_list, rv_grid;
	private View view_select, view_grid, view_data, re_upload;
	private EditText et_mark;
	/**
	 * isListView chooses which adapter is notified and which view is shown. isCanManage is true
	 * only when the mode extra trims to "edit".
	 */
	private boolean isListView = true, isCanManage;
	/**
	 * Span count for the grid's GridLayoutManager.
	 */
	public final static int colums = 3;
	private LinearLayout back_actionBar;
	private InputMethodManager manager;
	/**
	 * activityName names the calling screen and picks which refresh hook goBackBtn and callBack
	 * fire. A non-blank dform_id makes goBackBtn refresh or open the board.
	 */
	private String activityName, dform_id, geoname, mode;
	/**
	 * Static so other classes can read the open collection; a non-null docId together with a null
	 * activityName switches loading to the chat-files endpoint.
	 */
	public static String collection_id, docId;
	/**
	 * elem_position is the index in entitys of the single checked entity whose caption et_mark
	 * edits, or -1. tagId comes from the intent; copy and move are shown only when it is positive.
	 */
	private int wfemltableid, elem_position = -1, tagId;
	/**
	 * Read by itemTouchHelper.isLongPressDragEnabled. It starts equal to isCanManage and is
	 * switched off once collectCallBack queues uploads.
	 */
	public boolean isCanLongPressDrag = true;
	private SessionManager session;
	/**
	 * Taken from the stored session; sessionId is passed as the first argument of every
	 * restService call.
	 */
	private static String endpoint, sessionId;
	private WPService restService;
	private Button bt_upload;
	/**
	 * Paths of shared files from the intent; addOutShareFile turns them into pending uploads only
	 * when activityName is "MatterFragment".
	 */
	private ArrayList<String> outSharePaths;
	private MoveOrCopyDialog moveOrCopyDialog;
	private XRefreshView xRefreshView_list, xRefreshView_grid;
	/**
	 * Shared by both adapters and kept across instances. Server elements come first and local
	 * pending ones follow, because getCollect appends the kept local entities after the fresh
	 * server list.
	 */
	public static ArrayList<ElementEntity> entitys = new ArrayList();
	public CollectListAdapter listAdapter;
	public CollectGridAdapter gridAdapter;
	/**
	 * One-shot command read by collectCallBack and reset to -1 in its finally block: 0 redraws the
	 * visible adapter, 1 reloads from the server, and 2 starts uploads for pending entities.
	 */
	public static int from = -1;
	private WaitDialog waitDialog;
	private int screenWidth, screenHeight;
	private DayViewNewFragment.JSChange jsChange;
	private CalendarNewActivity.JSChange1 jsChange1;
	private WebActivity.JSChange2 jsChange2;
	private WeiYingGouFragment.JSChange3 jsChange3;
	private AssistFragment.JSChange4 jsChange4;
	/**
	 * Set when the collection content changed or a cover was set. goBackBtn notifies its caller
	 * only when either flag is true; callBack requires isModified.
	 */
	public static boolean isModified = false, isSetCover = false;
	private SetCoverDialog setCoverDialog;
	/**
	 * Updated from load results and from a successful setCollection. When the element holding it
	 * is deleted or moved away, the first remaining entity's value takes over.
	 */
	public static int tableId = 0; //show the images with the same tableId
	private String collectType;
	/**
	 * Pending local files. The list's size is subtracted from entitys.size() in the select-all
	 * check and in the scroll target; the map, keyed by path, hands each upload task its bean.
	 */
	public static ArrayList<LocalFileBean> localFileBeans = new ArrayList<>();
	public static HashMap<String, LocalFileBean> localFileBeanMaps = new HashMap<>();
	/**
	 * Running upload tasks keyed by the entity's url, which for pending files is the local path,
	 * so collectCallBack starts no second task for a path that already has one. onDestroy cancels
	 * them all.
	 */
	public HashMap<String, CollectUploadFileTask_binary> tasks = new HashMap<>();
	/**
	 * Static callback used to notify the CartListWebActivity and IssueWorkActivity callers.
	 */
	public static DoneListener doneListener;
	/**
	 * Set false when shared files start uploading, and reset to true on create and destroy.
	 */
	public static boolean isOver = true;
	/**
	 * A null, empty or "collect" action makes goBackBtn call the list-refresh hooks; any other
	 * value makes it call the element hooks.
	 */
	private String action = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		setSwipeBackEnable(false);
		// The static fields outlive any one instance, so each launch first clears the upload
		// queues, flags and selection left by an earlier one.
		localFileBeans.clear();
		localFileBeanMaps.clear();
		tasks.clear();
		isOver = true;
		isModified = false;
		isSetCover = false;
		count_select = 0;
		tableId = 0;
		from = -1;
		isCanManage = false;
		isSorted = false;
		isListView = true;
		activity = this;
		// Fresh helpers that goBackBtn uses to tell the calling screen which collection to
		// redisplay.
		jsChange = new DayViewNewFragment.JSChange();
		jsChange1 = new CalendarNewActivity.JSChange1();
		jsChange2 = new WebActivity.JSChange2();
		jsChange3 = new WeiYingGouFragment.JSChange3();
		jsChange4 = new AssistFragment.JSChange4();
		// Order matters: initValue sets isCanManage and the hint strings that initView reads,
		// initTitleView uses ll_manage found in initView, and initDialog must create waitDialog
		// before the next line uses it.
		initValue();
		initView();
		initTitleView();
		initDialog();
		waitDialog.startProgressDialog(null);
		if (CollectUtil.isNetworkConnected(this)) {
			// A docId with no activityName means the screen was opened for a chat document's files
			// rather than a named collection.
			if(docId!=null&& activityName==null){
				getChatCollect();
			}else {
				getCollect();
			}
		} else {
			// Offline: show the bad-network text in the empty view and hide the upload checkbox,
			// since nothing can be loaded.
			waitDialog.stopProgressDialog();
			view_data.setVisibility(View.GONE);
			tv_no_data.setText(str_badNet);
			ll_no_data.setVisibility(View.VISIBLE);
			view_cb.setVisibility(View.GONE);
			Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
		}
		// count_select was just reset to 0, so this greys out every action and clears the caption
		// box.
		setBottom();

		if (tagId > 0) {
			ll_copy.setVisibility(View.VISIBLE);
			ll_move.setVisibility(View.VISIBLE);
		} else {
			ll_copy.setVisibility(View.GONE);
			ll_move.setVisibility(View.GONE);
		}

		FrameLayout adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		AndroidMethod.initAdView(this, adViewContainer, null);
	}
	/**
	 * Mirrors view_cb's selected state into the iv_cb icon; call it after each toggle.
	 */
	private void setCheckBoxStatus(){
		if(view_cb.isSelected()){
			iv_cb.setImageResource(R.drawable.selected);
		}else {
			iv_cb.setImageResource(R.drawable.collect_unselect);
		}
	}
	/**
	 * On an empty edit-mode collection it shows the checkbox and tip text; onClick blocks uploads
	 * while the checkbox is visible but unticked.
	 */
	private void setCheckBoxNeedShow(){
		if(isCanManage){
			tv_no_data.setText(str_collect_tip2);
			view_cb.setVisibility(View.VISIBLE);
		}else {
			view_cb.setVisibility(View.GONE);
		}
	}

	private void initDialog() {
		waitDialog = new WaitDialog(this);
		setCoverDialog = new SetCoverDialog(this, getString(R.string.set_covered));
		moveOrCopyDialog = new MoveOrCopyDialog(this);
		moveOrCopyDialog.setOnClickListener(new MoveOrCopyDialog.OnClickListener() {
			@Override
			public void sure(MatterResponse.Matter item, boolean isMove) {
				if (CollectUtil.isNetworkConnected(CollectActivity.this)) {
					moveOrCopyCollectElems(item, getSelectedIds(), isMove);
				} else {
					Toast.makeText(CollectActivity.this, str_badNet, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void cancel() {

			}
		});
	}

	private void initValue() {
		screenWidth = ScannerUtils.getWidthPixels(this);
		screenHeight = ScannerUtils.getHeightPixels(this);
		color_unable = Color.rgb(204, 204, 204);
		color_yellow = Color.rgb(242, 116, 5);
		color_red = Color.rgb(255, 59, 47);
		str_badNet = getString(R.string.bad_net);
		str_list_tishi = getString(R.string.list_tishi);
		str_grid_tishi = getString(R.string.grid_tishi);
		str_ask_failure = getString(R.string.ask_failure);
		str_delete_success = getString(R.string.delete_success);
		str_delete_tips = getString(R.string.str_delete_tips);
		str_success = getString(R.string.save_success);
		str_no_more_data = getString(R.string.str_no_more_data);
		str_select_all = getString(R.string.select_all);
		str_deselect_all = getString(R.string.deselect_all);
		str_collect_tip2 = getString(R.string.str_collect_tip2);
		str_collect_tip3 = getString(R.string.str_collect_tip3);
		Intent intent = getIntent();
		activityName = intent.getStringExtra("activityName");
		dform_id = intent.getStringExtra("dform_id");
		collection_id = intent.getStringExtra("collect_id");
		collectType = intent.getStringExtra("collectType");
		mode = intent.getStringExtra("mode");
		docId= intent.getStringExtra("docId");
		action = intent.getStringExtra("action");
		outSharePaths = intent.getStringArrayListExtra("outSharePaths");
		tagId = intent.getIntExtra("tagId", 0);
		String width=intent.getStringExtra("width");
		String height=intent.getStringExtra("height");
		String filemax=intent.getStringExtra("filemax");
		// Both crop sizes must parse. A null or non-numeric extra makes Integer.parseInt throw
		// NumberFormatException, and both fall back to 0.
		try {
			CollectUtil.cropWidth=Integer.parseInt(width);
			CollectUtil.cropHeight=Integer.parseInt(height);
		}catch (Exception e){
			CollectUtil.cropWidth=0;
			CollectUtil.cropHeight=0;
		}
		// 0 means no file limit, because onClick checks the limit only when filemax is above 0.
		try {
			CollectUtil.filemax=Integer.parseInt(filemax);
		}catch (Exception e){
			CollectUtil.filemax=0;
		}
		// Only "edit" mode, after trimming, enables managing, uploading and dragging.
		if (mode != null && "edit".equals(mode.trim())) {
			isCanManage = true;
		} else {
			isCanManage = false;
			// Outside edit mode the grid shows the same hint as the list.
			str_grid_tishi = str_list_tishi;
		}
		isCanLongPressDrag=isCanManage;
	}

	private void initView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		view_cb=findViewById(R.id.view_cb);
		view_cb.setOnClickListener(this);
		iv_cb=findViewById(R.id.iv_cb);
		LinearLayout ll_upload=findViewById(R.id.ll_upload);
		re_upload=findViewById(R.id.re_upload);
		bt_upload=findViewById(R.id.bt_upload);
		re_upload.setOnClickListener(this);
		// Recolours the upload button text on press and release. It returns false so the touch is
		// not consumed and the click still reaches onClick.
		re_upload.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bt_upload.setTextColor(CollectActivity.this.color_yellow);
						break;
					case MotionEvent.ACTION_UP:
						bt_upload.setTextColor(Color.WHITE);
						break;
				}
				return false;
			}
		});
		ll_manage = (LinearLayout) findViewById(R.id.ll_manage);
		ll_setCover = (LinearLayout) findViewById(R.id.ll_setCover);
		ll_setCover.setOnClickListener(this);
		ll_copy = (LinearLayout) findViewById(R.id.ll_copy);
		ll_copy.setOnClickListener(this);
		ll_move = (LinearLayout) findViewById(R.id.ll_move);
		ll_move.setOnClickListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);

		view_data = findViewById(R.id.view_data);
		iv_list = (ImageView) findViewById(R.id.iv_list);
		iv_list.setOnClickListener(this);
		iv_grid = (ImageView) findViewById(R.id.iv_grid);
		iv_grid.setOnClickListener(this);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setText(str_list_tishi);
		ll_mark = (LinearLayout) findViewById(R.id.ll_mark);
		view_select = findViewById(R.id.view_select);
		view_select.setOnClickListener(this);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		et_mark = (EditText) findViewById(R.id.et_mark);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		tv_save_pressed = (TextView) findViewById(R.id.tv_save_pressed);
		// Shows the active save button only when a valid elem_position exists and the text differs
		// from that element's stored subject. Example: with subject "A", typing "AB" shows
		// tv_save, and deleting back to "A" swaps in tv_save_pressed again.
		et_mark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText = "" + s.toString();
				if (elem_position < 0 || elem_position >= entitys.size()) {
					tv_save.setVisibility(View.GONE);
					tv_save_pressed.setVisibility(View.VISIBLE);
				} else if (!newText.equals(entitys.get(elem_position).getElement().subject)) {
					tv_save.setVisibility(View.VISIBLE);
					tv_save_pressed.setVisibility(View.GONE);
				} else {
					tv_save.setVisibility(View.GONE);
					tv_save_pressed.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		manager = (InputMethodManager) et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		sessionId = user.get("SessionId");

		// Retrofit 1 adapter with logging off, pointed at the session's domain; every request in
		// this class goes through restService.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		view_grid = findViewById(R.id.view_grid);
		xRefreshView_list = (XRefreshView) findViewById(R.id.xRefreshView_list);
		xRefreshView_grid = (XRefreshView) findViewById(R.id.xRefreshView_grid);
		rv_list = (RecyclerView) findViewById(R.id.rv_list);
		rv_grid = (RecyclerView) findViewById(R.id.rv_grid);
		// Both views support pull-to-refresh only; load-more is disabled because all elements
		// arrive in one response.
		xRefreshView_list.setPullRefreshEnable(true);
		xRefreshView_list.setPullLoadEnable(false);
		xRefreshView_list.setXRefreshViewListener(simpleXRefreshListener);
		xRefreshView_grid.setPullRefreshEnable(true);
		xRefreshView_grid.setPullLoadEnable(false);
		xRefreshView_grid.setXRefreshViewListener(simpleXRefreshListener);

		// Drag reordering is attached only to the list, and only in edit mode; the grid never
		// reorders.
		if(isCanManage){
			itemTouchHelper.attachToRecyclerView(rv_list);
		}
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollectActivity.this);
		rv_list.setLayoutManager(linearLayoutManager);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(CollectActivity.this, colums);
		rv_grid.setLayoutManager(gridLayoutManager);

		// Drops entities with negative ids, the placeholders that addElement creates, left in the
		// static list by an earlier instance.
		if(entitys!=null&&entitys.size()>0){
			for (Iterator<ElementEntity> it =  entitys.iterator(); it.hasNext();) {
				ElementEntity entity = it.next();
				if(entity.getElement().id<0){
					it.remove();
				}
			}
		}

		// Both adapters wrap the same entitys list, so any change to it must be followed by
		// notifying the adapter on screen.
		listAdapter = new CollectListAdapter(CollectActivity.this, restService, sessionId, rv_list, entitys, mode, screenWidth, screenHeight, endpoint);
		gridAdapter = new CollectGridAdapter(CollectActivity.this, sessionId, rv_grid, entitys, mode, screenWidth);
		rv_list.setAdapter(listAdapter);
		rv_grid.setAdapter(gridAdapter);
		if(isCanManage){
			ll_upload.setVisibility(View.VISIBLE);
			ll_mark.setVisibility(View.VISIBLE);
		}else {
			ll_upload.setVisibility(View.INVISIBLE);
			ll_mark.setVisibility(View.GONE);
		}
		view_data.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
		// The upload checkbox starts ticked, so uploading is allowed until the user unticks it.
		view_cb.setSelected(true);
		setCheckBoxStatus();
		showDataView();
	}

	/**
	 * Builds a placeholder for one local image: the bean goes into both localFileBeans and the
	 * path-keyed map, and the entity is marked UPLOAD_GOING with id, collect_id and wfemltableid
	 * of -1 and url set to the path. It is appended at the end of entitys; no upload starts until
	 * collectCallBack runs with from set to 2.
	 */
	private void addElement(String path) {
		LocalFileBean bean = new LocalFileBean(path, LocalFileEnum.IMAGE);
		localFileBeanMaps.put(path, bean);
		localFileBeans.add(bean);
		ElementEntity entity = new ElementEntity();
		entity.setChecked(false);
		entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
		Element element = new Element();
		element.subject = "";
		element.url = path;
		element.collect_id = -1;
		element.id = -1;
		element.thumbTimeIndex = 0;
		element.wfemltableid = -1;
		element.wfextension = "image/*";
		element.messagebody = "";
		element.geoname = "";
		element.wfeml_url = path;
		entity.setElement(element);
		entitys.add(entity);
	}

	/**
	 * The title text stays hidden. title_linner acts as a second upload trigger in onClick, and it
	 * and the manage bar are shown only in edit mode.
	 */
	private void initTitleView() {
		TextView titleView = (TextView) findViewById(R.id.textView_title);
		titleView.setVisibility(View.GONE);
		titleView.setText(R.string.str_album);

		back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);
		title_linner = (LinearLayout) findViewById(R.id.title_linner);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		title_linner.setVisibility(View.VISIBLE);
		iv_refresh.setVisibility(View.VISIBLE);

		title_linner.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		if (isCanManage) {
			ll_manage.setVisibility(View.VISIBLE);
			title_linner.setVisibility(View.VISIBLE);
		} else {
			ll_manage.setVisibility(View.GONE);
			title_linner.setVisibility(View.GONE);
		}
	}

	/**
	 * With local files still pending, leaving needs confirmation first; if the dialog is dismissed
	 * without confirming, the screen stays. Otherwise it notifies the caller, then handles any
	 * unsaved drag order.
	 */
	public void back() {
		if (localFileBeans.size() > 0) {
			CancelUploadDialog dialog = new CancelUploadDialog(CollectActivity.this, getString(R.string.is_giveup_upload));
			dialog.setOnConfirmListener(new CancelUploadDialog.OnConfirmListener() {
				@Override
				public void confirm() {
					goBackBtn();
					goToSort();
				}
			});
			dialog.showDialog();
		} else {
			goBackBtn();
			goToSort();
		}
	}

	/**
	 * Consumes the hardware back key so it takes the same path as the title bar's back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBackBtn() {
		boolean isShowList = true;
		// Any action other than null, empty or "collect" makes the callers redisplay elements
		// instead of the list.
		if (action != null && action.length() != 0 && !"collect".equals(action)) {
			isShowList = false;
		}
		// Callers are told about the collection only if something changed here; AssistFragment
		// receives doShowElem in both branches.
		if (activityName != null && (isModified || isSetCover)) {
			if (isShowList) {
				if ("CalendarNewActivity".equals(activityName)) {
					jsChange1.doShowList(collection_id);
				} else if ("DayViewNewFragment".equals(activityName)) {
					jsChange.doShowList(collection_id);
				} else if ("WebActivity".equals(activityName)) {
					jsChange2.doShowList(collection_id);
				} else if ("WeiYingGouFragment_baoliao".equals(activityName)) {
					jsChange3.doShowList(collection_id);
				} else if ("AssistFragment".equals(activityName)) {
					jsChange4.doShowElem(collection_id);
				} else if ("CartListWebActivity".equals(activityName)) {
					if (doneListener != null) {
						doneListener.jobDone(1, action, collection_id);
					}
				}
			} else {
				if ("CalendarNewActivity".equals(activityName)) {
					jsChange1.doShowElem(collection_id);
				} else if ("DayViewNewFragment".equals(activityName)) {
					jsChange.doShowElem(collection_id);
				} else if ("WebActivity".equals(activityName)) {
					jsChange2.doShowElem(collection_id);
				} else if ("WeiYingGouFragment_baoliao".equals(activityName)) {
					jsChange3.doShowElem(collection_id);
				} else if ("AssistFragment".equals(activityName)) {
					jsChange4.doShowElem(collection_id);
				} else if ("CartListWebActivity".equals(activityName)) {
					if (doneListener != null) {
						doneListener.jobDone(1, action, collection_id);
					}
				}
			}

		}

		// A non-blank dform_id means a board shows this collection: an open board is refreshed in
		// place, otherwise BoardActivity is started with that id.
		if (dform_id != null && dform_id.trim().length() > 0) {
			if (CommonField.boardActivity != null) {
				CommonField.boardActivity.refreshBoard();
			} else {
				Intent intent = new Intent(activity, BoardActivity.class);
				intent.putExtra("dform_id", dform_id);
				AndroidMethod.startTargetActivity(activity, BoardActivity.class, intent, CommonField.boardActivity);
			}
		}
		if (activity != null) activity = null;
	}


	@Override
	protected void onDestroy() {
		// Resets every static field so the next launch starts clean, and deletes the cropped image
		// files.
		isOver = true;
		localFileBeans.clear();
		localFileBeanMaps.clear();
		count_select = 0;
		tableId = 0;
		elem_position = -1;
		entitys.clear();
		activity = null;
		isSorted = false;
		collection_id = null;
		docId = null;
		isModified = false;
		isSetCover = false;
		CollectUtil.cropWidth=0;
		CollectUtil.cropHeight=0;
		AndroidMethod.deleteFilesInDir("hmc/crop");
		// Each stored task that is an AsyncTask is cancelled with interruption, so uploads do not
		// outlive the screen.
		for (Map.Entry<String, CollectUploadFileTask_binary> entry : tasks.entrySet()) {
			Object object = entry.getValue();
			if (object instanceof AsyncTask<?, ?, ?>) {
				((AsyncTask<?, ?, ?>) object).cancel(true);
			}
		}
		tasks.clear();
		elements.clear();

		super.onDestroy();
	}

	public static ArrayList<Element> elements = new ArrayList<>();

	/**
	 * Public entry point for outside code: set from first, then call this.
	 */
	public void collectCallBack() {
		try {
			if (from == 0) {
				if (isListView) {
					listAdapter.notifyDataSetChanged();
				} else {
					gridAdapter.notifyDataSetChanged();
				}
			} else if (from == 1) {
				// Reload: the selection is dropped because getCollect rebuilds entitys from the
				// server.
				count_select = 0;
				waitDialog.startProgressDialog(null);
				view_data.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.GONE);
				if (CollectUtil.isNetworkConnected(this)) {
					getCollect();
				} else {
					waitDialog.stopProgressDialog();
					Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
				}
			} else if (from == 2) {
				if (localFileBeans.size() > 0) {
					for (ElementEntity entity : entitys) {
						if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING) {
							// Starts one upload per UPLOAD_GOING entity, keyed by its url, so
							// calling this again does not start a duplicate for a file already
							// queued.
							if (tasks.get(entity.getElement().url) == null) {
								//execute task
								CollectUploadFileTask_binary task_binary = new CollectUploadFileTask_binary(this, sessionId, null, listAdapter, null, entity, localFileBeanMaps.get(entity.getElement().url));
								task_binary.execute();
								tasks.put(entity.getElement().url, task_binary);
							}
						}
					}
					view_data.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					// Dragging is switched off while uploads run, which keeps pending entities in
					// place.
					isCanLongPressDrag=false;
					if (isListView) {
						listAdapter.notifyDataSetChanged();
						// Scrolls to the first pending file, since pending entities sit after the
						// server ones. Example: 5 uploaded plus 2 pending gives 7 - 2 = 5.
						rv_list.scrollToPosition(entitys.size()-localFileBeans.size());
					}else {
						gridAdapter.notifyDataSetChanged();
						rv_grid.scrollToPosition(entitys.size()-localFileBeans.size());
					}
				}
			}
		} catch (Exception e) {
		} finally {
			from = -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_actionBar:
				back();
				break;
			case R.id.iv_list:
			case R.id.iv_grid:
				// Both icons flip the view mode, so tapping the current mode's icon also switches.
				isListView = !isListView;
				showDataView();
				break;
			case R.id.re_upload:
			case R.id.title_linner:
				// Blocks uploads once the limit is reached. Example: filemax 9 with 9 entities
				// shows the limit toast.
				if(CollectUtil.filemax>0&& CollectUtil.filemax <=entitys.size()){
					Toast.makeText(CollectActivity.this, getString(R.string.str_up_limit), Toast.LENGTH_SHORT).show();
				}else {
					if(isCanManage){
						// In edit mode, a visible but unticked checkbox shakes and the picker does
						// not open.
						if(view_cb.getVisibility()==View.VISIBLE){
							if(!view_cb.isSelected()){
								AndroidMethod.shakeView(CollectActivity.this, view_cb);
								return;
							}
						}
					}
					Intent intent = new Intent();
					intent.setClass(this, IssueNewsGroupPhotoActivity.class);
					intent.putExtra("collect_id", collection_id);
					intent.putExtra("flag", "upload-2");
					if(collectType!=null){
						intent.putExtra("collectType", collectType);
					}
					if(CollectUtil.filemax>0){
						// Tells the picker how many more files fit. Example: filemax 9 with 4
						// entities passes 5.
						intent.putExtra("num", CollectUtil.filemax-entitys.size());
					}
					startActivity(intent);
				}

				break;
			case R.id.iv_refresh:
				if (CollectUtil.isNetworkConnected(this)) {
					waitDialog.startProgressDialog(null);
					if(docId!=null&& activityName==null){
						getChatCollect();
					}else {
						getCollect();
					}
				} else {
					Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.view_select:
				if (entitys.size() == 0) {
					count_select = 0;
				} else {
					boolean is_select;
					// Toggles select-all. If every uploaded entity is already checked, all are
					// unchecked; otherwise all are checked. Pending uploads are never touched.
					// Example: 6 entities with 2 pending and count_select 4 deselects all.
					if (count_select > 0 && count_select == (entitys.size() - localFileBeans.size())) {
						is_select = false;
					} else {
						is_select = true;
					}
					count_select = 0;
					for (ElementEntity entity : entitys) {
						if (entity.getElement() != null) {
							if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
								entity.setChecked(is_select);
								if (is_select) count_select++;
							}
						}
					}
					if (isListView) {
						// The "update" payload asks the adapter for a partial rebind of every row
						// rather than a full rebuild.
						listAdapter.notifyItemRangeChanged(0, entitys.size(), "update");
					} else {
						gridAdapter.notifyItemRangeChanged(0, entitys.size(), "update");
					}
				}

				setBottom();
				break;
			case R.id.ll_setCover:
				if (CollectUtil.isNetworkConnected(this)) {
					// Uses the first checked entity; setBottom leaves this button clickable only
					// when exactly one is checked.
					for (ElementEntity entity : entitys) {
						if (entity.isChecked()) {
							wfemltableid = entity.getElement().wfemltableid;
							geoname = entity.getElement().geoname;
							setCollection();
							break;
						}
					}
				} else {
					Toast.makeText(getApplication(), str_badNet, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_copy:
			case R.id.ll_move:
				if (tagId > 0) {
					if (CollectUtil.isNetworkConnected(this)) {
						Intent intent = new Intent(this, TodoListActivity.class);
						// Requests 100 (copy) and 101 (move) come back through onActivityResult
						// with the chosen target.
						intent.putExtra("tagid", "" + tagId);
						intent.putExtra("from", "collect");
						try {
							// A null docId becomes "null", which fails to parse, so the formdocid
							// extra is simply left out.
							intent.putExtra("formdocid", Integer.parseInt(("" + docId).trim()));
						} catch (Exception e) {
						}
						if (v.getId() == R.id.ll_copy) {
							startActivityForResult(intent, 100);
						} else {
							startActivityForResult(intent, 101);
						}
					} else {
						Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.ll_delete:
				// Deletion runs only after confirmation, and only with the network up.
				DeleteManageDialog dialog = new DeleteManageDialog(CollectActivity.this, null, str_delete_tips);
				dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
					@Override
					public void confirm() {
						if (CollectUtil.isNetworkConnected(CollectActivity.this)) {
							deleteImages(getSelectedIds());
						} else {
							Toast.makeText(CollectActivity.this, str_badNet, Toast.LENGTH_SHORT).show();
						}

					}
				});
				dialog.showDialog();
				break;
			case R.id.tv_save:
				if (CollectUtil.isNetworkConnected(this)) {
					// Saves the caption only while elem_position points at an existing entity.
					if (elem_position >= 0 && elem_position < entitys.size()) {
						waitDialog.startProgressDialog(null);
						Element element = entitys.get(elem_position).getElement();
						String newText = et_mark.getText().toString();
						setCollectElem(elem_position, "" + element.id, newText);
					}
				} else {
					Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.tv_cancel:
				// Hides the keyboard; setBottom then puts the stored caption back into et_mark and
				// hides the save button, discarding the edit.
				manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);

				setBottom();
				break;
			case R.id.view_cb:
				view_cb.setSelected(!view_cb.isSelected());
				setCheckBoxStatus();
				break;
		}
	}

	/**
	 * The grid is shown through its view_grid container and the list through its refresh view;
	 * only the adapter that becomes visible is notified.
	 */
	private void showDataView() {
		if (isListView) {
			tv_tishi.setText(str_list_tishi);
			iv_list.setImageResource(R.drawable.list_select);
			iv_grid.setImageResource(R.drawable.grid_unselect);

			view_grid.setVisibility(View.GONE);
			xRefreshView_list.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
		} else {
			tv_tishi.setText(str_grid_tishi);
			iv_list.setImageResource(R.drawable.list_unselect);
			iv_grid.setImageResource(R.drawable.grid_select);

			view_grid.setVisibility(View.VISIBLE);
			xRefreshView_list.setVisibility(View.GONE);
			gridAdapter.notifyDataSetChanged();
		}
		setBottom();
	}

	/**
	 * Collects the ids of checked entities in list order and stops as soon as it holds
	 * count_select of them; if it finds more, count_select is raised to match. Example: with
	 * count_select 2 and checked entities at indices 0, 3 and 5, it stops at index 3 and returns
	 * two ids.
	 */
	private ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		for (ElementEntity entity : entitys) {
			if (entity.isChecked()) {
				selectedIds.add(entity.getElement().id);
			}
			if (count_select == selectedIds.size()) {
				break;
			} else if (count_select < selectedIds.size()) {
				count_select = selectedIds.size();
			}
		}
		return selectedIds;
	}

	/**
	 * Runs only after a drag changed the order. Confirming sends every entity's elem_sn in the
	 * current order and finishes only if the save succeeds; cancelling drops the new order and
	 * leaves at once.
	 */
	private void goToSort() {
		if (isSorted) { //show dialog
			DeleteManageDialog dialog = new DeleteManageDialog(this, getString(R.string.Prompt), getString(R.string.save_order));
			dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
				@Override
				public void confirm() {
					if (CollectUtil.isNetworkConnected(getApplication())) {
						waitDialog.startProgressDialog(null);
						ArrayList<String> sn_orders = new ArrayList<>();
						for (ElementEntity entity : entitys) {
							sn_orders.add(entity.getElement().elem_sn);
						}
						setCollectionElemSort(sn_orders);
					} else {
						Toast.makeText(getApplicationContext(), str_badNet, Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {
				@Override
				public void cancel() {
					callBack(activityName);
					finish();
				}
			});
			dialog.showDialog();
		} else {
			callBack(activityName);
			finish();
		}
	}

	/**
	 * back and refresh activityName's images
	 */
	private void callBack(String activityName) {
		// Acts only when something changed. IssueNewsActivity receives a copy of the list, so
		// clearing entitys later leaves its copy intact. Exceptions are printed and not rethrown,
		// so leaving the screen still proceeds.
		try {
			if (isModified && activityName != null) {
				if ("IssueNewsActivity".equals(activityName)) {
					ArrayList<ElementEntity> groupImgTemps = new ArrayList<>();
					groupImgTemps.addAll(entitys);
					IssueNewsActivity.placeholderFragment.setGroupImgTemp(groupImgTemps);
				} else if ("IssueWorkActivity".equals(activityName)) {
					ArrayList<ElementEntity> groupImgTemps = new ArrayList<>();
					groupImgTemps.addAll(entitys);
					doneListener.jobDone(-1, "refreshGridViewImg", "CollectActivity", entitys);
				} else if ("TaskDetailActivity".equals(activityName)) {
					if (CommonField.taskDetailFragment != null) {
						CommonField.taskDetailFragment.refreshDataByDocId(true);
					}
				} else if ("TaskDetailActivity_todo".equals(activityName)) {
					if (CommonField.taskDetailFragment_todo != null) {
						CommonField.taskDetailFragment_todo.refreshDataByDocId(true);
					}
				} else if ("MatterFragment".equals(activityName)) {
					if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
						MatterLabelActivity.matterLabelActivity.matterFragmentInner.onMyRefresh(false);
					}
					if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
						CommonField.matterFragmentL.matterFragmentInner.refreshData(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the given ids on the server; the local list changes only after a successful
	 * response.
	 */
	private void deleteImages(final ArrayList<Integer> elem_ids) {
		waitDialog.startProgressDialog(null);
		CollectDeleteByIdsRequest request = new CollectDeleteByIdsRequest();
		request.collect_id = collection_id;
		request.elem_ids = elem_ids;
		restService.deleteCollectElemsByIds(sessionId, request, new Callback<CollectDeleteResult>() {
			@Override
			public void success(CollectDeleteResult result, Response response) {
				waitDialog.stopProgressDialog();
				if (null != result) {
					if (result.isSuccess) {
						boolean isRemoveTable = false;
						// Removes the deleted entities locally and notes whether the cover element
						// was among them, so a new cover can be chosen from what remains.
						for (Iterator<ElementEntity> it = entitys.iterator(); it.hasNext(); ) {
							ElementEntity entity = it.next();
							if (elem_ids.contains(entity.getElement().id)) {
								if (tableId == entity.getElement().wfemltableid) {
									isRemoveTable = true;
								}
								it.remove();
							}
						}

						if (isRemoveTable && entitys.size() > 0) {
							tableId = entitys.get(0).getElement().wfemltableid;
						}

						if (elem_ids.contains(elem_position)) {
							elem_position = -1;
						}
						count_select = 0;
						isModified = true;
						if (isListView) {
							listAdapter.notifyDataSetChanged();
						} else {
							gridAdapter.notifyDataSetChanged();
						}
						// Once the list is empty, message 50 reloads from the server to show the
						// empty state.
						if (entitys.size() == 0) {
							handler.sendEmptyMessage(50);
						}
						Toast.makeText(CollectActivity.this, str_delete_success, Toast.LENGTH_SHORT).show();
						setBottom();
					} else {
						Toast.makeText(CollectActivity.this, str_ask_failure + "\n" + result.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CollectActivity.this, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(CollectActivity.this, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the confirmation text from count_select. The title is the target's trimmed subject,
	 * or failing that its trimmed body, or null when both are blank.
	 */
	private void askMoveOrCopyCollectElems(boolean isMove, MatterResponse.Matter item) {
		String message;
		if (isMove) {
			message = getString(R.string.str_confirm_moving_to, count_select);
		} else {
			message = getString(R.string.str_confirm_copying_to, count_select);
		}

		String title = null;
		if (item.msubject != null && item.msubject.trim().length() != 0) {
			title = item.msubject.trim();
		} else if (item.message_body != null && item.message_body.trim().length() > 0) {
			title = item.message_body.trim();
		}
		moveOrCopyDialog.showDialog(message, title, item, isMove);
	}

	/**
	 * Moving or copying needs a target; a null item does nothing.
	 */
	private void moveOrCopyCollectElems(final MatterResponse.Matter item, final ArrayList<Integer> elem_ids, final boolean isMove) {
		if (item == null) return;
		int collect_id = 0;
		// A target without collections leaves to_collect_id as "0".
		try {
			collect_id = item.collections.collect_id;
		} catch (Exception e) {

		}
		final MoveOrCopyCollectElemsRequest request = new MoveOrCopyCollectElemsRequest();
		request.collect_id = collection_id;
		request.formdocid = docId;
		request.to_collect_id = "" + collect_id;
		request.to_formdocid = "" + item.formdocid;
		if (isMove) {
			request.type = "move";
		} else {
			request.type = "copy";
		}
		request.elem_ids = elem_ids;
		restService.moveOrCopyCollectElems(sessionId, request, new Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult result, Response response) {
				waitDialog.stopProgressDialog();
				if (null != result) {
					if (result.isSuccess()) {
						Toast.makeText(CollectActivity.this, str_success, Toast.LENGTH_SHORT).show();
						// The target's first keyword tag, or 0 if it has none, decides which
						// matter lists refresh below.
						int keywordtagid = 0;
						try {
							keywordtagid = item.keywords.get(0).keywordtagid;
						} catch (Exception e) {
						}
						if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
							refreshToDoList(CommonField.matterFragmentL.matterFragmentInner, keywordtagid);
						}

						if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
							refreshToDoList(MatterLabelActivity.matterLabelActivity.matterFragmentInner, keywordtagid);
						}
						// Ids are compared as strings. When the target is this same collection,
						// the list is cleared and reloaded from the server instead of being
						// patched locally.
						if (("" + request.collect_id).equals("" + request.to_collect_id)) {
							tableId = 0;
							elem_position = -1;
							isModified = true;
							count_select = 0;
							entitys.clear();
							if (isListView) {
								listAdapter.notifyDataSetChanged();
							} else {
								gridAdapter.notifyDataSetChanged();
							}
							handler.sendEmptyMessage(50);
						} else {
							// A move removes the sent elements locally and reassigns the cover if
							// needed; a copy only clears the checks.
							if (isMove) {
								boolean isRemoveTable = false;
								for (Iterator<ElementEntity> it = entitys.iterator(); it.hasNext(); ) {
									ElementEntity entity = it.next();
									if (elem_ids.contains(entity.getElement().id)) {
										if (tableId == entity.getElement().wfemltableid) {
											isRemoveTable = true;
										}
										it.remove();
									}
								}
								if (isRemoveTable && entitys.size() > 0) {
									tableId = entitys.get(0).getElement().wfemltableid;
								}
								if (elem_ids.contains(elem_position)) {
									elem_position = -1;
								}
								isModified = true;
							} else {
								for (ElementEntity entity : entitys) {
									entity.setChecked(false);
								}
							}
						}

						count_select = 0;
						if (isListView) {
							listAdapter.notifyDataSetChanged();
						} else {
							gridAdapter.notifyDataSetChanged();
						}
						if (entitys.size() == 0) {
							handler.sendEmptyMessage(50);
						}
						setBottom();
					} else {
						Toast.makeText(CollectActivity.this, str_ask_failure + "\n" + result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CollectActivity.this, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(CollectActivity.this, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Refreshes a matter list when it has no current tag, or when its tag is this screen's tagId
	 * or the target's tag.
	 */
	private void refreshToDoList(MatterFragmentInner matterFragmentInner, int keywordtagid) {
		if (matterFragmentInner == null) return;
		if (matterFragmentInner.currentTag != null) {
			if (matterFragmentInner.currentTag.keywordtagid == tagId || matterFragmentInner.currentTag.keywordtagid == keywordtagid) {
				matterFragmentInner.refreshData(false);
			}
		} else {
			matterFragmentInner.refreshData(false);
		}

	}

	/**
	 * On success the new caption is written into that entity and the save button reset. The
	 * response status then goes to the handler, where 0 shows the mark-saved toast. Failure only
	 * closes the progress dialog.
	 */
	public void setCollectElem(final int position, String wfcollectelem_id, final String newText) {
		SetCollectElemRequest request = new SetCollectElemRequest();
		request.setWfcollectelem_id(wfcollectelem_id);
		SetCollectElemRequest.Item item = new SetCollectElemRequest.Item();
		item.setSubject(newText);
		request.setItem(item);
		restService.setCollectElem(sessionId, request, new Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult result, Response response) {
				waitDialog.stopProgressDialog();
				if (null != result) {
					if (result.isSuccess()) {
						String subject = newText.toString();
						entitys.get(position).getElement().subject = subject;
						tv_save.setVisibility(View.GONE);
						tv_save_pressed.setVisibility(View.VISIBLE);
					}
					handler.sendEmptyMessage(result.getStatus());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * Makes the element with the chosen wfemltableid and geoname the cover, sending empty subject
	 * and body.
	 */
	public void setCollection() {
		waitDialog.startProgressDialog(null);
		SetCollectionRequest request = new SetCollectionRequest();
		request.setCollect_id(collection_id);
		SetCollectionRequest.Item item = new SetCollectionRequest.Item();
		item.setWfemltableid(wfemltableid);
		item.setGeoname(geoname);
		item.setCol_body("");
		item.setCol_subject("");
		request.setItem(item);
		restService.setCollection(sessionId, request, new Callback<SetCollectionResult>() {
			@Override
			public void success(SetCollectionResult result, Response response) {
				if (null != result) {
					// Status 44 records the new cover and rebinds every row; the handler then
					// shows the cover dialog for 1500 ms.
					if (result.getStatus() == 44) {
						isSetCover = true;
						tableId = result.getItem().getWfemltableid();
						if (isListView) {
							listAdapter.notifyItemRangeChanged(0, entitys.size(), "update");
						} else {
							gridAdapter.notifyItemRangeChanged(0, entitys.size(), "update");
						}
					}
					// The 500 ms delay lets the rebind happen before the handler reacts to the
					// status.
					handler.sendEmptyMessageDelayed(result.getStatus(), 500);
				} else {
					handler.sendEmptyMessage(-1);
				}
				waitDialog.stopProgressDialog();
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				handler.sendEmptyMessage(-1);
			}
		});
	}

	public void getCollect() {
		// Without a collection id there is nothing to load, so the empty state is shown, but
		// shared files are still added as pending uploads.
		if (collection_id == null || collection_id.trim().length() == 0) {
			view_data.setVisibility(View.GONE);
			tv_no_data.setText(str_no_more_data);
			ll_no_data.setVisibility(View.VISIBLE);
			waitDialog.stopProgressDialog();
			setCheckBoxNeedShow();
			addOutShareFile();
			return;
		}
		CollectRequest request = new CollectRequest();
		request.setCollect_id(collection_id);
		restService.getCollect(sessionId, request, new Callback<CollectResult>() {
			@Override
			public void success(CollectResult result, Response response) {
				String str_data;
				if (result != null) {
					if (result.item != null && result.item.elems != null) { // get data is ok
						// Before replacing the list, remembers which uploaded entities were
						// checked, by id, and keeps every non-uploaded entity so pending uploads
						// survive the refresh.
						HashMap<String, ElementEntity> temp = new HashMap<>();
						ArrayList<ElementEntity> localFiles = new ArrayList<>();
						for (ElementEntity entity : entitys) {
							if (entity.getElement() != null) {
								if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
									if (entity.isChecked()) {
										temp.put("" + entity.getElement().id, entity);
									}
								} else {
									localFiles.add(entity);
								}
							}
						}
						count_select = temp.size();
						tableId = result.item.wfemltableid;
						entitys.clear();
						for (Element e : result.item.elems) {
							// Fresh server elements are rechecked when their id was checked
							// before. Example: checked ids 7 and 9 with a response of 7 and 8
							// leaves only 7 checked.
							entitys.add(new ElementEntity(e, temp.get("" + e.id) != null, FileUploadEnum.UPLOAD_SUCCESS));
						}
						entitys.addAll(localFiles);
						str_data = str_no_more_data;
					} else {
						str_data = str_ask_failure + "\n" + result.message;
					}
				} else {
					str_data = str_ask_failure;
				}
				setBottom();
				showData(str_data);
				waitDialog.stopProgressDialog();
				// Stops the pull-to-refresh spinners after the common delay.
				handler.sendEmptyMessageDelayed(-11, CommonField.MESSAGE_DELAYED_TIME);
				addOutShareFile();
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure, data already on screen is kept; only an empty list shows the error
				// text.
				if (entitys.size() > 0) {
					view_data.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
				} else {
					view_data.setVisibility(View.GONE);
					tv_no_data.setText(str_ask_failure + "\n" + error.getMessage());
					ll_no_data.setVisibility(View.VISIBLE);
					view_cb.setVisibility(View.GONE);
				}
				waitDialog.stopProgressDialog();
				handler.sendEmptyMessageDelayed(-11, CommonField.MESSAGE_DELAYED_TIME);
			}
		});

	}

	/**
	 * With data, a missing cover defaults to the first element, and both adapters are notified
	 * because they share the list; without data, str_data becomes the empty-view text.
	 */
	public void showData(String str_data) {
		if (entitys.size() > 0) {
			if (tableId == 0) {
				tableId = entitys.get(0).getElement().wfemltableid;
			}
			gridAdapter.notifyDataSetChanged();
			listAdapter.notifyDataSetChanged();
			view_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
		} else {
			view_data.setVisibility(View.GONE);
			tv_no_data.setText(str_data);
			ll_no_data.setVisibility(View.VISIBLE);
			setCheckBoxNeedShow();
		}
	}

	/**
	 * Shared files are added only for the MatterFragment caller and are uploaded at once through
	 * collectCallBack with from set to 2. The shared value is cleared in every case.
	 */
	private void addOutShareFile() {
		if ("MatterFragment".equals(activityName)) {
			if (outSharePaths != null) {
				for (String photo : outSharePaths) {
					addElement(photo);
				}
				from = 2;
				isOver = false;
				isModified = true;
				collectCallBack();
			}
		}

		AndroidMethod.clearShareValue();
	}

	public void getChatCollect() {
		ChatCollectRequest request = new ChatCollectRequest();
		request.setDocId(docId);
		// Fetches at most 100 files. Unlike getCollect, it keeps no selection and no pending local
		// files, and does not call setBottom.
		request.setItemsLimit(100);
		restService.getChatForumFiles(sessionId, request, new Callback<CollectResult>() {
			@Override
			public void success(CollectResult result, Response response) {
				String str_data;
				if (result != null) {
					if (result.item != null && result.item.elems != null) { // get data is ok
						tableId = result.item.wfemltableid;
						entitys.clear();
						for (Element e : result.item.elems) {
							entitys.add(new ElementEntity(e, false, FileUploadEnum.UPLOAD_SUCCESS));
						}
						str_data = str_no_more_data;
					} else {
						str_data = str_ask_failure + "\n" + result.message;
					}
				} else {
					str_data = str_ask_failure;
				}
				showData(str_data);
				waitDialog.stopProgressDialog();
				handler.sendEmptyMessageDelayed(-11, CommonField.MESSAGE_DELAYED_TIME);
			}

			@Override
			public void failure(RetrofitError error) {
				if (entitys.size() > 0) {
					gridAdapter.notifyDataSetChanged();
					listAdapter.notifyDataSetChanged();
					view_data.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
				} else {
					view_data.setVisibility(View.GONE);
					tv_no_data.setText(str_ask_failure + "\n" + error.getMessage());
					ll_no_data.setVisibility(View.VISIBLE);
					view_cb.setVisibility(View.GONE);
				}
				waitDialog.stopProgressDialog();
				handler.sendEmptyMessageDelayed(-11, CommonField.MESSAGE_DELAYED_TIME);
			}
		});

	}

	/**
	 * Set by onMove when a drag changes the order; goToSort checks it to ask about saving.
	 */
	public static boolean isSorted = false;

	/**
	 * On success the collection counts as modified, callers are notified, and the screen finishes.
	 * On failure it stays open with the order unsaved.
	 */
	public void setCollectionElemSort(ArrayList<String> sn_orders) {
		CollectSortRequest request = new CollectSortRequest();
		request.collect_id = collection_id;
		request.sn_orders = sn_orders;
		restService.setCollectionElemSort(sessionId, request, new Callback<CollectSortResponse>() {
			@Override
			public void success(CollectSortResponse response, Response response2) {
				waitDialog.stopProgressDialog();
				if (null != response) {
					if (response.isSuccess) {
						Toast.makeText(getApplicationContext(), str_success, Toast.LENGTH_SHORT).show();
						isModified = true;
						callBack(activityName);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), str_ask_failure + "\n" + response.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(getApplicationContext(), str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shared by the list and grid refresh views; reloads from the same endpoint onCreate chose.
	 * Offline, it still stops the spinner.
	 */
	private final XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh(boolean isPullDown) {
			if (CollectUtil.isNetworkConnected(CollectActivity.this)) {
				if(docId!=null&& activityName==null){
					getChatCollect();
				}else {
					getCollect();
				}
			} else {
				Toast.makeText(CollectActivity.this, str_badNet, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(-11, CommonField.MESSAGE_DELAYED_TIME);
			}
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	};
	private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Vertical drag only; swiping is disabled by zero swipe flags.
			int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			int swipeFlags = 0;
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
			int fromPosition = srcViewHolder.getAdapterPosition();
			int toPosition = targetViewHolder.getAdapterPosition();
			isSorted = true;
			// The drag reports each step as the row passes a neighbour, so swapping the two
			// positions moves the element one place at a time.
			Collections.swap(entitys, fromPosition, toPosition);
			listAdapter.notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// Dims the dragged row and disables pull-to-refresh while dragging, so a downward drag
			// does not start a reload; clearView restores both.
			if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
				viewHolder.itemView.setAlpha(0.6f);
				xRefreshView_list.setEnabled(false);
			}

			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			xRefreshView_list.setEnabled(true);
			viewHolder.itemView.setAlpha(1.0f);
			super.clearView(recyclerView, viewHolder);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return isCanLongPressDrag;
		}

	});
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -11:  //stop pull refresh
					xRefreshView_list.stopRefresh();
					xRefreshView_list.stopLoadMore();
					xRefreshView_grid.stopRefresh();
					xRefreshView_grid.stopLoadMore();
					break;
				case 0:  //mark saved
					Toast.makeText(getApplication(), getApplication().getString(R.string.set_mark_success), Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(getApplication(), getApplication().getString(R.string.set_cover_failed), Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(getApplicationContext(), getApplication().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplication(), getApplication().getString(R.string.not_found_collect), Toast.LENGTH_SHORT).show();
					break;
				case 44:
					setCoverDialog.showDialog();
					handler.sendEmptyMessageDelayed(-10, 1500);
					break;
				case -10:
					if (setCoverDialog.isShowing()) {
						setCoverDialog.dismiss();
					}
					break;
				case 50:
					view_data.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.GONE);
					// Uses the static activity as the context for the network check.
					if (CollectUtil.isNetworkConnected(activity)) {
						getCollect();
					} else {
						waitDialog.stopProgressDialog();
						Toast.makeText(getApplicationContext(), str_badNet, Toast.LENGTH_SHORT).show();
					}
					break;
				case 43:
					Toast.makeText(getApplication(), getApplication().getString(R.string.sure_you_are_creator2), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Always resets the save button, then sets each action's clickability and colour from
	 * count_select. Example: one checked entity at index 2 enables all four actions, sets
	 * elem_position to 2 and loads its caption into et_mark.
	 */
	public void setBottom() {
		tv_save.setVisibility(View.GONE);
		tv_save_pressed.setVisibility(View.VISIBLE);
		if (count_select > 0 && entitys.size() != 0) {
			if (count_select == 1) {
				setClickAbleAndBGColor(ll_setCover, true, color_yellow);
				setClickAbleAndBGColor(ll_copy, true, color_red);
				setClickAbleAndBGColor(ll_move, true, color_red);
				setClickAbleAndBGColor(ll_delete, true, color_red);

				et_mark.setEnabled(true);
				for (int i = 0; i < entitys.size(); i++) {
					ElementEntity entity = entitys.get(i);
					if (entity.isChecked()) {
						elem_position = i;
						if (entity.getElement().subject == null) {
							et_mark.setText("");
						} else {
							et_mark.setText(entity.getElement().subject.trim());
						}
						break;
					}
				}
			} else {
				elem_position = -1;
				setClickAbleAndBGColor(ll_setCover, false, color_unable);
				setClickAbleAndBGColor(ll_copy, true, color_red);
				setClickAbleAndBGColor(ll_move, true, color_red);
				setClickAbleAndBGColor(ll_delete, true, color_red);
				et_mark.setEnabled(false);
			}
		} else {
			elem_position = -1;
			count_select = 0;
			setClickAbleAndBGColor(ll_setCover, false, color_unable);
			setClickAbleAndBGColor(ll_copy, false, color_unable);
			setClickAbleAndBGColor(ll_move, false, color_unable);
			setClickAbleAndBGColor(ll_delete, false, color_unable);
			et_mark.setText("");
			et_mark.setEnabled(false);
		}


		// Shows "deselect all" only when every uploaded entity is checked. Example: 6 entities
		// with 2 pending need count_select 4.
		if (count_select > 0 && count_select == (entitys.size() - localFileBeans.size())) {
			iv_select.setImageResource(R.drawable.selected);
			tv_select.setText(str_deselect_all);
		} else {
			iv_select.setImageResource(R.drawable.collect_unselect);
			tv_select.setText(str_select_all);
		}
		if (entitys.size() > 0) {
			view_select.setVisibility(View.VISIBLE);
		} else {
			view_select.setVisibility(View.GONE);
		}
	}

	/**
	 * Greys out an action by colour and makes it unclickable in one step, so the two never
	 * disagree.
	 */
	private void setClickAbleAndBGColor(View view, boolean isClickAble, int bgColor) {
		view.setClickable(isClickAble);
		view.setBackgroundColor(bgColor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick with data continues; requests 100 and 101 become copy and move.
		if (resultCode == RESULT_OK && data != null) {
			MatterResponse.Matter item = (MatterResponse.Matter) data.getSerializableExtra("select_item");
			if (requestCode == 100) {
				askMoveOrCopyCollectElems(false, item);
			} else if (requestCode == 101) {
				askMoveOrCopyCollectElems(true, item);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
