/*
 * Shows one board type's dforms in a pull-to-refresh list and lets the user reorder, favourite or
 * add them to playlists, all through Retrofit calls on restService with sessionId. Loading starts
 * in goGetData, goes to askData, which requests a page at an offset and merges it into items, and
 * ends in askFinish, which picks between the list and the prompt panel. Every load path then posts
 * handler message 2, which stops the refresh spinners 500 ms later. When the type is
 * kanban_favourite, a finished drag compares the row ids before and after and sends the new order
 * to the server. The playlist flow needs getPlayList first, because it stores currentClickItem,
 * which joinPlayList and newPlayList later read.
 */
package com.garrania.boardfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.boardfragment.adapter.BoardManageAdapter_Inner1;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.boardfragment.popup.NoteListMorePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.work.views.DragFloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sets itself as CommonField.boardAllActivity while open, so other screens can reach it, and
 * clears that reference in finish.
 */
public class BoardAllActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "BoardAllActivity";
	private TextView tv_title;
	private String title;
	private BoardManageActivity.BoardManageType type;
	private XRefreshView xRefreshView;
	private RecyclerView recyclerView;
	private LinearLayout ll_prompt;
	private ImageView iv_prompt, iv_progress;
	private TextView tv_prompt;
	private WPService restService;
	private String sessionId;
	private String userId;
	/**
	 * Localized strings are read once in initValue and reused by every toast and prompt.
	 */
	private String str_bad_net, str_ask_failure, str_set_success, str_no_more_data;
	private String click_to_refresh;
	private String str_collection_successful, str_collection_canceled;
	/**
	 * Holds every row loaded so far, in server order. Its size is the offset for the next
	 * load-more request, and askFinish passes it to the adapter.
	 */
	private List<DformGetResponse.Item> items;
	/**
	 * Both callbacks stop when offline. They show a toast and post message 2, so the spinner the
	 * user started does not keep running. Pull-down reloads from offset 0, and load-more continues
	 * from the end of items.
	 */
	private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh(boolean isPullDown) {
			if(!CollectUtil.isNetworkConnected(BoardAllActivity.this)){
				Toast.makeText(BoardAllActivity.this,str_bad_net, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(2, 500);
				return;
			}
			askData(true);
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			if(!CollectUtil.isNetworkConnected(BoardAllActivity.this)){
				Toast.makeText(BoardAllActivity.this,str_bad_net, Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(2, 500);
				return;
			}
			askData(false);
		}
	};
	/**
	 * Only what == 2 is handled. It ends both the refresh and the load-more gesture and resets the
	 * footer, so one message serves pull-down, load-more and failed requests.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage( Message msg) {
			if(msg.what == 2){
				xRefreshView.stopRefresh();
				xRefreshView.stopLoadMore();
				clearFooter(xRefreshView);
			}
		}
	};
	private JoinPlayListPopupWindow joinPlayListPopupWindow;
	private PlayListSetPopupWindow playListSetPopupWindow;
	private DformAddOrSetBean dformAddOrSetBean;
	private WaitDialog waitDialog;
	/**
	 * Set by getPlayList to the row whose menu was opened. joinPlayList sends it as play_dform_id,
	 * and newPlayList reopens the playlist chooser for it.
	 */
	private DformGetResponse.Item currentClickItem;
	private CreateNoteTagDialog createNoteTagDialog;
	private NoteListMorePopupWindow morePopupWindow;
	private BoardManageAdapter_Inner1 adapter_inner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_board_all);
		CommonField.boardAllActivity=this;
		// Must run before initPopAndDialog and the view setup. It builds restService and reads
		// sessionId, which the popups receive, and it reads type, which decides the touch helper
		// and load-more below.
		initValue();
		initPopAndDialog();
		ImageView iv_back = findViewById(R.id.iv_back);
		tv_title = findViewById(R.id.tv_title);
		xRefreshView = findViewById(R.id.xRefreshView);
		recyclerView = findViewById(R.id.recyclerView);
		ll_prompt = findViewById(R.id.ll_prompt);
		iv_prompt = findViewById(R.id.iv_prompt);
		tv_prompt = findViewById(R.id.tv_prompt);
		iv_progress = findViewById(R.id.iv_progress);
		DragFloatingActionButton bt_create = findViewById(R.id.bt_create);


		// Shows the bare title until the first load reports a row count.
		setMyTitle(0);
		clearFooter(xRefreshView);
		setRecyclerView(xRefreshView);

		// Only the favourites list can be reordered by long-press drag. For other types the helper
		// is never attached, so its callbacks never run.
		if(type == BoardManageActivity.BoardManageType.kanban_favourite)
			itemTouchHelper.attachToRecyclerView(recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter_inner = new BoardManageAdapter_Inner1(BoardAllActivity.this, recyclerView, userId, false);
		recyclerView.setAdapter(adapter_inner);
		iv_back.setOnClickListener(this);
		iv_prompt.setOnClickListener(this);
		tv_prompt.setOnClickListener(this);
		bt_create.setOnClickListener(this);
		//长按创建笔记无反应，防止触发bt_create的长按事件
		bt_create.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		goGetData();
	}

	private void initValue() {
		// Retrofit 1 client against CommonField.endpoint with logging off. Every request in this
		// class goes through it.
		restService = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.endpoint)
				.build()
				.create(WPService.class);

		SessionManager session = new SessionManager(this);
		// SessionId and IdUser come from the same stored user map. sessionId is the first argument
		// of every service call here.
		sessionId = session.getUserDetails().get("SessionId");
		userId = session.getUserDetails().get("IdUser");

		str_bad_net = getString(R.string.bad_net);
		click_to_refresh = getString(R.string.click_to_refresh);
		str_ask_failure = getString(R.string.ask_failure);
		str_set_success = getString(R.string.set_success);
		str_no_more_data = getString(R.string.str_no_more_data);
		str_collection_successful = getString(R.string.str_collection_successful);
		str_collection_canceled = getString(R.string.str_collection_canceled);

		Intent intent = getIntent();
		title  = intent.getStringExtra("title");
		// Deserialized enum from the launching intent. It is compared with == elsewhere, so a
		// missing extra simply counts as not kanban_favourite.
		type = (BoardManageActivity.BoardManageType) intent.getSerializableExtra("BoardManageType");
		items= new ArrayList<>();
	}
	private void initPopAndDialog() {
		waitDialog = new WaitDialog(this);
		createNoteTagDialog = new CreateNoteTagDialog(this);
		joinPlayListPopupWindow = new JoinPlayListPopupWindow(this);
		// The popup reports a chosen playlist, which goes to joinPlayList, or a request for a new
		// one. The new-playlist request closes this popup before opening the playlist editor.
		joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
			@Override
			public void onJoinOrRemoveFromPlayList(DformGetResponse.Item joinedItem, String isDeleted) {
				joinPlayList(joinedItem, isDeleted);
			}
			@Override
			public void onCreatePlayList() {
				joinPlayListPopupWindow.dismiss();
				playListSetPopupWindow.showPopupWindow(null);
			}
		});

		playListSetPopupWindow = new PlayListSetPopupWindow(this, restService, sessionId);
		playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
			@Override
			public void onConfirm( DfromSetRequest request) {
                // The editor's confirm is ignored when offline. Only the toast appears and the
                // editor stays open.
                if(!CollectUtil.isNetworkConnected(BoardAllActivity.this)){
                    Toast.makeText(BoardAllActivity.this,str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
				newPlayList(request);
			}
		});
		dformAddOrSetBean=new DformAddOrSetBean(this,restService,sessionId,TAG,waitDialog);

		morePopupWindow=new NoteListMorePopupWindow(this);
		morePopupWindow.setOnMyClickListener(new NoteListMorePopupWindow.OnMyClickListener() {
			@Override
			public void onItemClick(View v, DformGetResponse.Item bean) {
				// Menu rows are told apart by the id of the clicked view. The ignore entry only
				// shows a fixed toast and sends no request.
				int id = v.getId();
				if( id == R.id.ll_add_tag) {//关键词
					createNoteTagDialog.showDialog(bean, bean.keywords);
				}else if (id == R.id.ll_join_playlist) {//播放列表
					getPlayList(bean,"get");
				}else if (id == R.id.ll_ignore) {//忽略
					Toast.makeText(BoardAllActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void showMorePopupWindow(View v, DformGetResponse.Item item,boolean isNote) {
		morePopupWindow.showPopupWindow(v,item,isNote);
	}

	public void uploadPicToServer(String noteID) {
		dformAddOrSetBean.uploadPicToServer(noteID);
	}

	/**
	 * The offset is 0 for pull-down, otherwise items.size(). With 20 rows loaded, load-more asks
	 * from offset 20. items is cleared only when the server returns a successful, non-empty page,
	 * so a pull-down that returns nothing keeps the rows already shown.
	 */
	public void askData(boolean isPullDown) {
		DformGetRequest dformGetRequest= AndroidMethod.getDformGetRequest3(new BoardManageActivity.BoardManageBean("",type),
				isPullDown?0:items.size());
		restService.getDform(sessionId, dformGetRequest, new retrofit.Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse repsonse, Response response) {
				if(repsonse.isSuccess&&repsonse.items != null && repsonse.items.size()>0){
					if(isPullDown){
						items.clear();
					}
					items.addAll(repsonse.items);
				}
				// Runs whether or not isSuccess is true, passing the server message so it can
				// become the prompt text.
				askFinish(repsonse.message);
				handler.sendEmptyMessageDelayed(2, 500);
			}

			@Override
			public void failure(RetrofitError error) {
				// The Retrofit error text goes under the generic failure string, and askFinish
				// decides what to show.
				askFinish(str_ask_failure + "\n\n" + error.getMessage());
				handler.sendEmptyMessageDelayed(2, 500);
			}
		});
	}

	/**
	 * The prompt text is built on every call, but it is only shown and toasted when items is
	 * empty. A blank or null message falls back to the no-more-data text, and the click-to-refresh
	 * hint is always appended.
	 */
	private void askFinish(String message) {
		iv_progress.setVisibility(View.GONE);
		iv_prompt.setImageResource(R.drawable.icon_no_todo);
		if(message == null || message.trim().length() == 0)
			tv_prompt.setText(str_no_more_data);
		else
			tv_prompt.setText(message.trim());
		tv_prompt.append("\n\n" + click_to_refresh);

		// With rows present, the adapter gets the whole list again and the title shows the count.
		if(items == null || items.size() == 0 ){
			xRefreshView.setVisibility(View.GONE);
			ll_prompt.setVisibility(View.VISIBLE);
			setMyTitle(0);
			Toast.makeText(this,tv_prompt.getText().toString(),Toast.LENGTH_SHORT).show();
		}else{
			xRefreshView.setVisibility(View.VISIBLE);
			ll_prompt.setVisibility(View.GONE);
			adapter_inner.updateData(items);
			setMyTitle(items.size());
		}
	}

	/**
	 * A title of " Notes " with 5 rows gives "Notes(5)". A count of 0 or less omits the brackets,
	 * and a null title gives an empty label.
	 */
	private void setMyTitle(int number) {
		if (title != null) {
			tv_title.setText(title.trim());
		} else {
			tv_title.setText("");
		}
		if(number>0){
			tv_title.append("(" + number + ")");
		}
	}

	/**
	 * Hides both the list and the prompt and shows only the progress image until askFinish or the
	 * offline branch chooses a panel. The prompt icon and text both call this again.
	 */
	private void goGetData() {
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);

		if(!CollectUtil.isNetworkConnected(this)){
			ll_prompt.setVisibility(View.VISIBLE);
			iv_progress.setVisibility(View.GONE);
			iv_prompt.setImageResource(R.drawable.icon_no_net);
			// The offline prompt gets the no-network icon and text. Tapping it retries through
			// this same method.
			tv_prompt.setText(str_bad_net + "\n\n" + click_to_refresh);
			Toast.makeText(this,str_bad_net, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(2, 500);
			return;
		}
		askData(true);
	}

	/**
	 * The instanceof test also rejects null. Only the library's own footer class is reset.
	 */
	private void clearFooter(XRefreshView xRefreshView) {
		View customFooterView = xRefreshView.getFooterView();
		if (customFooterView != null && customFooterView instanceof XRefreshViewFooter)
			((XRefreshViewFooter) customFooterView).clearFooter();
	}

	private void setRecyclerView(XRefreshView xRefreshView) {
		xRefreshView.setPullRefreshEnable(true);

		// Load-more is switched on per type by AndroidMethod.isNeedLoadMore, while pull-down is
		// always on.
		xRefreshView.setPullLoadEnable(AndroidMethod.isNeedLoadMore(type));

		this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
	}
	/**
	 * Row ids in adapter order. getMovementFlags fills it when a drag starts, and clearView
	 * compares it with the order after the drag.
	 */
	private ArrayList<String> dformIds=new ArrayList<>();
	/**
	 * Used only to turn both id lists into JSON strings so they can be compared with equals.
	 */
	private Gson gson=new Gson();
	/**
	 * Created as a field but attached in onCreate only for the favourites type.
	 */
	private ItemTouchHelper itemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// The ids are recorded here as the order before the drag.
			dformIds.clear();
			List<DformGetResponse.Item> beans = adapter_inner.getData();
			for (DformGetResponse.Item dform : beans) {
				dformIds.add(dform.dform_id);
			}
			// Allows dragging up and down only. With no swipe flags, onSwiped has nothing to do.
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Swaps the rows in the adapter's own list at each step and tells the adapter, so the
			// drag moves one slot at a time.
			int position = viewHolder.getAdapterPosition();
			int targetPosition = target.getAdapterPosition();
			int dataSize = adapter_inner.getData().size();
			Collections.swap(adapter_inner.getData(), position, targetPosition);
			adapter_inner.notifyItemMoved(position, targetPosition);

			// Keeps the divider off the last row. With 5 rows, dragging from index 4 to 3 gives
			// the target holder, which now sits at index 4, no line, and gives the dragged holder
			// a visible line.
			if (position == dataSize-1) {
				((BoardManageAdapter_Inner1.ViewHolder)target).view_line.setVisibility(View.GONE);
			} else {
				((BoardManageAdapter_Inner1.ViewHolder)target).view_line.setVisibility(View.VISIBLE);
			}
			if (targetPosition == dataSize-1) {
				((BoardManageAdapter_Inner1.ViewHolder)viewHolder).view_line.setVisibility(View.GONE);
			} else {
				((BoardManageAdapter_Inner1.ViewHolder)viewHolder).view_line.setVisibility(View.VISIBLE);
			}
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// A dragged row is dimmed to 0.6, and clearView puts it back to 1. The refresh view is
			// disabled for the whole drag so a vertical drag is not taken as pull-to-refresh;
			// clearView turns it back on.
			if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
				viewHolder.itemView.setAlpha(0.6f);
				xRefreshView.setEnabled(false);
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			xRefreshView.setEnabled(true);
			if (viewHolder != null) {
				viewHolder.itemView.setAlpha(1);
			}
			// dformIds still holds the order from the start of the drag, so it is captured before
			// being rebuilt.
			String oldOrder = gson.toJson(dformIds);

			dformIds.clear();
			List<DformGetResponse.Item> beans = adapter_inner.getData();
			for (DformGetResponse.Item dform : beans) {
				dformIds.add(dform.dform_id);
			}

			String newOrder = gson.toJson(dformIds);
			// For example ["a","b","c"] becoming ["b","a","c"] sends one sort request. Dropping a
			// row back where it started sends none.
			if (!oldOrder.equals(newOrder)) {
				sortDform(dformIds);
			}

			super.clearView(recyclerView, viewHolder);
		}
	});

	/**
	 * Offline or with no ids this returns without a request or message. A failure is shown and
	 * the list is reloaded.
	 */
	private void sortDform(ArrayList<String> dformIds) {
		if (!CollectUtil.isNetworkConnected(this))
			return;
		if (dformIds == null || dformIds.size() == 0)
			return;

		DformFavourite.DformFavouriteRequest_sort request_sort = new DformFavourite.DformFavouriteRequest_sort();
		request_sort.type = "sort";
		// Copies the ids, because the next drag clears and refills the shared dformIds list.
		request_sort.dform_ids = new ArrayList<>(dformIds);
		restService.dformFavourite(sessionId, request_sort, new retrofit.Callback<DformFavourite.DformFavouriteResponse>() {
			@Override
			public void success(DformFavourite.DformFavouriteResponse dformFavouriteResponse, Response response) {
				// On success, the manage activity's favourites, the company fragment and the AI
				// fragment reload, so they show the new order. A response with isSuccess false is
				// ignored.
				if (dformFavouriteResponse != null && dformFavouriteResponse.isSuccess) {
					if (AndroidMethod.isActivityCanAskAPI(CommonField.boardManageActivity)) {
						CommonField.boardManageActivity.getDforms("收藏", null, CommonField.boardManageActivity.bean_shoucang);
					}

					if (CommonField.companyFragment != null) {
						CommonField.companyFragment.refreshDforms();
					}
					if (CommonField.aiFragment != null) {
						CommonField.aiFragment.refreshDforms();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
				// Reloads from offset 0 so the list goes back to the order the server holds.
				askData(true);
			}
		});
	}

	private void getPlayList(DformGetResponse.Item item,String type) {
		if (!CollectUtil.isNetworkConnected(this)) {
			Toast.makeText(this,str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		// Stored before the request so joinPlayList and newPlayList can find the row later.
		currentClickItem=item;

		// The wait dialog is closed on both success and failure.
		waitDialog.startProgressDialog(null);
		DformGetRequest request = new DformGetRequest();
		request.typeid = "2";

		restService.getDform(sessionId, request, new retrofit.Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse dformGetResponse, Response response) {
				waitDialog.stopProgressDialog();

				// The chooser opens only when the server returns at least one playlist. An empty
				// result or isSuccess false only shows a toast.
				if (dformGetResponse.isSuccess) {
					if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
						joinPlayListPopupWindow.showPopupWindow(item, dformGetResponse.items);
					} else {
						Toast.makeText(BoardAllActivity.this,str_no_more_data, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + dformGetResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * joinedItem is the playlist, sent as dform_id. The row from getPlayList is sent as
	 * play_dform_id. An isdeleted of "1" removes the row from that playlist.
	 */
	private void joinPlayList(DformGetResponse.Item joinedItem, String isdeleted) {
		DformPlayListSetRequest request = new DformPlayListSetRequest();
		request.dform_id = joinedItem.dform_id;
		request.play_dform_id = currentClickItem.dform_id;
		request.isdeleted = isdeleted;
		waitDialog.startProgressDialog(null);

		restService.setdformPlayList(sessionId, request, new retrofit.Callback<DformPlayListSetResponse>() {
			@Override
			public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (dformPlayListSetResponse.isSuccess) {
					Toast.makeText(BoardAllActivity.this ,str_set_success,Toast.LENGTH_SHORT).show();

					if (joinPlayListPopupWindow != null && joinPlayListPopupWindow.isShowing()) {
						// Mirrors the change on the popup's current item so the chooser updates
						// without a new request. The "" + isdeleted form turns null into "null",
						// which counts as an add.
						DformGetResponse.Item item = joinPlayListPopupWindow.getCurrentDformItem();
						if (item != null) {
							if (item.playlist_ids == null) {
								item.playlist_ids = new ArrayList<>();
							}

							if ("1".equals("" + isdeleted)) {
								item.playlist_ids.remove(request.dform_id);
							} else {
								item.playlist_ids.add(request.dform_id);
							}
						}

						joinPlayListPopupWindow.updateOneData();
					}

					AndroidMethod.updateBoardData(null);
				} else {
					Toast.makeText(BoardAllActivity.this, "" + dformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * On success the editor closes, board data is refreshed, and getPlayList reopens the chooser
	 * for currentClickItem so the new playlist appears.
	 */
	private void newPlayList(DfromSetRequest request) {
		waitDialog.startProgressDialog(null);
		restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformSetResponse != null) {
					if (dformSetResponse.isSuccess) {
						Toast.makeText(BoardAllActivity.this,str_set_success, Toast.LENGTH_SHORT).show();
						playListSetPopupWindow.dismiss();
						AndroidMethod.updateBoardData(BoardAllActivity.this);
						getPlayList(currentClickItem,"add");
					} else {
						Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null body falls back to the HTTP reason phrase.
					Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * favId is the row's current favourite id and is sent as the request type. Null means the row
	 * is not a favourite yet, so success marks it with a non-null fav_id. Any other value means it
	 * was a favourite, so success clears fav_id.
	 */
	public void favouriteOperate(DformGetResponse.Item item, String favId) {
		if (!CollectUtil.isNetworkConnected(this)) {
			Toast.makeText(this,str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		DformFavourite.DformFavouriteRequest request = new DformFavourite.DformFavouriteRequest();
		request.dform_id = item.dform_id;
		request.type = favId;
		waitDialog.startProgressDialog(null);

		restService.dformFavourite(sessionId, request, new retrofit.Callback<DformFavourite.DformFavouriteResponse>() {
			@Override
			public void success(DformFavourite.DformFavouriteResponse dformFavouriteResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformFavouriteResponse.isSuccess) {
					if (favId == null) {
						item.fav_id = "非空";

						Toast.makeText(BoardAllActivity.this,str_collection_successful, Toast.LENGTH_SHORT).show();
					} else {
						item.fav_id = null;

						Toast.makeText(BoardAllActivity.this,str_collection_canceled, Toast.LENGTH_SHORT).show();
					}

					if (items != null && items.size() > 0) {
						// Finds the row by comparing dform_id as strings, so a null id compares as
						// "null". A row that is off screen has no view holder, so the exception
						// that follows is caught and the loop stops without changing an icon.
						for (int i = 0; i < items.size(); i++) {
							String s = "" + items.get(i).dform_id;
							String dformId = "" + item.dform_id;
							if ((s).equals(dformId)) {
								try {
									BoardManageAdapter_Inner1.ViewHolder holder = (BoardManageAdapter_Inner1.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
									adapter_inner.setFavouriteIcon(holder.iv_fav, item.fav_id);
									break;
								}catch (Exception e){
									break;
								}
							}
						}
					}

					//更新筛选数据
					AndroidMethod.updateBoardData(BoardAllActivity.this);
				} else {
					Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + dformFavouriteResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Create is blocked when offline. The prompt icon and text share one case that reloads
		// from scratch.
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.bt_create:
				if(!CollectUtil.isNetworkConnected(this)){
					Toast.makeText(this,str_bad_net, Toast.LENGTH_SHORT).show();
					return;
				}
				dformAddOrSetBean.showDformAddOrSetPopupWindow(this, null);
				break;
			case R.id.iv_prompt:
			case R.id.tv_prompt:

				goGetData();
				break;
		}
	}
	/**
	 * Shows the server message on every non-null response. On success the favourites type
	 * refreshes board data with this activity and other types with null, and then the new dform
	 * opens by its id and sn.
	 */
	private void  newDform(DfromSetRequest request) {
		waitDialog.startProgressDialog(null);
		restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformSetResponse != null) {
					Toast.makeText(BoardAllActivity.this,"" + dformSetResponse.message, Toast.LENGTH_SHORT).show();

					if (dformSetResponse.isSuccess) {
						if(type == BoardManageActivity.BoardManageType.kanban_favourite)
							AndroidMethod.updateBoardData(BoardAllActivity.this);
						else
							AndroidMethod.updateBoardData(null);

						AndroidMethod.goToBoardActivity(BoardAllActivity.this, true, dformSetResponse.item.dform_id, dformSetResponse.item.dform_sn);
					}
				} else {
					Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(BoardAllActivity.this,str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		CommonField.boardAllActivity=null;
	}
}
