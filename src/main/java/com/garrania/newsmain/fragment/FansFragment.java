/*
 * Shows one list of follow entries for the given search_type inside FansActivity, using the
 * activity's restService, sessionId and search_id_user. onCreateView builds the pull-to-refresh
 * list and, when online, fetches it through getFollowList; pull-to-refresh fetches again, while
 * load-more only stops its indicator. Each fetch ends by posting a delayed message to handler,
 * which stops the refresh animation. Tapping a row opens either a store page or a chat, depending
 * on search_type, and refreshStatus marks one loaded user as followed.
 */
package com.garrania.newsmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.model.GetFollowListRequest;
import com.garrania.model.GetFollowListResult;
import com.garrania.model.GetFollowListResult.Item;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.FansAdapter;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.villagestore.VillageShopActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FansFragment extends MyFragment {

	public PullToRefreshSwipeMenuListView listView;
	public ArrayList<Item> items;
	private LinearLayout ll_pb;
	public String search_type;
	private FansAdapter fansAdapter;
	private FansActivity activity;
	/**
	 * Only the two-argument constructor sets activity and items; a page the system recreates
	 * through the no-argument constructor takes them in onCreateView, and its search_type from
	 * the saved state.
	 */
	public FansFragment(){}
	public FansFragment(FansActivity activity,String search_type){
		this.activity=activity;
		this.search_type=search_type;
		items=new ArrayList<Item>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_fans, container, false);
		// activity is null only after the no-argument constructor, so state is rebuilt from the
		// host activity and from savedInstanceState, which onSaveInstanceState fills with
		// search_type.
		if(activity==null){
			activity=(FansActivity) getActivity();
			search_type=savedInstanceState.getString("search_type");
			items=new ArrayList<Item>();
		}
		listView=(PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView);
		ll_pb=(LinearLayout) view.findViewById(R.id.ll_pb);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(ixListViewListener);
		listView.setOnItemClickListener(onItemClickListener);
		fansAdapter=new FansAdapter(activity,this,items,search_type,activity.restService,activity.sessionId,listView);
		listView.setAdapter(fansAdapter);
		// The progress layout stands in for the list until the first fetch finishes; offline, the
		// empty list shows at once with a notice.
		if(CollectUtil.isNetworkConnected(activity)){
    		ll_pb.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
    		getFollowList(search_type);
		}else{
    		ll_pb.setVisibility(View.GONE);
    		listView.setVisibility(View.VISIBLE);
			Toast.makeText(activity, activity.str_badNet, Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener=new PullToRefreshSwipeMenuListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			if (CollectUtil.isNetworkConnected(activity))
				getFollowList(search_type);
			else {
				// An offline refresh still posts message 1, so the pull header is stopped after
				// half a second.
				handler.sendEmptyMessageDelayed(1, 500);
				Toast.makeText(activity, activity.str_badNet, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLoadMore() {
			// There is no paging: loading more ends immediately without a request.
			listView.stopLoadMore();
		}
	};
	private OnItemClickListener onItemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long arg3) {
			try {
				// position is reduced by one before indexing items, so row 1 maps to items[0]; a
				// position of 0 throws, and the empty catch ignores the click.
				Item item = items.get(position-1);
				Intent intent = new Intent();
				//商家，就进入商家页面
				if ("2".equals(search_type)) {
					// A tpl_id of "5", with spaces trimmed, opens the village shop by stores_id;
					// every other store opens its web page.
					if (item.tpl_id != null && "5".equals(item.tpl_id.trim())) {
						intent.setClass(activity, VillageShopActivity.class);
						intent.putExtra("stores_id", item.stores_id);
					} else {
						intent.setClass(activity, CartListWebActivity.class);
						// The url is passed unchanged if it already ends with "&endappi";
						// otherwise the suffix is appended, so "...?id=7" becomes
						// "...?id=7&beginappi&navbar=stores_home&endappi".
						if (item.stores_url.endsWith("&endappi")) {
							intent.putExtra("url", item.stores_url);
						} else
							intent.putExtra("url", item.stores_url + "&beginappi&navbar=stores_home&endappi");
						intent.putExtra("activityName", "WeiYingGouFragment");
					}
					startActivity(intent);
				} else {
					//人，就直接进入聊天界面
					intent.setClass(activity, NewsListActivity.class);
					intent.putExtra("name", item.username);
					// id_user is numeric; concatenating it with an empty string passes it as a
					// String extra.
					intent.putExtra("user_id", "" + item.id_user);
					intent.putExtra("from", "Chat");
					intent.putExtra("openNew", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}catch (Exception e){}
		}
	};

	private void getFollowList(final String type) {
		GetFollowListRequest req = new GetFollowListRequest();
		req.search_type=type;
		req.search_id_user=activity.search_id_user;
		activity.restService.getFollowList(activity.sessionId, req,new Callback<GetFollowListResult>() {
			@Override
			public void success(GetFollowListResult result, Response arg1) {
				// Only a successful result with a non-null list replaces the entries; otherwise
				// the earlier rows stay. The same list object is refilled in place, and the
				// adapter is then given the type and told to redraw.
				if(result!=null&&result.isSuccess){
					if(result.list!=null){
						items.clear();
						items.addAll(result.list);
						fansAdapter.setType(type);
						fansAdapter.notifyDataSetChanged();
					}
				}
				// Both outcomes hide the progress layout, show the list and stop the refresh
				// header after 500 ms.
				handler.sendEmptyMessageDelayed(1,500);
				ll_pb.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void failure(RetrofitError arg0) {
				handler.sendEmptyMessageDelayed(1,500);
				Toast.makeText(activity,activity.getString(R.string.Failed),Toast.LENGTH_SHORT).show();
				ll_pb.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Every message stops the pull-to-refresh header, whatever its what value; callers post 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.stopRefresh();
		}
	};

	/**把id对应的用户标记为已关注*/
	public void refreshStatus(String chatUserid) {
		try {
			// A null or non-numeric id throws, and the catch leaves items unchanged. Only the
			// first item whose id_user matches is marked, and i carries its position for the
			// adapter.
			int cUserId = Integer.parseInt(chatUserid);
			int i = 0;
			for (Item item : items) {
				if (item.id_user == cUserId) {
					item.isfriend = true;
					fansAdapter.updateItemStatus(i);// 已经关注后，不管是否在可见区域，都更新该位置的数据
					break;
				}
				i++;
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated page can read it back in onCreateView.
		outState.putString("search_type", search_type);
	}
}
