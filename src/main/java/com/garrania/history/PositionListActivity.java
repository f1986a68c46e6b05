/*
 * Shows a browsing-history list with the same layout, action bar and pull-to-refresh, load-more
 * list view as the news history screen, and sends one all-type history request when created. The
 * response is only checked for success, so list and the adapter get no items from it. The refresh
 * and load-more handlers run loadData on a worker thread, which updates loadMoreType, loadKey and
 * the adapter. After a two-second sleep, it posts to MyHandler to end the list view's refresh or
 * load-more state.
 */
package com.garrania.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.entity.FavouriteResponse;
import com.garrania.entity.HistoryRequest;
import com.garrania.favourite.entity.Favourite;
import com.garrania.model.GetNewsFeedListResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PositionListActivity extends BaseYSJActivity implements View.OnClickListener {

	private static final int LOAD_MORE = 20; //加载更多
	private static final int FIRST_LOAD = 21; //第一次加载
	private static final int LOAD_REFRESH = 22;//刷新
	private static final int LOAD_DATA_FINISH = 10; //加载完毕
	private static final int REFRESH_DATA_FINISH = 11; //刷新数据完毕

	private static final String TAG = "PositionListActivity";
	private int topIndex; //上次第一条数据的位置
	private int lastIndex; //数据集最后一项的索引

	private SessionManager session;
	private String endpoint;
    private String sessionId;
	private Boolean isCallback = false;
	private WPService restService;
	private GetNewsFeedListResult.Next next;
	private int itemCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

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
				// loadData(1) reads next.itemsIndexMin, so it runs only once next is set.
				// Otherwise the footer's loading state ends at once.
				if (next != null) {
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
				// A refresh goes through loadData(0), which clears the adapter and ends the
				// refresh after two seconds without sending a new request.
				loadData(0);
			}
		});

		// The handler is created on the main thread before any loadData thread can post to it.
		myHandler = new MyHandler();
		historyGet();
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
		textView_title.setText("浏览记录");
	}

	/**
	 * Sends one all-type request with no item limit or start index. The callbacks do not touch
	 * list, the adapter or the paging fields.
	 */
	private void historyGet() {

		HistoryRequest request = new HistoryRequest();
		request.setSearch_type("all_type");
		System.out.println("发出Rest请求");
		restService.historyGet(sessionId, request, new Callback<FavouriteResponse>() {
			@Override
			public void success(FavouriteResponse result, Response response) {

				if (result != null) {
					result.isSuccess();
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});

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

	private ArrayList<Favourite> list = new ArrayList<Favourite>();
	private ArrayList<GetNewsFeedListResult.Feed> lsit_treeMap = new ArrayList<GetNewsFeedListResult.Feed>();

	// ---------------------------------------------------以下请求更多数据-------------------------------------------------------------

	private CustomListView listView;
	private Boolean loadKey = true; // 防止重复加载的开关
	private MyHandler myHandler;

	/**
	 * This field is static, so the kind of the latest load is shared across instances of this
	 * activity.
	 */
	private static int loadMoreType; // 加载更多的类型


	/**
	 * The header row is added before the item rows are built.
	 */
	private void setListView(int listType) {
		// ------设置listView
		makeHeader();
		makeListItems();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载完毕
			case LOAD_DATA_FINISH:
				listView.onLoadMoreComplete();
			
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
			// A new adapter over list is created and set on each call.
			historyAdapter = new HistoryAdapter(PositionListActivity.this, list);
			listView.setAdapter(historyAdapter);

			historyAdapter.addAll(list);

			historyAdapter.notifyDataSetChanged();

			// After a load-more, the view jumps back to topIndex so the earlier first row stays in
			// place.
			if (loadMoreType == LOAD_MORE)
				listView.setSelection(topIndex);

			// This lets the next load-more pass the loadKey check in loadData.
			loadKey = true;

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 加载数据
	 *
	 * @param type
	 *            类型,0代表刷新 1代表加载更多
	 */
	public void loadData(final int type) {

		// Runs on a worker thread: it updates state, sleeps 2000 ms, then posts the matching
		// finish message to myHandler. That message ends the list view's refresh or load-more on
		// the main thread.
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				// 刷新
				case 0:
					isCallback = true;
					topIndex = 0;
					// The adapter stays null until makeListItems has run.
					if (historyAdapter != null) {
						historyAdapter.clear();
					}
					loadMoreType = LOAD_REFRESH;

					break;
				// 加载更多
				case 1:
					// 通过 next.itemsIndexMin 与 itemCount 判断是否还有更多数据
					if (Integer.valueOf(next.itemsIndexMin) >= itemCount) {
					} else {
						// loadKey and loadMoreType change only when items remain and no load-more
						// is pending. No request is sent from here.
						if (loadKey) {
							loadMoreType = LOAD_MORE;
							loadKey = false;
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
