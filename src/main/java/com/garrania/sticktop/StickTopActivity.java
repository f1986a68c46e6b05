/*
 * Fetches up to 30 pinned chat forum items for the document given in the launching intent and
 * shows them in a drag-sortable list. When isadmin is not "0", an edit button switches the adapter
 * into edit mode so rows can be reordered or removed in the shared list. Saving posts every
 * remaining item as pinned, in list order, plus each item from the last fetched snapshot that is
 * no longer in the list as unpinned. After a successful save the result intent carries the new
 * pinned count, and onDestroy hands the saved list to the chat fragment.
 */
package com.garrania.sticktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mobeta.android.dslv.DragSortListView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.rest.ChatForumRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickTopActivity extends BaseYSJActivity implements View.OnClickListener {
	/**
	 * Snapshot of what the server currently has pinned; it is replaced by a copy of list after
	 * each successful save.
	 */
	private List<ChatForumInfo> list_top;
	/**
	 * The same list object is handed to the adapter, so drag and remove edits in the adapter
	 * change this list directly.
	 */
	private List<ChatForumInfo> list = new ArrayList<>();
	private String docId,isadmin,sessionId,endpoint;
	private LinearLayout ll_save,title_linner,back_actionBar;
	private SessionManager session;
	private WaitDialog waitDialog;
	private String top_count;
	private String delDrag_flag;
	private StickTopAdapter listAdapter;
	private DragSortListView listView;
	private String clickflag;
	/**
	 * Set to "1" only after a successful save; onDestroy uses it to pick how the chat fragment is
	 * updated.
	 */
	private String click_saveFlag;
	private List<ChatForumInfo> list_topHeavy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ativity_stick_ontop);
		// Order matters: restService and sessionId are set here before the fetch, and isadmin must
		// be read before initView uses it. restService is created only when the stored Domain is
		// non-empty.
		this.initRestService();
		this.getIntentValue();
		this.initView();
		this.getStickOnTopInterface();
	}

	@Override
	protected void onDestroy() {
		// After a successful save the fragment gets the new pinned list with "nojump"; otherwise
		// it only gets setCurrentItemOne.
		if("1".equals(click_saveFlag)) {
			if (CommonField.chatFragment != null) {
				CommonField.chatFragment.refeshStickOnTop(list_top,"nojump");
			}
		}else {
			if (CommonField.chatFragment != null) {
				CommonField.chatFragment.setCurrentItemOne();
			}
		}
		super.onDestroy();
	}
    private void goChatMsgGroupActitityByTopCount(){
    	Intent intent = new Intent();
    	// The count is the size of the edited list, so three remaining rows give top_count "3".
    	// The result is set but the activity is not finished here.
    	if(list == null) {
    		top_count = "0";
    	}else {
    		top_count = list.size()+"";
    	}

		intent.putExtra("top_count", top_count);
		intent.putExtra("clickflag", clickflag);
    	setResult(RESULT_OK, intent);
    }


	private void getIntentValue() {
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		isadmin = intent.getStringExtra("isadmin");
		clickflag = intent.getStringExtra("clickflag");
	}

	private void initView() {
		waitDialog = new WaitDialog(this);
		listView = (DragSortListView) findViewById(android.R.id.list);
		// delDrag_flag is still null here, so rows start without drag handles or remove buttons.
		listAdapter = new StickTopAdapter(this, list, delDrag_flag);

		listView.setAdapter(listAdapter);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);

		this.onItemClick();

		title_linner = (LinearLayout) findViewById(R.id.title_linner);
		if("0".equals(isadmin)){
			title_linner.setVisibility(View.GONE);
		}
		title_linner.setOnClickListener(this);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		ll_save.setOnClickListener(this);
		back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);
	}

    private void onItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows. The activity finishes only
				// when the chat fragment exists.
				ChatForumInfo cfiValue = list.get(position);
				if (CommonField.chatFragment != null) {
					CommonField.chatFragment.setPosition(cfiValue.getId());
					finish();
				}
			}
		});
	}
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The move is a remove followed by an insert. For example, with [A,B,C], drop(0,2)
			// first gives [B,C] and then [B,C,A].
			if (from != to) {
				ChatForumInfo item = listAdapter.getItem(from);
				listAdapter.remove(from);
				listAdapter.insert(item, to);
			}
		}
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
        	// The removed item leaves the shared list, so the next save sends it as unpinned.
        	listAdapter.remove(which);
        }
    };



	private void getStickOnTopInterface() {
        ChatForumRequest cReq = new ChatForumRequest();
        cReq.setDocId(docId);
        cReq.setItemsLimit("30");

        restService.getStickyOnTop(sessionId, cReq,
			new retrofit.Callback<ChatForumTopResponse>() {

				@Override
				public void success(
						ChatForumTopResponse chatListResponse,
						Response arg1) {

					list_top = chatListResponse.getChatList();
					// Items are appended to list, while list_top keeps the fetched snapshot that
					// is used later to find removed items.
					if(list_top != null && list_top.size() > 0){
						list.addAll(list_top);
						listAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void failure(RetrofitError arg0) {
				}
			});
	}

	private WPService restService;
	private RestAdapter restAdapter;
	public void initRestService() {
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		if (endpoint != null && endpoint.length() > 0) {
			restAdapter = new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
	}

	@Override
	public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.title_linner) {
					// Any non-null flag puts the adapter into edit mode.
					delDrag_flag = "delDrag_flag";
					listAdapter.SetValue(delDrag_flag);
					listAdapter.notifyDataSetChanged();
					ll_save.setVisibility(View.VISIBLE);
					title_linner.setVisibility(View.GONE);
			} else if (id == R.id.ll_save) {
					ll_save.setVisibility(View.GONE);
					title_linner.setVisibility(View.VISIBLE);
					// Edit mode ends before the request is sent; the failure callback turns it
					// back on.
					listAdapter.SetValue(null);
					listAdapter.notifyDataSetChanged();
					waitDialog.startProgressDialog(getString(R.string.loading));
					setStickOnTopInterface();
			} else if (id == R.id.back_actionBar) {
					finish();
			}
	}

	private void setStickOnTopInterface() {
        ChatMsgsIsTopRequest cReq = new ChatMsgsIsTopRequest();
        cReq.setDocId(docId);

        List<ChatMsgTop> chatTopList = new ArrayList<>();
		if(list != null && list.size() > 0) {
			// The order is 1-based, so the item at index 0 gets istoporder "1".
			for (int i = 1; i < list.size() + 1; i++) {
				ChatForumInfo cfiValue = list.get(i-1);
				ChatMsgTop chatMsgTop = new ChatMsgTop();
				chatMsgTop.setForumnoteid(cfiValue.getId());
				chatMsgTop.setIstop(true);
				chatMsgTop.setIstoporder(i + "");
				chatTopList.add(chatMsgTop);
			}
		}

		if(list_top != null && list_top.size() > 0) {
			// copy so that removing the still pinned items does not change list_top or list
			list_topHeavy = new ArrayList<>(list_top);
			if(list != null && list.size() > 0) {
				// list holds the same objects that were fetched into list_top. For example,
				// list_top [A,B,C] and list [C,A] leave [B], and the request becomes C order 1, A
				// order 2, and B unpinned.
				list_topHeavy.removeAll(list);
			}
			if(list_topHeavy != null && list_topHeavy.size() > 0){
				for (ChatForumInfo cfiValue : list_topHeavy) {
					ChatMsgTop chatMsgTop = new ChatMsgTop();
					chatMsgTop.setForumnoteid(cfiValue.getId());
					chatMsgTop.setIstop(false);
					chatTopList.add(chatMsgTop);
				}
			}
		}

		cReq.setItems(chatTopList);
        restService.setStickyOnTop(sessionId,cReq,
			new retrofit.Callback<ChatMsgsIsTopResponse>() {

				@Override
				public void success(
						ChatMsgsIsTopResponse response,
						Response arg1) {
					waitDialog.stopProgressDialog();
					if(response.isSuccess()){
						click_saveFlag = "1";
						// Taking a copy of the edited list as the new snapshot means a later save
						// compares against what was just stored.
						list_top = new ArrayList<>(list);
						goChatMsgGroupActitityByTopCount();
					}
				}
				@Override
				public void failure(RetrofitError arg0) {
					// Restores edit mode so the user can retry the save with the same edits.
					waitDialog.stopProgressDialog();
					listAdapter.SetValue(delDrag_flag);
					listAdapter.notifyDataSetChanged();
					ll_save.setVisibility(View.VISIBLE);
					title_linner.setVisibility(View.GONE);
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, which runs the onDestroy notification.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}
}
