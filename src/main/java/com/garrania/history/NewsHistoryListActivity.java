/*
 * Shows the user's history of viewed goods, stores and news feeds as a pull-to-refresh, load-more
 * list, and opens the matching screen when a row is tapped. onCreate builds a Retrofit service
 * from the session's domain and calls historyGet, which requests an 80-item page. Its callback
 * saves the paging cursor and item count, doneData turns each raw item into a Favourite, and
 * makeListItems adds that batch to the adapter. Refresh and load-more run loadData on a worker
 * thread, which sends the request, sleeps two seconds and then posts to MyHandler to end the list
 * view's refresh or load-more state.
 */
package com.garrania.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.internal.LinkedTreeMap;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.FavouriteResponse;
import com.garrania.entity.HistoryRequest;
import com.garrania.favourite.entity.Favourite;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.villagestore.VillageShopActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsHistoryListActivity extends BaseYSJActivity implements View.OnClickListener {

	/**
	 * Request kinds held in loadMoreType. FIRST_LOAD makes makeListItems clear old rows first,
	 * LOAD_MORE makes historyGet page from next.itemsIndexMin, and LOAD_REFRESH does neither.
	 */
	private static final int LOAD_MORE = 20;  //加载更多
	private static final int FIRST_LOAD = 21; //第一次加载
	private static final int LOAD_REFRESH = 22;//刷新

	/**
	 * Messages that loadData's worker thread posts to MyHandler after its two-second wait.
	 */
	private static final int LOAD_DATA_FINISH = 10; //加载完毕
	private static final int REFRESH_DATA_FINISH = 11; //刷新数据完毕

	private static final String TAG = "NewsHistoryListActivity";
	private int topIndex; //上次第一条数据的位置
	private int lastIndex; //数据集最后一项的索引
	/**
	 * These lists are static, so they outlive the activity and are shared by all of its instances.
	 */
	public static ArrayList<MerchantsPushItem> merchantsPushItemsTemp = new ArrayList<>();
	private static ArrayList<MerchantsPushItem> merchantsPushItems = new ArrayList<>();
	private static ArrayList<MerchantsPushItem> merchantsPushItems1 = new ArrayList<>();
	private MyScale myScale;
	private RelativeLayout rl_main;
	private SessionManager session;
	/**
	 * Base URL from the session's "Domain" entry. It is the Retrofit endpoint and also the base
	 * that getLogoUrl cuts image URLs from.
	 */
	private String endpoint;
	private String sessionId;
	private Boolean isCallback = false;
	private int dp250, dp165;


	private WPService restService;
	/**
	 * Paging cursor from the latest successful response. Load-more only runs while it is non-null,
	 * and its itemsIndexMin is where the next page starts.
	 */
	private FavouriteResponse.Next next;
	/**
	 * Total count reported by the server. It is compared with next.itemsIndexMin to decide whether
	 * more pages remain.
	 */
	private int itemCount;

	private int listType;
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		dp250 = AndroidMethod.dip2px(this, 250);
		dp165 = AndroidMethod.dip2px(this, 165);
		waitDialog = new WaitDialog(this);
		rootView = AndroidMethod.getRootView(this);
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Added here and removed in onDestroy, so the shared list keeps this activity only until
		// it is destroyed.
		CommonField.webActivityList.add(this);
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

		// The session id read just above is sent with the history request built on this adapter.
		RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = adapter.create(WPService.class);

		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		setActionBar(actionBar);
		listView = (CustomListView) findViewById(R.id.lv_listView);
		listView.setDividerHeight(0);
		// 加载更多
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Without a cursor there is no next page, so the footer's loading state is ended
				// at once.
				if (next != null) {
					// Setting loadStatus to 1 suppresses historyGet's progress dialog for this
					// request and every later one.
					loadStatus = 1;
					loadData(1);
				} else {
					listView.onLoadMoreComplete();
				}
			}
		});

		// 刷新
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// list is emptied before fetching because makeListItems clears only on FIRST_LOAD.
				// Without this, a refresh would append the new page to the old rows.
				location = 0;
				list.clear();
				loadData(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedView, int position, long id) {

				// Click positions run one ahead of list indexes, so position 1 maps to
				// list.get(0).
				Favourite favourite = list.get(position - 1);
				String urlLink = list.get(position - 1).getUrlLink();
				Intent intent = new Intent();
				// A good opens its url in the web cart page. Nothing happens when that url is null
				// or empty.
				if (favourite.getType().equals("good")) {
					urlLink = list.get(position - 1).getUrlLink();
					if (urlLink != null && urlLink.length() > 0) {
						intent.setClass(NewsHistoryListActivity.this, CartListWebActivity.class);
						intent.putExtra("url", urlLink);
						startActivity(intent);
					}
				} else if (favourite.getType().equals("store")) {
					urlLink = list.get(position - 1).getUrlLink();

					// A store whose template id trims to "5" opens the village shop by stores_id.
					// Other stores open their url like goods do.
					if (favourite.getTpl_id() != null && "5".equals(favourite.getTpl_id().trim())) {
						intent.setClass(NewsHistoryListActivity.this, VillageShopActivity.class);
						intent.putExtra("stores_id", favourite.getStores_id());
						startActivity(intent);
					} else {
						if (urlLink != null && urlLink.length() > 0) {
							intent.setClass(NewsHistoryListActivity.this, CartListWebActivity.class);
							intent.putExtra("url", urlLink);
							startActivity(intent);
						}
					}
				} else if (favourite.getType().equals("feed")) {
					Favourite favourite1 = list.get(position - 1);

					String appid = favourite1.getAppid();
					String docid = favourite1.getDocid();
					// Feeds with appid "4" open BusinessActivity and all other appids open
					// NewsActivity. Both receive the docid that doneData normalised with delZero.
					if ("4".equals(appid)) {
						Intent intent1 = new Intent();
						intent1.setClass(NewsHistoryListActivity.this, BusinessActivity.class);
						intent1.putExtra("docId", docid);
						intent1.putExtra("flag", "SystemNewsActivity");
						startActivity(intent1);
					} else {
						Intent intent1 = new Intent();
						intent1.setClass(NewsHistoryListActivity.this, NewsActivity.class);
						intent1.putExtra("docId", docid);
						intent1.putExtra("flag", "SystemNewsActivity");
						startActivity(intent1);
					}
				}
			}
		});
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		mLoginStatusView = (LinearLayout) findViewById(R.id.progress_bar);
		// loadMoreType is set before the request, so the first response makes makeListItems clear
		// any earlier rows.
		loadMoreType = FIRST_LOAD;
		historyGet(FIRST_LOAD);
	}

	@Override
	protected void onDestroy() {
		CommonField.webActivityList.remove(this);
		super.onDestroy();
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_actionBar) {
				finish();
			}
		};
	};

	private void setActionBar(ActionBar actionBar) {
		LinearLayout back = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back.setOnClickListener(actionBarListener);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.History));
	}

	/**
	 * Sends one history page request. On success it updates the paging state and hands the items
	 * to doneData.
	 */
	private void historyGet(int loadMoreType) {
		// The dialog is shown only while loadStatus is 0. The load-more listener sets it to 1 and
		// nothing here sets it back.
		if (loadStatus == 0)
			waitDialog.startProgressDialog(getString(R.string.loading_now));
		// templist holds only this response's rows, and makeListItems appends them to the adapter.
		templist.clear();
		HistoryRequest request = new HistoryRequest();
		request.setSearch_type("all_type");
		// Each page asks for at most 80 items.
		request.itemsLimit = "80";

		// Only load-more sends a start index; first load and refresh start from the beginning.
		// next is non-null here because onLoadMore calls loadData(1) only when it is set.
		if (loadMoreType == LOAD_MORE) {
			request.itemsIndexMin = next.itemsIndexMin;
			topIndex = Integer.valueOf(next.itemsIndexMin);
		}

		System.out.println("发出Rest请求");

		restService.historyGet(sessionId, request, new Callback<FavouriteResponse>() {
			@Override
			public void success(FavouriteResponse result, Response response) {
				try {
					// Paging state is stored before doneData runs, so makeListItems sees the new
					// next and itemCount.
					if (result != null && result.isSuccess() == true) {
						next = result.next;
						lastIndex = Integer.valueOf(result.itemIndexMin);
						itemCount = Integer.valueOf(result.itemCount);

						doneData(result);

					} else {
						Toast.makeText(NewsHistoryListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// Any exception raised while handling the response is swallowed above, so the
				// dialog is dismissed on every path.
				waitDialog.stopProgressDialog();
			}

			@Override
			public void failure(RetrofitError error) {
				try {
					Toast.makeText(NewsHistoryListActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
				waitDialog.stopProgressDialog();
			}
		});
	}

	private ArrayList<Favourite> list = new ArrayList<Favourite>();
	private ArrayList<Favourite> templist = new ArrayList<Favourite>();
	private ArrayList<HashMap<String, Object>> lsit_treeMap = new ArrayList<HashMap<String, Object>>();

	/**
	 * Turns each raw item into a Favourite for the list. An item may carry feed, good and store
	 * maps, read in that order, and each later map overrides type and name. An item with a store
	 * map is therefore listed as a store. Rows with an empty name, goods without goods_id, and
	 * stores with neither icon nor link are dropped, and makeListItems then shows the rest.
	 */
	protected void doneData(FavouriteResponse result) {
		List<FavouriteResponse.FavouriteItem> result_items = result.getItems();
		for (FavouriteResponse.FavouriteItem item : result_items) {

			Favourite favourite = new Favourite();
			HashMap<String, Object> mapFeed = item.getFeed();
			HashMap<String, Object> mapStore = item.getStore();
			HashMap<String, Object> mapGood = item.getGood();
			if (mapFeed != null) {//图文圈子
				String feedName = null;
				String appid = null;
				favourite.setType("feed");

				if (mapFeed.get("sender_name") != null) {
					feedName = mapFeed.get("sender_name").toString();
				}

				mapFeed.get("sender_pic");
                String UserVarcharField3 = null;

				if (mapFeed.get("appid") != null) {
					appid = mapFeed.get("appid").toString();
				}
				if (mapFeed.get("UserVarcharField3") != null) {
					UserVarcharField3 = mapFeed.get("UserVarcharField3").toString();
				}

				try {
					if (mapFeed.get("msubject") != null) {
						favourite.setPriceOrMark(mapFeed.get("msubject").toString());
					}
				} catch (Exception e) {

				}
                //关注的商店圈子单独也要显示为商店
                LinkedTreeMap store_map=(LinkedTreeMap)mapFeed.get("store");
                // Joining the value with "" turns a missing stores_id into the text "null", which
                // is why that string is tested rather than null.
                if(store_map!=null){
                    String store_id=store_map.get("stores_id")+"";
                    if(store_id!=null&&!store_id.equals("null")) {
                        favourite.setUserVarcharField3(UserVarcharField3);
                        favourite.setType_in("feed_store");
                    }
                }
				// formdocid arrives as decimal text. delZero trims it to the integer form that the
				// news screens later receive as docId.
				if (mapFeed.get("formdocid") != null) {
					favourite.setDocid(delZero(mapFeed.get("formdocid").toString()));
				}
				favourite.setAppid(appid);
				favourite.setName(feedName);
				// Feeds have no logo link, so their icon URL is always whatever getLogoUrl returns
				// for a null url: the endpoint.
				favourite.setIconUrl(getLogoUrl(null));
				// The built Favourite is also written back into the response's feed map under
				// my_feed_favourite.
				mapFeed.put("my_feed_favourite", favourite);

			}

			if (mapGood != null) {
				favourite.setType("good");
				// A good without goods_id is skipped entirely, even when the item also has a store
				// map.
				if (mapGood.get("goods_id") == null)
					continue;
				mapGood.get("goods_id").toString();
				if (mapGood.get("goods_name") != null) {
					favourite.setName(mapGood.get("goods_name").toString());
				}

				if (mapGood.get("shop_price") != null) {
					favourite.setPriceOrMark(mapGood.get("shop_price").toString());
				}
				if (mapGood.get("goods_url") != null) {
					favourite.setUrlLink(mapGood.get("goods_url").toString());
				}
				if (mapGood.get("goods_logo_url") != null) {
					favourite.setIconUrl(getLogoUrl(mapGood.get("goods_logo_url").toString()));
				}

				// base_curr_id is expected as decimal text. For example, "2.0" is cut to "2" and
				// gives US$, while "1.0" and "3.0" give ￥ and HK$. Text without a dot becomes ""
				// and keeps the default ￥.
				if (mapGood.get("base_curr_id") != null) {
					String base_curr_id = mapGood.get("base_curr_id").toString();
					if (base_curr_id != null && base_curr_id.contains(".")) {
						base_curr_id = base_curr_id.substring(0, base_curr_id.indexOf("."));
					} else
						base_curr_id = "";
					favourite.setBase_curr_id(base_curr_id);
					favourite.setCoin("￥");
					if (base_curr_id.equals("1")) {
						favourite.setCoin("￥");
					} else if (base_curr_id.equals("2")) {
						favourite.setCoin("US$");
					} else if (base_curr_id.equals("3")) {
						favourite.setCoin("HK$");
					}

				} else {
					favourite.setCoin("￥");
				}
			}
			if (mapStore != null) {
				favourite.setType("store");

				if (mapStore.get("stores_name") != null) {
					favourite.setName(mapStore.get("stores_name").toString());
				}

				if (mapStore.get("stores_mark") != null) {
					favourite.setPriceOrMark(mapStore.get("stores_mark").toString());
				}

				if (mapStore.get("stores_logo_url") != null) {
					favourite.setIconUrl(getLogoUrl(mapStore.get("stores_logo_url").toString()));
				}
				if (mapStore.get("stores_url") != null) {
					favourite.setUrlLink(mapStore.get("stores_url").toString());
				}
			}
			// A null name throws inside this try and the exception is ignored, so such rows are
			// kept. Only an empty name drops the row.
			try {
				if (favourite.getName().equals(""))
					continue;
			} catch (Exception e) {

			}
			// Stores with neither an icon nor a link are left out of the list.
			if (favourite.getType().equals("store") && favourite.getIconUrl() == null && favourite.getUrlLink() == null) {
				continue;
			}

			templist.add(favourite);
		}
		setListView(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private HistoryAdapter historyAdapter;

	private void makeHeader() {
		View headerView = getLayoutInflater().inflate(R.layout.historylist_header, null);
		listView.addHeaderView(headerView);
	}

	/**
	 * Builds a sized image URL from a logo link. For example, "…?sn=ABC" becomes the endpoint up
	 * to "/site/" plus "/estores/Store/public/img/sn/ABC/width/W/height/W/type/3", where W is 50dp
	 * in pixels. Links with "id=" use the img/id/ path instead. On any exception, the method
	 * returns the value assigned most recently.
	 */
	private String getLogoUrl(String url) {
		String logoUrl = "";
		try {
			logoUrl = endpoint;
			String sn = "";
			String type = "";
			// url 为空时在此抛出异常，返回 endpoint
			if (url.contains("sn=")) {
				type = "sn";
			} else if (url.contains("id=")) {
				type = "id";
			}
			sn = url.substring(url.indexOf(type.equals("id") ? "id=" : "sn=") + 3);

           // If the endpoint has no "/site/", this substring throws, and the catch returns the
           // endpoint assigned above.
           String shortIp = endpoint.substring(0, endpoint.indexOf("/site/"));
			if (type.equals("id")) {
				logoUrl = shortIp + "/estores/Store/public/img/id/";
			} else if (type.equals("sn")) {
				logoUrl = shortIp + "/estores/Store/public/img/sn/";
			} else {
				logoUrl = shortIp;
			}
			logoUrl = logoUrl + sn;
			// Width and height are both 50dp converted to pixels for this screen's density.
			int actualSize = AndroidMethod.dip2px(this, (float) 50);
			logoUrl = logoUrl + "/width/" + actualSize + "/height/" + actualSize + "/type/3";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logoUrl;
	}

	private String delZero(String docid) {
		// From ten million on the decimal comes in scientific notation, "1.2345678E7".
		if (docid.contains("E")) {
			try {
				// For example, "1.5E7" gives "15000000". toPlainString writes the number without
				// an exponent.
				return new BigDecimal(docid).stripTrailingZeros().toPlainString();
			} catch (NumberFormatException e) {
				// Text that does not parse as a number is returned as it came.
				return docid;
			}
		}
		// Everything from the first ".0" onward is dropped, so "123.0" becomes "123".
		if (docid.contains(".0")) {
			docid = docid.substring(0, docid.indexOf(".0"));
		}
		return docid;
	}

	// ---------------------------------------------------以下请求更多数据-------------------------------------------------------------

	private int location;
	private CustomListView listView;
	private View rootView; // 跟布局
	/**
	 * Cleared when a load-more request goes out, and set again by makeListItems once the rows are
	 * shown.
	 */
	private Boolean loadKey = true; // 防止重复加载的开关
	private MyHandler myHandler = new MyHandler();
	private int loadStatus;// 加载的状态，0代表第一次加载，1代表加载更多

	/**
	 * This field is static, so the kind of the latest request is shared across instances.
	 * makeListItems reads it when the response arrives, not when the request is sent.
	 */
	private static int loadMoreType; // 加载更多的类型
	private int oldListType = -1;

	private LinearLayout mLoginStatusView;

	private View theView;
	/**
	 * loadData sets this to false once the cursor reaches itemCount, and MyHandler then hides the
	 * footer.
	 */
	private Boolean canLoadMore = true;

	private void setListView(int listType) {
		// ------设置listView
		makeListItems();
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread. That is where loadData's worker thread hands back control to update the list view.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载完毕
			case LOAD_DATA_FINISH:
				listView.onLoadMoreComplete();
				// The footer stays visible only while more pages may exist.
				if (!canLoadMore) {
					listView.setFootViewStatus(false);
				} else {
					listView.setFootViewStatus(true);
				}

				break;
			// 刷新完毕
			case REFRESH_DATA_FINISH:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	private void makeFooter() {
	}

	/**
	 * 构造listView数组
	 */
	private void makeListItems() {
		try {
			// The adapter is made only once and wraps list. Later calls only add rows to it.
			if (historyAdapter == null) {
				historyAdapter = new HistoryAdapter(NewsHistoryListActivity.this, list);
				listView.setAdapter(historyAdapter);
			}
			// Only the first load clears rows here. A refresh relies on onRefresh having already
			// emptied list.
			if (loadMoreType == FIRST_LOAD) {
				list.clear();
				historyAdapter.clear();
			}
			historyAdapter.addAll(templist);
			historyAdapter.notifyDataSetChanged();
			// The footer hides once the cursor reaches the last index. For example, with itemCount
			// 95, an itemsIndexMin of "94" or more hides it.
			if (Integer.valueOf(next.itemsIndexMin) >= itemCount - 1) {
				listView.setFootViewStatus(false);
			}
			// This line is reached only if nothing above threw. A null next, for instance, leaves
			// loadKey unchanged.
			loadKey = true;

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 加载数据  type=> 0代表刷新 1代表加载更多
	 */
	public void loadData(final int type) {
		// The finish message is posted after a fixed 2000 ms sleep, so the list's refresh or
		// load-more state ends on that timer rather than when the response arrives.
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				// 刷新
				case 0:
					isCallback = true;
					topIndex = 0;
					historyGet(LOAD_REFRESH);
					// loadMoreType is set after the request is sent. makeListItems reads it later,
					// when the response comes back.
					loadMoreType = LOAD_REFRESH;
					break;
				// 加载更多
				case 1:
					// 通过 next.itemsIndexMin 与 itemCount 判断是否还有更多数据
					if (Integer.valueOf(next.itemsIndexMin) >= itemCount) {
						// For example, with itemCount 95, an itemsIndexMin of "95" stops loading,
						// while "80" would request the page starting at 80.
						canLoadMore = false;
					} else {
						// This is skipped while an earlier load-more is still waiting for its
						// rows, so the same page is not requested twice.
						if (loadKey) {
							loadMoreType = LOAD_MORE;
							loadKey = false;
							// --注意此处放出了请求
							historyGet(loadMoreType);
						}

					}
					break;
				}
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 判断是刷新完成还是加载完成
				if (type == 0) {

					myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else if (type == 1) {
					myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			}
		}.start();
	}
}
