/*
 * Shows the signed-in user's favourites in four tabs (all, goods, stores, news), picking the tab
 * by comparing theTagName's label with localized strings. onCreateView copies session data and the
 * REST service from the host activity, loads labels, wires the list and starts the first load
 * through initData. Each tab has its own backing list, adapter and paging cursor;
 * doneFavourateInterface fetches a page, doneData turns it into Favourite objects in a scratch
 * list, and the success callback appends that list to the tab's adapter. displayCheckBox switches
 * edit mode on and off: in edit mode, taps toggle checkboxes and the delete bar sends the checked
 * ids to the server. theTagName must be assigned before the view is created, because initData
 * reads it.
 */
package com.garrania.favourite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.FavouriteDelRequest;
import com.garrania.entity.FavouriteDelResponse;
import com.garrania.entity.FavouriteRequest;
import com.garrania.entity.FavouriteResponse;
import com.garrania.favourite.activity.FavouriteActivityNew;
import com.garrania.favourite.adapter.FavouriteAdapter;
import com.garrania.favourite.entity.Favourite;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.tagname.TagName;
import com.garrania.villagestore.VillageShopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavouriteFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Copied from the host FavouriteActivityNew by setRest; sessionId goes with every favourites
	 * request and delete call.
	 */
	private String id_user;
	private String loginName;
	public String sessionId;
	private String headIcon;
	public String endpoint;

	/**
	 * Gives the currently selected tab label; initData reads it on every load, so the host must
	 * set it before onCreateView runs.
	 */
	public TagName theTagName;
	private FavouriteActivityNew activity;
	public WPService restService;
	private WaitDialog waitDialog;

	/**
	 * Message codes posted to myHandler so that the list's refresh and load-more indicators are
	 * dismissed on the handler's looper.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * isRefresh starts true, so the first initData call requests a first page; the success
	 * callback resets both flags after a response arrives.
	 */
	private boolean isLoadmore = false;// 是否是加载更多
	private boolean isRefresh = true; // 是否是刷新

	private CustomListView listView;

	/**
	 * One adapter per tab, each built over its own backing list below; an adapter is created and
	 * bound to listView when its tab gets a response and it is null or empty.
	 */
	FavouriteAdapter adapter;
	FavouriteAdapter adapter_goods;
	FavouriteAdapter adapter_store;
	FavouriteAdapter adapter_feed;

	private CheckBox che_all;
	private TextView btn_delete;
	/**
	 * Edit-mode flag set by displayCheckBox; "1" makes item taps toggle selection instead of
	 * opening the item.
	 */
	private String ck_flag;

	private Handler handler;
	private String tagName;

	/**
	 * Backing lists for the four tabs; data points at one of these while edit mode is on.
	 */
	private List<Favourite> list = new ArrayList<Favourite>();
	private List<Favourite> list_goods = new ArrayList<Favourite>();
	private List<Favourite> list_store = new ArrayList<>();
	private List<Favourite> list_feed = new ArrayList<>();

	public SessionManager session;
	private Favourite temp_favourite;
	/**
	 * Assigned only by setData, which displayCheckBox calls when entering edit mode; che_all,
	 * selectedCheckbox and deleteData all read it.
	 */
	private List<Favourite> data;

	/**
	 * Per-tab paging cursors: doneData stores each response's Next here, and initData passes the
	 * tab's cursor to nextDoneFavourateInterface to request the following page.
	 */
	private FavouriteResponse.Next next;
	private FavouriteResponse.Next nextLoadMore;

	private FavouriteResponse.Next next_goods;
	private FavouriteResponse.Next nextLoadMore_goods;

	private FavouriteResponse.Next next_store;
	private FavouriteResponse.Next nextLoadMore_store;

	private FavouriteResponse.Next next_feed;
	private FavouriteResponse.Next nextLoadMore_feed;

	/**
	 * Scratch lists that doneData fills from one response before they are appended to the tab's
	 * adapter; initData clears them before each request.
	 */
	private List<Favourite> templist=new ArrayList<>();;
	private List<Favourite> templist_goods=new ArrayList<>();;
	private List<Favourite> templist_store=new ArrayList<>();;
	private List<Favourite> templist_feed=new ArrayList<>();;

	private LinearLayout ll_bottom;

	/**
	 * Filled by initString; every tab comparison in this class uses all_str, goods_str, store_str
	 * and news_str.
	 */
	private String all_str;
	private String goods_str;
	private String store_str;
	private String failed_str;
	private String deleteFail_str;
	private String deleteSuccess_str;
	private String badNet_str;
	private String noDate_str;
	private String selectDataDelete_str;
	private String loading_str;
	private String news_str;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment;
	 * initData posts the completion codes here.
	 */
	private Handler myHandler =new Handler(){
		// 子类必须重写此方法，接受数据
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_DATA_FINISH: // 刷新操作完成
					listView.onRefreshComplete();
					break;
				case LOAD_DATA_FINISH:
					listView.onLoadMoreComplete();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Android re-creates fragments through this public no-argument constructor.
	 */
	public FavouriteFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View layout_view = inflater.inflate(R.layout.fragment_favourite, container, false);

		// setRest must run first: initString and initView use activity, and initData uses
		// restService and sessionId.
		setRest();

		initString();

		initView(layout_view);

		// An exception from the first load is printed and swallowed, so the inflated view is still
		// returned.
		try
		{
			initData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return layout_view;
	}

	private void initString()
	{
		// The labels come from the host's resources, so the tab names theTagName reports must
		// match these localized strings exactly.
		all_str=activity.getString(R.string.All);
		goods_str=activity.getString(R.string.Goods);
		store_str=activity.getString(R.string.Store);
		news_str=activity.getString(R.string.NEWS);
		loading_str=activity.getString(R.string.loading_now);

		failed_str=activity.getString(R.string.Failed);
		deleteFail_str=activity.getString(R.string.delete_fail);
		deleteSuccess_str=activity.getString(R.string.delete_success);
		badNet_str=activity.getString(R.string.bad_net);
		noDate_str=activity.getString(R.string.not_delete_data);
		selectDataDelete_str=activity.getString(R.string.select_data_delete);
	}

	private void setRest()
	{
		// The cast ties this fragment to FavouriteActivityNew; any other host throws
		// ClassCastException here.
		activity = (FavouriteActivityNew) getActivity();
		session = activity.session;
		endpoint = activity.endpoint;
		sessionId = activity.sessionId;
		restService = activity.restService;
		loginName = activity.loginName;
		headIcon = activity.headIcon;
		id_user = activity.id_user;
	}

	private void initView(View layout_view)
	{
		handler = new Handler();
		waitDialog = new WaitDialog(activity);

		ll_bottom = (LinearLayout) layout_view.findViewById(R.id.ll_bottom);

		che_all = (CheckBox) layout_view.findViewById(R.id.che_all);

		btn_delete = (TextView) layout_view.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		// The che_all listener only reads data when clicked, so it can be attached before the list
		// is set up.
		onCheckedChange();

		listView = (CustomListView) layout_view.findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				// After 500 ms, isLoadmore lets nextDoneFavourateInterface fetch the next page;
				// initData takes that paging branch only once isRefresh is false, which the
				// success callback sets.
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						isLoadmore = true;
						initData();
						listView.onLoadMoreComplete();
					}
				}, 500);
			}
		});

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						// Clearing the current tab's adapter before reloading makes the success
						// handler's getCount()==0 check create and bind a fresh adapter for the
						// first page.
						isRefresh = true;
						if (tagName.equals(all_str)) {
							if (adapter != null) adapter.clear();
						} else if (tagName.equals(goods_str)) {
							if (adapter_goods != null) adapter_goods.clear();
						} else if (tagName.equals(store_str)) {
							if (adapter_store != null) adapter_store.clear();
						} else if (tagName.equals(news_str)) {
							if (adapter_feed != null) adapter_feed.clear();
						}
						initData();
					}
				}, 500);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions passed on are one past the backing-list index; selectedCheckbox and
				// jumpNextPage subtract 1, so tapping position 1 uses element 0.
				if ("1".equals(ck_flag))
					selectedCheckbox((LinearLayout) view, position);
				else
					jumpNextPage(position);
			}
		});
	}

	/**
	 * Reaches the row's CheckBox as the first child of the first child of the row's first child,
	 * so it depends on the item layout's nesting. Unchecking also clears che_all; checking sets
	 * che_all when every item in data is checked, e.g. after the 3rd of 3.
	 */
	private void selectedCheckbox(LinearLayout view, int position)
	{
		int i = 0;
		LinearLayout ll = (LinearLayout) view.getChildAt(0);
		LinearLayout ll1 = (LinearLayout) ll.getChildAt(0);
		CheckBox ck = (CheckBox) ll1.getChildAt(0);

		if (ck.isChecked())
		{
			che_all.setChecked(false);
			ck.setChecked(false);
			Favourite favourite = data.get(position - 1);
			favourite.setChecked(ck.isChecked());
		}
		else
		{
			ck.setChecked(true);
			Favourite favourite = data.get(position - 1);
			favourite.setChecked(ck.isChecked());

			for (Favourite b : data)
			{
				if (b.getChecked())
				{
					i++;
				}
			}
			if (i != 0 && i == data.size())
			{
				che_all.setChecked(true);
			}
		}
	}

	private void onCheckedChange()
	{
		// A CheckBox toggles itself before its click listener runs, so isChecked() is already the
		// new state; every item in data is set to match it and the current tab's adapter is
		// redrawn.
		che_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (data.size() != 0)
				{
					if (che_all.isChecked())
					{
						for (int i = 0; i < data.size(); i++)
						{
							data.get(i).setChecked(true);// 改变所有数据中的所有状态isCheck的状态
						}
						refreshAdapter();
					}
					else
					{
						for (int i = 0; i < data.size(); i++)
						{
							data.get(i).setChecked(false);// 改变所有数据中的所有状态isCheck的状态
						}
						refreshAdapter();
					}
				}
				else
				{
					// With an empty data list there is nothing to select, so the select-all box is
					// hidden instead.
					che_all.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Points data at the current tab's backing list itself, not a copy, so checks and removals
	 * made through data change that list. An unmatched tagName leaves data unchanged.
	 */
	private void setData()
	{
		if (tagName.equals(all_str))
		{
			data = list;
		}
		else if (tagName.equals(goods_str))
		{
			data = list_goods;
		}
		else if (tagName.equals(store_str))
		{
			data = list_store;
		}
		else if (tagName.equals(news_str)) {
			data = list_feed;
		}
	}

	/**
	 * A non-empty urlLink opens VillageShopActivity with stores_id when tpl_id is "5", and
	 * CartListWebActivity with the URL otherwise. With no URL, appid "4" opens BusinessActivity
	 * and any other appid opens NewsActivity, both with docId.
	 */
	private void jumpNextPage(int position)
	{
		String urlLink = null; // 收藏店铺时此URL为店铺URL
		String tpl_id=null;
		String stores_id=null;
		String docid=null;
		String appid=null;

		if(tagName.equals(all_str))
		{
			Favourite f=list.get(position - 1);
			urlLink = f.getUrlLink();
			appid=f.getAppid();
			docid=f.getDocid();
			tpl_id=f.getTpl_id();
			stores_id=f.getStores_id();
		}
		else if (tagName.equals(goods_str))
		{
			// Only the URL is read for goods, so tpl_id stays null and a good with a URL always
			// opens in CartListWebActivity.
			urlLink = list_goods.get(position - 1).getUrlLink();
		}
		else if (tagName.equals(store_str))
		{
			urlLink = list_store.get(position - 1).getUrlLink();
			tpl_id=list_store.get(position - 1).getTpl_id();
			stores_id=list_store.get(position - 1).getStores_id();
		}
		else if (tagName.equals(news_str))
		{
			// Only appid and docid are read for news, so urlLink stays null and news entries
			// always take the docId branch below.
			Favourite f=list_feed.get(position - 1);
			appid=f.getAppid();
			docid=f.getDocid();
		}

		if (urlLink != null && urlLink.length() > 0)
		{
			Intent intent = new Intent();
			if("5".equals(tpl_id))
			{
				intent.setClass(activity,VillageShopActivity.class);

				intent.putExtra("stores_id",stores_id);
				startActivity(intent);
			}
			else
			{
				intent.setClass(activity, CartListWebActivity.class);
				intent.putExtra("url", urlLink);
				startActivity(intent);
			}

		}
		else
		{
			if("4".equals(appid))
			{
				Intent intent = new Intent();
				intent.setClass(activity, BusinessActivity.class);
				intent.putExtra("docId",docid);
				intent.putExtra("flag", "SystemNewsActivity");
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(activity, NewsActivity.class);
				intent.putExtra("docId",docid);
				intent.putExtra("flag", "SystemNewsActivity");
				startActivity(intent);
			}
		}
	}

	/**
	 * Redraws the current tab's adapter; it expects that tab's adapter to exist, which holds once
	 * the tab has had a response.
	 */
	private void refreshAdapter()
	{
		if (tagName.equals(all_str))
		{
			adapter.notifyDataSetChanged();
		}
		else if (tagName.equals(goods_str))
		{
			adapter_goods.notifyDataSetChanged();
		}
		else if (tagName.equals(store_str))
		{
			adapter_store.notifyDataSetChanged();
		}
		else if (tagName.equals(news_str)) {
			adapter_feed.notifyDataSetChanged();
		}
	}

	private void initData()
	{
		// The callbacks read this field when the response arrives, so they act on the tab from the
		// most recent initData call.
		tagName = theTagName.getTagName();

		templist.clear();
		templist_goods.clear();
		templist_store.clear();
		templist_feed.clear();

		FavouriteRequest request = new FavouriteRequest();

		// A refresh sends only search_type and so fetches a first page; load more copies
		// search_type, itemsLimit and itemsIndexMin from the tab's stored cursor.
		if (isRefresh)
		{
			if (tagName.equals(all_str))
			{
				/**
				 * 取收藏数据 search_type: all_type 全部获取 goods 仅取商品 stores仅取店铺 feeds
				 * 仅取新闻
				 */
				request.setSearch_type("all_type");
			}
			else if (tagName.equals(goods_str))
			{
				request.setSearch_type("goods");
			}
			else if (tagName.equals(store_str))
			{
				request.setSearch_type("stores");
			}
			else if (tagName.equals(news_str))
			{
				request.setSearch_type("feeds");
			}

			doneFavourateInterface(request);
			// The completion message is posted as soon as the asynchronous Retrofit request is
			// queued, not when its response arrives.
			myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
		}
		else
		{
			if (tagName.equals(all_str))
			{
				nextLoadMore = null;
				// nextDoneFavourateInterface does nothing when this cursor is null, e.g. when the
				// previous response carried no Next.
				nextDoneFavourateInterface(request,next);
			}
			else if (tagName.equals(goods_str))
			{
				nextLoadMore_goods = null;
				nextDoneFavourateInterface(request,next_goods);
			}
			else if (tagName.equals(store_str))
			{
				nextLoadMore_store = null;
				nextDoneFavourateInterface(request,next_store);
			}
			else if (tagName.equals(news_str))
			{
				nextLoadMore_feed = null;
				nextDoneFavourateInterface(request,next_feed);
			}

			myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
		}
	}

	/**
	 * Copies the host's from value onto a newly built adapter; a null from leaves the adapter's
	 * own value.
	 */
	private void setAdapterFrom(FavouriteAdapter adapter)
	{
		if (activity.from != null)
		{
			adapter.from = activity.from;
		}
	}

	private void doneFavourateInterface(FavouriteRequest request)
	{
		// The progress dialog is closed in both the success and failure callbacks.
		waitDialog.startProgressDialog(loading_str);

		restService.getFavourites(sessionId, request,
				new Callback<FavouriteResponse>()
				{
					@Override
					public void success(FavouriteResponse favouriteResponse, Response response)
					{
						// An existing non-empty adapter is kept and the new page is appended to
						// it, which is how load more grows the list; only a missing or empty
						// adapter is rebuilt and bound.
						if (tagName.equals(all_str)) {
							if (adapter == null || adapter.getCount() == 0) {
								adapter = new FavouriteAdapter(activity, list,FavouriteFragment.this);
								setAdapterFrom(adapter);
								listView.setAdapter(adapter);
							}
						} else if (tagName.equals(goods_str)) {
							if (adapter_goods == null || adapter_goods.getCount() == 0) {
								adapter_goods = new FavouriteAdapter(activity,list_goods,FavouriteFragment.this);
								setAdapterFrom(adapter_goods);
								listView.setAdapter(adapter_goods);
							}
						} else if (tagName.equals(store_str)) {
							if (adapter_store == null || adapter_store.getCount() == 0) {
								adapter_store = new FavouriteAdapter(activity,list_store,FavouriteFragment.this);
								setAdapterFrom(adapter_store);
								listView.setAdapter(adapter_store);
							}
						} else if (tagName.equals(news_str)) {
							if (adapter_feed == null || adapter_feed.getCount()==0) {
								adapter_feed = new FavouriteAdapter(activity,list_feed,FavouriteFragment.this);
								setAdapterFrom(adapter_feed);
								listView.setAdapter(adapter_feed);
							}
						}

						// Items are parsed and appended only when isSuccess; the cursor and footer
						// below are updated from the response either way.
						if(favouriteResponse.isSuccess())
						{
							doneData(favouriteResponse);

							if (tagName.equals(all_str))
							{
								adapter.addAll(templist);
								adapter.notifyDataSetChanged();
							}
							else if (tagName.equals(goods_str))
							{
								adapter_goods.addAll(templist_goods);
								adapter_goods.notifyDataSetChanged();
							}
							else if (tagName.equals(store_str))
							{
								adapter_store.addAll(templist_store);
								adapter_store.notifyDataSetChanged();
							}
							else if(tagName.equals(news_str))
							{
								adapter_feed.addAll(templist_feed);
								adapter_feed.notifyDataSetChanged();
							}
						}

						FavouriteResponse.Next tempNext=favouriteResponse.getNext();
						if (tagName.equals(all_str))
						{
							if(tempNext!=null)
							{
								nextLoadMore = tempNext;// 是否加载更多
							}
						}
						else if (tagName.equals(goods_str))
						{
							if(tempNext!=null)
							{
								nextLoadMore_goods = tempNext;// 是否加载更多
							}
						}
						else if (tagName.equals(store_str))
						{
							if(tempNext!=null)
							{
								nextLoadMore_store = tempNext;// 是否加载更多
							}
						}
						else if (tagName.equals(news_str))
						{
							if(tempNext!=null)
							{
								nextLoadMore_feed = tempNext;// 是否加载更多
							}
						}

						// The load-more footer stays visible only while the server returns a Next
						// cursor; a null Next ends paging for this tab.
						if (tempNext!=null)
						{
							listView.setFootViewStatus(true);
						}
						else
						{
							listView.setFootViewStatus(false);
						}

						if (isLoadmore)
						{
							isLoadmore = false;
						}

						if (isRefresh) {
							isRefresh = false;
						}

						waitDialog.stopProgressDialog();
					}

					@Override
					public void failure(RetrofitError error)
					{
						Toast.makeText(activity, failed_str, Toast.LENGTH_LONG).show();
						waitDialog.stopProgressDialog();
					}
				});
	}

	private void nextDoneFavourateInterface(FavouriteRequest request,FavouriteResponse.Next myNext)
	{
		// Runs only during load more with a cursor present; every paging field of the request
		// comes from that cursor.
		if (isLoadmore && myNext != null)
		{
			request.setSearch_type(myNext.getSearch_type());
			request.setItemsLimit(myNext.getItemsLimit());
			request.setItemsIndexMin(myNext.getItemsIndexMin());

			doneFavourateInterface(request);
		}
	}

	/**
	 * Stores the response's Next for the current tab, then builds an unchecked Favourite for each
	 * item from whichever of its feed, good and store maps are present. When several are present,
	 * later sections overwrite type, name and priceOrMark, so store wins over good and good wins
	 * over feed.
	 */
	protected void doneData(FavouriteResponse response)
	{
		if(tagName.equals(all_str))
		{
			next = response.getNext();
		}
		else if(tagName.equals(goods_str))
		{
			next_goods = response.getNext();
		}
		else if(tagName.equals(store_str))
		{
			next_store = response.getNext();
		}
		else if(tagName.equals(news_str))
		{
			next_feed = response.getNext();
		}

		List<FavouriteResponse.FavouriteItem> array = response.getItems();

		// getItems() is iterated directly, so a response that reaches this method must carry an
		// items list.
		for (FavouriteResponse.FavouriteItem item : array)
		{
			String id = item.getId();

			Favourite favourite = new Favourite();
			favourite.setId(id);

			favourite.setChecked(false);

			HashMap<String, Object> feed = item.getFeed();
			HashMap<String, Object> store = item.getStore();
			HashMap<String, Object> good = item.getGood();

			if (feed != null)
			{
				favourite.setType("feed");

				// appid stays "" when the feed has none, so such feeds take the sender_name branch
				// below.
				String appid="";
				if (feed.get("appid") != null) {
					appid = AndroidMethod.delZeroMethod(feed.get("appid").toString());
					favourite.setAppid(appid);
				}

				if(feed.get("formdocid") != null) {
					favourite.setDocid(
							AndroidMethod.delZeroMethod(feed.get("formdocid").toString()));
				}

				if(!appid.equals("4"))
				{
					if (feed.get("sender_name") != null) {
						favourite.setName(feed.get("sender_name").toString());
					}
				}
				else
				{
					// For appid "4" the name comes from the nested store object's stores_name;
					// Gson delivers nested JSON objects as LinkedTreeMap, and this branch needs
					// that object to be present.
					LinkedTreeMap storeTreeMap=(LinkedTreeMap) feed.get("store");
					favourite.setName(storeTreeMap.get("stores_name").toString());
				}

				setIcon(favourite,feed);

				if (feed.get("last_save_date") != null) {
					favourite.setFeed_time(feed.get("last_save_date").toString());
				}

				// Any exception while reading msubject is ignored, leaving priceOrMark unset.
				try
				{
					if (feed.get("msubject") != null) {
						favourite.setPriceOrMark(feed.get("msubject").toString());
					}
				}
				catch (Exception e)
				{
				}
			}

			// 获取商品信息
			if (good != null)
			{
				favourite.setType("good");

				if (good.get("goods_name") != null)
				{
					favourite.setName(good.get("goods_name").toString());
				}

				if (good.get("shop_price") != null)
				{
					favourite.setPriceOrMark(good.get("shop_price").toString());
				}

				if (good.get("goods_url") != null)
				{
					favourite.setUrlLink(good.get("goods_url").toString());
				}

				if (good.get("goods_logo_url") != null)
				{
					favourite.setIconUrl(good.get("goods_logo_url").toString());
				}

				// Only the part before the first "." is kept, e.g. "2.0" gives "2" and shows
				// "US$", and "3.0" shows "HK$". A value with no dot leaves id_currency01 empty,
				// and the symbol stays the "￥" default.
				if (good.get("base_curr_id") != null)
				{
					String base_curr_id=good.get("base_curr_id").toString();
					String id_currency01="";
					if(base_curr_id!=null)
					{
						if(base_curr_id.contains("."))
						{
							int index=base_curr_id.indexOf(".");
							id_currency01=base_curr_id.substring(0,index);
						}

					}
					favourite.setBase_curr_id(id_currency01);
					favourite.setCoin("￥");
					if(id_currency01.equals("1"))
					{
						favourite.setCoin("￥");
					}
					else if(id_currency01.equals("2"))
					{
						favourite.setCoin("US$");
					}
					else if(id_currency01.equals("3"))
					{
						favourite.setCoin("HK$");
					}
				}
				else
				{
					favourite.setCoin("￥");
				}
			}

			// 获取店铺信息
			if (store != null)
			{
				favourite.setType("store");

				if (store.get("stores_name") != null)
				{
					favourite.setName(store.get("stores_name").toString());
				}

				if (store.get("stores_mark") != null)
				{
					favourite.setPriceOrMark(store.get("stores_mark").toString());
				}

				if (store.get("stores_logo_url") != null)
				{
					favourite.setIconUrl(store.get("stores_logo_url").toString());
				}

				if (store.get("stores_url") != null)
				{
					favourite.setUrlLink(store.get("stores_url").toString());
				}

				if(store.get("tpl_id")!=null)
				{
					favourite.setTpl_id(store.get("tpl_id").toString());
				}

				if(store.get("stores_id")!=null)
				{
					favourite.setStores_id(store.get("stores_id").toString());
				}
			}

			// The scratch list is chosen by the current tab, so the success callback appends it to
			// that tab's adapter.
			if (tagName.equals(all_str))
			{
				templist.add(favourite);
			}
			else if (tagName.equals(goods_str))
			{
				templist_goods.add(favourite);
			}
			else if (tagName.equals(store_str))
			{
				templist_store.add(favourite);
			}
			else if (tagName.equals(news_str)) {
				templist_feed.add(favourite);
			}
		}
	}

	/**
	 * Takes the icon from the first elem of the first collection. It reads Ref_feed when that is a
	 * map with a non-blank formdocid, and the feed itself when Ref_feed is not a map. In the elem,
	 * a present videourl takes url, otherwise wfeml_url, otherwise url, and an elem with none of
	 * them gets "". A Ref_feed map with a blank formdocid leaves the icon unset.
	 */
	private void setIcon(Favourite favourite, HashMap<String, Object> feed)
	{
		if(feed.get("Ref_feed") instanceof LinkedTreeMap)
		{
			LinkedTreeMap refFeedTreeMap = (LinkedTreeMap) feed.get("Ref_feed");

			String formdocid = refFeedTreeMap.get("formdocid") != null ? refFeedTreeMap.get("formdocid").toString() : null;
			if (formdocid != null && formdocid.trim().length() > 0)
			{
				List<LinkedTreeMap<String, Object>> collections = (List<LinkedTreeMap<String, Object>>) refFeedTreeMap.get("collections");
				if (collections != null && collections.size() > 0)
				{
					LinkedTreeMap<String, Object> emlement = collections.get(0);
					List<LinkedTreeMap<String, Object>> elems = (List<LinkedTreeMap<String, Object>>) emlement.get("elems");

					if (elems != null && elems.size() > 0)
					{
						LinkedTreeMap<String, Object> elem = elems.get(0);
						String icon_url = "";
						if (elem.get("videourl") != null)
						{
							icon_url = elem.get("url").toString();
						}
						else if (elem.get("wfeml_url") != null)
						{
							icon_url = elem.get("wfeml_url").toString();
						}
						else if (elem.get("url") != null)
						{
							icon_url = elem.get("url").toString();
						}
						favourite.setIconUrl(icon_url);
					}
				}
			}
		}
		else
		{
			List<LinkedTreeMap<String, Object>> collections =(List<LinkedTreeMap<String, Object>>) feed.get("collections");
			if (collections != null && collections.size() > 0)
			{
				LinkedTreeMap<String, Object> emlement = collections.get(0);
				List<LinkedTreeMap<String, Object>> elems = (List<LinkedTreeMap<String, Object>>) emlement.get("elems");
				if (elems != null && elems.size() > 0)
				{
					LinkedTreeMap<String, Object> elem = elems.get(0);
					String icon_url = "";
					if (elem.get("videourl") != null)
					{
						icon_url = elem.get("url").toString();
					}
					else if (elem.get("wfeml_url") != null)
					{
						icon_url = elem.get("wfeml_url").toString();
					}
					else if (elem.get("url") != null)
					{
						icon_url = elem.get("url").toString();
					}
					favourite.setIconUrl(icon_url);
				}
			}
		}
	}

	/**
	 * Sends the ids of all given favourites in one request; the outcome is reported only by toast,
	 * and no local list is changed here.
	 */
	public void delInterface(List<Favourite> list)
	{
		FavouriteDelRequest request = new FavouriteDelRequest();

		List<String> ids = new ArrayList<String>();
		for (Favourite favourite : list)
		{
			ids.add(favourite.getId());
		}
		request.setIds(ids);

		restService.delFavouriteById(sessionId, request, new Callback<FavouriteDelResponse>()
		{
			@Override
			public void success(FavouriteDelResponse favouriteDelResponse, Response response)
			{
				if(favouriteDelResponse.isSuccess())
					Toast.makeText(activity, deleteSuccess_str, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(activity, deleteFail_str+favouriteDelResponse.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(RetrofitError error)
			{
				Toast.makeText(activity, deleteFail_str + error.getCause(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Removes one favourite from the current tab's list and mirrors the removal: from All, into
	 * the matching type list via delItemFromOther; from a type tab, into list via delItemFromList.
	 * Every branch is gated on the All tab's adapter being non-null.
	 */
	protected void chooseData(Favourite favourite)
	{
		if (adapter != null)
		{
			if (tagName.equals(all_str))
			{
				list.remove(favourite);
				delItemFromOther(favourite);
				adapter.updateListView(list);

			}
			else if (tagName.equals(goods_str))
			{
				list_goods.remove(favourite);
				delItemFromList(favourite);
				adapter_goods.updateListView(list_goods);
			}
			else if (tagName.equals(store_str))
			{
				list_store.remove(favourite);
				delItemFromList(favourite);
				adapter_store.updateListView(list_store);
			}
			else if (tagName.equals(news_str)) {
				list_feed.remove(favourite);
				delItemFromList(favourite);
				adapter_feed.updateListView(list_feed);
			}
		}
	}

	/**
	 * The type strings "good", "store" and "feed" are the ones doneData assigns.
	 */
	private void delItemFromOther(Favourite favourite)
	{
		String type = favourite.getType();
		String del_id = favourite.getId();
		if (type.equals("good"))
		{
			if (list_goods.size() > 0)
			{
				delItem(del_id, list_goods);
			}
		}
		else if (type.equals("store"))
		{
			if (list_store.size() > 0)
			{
				delItem(del_id, list_store);
			}
		}
		else if (type.equals("feed")) {
			if (list_feed.size() > 0) {
				delItem(del_id, list_feed);
			}
		}
	}

	private void delItemFromList(Favourite favourite)
	{
		String id = favourite.getId();
		delItem(id, list);
	}

	/**
	 * Matches by id because each response builds new Favourite objects, so the same server item
	 * appears as separate objects in list and in a type list. The loop breaks before removing,
	 * which keeps the for-each iterator valid.
	 */
	private void delItem(String id, List<Favourite> list)
	{
		for (Favourite temp : list)
		{
			if (temp.getId().equals(id))
			{
				temp_favourite = temp;
				break;
			}
		}
		list.remove(temp_favourite);
	}

	@Override
	public void onClick(View v)
	{
		// The delete button is the only view that registers this fragment as its click listener.
		if (v.getId() == R.id.btn_delete)
		{
			if (AndroidMethod.isNetworkConnected(activity))
			{
				deleteData();
			}
			else
			{
				Toast.makeText(activity, badNet_str, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Collects the checked items from data and sends them to the server, then removes them from
	 * data at once without waiting for the reply, unchecks che_all and redraws. With an empty list
	 * or nothing checked it only shows a toast, e.g. 0 of 5 checked shows the select prompt.
	 */
	private void deleteData()
	{
		List<Favourite> selectedList = new ArrayList<Favourite>();

		for (int i = 0; i < data.size(); i++)
		{
			if (data.get(i).getChecked())
			{
				selectedList.add(data.get(i));
			}
		}

		if (selectedList.size() > 0)
		{
			delInterface(selectedList);
		}

		if (selectedList.size() == 0 || data.size() == 0)
		{
			if (data.size() == 0)
			{
				Toast.makeText(activity, noDate_str, Toast.LENGTH_SHORT).show();
			}
			else if (selectedList.size() == 0)
			{
				Toast.makeText(activity, selectDataDelete_str, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// data aliases the tab's backing list, so removeAll shrinks that list directly; the other
		// tabs' lists keep their own objects.
		data.removeAll(selectedList);
		selectedList.clear();

		che_all.setChecked(false);

		refreshAdapter();
	}

	/**
	 * A flag of "1" enters edit mode: data is bound to the current tab's list, the delete bar is
	 * shown and pull-to-refresh is disabled. Any other flag unchecks every item, hides the bar and
	 * re-enables refresh. Either way the flag is then passed to the tab's adapter.
	 */
	public void displayCheckBox(String tab, String flag)
	{
		ck_flag = flag;
		if ("1".equals(flag))
		{
			setData();
			ll_bottom.setVisibility(View.VISIBLE);
			listView.setCanRefresh(false);
		}
		else
		{
			listView.setCanRefresh(true);
			if (data != null && data.size() > 0)
			{
				for (Favourite recentlyVisit : data)
				{
					recentlyVisit.setChecked(false);
				}
			}
			che_all.setChecked(false);
			ll_bottom.setVisibility(View.GONE);
		}
		setHiddenDisplay(tab, flag);
	}

	/**
	 * Picks the adapter by the tab argument, not tagName; a tab whose adapter is still null is
	 * skipped.
	 */
	private void setHiddenDisplay(String tab, String flag)
	{
		if (tab.equals(all_str))
		{
			if (adapter != null)
				adapter.SetValue(flag);
		}
		else if (tab.equals(goods_str))
		{
			if (adapter_goods != null)
				adapter_goods.SetValue(flag);
		}
		else if (tab.equals(store_str))
		{
			if (adapter_store != null)
				adapter_store.SetValue(flag);
		}
		else if (tab.equals(news_str)) {
			if (adapter_feed != null)
				adapter_feed.SetValue(flag);
		}
	}
}
