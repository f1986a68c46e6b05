/*
 * Lets the user pick a city from rows cached in a local ORMLite table and passes the choice to a
 * WeiYingGouFragment held in a static field. The rows are shown as soon as the screen opens, and a
 * remote city request is also sent with the current scope id. When a session id exists, picking a
 * row sends a user regular update with that city's region ids, and the server's mainurl comes back
 * through the handler. Without a session, the row's own mainurl is used. Either way the fragment
 * receives "street##mainurl" and the screen finishes.
 */
package com.garrania;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.garrania.chatnew.db.CityItemsInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.rest.CityRequest;
import com.garrania.rest.CityResponse;
import com.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CityChoiceActivity extends SwipeBackActivity implements OnClickListener
{
	private LinearLayout ll_back;
	private ListView lv_city;

	private Activity act;
	private WaitDialog waitDialog;
	/**
	 * Static and set by whoever opens this screen; it must be non-null before a row is picked,
	 * because both selection paths call jobDone on it.
	 */
	public static WeiYingGouFragment weiyinggouFragment;
	private RestAdapter restAdapter;
	private WPService restService;
	private Dao<CityItemsInfo, Integer> cityItemsInfoDao;

	private ArrayList<CityItemsInfo> list;
	private MyAdapter arr_adapter;
	private String sessionId;
	private SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choice);
		act = CityChoiceActivity.this;
		waitDialog = new WaitDialog(act);
		// The wait dialog opened here is stopped by the getCities failure callback or by handler
		// messages.
		waitDialog.startProgressDialog(getString(R.string.loading_now));
		session = new SessionManager(act);
		sessionId = session.getUserDetails().get("SessionId");
		initView();
		initRestService();
		try {
			cityItemsInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao7();

			// Cached rows are shown immediately; if the table is empty, no adapter is set. A query
			// failure is only printed, and list stays null.
			list = (ArrayList<CityItemsInfo>) cityItemsInfoDao.queryForAll();
			if (list != null && list.size() > 0) {
				arr_adapter = new MyAdapter(act, list);
				lv_city.setAdapter(arr_adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getCities();
		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String street_name = "";
					String mainurl = "";
					// With a session, the result comes back asynchronously through the handler;
					// without one, it is built here. Street "Harbor" with mainurl "m1" gives
					// "Harbor##m1".
					if (sessionId != null) {
						waitDialog.startProgressDialog(getString(R.string.loading_now));
						RequestUserRegularUpdate(list.get(position));
					}else {
						street_name = list.get(position).getStreet_name();
						mainurl = list.get(position).getMainurl();
						weiyinggouFragment.jobDone(street_name+"##"+mainurl);
						act.finish();
					}
				} catch (Exception e) {
					act.finish();
				}
			}
		});
	}

	private void initView()
	{

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_city = (ListView) findViewById(R.id.lv_city);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
			CityChoiceActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void initRestService(){
		// The REST endpoint is a fixed path appended to CommonField.hostRoot; it differs from the
		// session-domain endpoint used on other screens.
		String endpoint=CommonField.hostRoot+"/statichtml/bjmovie01/site/public";
		RestAdapter.Builder builder = new RestAdapter.Builder();
		restAdapter = builder.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
	}

	public void getCities() {
		CityRequest cityRequest=new CityRequest();
		cityRequest.setScopeid(CommonField.scopeid);
		// A failure stops the wait dialog and shows a toast saying city info could not be loaded.
		restService.getCities(cityRequest, new Callback<CityResponse>() {
			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(act, "获取城市信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(CityResponse cityResponse, Response arg1) {
				if (cityResponse.isSuccess()) {
					try {
						cityItemsInfoDao.queryForAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The Handler is created with the activity on the main thread, so its messages run there.
	 * Message 1 creates the adapter if needed and refreshes it. Message 2 carries the
	 * "street##mainurl" string to the fragment and then closes the screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					if (arr_adapter == null) {
						arr_adapter = new MyAdapter(act, list);
						lv_city.setAdapter(arr_adapter);
					}
					arr_adapter.notifyDataSetChanged();
					waitDialog.stopProgressDialog();
					break;
				case 2:
					String street_name_street_id = (String) msg.obj;
					weiyinggouFragment.jobDone(street_name_street_id);
					waitDialog.stopProgressDialog();
					act.finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyAdapter extends ArrayAdapter<CityItemsInfo> {
		private List<CityItemsInfo> lists;
		private Context context;
		public MyAdapter(Context context, List<CityItemsInfo> lists) {
			super(context, R.layout.city_list_item, lists);
			this.lists = lists;
			this.context = context;
		}
		@Override
		public int getCount() {
			// The count comes from the list passed in, which is the same list the item click
			// handler indexes, so positions match.
			return lists.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
				holder = new ViewHolder();
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (lists != null && lists.size() > 0) {
				String street_name = lists.get(position).getStreet_name();
				// An empty or null street name leaves the TextView untouched, so a recycled row
				// keeps the text of the city it showed before.
				if (street_name != null && !"".equals(street_name)) {
					holder.tv_city.setText(street_name);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_city;
		}
	}

	/**
	 * Copies the city's country, province, city and district ids into the update request, along
	 * with scope, language and a "BRAND:MODEL" device string.
	 */
	private void RequestUserRegularUpdate(CityItemsInfo cityItemsInfo) {
		UserRegularUpdateRequest userRegularUpdateRequest = new UserRegularUpdateRequest();
		userRegularUpdateRequest.country_id = cityItemsInfo.getCountry_id();
		userRegularUpdateRequest.province_id = cityItemsInfo.getProvince_id();
		userRegularUpdateRequest.city_id = cityItemsInfo.getCity_id();
		userRegularUpdateRequest.district_id = cityItemsInfo.getDistrict_id();
		userRegularUpdateRequest.alerttype = "7";
		userRegularUpdateRequest.scopeid = CommonField.scopeid;
		userRegularUpdateRequest.sessionlanguage = CommonField.localLanguage;
		userRegularUpdateRequest.device_agent = Build.BRAND + ":" + Build.MODEL;

		restService.userRegularUpdate(sessionId, userRegularUpdateRequest, new Callback<UserRegularUpdateResult>() {
			@Override
			public void failure(RetrofitError arg0) {
				// On failure only the dialog closes; the screen stays open so another row can be
				// picked.
				waitDialog.stopProgressDialog();
			}
			@Override
			public void success(UserRegularUpdateResult userRegularUpdateResult, Response arg1) {
				// The street name comes from the local row, but mainurl comes from the server
				// reply, not from the cached row.
				String street_name = cityItemsInfo.getStreet_name();
				String mainurl = userRegularUpdateResult.mainurl;
				Message message = new Message();
				message.what = 2;
				message.obj = street_name+"##"+mainurl;
				handler.sendMessage(message);
			}
		});
	}

}
