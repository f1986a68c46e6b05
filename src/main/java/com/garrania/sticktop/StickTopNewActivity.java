/*
 * Shows the pinned notes of one document in a single-column list, lets the user reorder them by
 * long-press drag, and unpins a note through delStickById. onCreate reads docId and isadmin from
 * the intent, builds the adapter over top_list_new, creates the REST service and session id, and
 * then loads the pinned notes; the load needs all three to be in place first. After each load, the
 * replies to every pinned note are fetched one request at a time into list_reply_stick and handed
 * to the adapter once the chain ends. Each drag step sends the full new order to the server, and a
 * rejected or failed save reloads the list.
 */
package com.garrania.sticktop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.ContentRecyclerViewThree;
import com.garrania.chatfragment.view.StickTopThreeAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickTopNewActivity extends BaseYSJActivity {
	/**
	 * view
	 **/
	private ContentRecyclerViewThree recyclerView;
	private StickTopThreeAdapter topThreeAdpter;
	/**
	 * The live instance is published here for other classes; onDestroy clears it only while it
	 * still points at this instance, so an older screen closing does not unset a newer one.
	 */
	public static StickTopNewActivity stickTopNewActivity;
	/**
	 * This is the same list object the adapter receives in initView, so the view updates by
	 * changing this list and then notifying the adapter.
	 */
	private List<ChatForumInfo> top_list_new = new ArrayList<>();
	/**
	 * Reply lists keyed by the id of the pinned note they answer, filled by getReplyData.
	 */
	private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap<>();
	/**
	 * field
	 **/
	private Context ctx;
	/**
	 * Static, so every instance shares one value, which each call to initService sets again.
	 */
	private static String sessionId;
	private SessionManager session;
	private String docId;
	private WPService restService;
	private String str_delete_success;
	private String str_delete_fail;
	private boolean isadmin;
	ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
			// onMove runs once per step of a drag, so dragging an item past two others swaps twice
			// and sends two order requests.
			Collections.swap(top_list_new, viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
			topThreeAdpter.notifyItemMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
			// 按新的顺序提交置顶排序
			ChatMsgsIsTopRequest chatMsgsIsTopRequest = new ChatMsgsIsTopRequest();
			chatMsgsIsTopRequest.setDocId(docId);
			List<ChatMsgTop> list = new ArrayList<ChatMsgTop>();
			if (top_list_new != null && top_list_new.size() > 0) {
				// Orders are renumbered from 1 in list order after the swap; for example, with
				// A,B,C, dragging C up one step gives A,C,B, which is sent as A=1, C=2, B=3.
				int istoporder = 1;
				for (ChatForumInfo info : top_list_new) {
					ChatMsgTop msgTop = new ChatMsgTop();
					msgTop.setForumnoteid(info.getId());
					msgTop.setIstop(true);
					msgTop.setIstoporder("" + istoporder);
					list.add(msgTop);
					istoporder++;
				}
			}
			chatMsgsIsTopRequest.setItems(list);
			// A failed save reloads the list, so it shows the order the server has stored.
			restService.setStickyOnTop(sessionId, chatMsgsIsTopRequest, new retrofit.Callback<ChatMsgsIsTopResponse>() {
				@Override
				public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
					boolean success = chatMsgsIsTopResponse.isSuccess();
					if (!success) {
						getStickOnTop();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					getStickOnTop();
				}
			});
			return false;
		}

		// A user swipe cannot reach this while isItemViewSwipeEnabled returns false; it would only
		// drop the item locally and would send nothing to the server.
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
			//移动过程中移除view
			top_list_new.remove(viewHolder.getAdapterPosition());
			topThreeAdpter.notifyItemRemoved(viewHolder.getAdapterPosition());

		}

		//是否可拖拽
		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}

		//是否可滑动
		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

			//首先回调的方法 返回int表示是否监听该方向
			int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//拖拽
			// The swipe flags are reported, but isItemViewSwipeEnabled returns false, so the
			// helper starts only up/down drags.
			int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//侧滑删除
			return makeMovementFlags(dragFlags, swipeFlags);


		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		stickTopNewActivity = this;
		setContentView(R.layout.layout_stick_new);
		// initStr reads through ctx, so it must run after ctx is assigned.
		initStr();
		setActionBar();
		getIntentValue();
		initView();
		// The service and session id must exist before getStickOnTop sends its first request.
		initService();
		getStickOnTop();
	}

	@Override
	protected void onDestroy() {
		if (stickTopNewActivity == this) {
			stickTopNewActivity = null;
		}
		super.onDestroy();
	}

	private void initStr() {
		str_delete_success = ctx.getString(R.string.delete_success);
		str_delete_fail = ctx.getString(R.string.delete_fail);
	}

	/**
	 * 接收传入的值
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		isadmin = intent.getBooleanExtra("isadmin", false);
	}

	private void initService() {
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build().create(WPService.class);
		session = new SessionManager(this);
		HashMap<String, String> user = session.getUserDetails();
		sessionId = user.get("SessionId");
	}

	/**
	 * 获取置顶数据
	 */
	public void getStickOnTop() {
		ChatForumRequest chatForumRequest = new ChatForumRequest();
		chatForumRequest.setDocId(docId);
		// Asks for at most 30 pinned notes.
		chatForumRequest.setItemsLimit("30");
		restService.getStickyOnTop(sessionId, chatForumRequest, new retrofit.Callback<ChatForumTopResponse>() {
			@Override
			public void success(ChatForumTopResponse chatForumTopResponse, Response response) {
				// The list is cleared on any server reply, before the success flag is checked, so
				// an unsuccessful reply leaves the screen empty; a transport failure keeps the old
				// list.
				top_list_new.clear();
				boolean success = chatForumTopResponse.isSuccess();
				if (success == true) {
					List<ChatForumInfo> chatList = chatForumTopResponse.getChatList();
					if (chatList != null && chatList.size() > 0) {
						// This only starts the reply chain; its results come back later through
						// callbacks and go into list_reply_stick, not into top_list_new.
						recursiveGetReplyData(chatList, chatList.size());
						top_list_new.addAll(chatList);
						topThreeAdpter.setAdminValue(isadmin);
						topThreeAdpter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * Walks the notes from last to first with one request at a time, where count is how many notes
	 * remain; with three notes it fetches index 2, then 1, then 0, and at count 0 it hands the map
	 * to the adapter.
	 */
	private void recursiveGetReplyData(List<ChatForumInfo> replyInfoList, int count) {
		if (count > 0) {
			getReplyData(replyInfoList, count);
		} else {
			topThreeAdpter.setListReply(list_reply_stick);
		}
	}

	private void getReplyData(List<ChatForumInfo> replyInfoList, int count) {
		ChatForumInfo xinXiInfo = replyInfoList.get(count - 1);
		count = count - 1;
		// The callbacks need an effectively final copy of the decremented count.
		int finalCount = count;
		ChatMinRequest chatMinRequest = new ChatMinRequest();
		chatMinRequest.setDocId(docId);
		String reply_id = xinXiInfo.getId();
		chatMinRequest.setRe_forumnoteid(reply_id);
		chatMinRequest.setSearch_type("reply");
		restService.loadMoreCommentV2(sessionId, chatMinRequest, new retrofit.Callback<CommentMinResponse>() {
			@Override
			public void success(CommentMinResponse commentMinResponse, Response response) {
				if (commentMinResponse.isSuccess()) {
					List<ChatForumInfo> chatList = commentMinResponse.getOther().getChatList();
					list_reply_stick.put(reply_id, chatList);
				}
				// Success and failure both continue the chain, so one failed or unsuccessful
				// request only skips that note's replies.
				recursiveGetReplyData(replyInfoList, finalCount);
			}

			@Override
			public void failure(RetrofitError error) {
				recursiveGetReplyData(replyInfoList, finalCount);
			}
		});
	}


	/**
	 * 初始化view
	 */
	private void initView() {
		recyclerView = (ContentRecyclerViewThree) findViewById(R.id.list_view);
		topThreeAdpter = new StickTopThreeAdapter(ctx, top_list_new, "1");
		recyclerView.setAdapter(topThreeAdpter);
		// One span in a vertical staggered grid gives a single column.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
		// Attaching the helper is what enables long-press drag on the list.
		helper.attachToRecyclerView(recyclerView);

	}


	/**
	 * 设置actionbar
	 */
	private void setActionBar() {
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView.setText(getString(R.string.group_top));
		// The back area is looked up on the activity's view tree, not on the action bar's custom
		// view.
		LinearLayout lin_title_search = (LinearLayout) findViewById(R.id.back_actionBar);
		lin_title_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Removes the first note whose id matches and refreshes the list, then asks the server to
	 * unpin it with istop false and shows a toast with the result; the local removal happens
	 * before the answer and is not undone on failure.
	 */
	public void delStickById(String forumNoteId) {
		ChatForumInfo info = null;
		for (ChatForumInfo chatForumInfo : top_list_new) {
			if (chatForumInfo.getId().equals(forumNoteId)) {
				info = chatForumInfo;
				break;
			}
		}
		if (info != null) {
			top_list_new.remove(info);
		}
		topThreeAdpter.notifyDataSetChanged();
		ChatMsgsIsTopRequest chatMsgsIsTopRequest = new ChatMsgsIsTopRequest();
		chatMsgsIsTopRequest.setDocId(docId);
		List<ChatMsgTop> list = new ArrayList<ChatMsgTop>();
		ChatMsgTop msgTop = new ChatMsgTop();
		// No order is set on an unpin request.
		msgTop.setForumnoteid(forumNoteId);
		msgTop.setIstop(false);
		list.add(msgTop);
		chatMsgsIsTopRequest.setItems(list);
		restService.setStickyOnTop(sessionId, chatMsgsIsTopRequest, new retrofit.Callback<ChatMsgsIsTopResponse>() {
			@Override
			public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
				boolean success = chatMsgsIsTopResponse.isSuccess();
				if (success == true) {
					Toast.makeText(ctx, str_delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
