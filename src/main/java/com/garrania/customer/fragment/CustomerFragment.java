package com.garrania.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.customer.activity.CustomerActivityNew;
import com.garrania.customer.adapter.CustomerAdapter;
import com.garrania.entity.NoticeEntity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.tagname.TagName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists customer chats for the current tag. A pull-down refresh reloads the first page, and a
 * load-more fetches the page described by the server's `next` cursor.
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {

	public String appid="7";

	public TagName theTagName;
	public WPService restService;
	public SessionManager session;
	public String endpoint, sessionId;
	private CustomerActivityNew activity;
	private String loginName,headIcon,id_user,sale_pref,sale_after;
	private WaitDialog waitDialog;
	private String tagName;
	public boolean isRefresh = true;
	private boolean isLoadmore = false;
	private LinearLayout layout_refresh,back_linner;
	private CustomListView listView;
	private List<ChatNewListInfo> data;
	private CustomerAdapter adapter;
	private List<ChatNewListInfo> items = new ArrayList<ChatNewListInfo>();
	private Handler handler;
	private String waitDialog_flag = "1";
	
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	private ChatListNewResponse.NextEntity next;
	/**
	 * Ends the list's refresh or load-more state, chosen by the message code that finishLoading
	 * sends.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				listView.onRefreshComplete();
				break;
			case LOAD_DATA_FINISH:
				listView.onLoadMoreComplete();
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_customer, container,false);
		setRest();
		initString();
		initView(view);
		try {
			initData();
		}catch (Exception e){
			e.printStackTrace();
		}

		return view;
	}
	
	private void setRest(){
		activity = (CustomerActivityNew)getActivity();
		session = activity.session;
		endpoint = activity.endpoint;
		sessionId = activity.sessionId;
		restService = activity.restService;
		loginName = activity.loginName;
		headIcon = activity.headIcon;
		id_user = activity.id_user;
	}
	private void initString(){
		sale_pref = getActivity().getString(R.string.sale_pref);
		sale_after = getActivity().getString(R.string.sale_after);
	}
	private void initView(View view){
		handler = new Handler();
		waitDialog = new WaitDialog(activity);
		
		listView = (CustomListView)view.findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				 // After 500 ms, marks the reload as a refresh and hides the wait dialog, so only
				 // the list's pull indicator shows progress.
				 handler.postDelayed(new Runnable() {
	            	 public void run() {
	            		 isRefresh = true;
	            		 waitDialog_flag = "0";
	    				 initData();
	                 }
	             }, 500);
			}
		});
		
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				  handler.postDelayed(new Runnable() {
                      public void run() {
                     	isLoadmore = true;
                     	waitDialog_flag = "0";	 
						initData();
                      }
                  }, 500);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				// List positions are one ahead of `items`, so position 1 is items[0] and position
				// 0 maps to no entry.
				ChatNewListInfo item = items.get(position-1);
				String bubbleText = item.getBubbleText();
				// Clears the unread bubble before the chat opens. The old value is read first but
				// not used afterwards.
				item.setBubbleText("");
				adapter.notifyDataSetChanged();
				String to = item.getDocId();
				if("4".equals(appid)){
					MerchantsPushItem thisItem_temp = new MerchantsPushItem();
					thisItem_temp.feed = new GetNewsFeedListResult.Feed();
					thisItem_temp.feed.formdocid = to;
					CommonField.thisItem = thisItem_temp ;
					Intent intent = new Intent();
					intent.setClass(activity,BusinessActivity.class);
					intent.putExtra("from", "MerchantsPush");
					intent.putExtra("isFirstIn",true);
					startActivity(intent);
				}else if("7".equals(appid) || "8".equals(appid)){
					// Stores the tapped index in the activity's static field so the chat screen's
					// caller can find this row again.
					CustomerActivityNew.position_customer=position-1;
					Intent intent = new Intent();
					intent.setClass(activity,ChatActivity.class);
					intent.putExtra("to", to);
					intent.putExtra("icon", item.getIcon());
					intent.putExtra("actionbar_name", item.getAppname());
					intent.putExtra("appid", item.getAppid());
					intent.putExtra("userid", item.getId_user());
					intent.putExtra("flag", "2");
					intent.putExtra("htmlContent", item.getContentHtml());
					intent.putExtra("customer_flag", CustomerActivityNew.flag);
					startActivity(intent);
				}
				
			}
				
		});
		adapter = new CustomerAdapter(activity,items,tagName);
		listView.setAdapter(adapter);
	}
	/**
	 * theTagName must be set before this runs. The sale_pref tag maps to appid "7" and every other
	 * tag to "8". A refresh asks for the newest 100 chats. Otherwise the saved `next` cursor is
	 * replayed, and with no cursor only the loading state is ended.
	 */
	public void initData() {
		waitDialog = new WaitDialog(activity);
		tagName = theTagName.getTagName();
		if(tagName.equals(sale_pref)){
    		appid="7";
    	}else{
    		appid="8";
    	}
    	ChatListNewRequest getDocsChatListRequest = new ChatListNewRequest();
		if (isRefresh) {
			getDocsChatListRequest.setDocIds(new String[] {});
			getDocsChatListRequest.setListType("lastChatDocs");
			getDocsChatListRequest.setItemsLimit("100");
			getDocsChatListRequest.setSearch_type("customer_chat");
			getDocsChatListRequest.setAppid(appid);
			// In DONE mode for the two sale tags, the adapter is emptied at once and only
			// completed chats are requested.
			if("DONE".equals(CustomerActivityNew.flag) && (tagName.equals(sale_pref) || tagName.equals(sale_after))){
				adapter.clear();
				getDocsChatListRequest.setCompleted(true);
			}
			doneInterfaceGetDocsChatList(getDocsChatListRequest);
		}else{
			if(next!=null){
				getDocsChatListRequest.setItemsIndexMin(next.getItemsIndexMin());
				getDocsChatListRequest.setItemsLimit(next.getItemsLimit());
				getDocsChatListRequest.setSearch_id_user(next.getSearch_id_user());
				getDocsChatListRequest.setSearch_type(next.getSearch_type());
				getDocsChatListRequest.setAppid(appid);
				if("DONE".equals(CustomerActivityNew.flag) && (tagName.equals(sale_pref) || tagName.equals(sale_after))){
					getDocsChatListRequest.setCompleted(true);
				}
				doneInterfaceGetDocsChatList(getDocsChatListRequest);
			}else{
				finishLoading();
			}

		}
	}
	private void doneInterfaceGetDocsChatList(ChatListNewRequest getDocsChatListReq){
    	// Only the first automatic load shows the dialog. Pull actions set the flag to "0", and
    	// nothing sets it back.
    	if(waitDialog_flag.equals("1")){
    		waitDialog.startProgressDialog(getString(R.string.loading));
    	}
        restService.getChatNewListV5(sessionId, getDocsChatListReq, new Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse result, Response response) {
            	if (result.isSuccess()) {
            		
            		// A refresh replaces the rows, while a page load appends to them.
            		if(isRefresh){
            			if(items!=null && items.size()>0){
                			items.clear();
                		}
            		}
            		
            		// `list` keeps only the latest page; updateSingle searches `items`. It
            		// stays null until the first successful response.
            		list = result.getOther().getList();

					if (list != null) {
						// Sorts newest first by comparing time strings.
						Collections.sort(list, comparator);
					}
            		
            		  if (list != null && list.size() >0) {
            			  items.addAll(list);
                          // The cursor advances only on a non-empty page, so an empty page leaves
                          // the previous `next` in place.
                          next=result.getNext();
                       
                          adapter.notifyDataSetChanged();
                      }
					
				}else{
					// A response flagged unsuccessful empties the list shown.
					items.clear();
					adapter.notifyDataSetChanged();
				}
            	
            	finishLoading();
            	waitDialog.stopProgressDialog();
            }

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				finishLoading();
			}



        });
    }

    /**
     * Resets both flags after any response or failure. A later initData call with neither flag set
     * is therefore treated as a page load, not a refresh.
     */
    private void finishLoading() {
        if (isLoadmore) {
            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
            isLoadmore = false;
        }

        if (isRefresh) {
            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
            isRefresh = false;
        }
    }
    List<ChatNewListInfo> list;
    /**
     * Adds one to the unread count, so "3" becomes "4" and null or blank becomes "1". A
     * non-numeric bubble throws NumberFormatException. The new count is stored only when
     * isNotifyOnChange is true. The last message and time are always updated.
     */
    public void updateSingle(NoticeEntity noticeEntity,boolean isNotifyOnChange){
    	ChatNewListInfo chatNewListInfo = getSingle(noticeEntity.getDocId());
    	if(chatNewListInfo!=null){
    		String bubble = chatNewListInfo.getBubbleText();
        	int bubbleText_count=0;
        	if(bubble==null || bubble.trim().length()==0 || bubble =="0"){
        		bubbleText_count=0;
        	}else{
        		bubbleText_count = Integer.parseInt(bubble);
        	}
        	bubbleText_count++;
        	if(isNotifyOnChange){
        		chatNewListInfo.setBubbleText(""+bubbleText_count);
        	}
        	
        	chatNewListInfo.setLastChatMessage(noticeEntity.getMessage());
        	chatNewListInfo.setLastChatTime(noticeEntity.getDateTime());
        	adapter.notifyDataSetChanged();
    	}
	}
	
	/**
	 * Returns the first chat received so far with this doc id, or null.
	 */
	private ChatNewListInfo getSingle(String id){
		ChatNewListInfo result_chatNewListInfo=null;
		for (ChatNewListInfo chatNewListInfo : items) {
			if(chatNewListInfo.getDocId().equals(id)){
				result_chatNewListInfo = chatNewListInfo;
				break;
			}
		}
		return result_chatNewListInfo;
	}
    // 排序的比较器
   		Comparator<ChatNewListInfo> comparator = new Comparator<ChatNewListInfo>() {

   			
   			@Override
   			public int compare(ChatNewListInfo lhs, ChatNewListInfo rhs) {
   				String start = null;
   				String end = null;
   				
   				start = rhs.getLastChatTime();
   				end = lhs.getLastChatTime();
   			
   				return start.compareTo(end);
   			}
   		};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
