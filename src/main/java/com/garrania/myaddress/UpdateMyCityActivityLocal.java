/*
 * Lets the user pick a country, province, city and district on four linked wheels and returns the
 * choice to the caller as an activity result. Each wheel lists the rows of a local region table
 * whose parent_id is the id chosen on the wheel above, and country rows have parent "0". If that
 * table is empty, the full region list is downloaded, inserted on a worker thread, and only then
 * does the first load start. getArea queries one level, and handler messages make the update
 * methods rebind the wheels. A finished scroll reloads every level below the moved wheel and
 * resets each one to its first row, and the flags, ids, indexes and item lists are shared by all
 * of these steps.
 */
package com.garrania.myaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.myaddress.adapter.ListWheelAdapterLocal;
import com.garrania.myaddress.addressbean.RegionItemLocal;
import com.garrania.myaddress.addressbean.RegionRequest;
import com.garrania.myaddress.addressbean.RegionResultLocal;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateMyCityActivityLocal extends BaseYSJActivity implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
    private WheelView wheelView_country;
    private WheelView wheelView_province;
    private WheelView wheelView_city;
    private WheelView wheelView_district;
    /**
     * Rows shown on each wheel, in wheel order. getArea replaces each list with a fresh query
     * result, so the update methods build a new adapter every time they bind.
     */
    List<RegionItemLocal> countryItems = new ArrayList<>();
    List<RegionItemLocal> provinceItems = new ArrayList<>();
    List<RegionItemLocal> cityItems = new ArrayList<>();
    List<RegionItemLocal> districtItems = new ArrayList<>();
    /**
     * onChanged sets these when a wheel's item changes, and onScrollingFinished clears them after
     * using them to learn which wheel moved.
     */
    private boolean isCountry_Changed = false;
    private boolean isProvince_Changed = false;
    private boolean isCity_Changed = false;
    private boolean isDistrict_Changed = false;
    /**
     * True until the level's wheel is first bound. While true, loading that level looks up the
     * stored id and continues downward instead of posting a refresh, and the first bind selects
     * the stored index and attaches the listeners.
     */
    private boolean is_country_First = true;
    private boolean is_province_First = true;
    private boolean is_city_First = true;
    private boolean is_district_First = true;
    /**
     * Id of the current row on each level. A null or blank value means nothing was chosen, and the
     * first load then takes the first row.
     */
    private String countryId = "";
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    /**
     * Position of each stored id, found during the first load. If the id is not in the list, the
     * index keeps its previous value, which starts at 0.
     */
    private int index_country;
    private int index_province;
    private int index_city;
    private int index_district;
    private Dao<RegionItemLocal, Integer> regionItemLocalDao;
    private LinearLayout ll_wheelview;
    private LinearLayout ll_pb;
    /**
     * Level selectors for getArea. Any value other than the first three takes the district branch.
     */
    private static final int TYPE_COUNTRY = 11;
    private static final int TYPE_PROVINCE = 12;
    private static final int TYPE_CITY = 13;
    private static final int TYPE_DISTRICT = 14;
    private String str_try_later_network;
    private String str_ask_failure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_city_local);
        str_try_later_network = getString(R.string.Try_Later_Network);
        str_ask_failure = getString(R.string.ask_failure);

        // initTitleView and setListener must run before getData, because getData changes the
        // visibility of title_linner and ll_wheelview, which those two methods assign.
        initTitleView();
        setListener();
        getData();
    }

    /**
     * Does nothing. The title bar views use their own listeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldVal, int newVal) {
        // Only records the new id and marks the level as changed. Lower levels are reloaded in
        // onScrollingFinished, so a fling runs one query rather than one per row passed. A
        // district change sets districtId and nothing more.
        if (wheel == wheelView_country) {
            isCountry_Changed = true;
            countryId = countryItems.get(newVal).region_id;
        } else if (wheel == wheelView_province) {
            isProvince_Changed = true;
            provinceId = provinceItems.get(newVal).region_id;
        } else if (wheel == wheelView_city) {
            isCity_Changed = true;
            cityId = cityItems.get(newVal).region_id;
        } else if (wheel == wheelView_district) {
            isDistrict_Changed = true;
            districtId = districtItems.get(newVal).region_id;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel)
    {
        // Only the highest changed level is handled. change_province lets updateCities and
        // updateAreas keep the reload going. Example: moving the country wheel to row 2 calls
        // getArea(TYPE_PROVINCE, id of row 2), which posts message 2. The province wheel goes to
        // row 0, then the cities of that province load, then the districts of its first city.
        if (isCountry_Changed) {
            isCountry_Changed = false;
            change_province = true;
            getArea(TYPE_PROVINCE, countryId);
        } else if (isProvince_Changed) {
            isProvince_Changed = false;
            change_province = true;
            getArea(TYPE_CITY, provinceId);
        } else if (isCity_Changed) {
            isCity_Changed = false;
            change_province = true;
            getArea(TYPE_DISTRICT, cityId);
        }
    }

    public void setListener() {

        ll_wheelview = (LinearLayout) findViewById(R.id.ll_wheelview);
        ll_pb = (LinearLayout) findViewById(R.id.ll_pb);
        // The layout ids are named one level lower than the fields: the country wheel is bound to
        // id_province, the province wheel to id_city, the city wheel to id_district, and the
        // district wheel to id_down.
        wheelView_country = (WheelView) findViewById(R.id.id_province);
        wheelView_province = (WheelView) findViewById(R.id.id_city);
        wheelView_city = (WheelView) findViewById(R.id.id_district);
        wheelView_district = (WheelView) findViewById(R.id.id_down);

        wheelView_country.setVisibleItems(7);
        wheelView_province.setVisibleItems(7);
        wheelView_city.setVisibleItems(7);
        wheelView_district.setVisibleItems(7);

    }


    /**
     * Runs on message 0 after the first load has filled the lists. updateProvinces then chains
     * through the lower update methods, because their First flags are still true.
     */
    public void setData()
    {
        wheelView_country.setViewAdapter(new ListWheelAdapterLocal(this, countryItems));
        updateProvinces();
    }


    /**
     * Binds the country wheel. On the first call it selects the stored index and only then
     * attaches the listeners, so the initial selection does not fire onChanged, and it continues
     * to updateCities. Later calls (message 1) only reset the wheel to row 0.
     */
    private void updateProvinces() {
        wheelView_country.setViewAdapter(new ListWheelAdapterLocal(this, countryItems));
        if (is_country_First) {
            wheelView_country.setCurrentItem(index_country);
            is_country_First = false;
            wheelView_country.addChangingListener(this);
            wheelView_country.addScrollingListener(this);
            updateCities();
        } else {
            wheelView_country.setCurrentItem(0);
        }
    }

    /**
     * Binds the province wheel the same way. On later calls it resets to row 0 and, once a scroll
     * has set change_province, loads the cities of that first province. The catch ignores a failed
     * lookup.
     */
    private void updateCities() {
        wheelView_province.setViewAdapter(new ListWheelAdapterLocal(this, provinceItems));
        if (is_province_First) {
            wheelView_province.setCurrentItem(index_province);
            is_province_First = false;
            wheelView_province.addChangingListener(this);
            wheelView_province.addScrollingListener(this);
            updateAreas();
        } else {
            wheelView_province.setCurrentItem(0);

            if (change_province) {
                try {
                    getArea(TYPE_CITY, provinceItems.get(wheelView_province.getCurrentItem()).region_id);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Binds the city wheel with the same rules, and on later calls loads the districts of the
     * first city.
     */
    private void updateAreas() {
        wheelView_city.setViewAdapter(new ListWheelAdapterLocal(this, cityItems));
        if (is_city_First) {
            wheelView_city.setCurrentItem(index_city);
            is_city_First = false;
            wheelView_city.addChangingListener(this);
            wheelView_city.addScrollingListener(this);
            updateDowns();
        } else {
            wheelView_city.setCurrentItem(0);
            if (change_province) {
                try {
                    getArea(TYPE_DISTRICT, cityItems.get(wheelView_city.getCurrentItem()).region_id);
                } catch (Exception e) {
                }

            }
        }
    }

    private void updateDowns() {

        // An empty district list binds an empty adapter and returns before the First flag is
        // cleared. Districts that arrive later therefore still take the first-bind path, which
        // selects the index and attaches the listeners.
        if (districtItems.size() == 0) {
            wheelView_district.setViewAdapter(new ListWheelAdapterLocal(this, districtItems));
            return;
        }

        wheelView_district.setViewAdapter(new ListWheelAdapterLocal(this, districtItems));
        if (is_district_First) {
            wheelView_district.setCurrentItem(index_district);
            is_district_First = false;
            wheelView_district.addChangingListener(this);
            wheelView_district.addScrollingListener(this);
        } else {
            wheelView_district.setCurrentItem(0);

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, so the event is not marked as handled, even when back
        // finishes the activity.
        return false;
    }

    /**
     * Loads the children of parent_id for one level. On first load each level finds the row
     * matching the stored id and recurses into the next level. The district level, or the first
     * level found empty, posts message 0, which fills all wheels at once through setData. After
     * the first load, each level posts its own message (1 to 4) and only that wheel and the ones
     * below it are refreshed.
     */
    public void getArea(int type, String parent_id) {

        // An SQLException is caught and ignored, so that call updates no wheel.
        try {
            regionItemLocalDao = com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(this).getStudentDao15();
            QueryBuilder<RegionItemLocal, Integer> queryBuilder = regionItemLocalDao.queryBuilder();
            queryBuilder.where().eq("parent_id", parent_id);

            List<RegionItemLocal> list = queryBuilder.query();
            // An empty result clears the list and returns, so the cascade stops at this level. On
            // the first load below the country level it posts message 0, so the wheels above it
            // are still filled.
            if (type == TYPE_COUNTRY) { // country
                if (list == null || list.size() == 0) {
                    countryItems.clear();
                    return;
                }

                countryItems = list;
                if (is_country_First) {
                    // && binds tighter than ||, so a null id always takes row 0 and a blank id
                    // takes it when the list is non-empty. Example: a stored id "1" found at
                    // position 3 gives index_country 3.
                    if (countryId == null || "".equals(countryId.trim()) && countryItems.size() > 0) {
                        index_country = 0;
                        countryId = countryItems.get(0).region_id;

                    } else {
                        for (int i = 0; i < countryItems.size(); i++) {
                            if (countryItems.get(i).region_id.equals(countryId)) {
                                index_country = i;
                                break;
                            }
                        }
                    }
                    // During the first load each level recurses straight into the next, so the
                    // whole chain of queries runs inside this call before any wheel is bound.
                    getArea(TYPE_PROVINCE, countryId);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else if (type == TYPE_PROVINCE) { // province
                if (list == null || list.size() == 0) {
                    provinceItems.clear();
                    if (is_country_First) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }

                provinceItems = list;
                if (is_province_First) {
                    if (provinceId == null || "".equals(provinceId.trim()) && provinceItems.size() > 0) {
                        index_province = 0;
                        provinceId = provinceItems.get(0).region_id;

                    } else {
                        for (int i = 0; i < provinceItems.size(); i++) {
                            if (provinceItems.get(i).region_id.equals(provinceId)) {
                                index_province = i;
                                break;
                            }
                        }
                    }

                    getArea(TYPE_CITY, provinceId);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else if (type == TYPE_CITY) { // city
                if (list == null || list.size() == 0) {
                    cityItems.clear();
                    // Rebinds the city wheel to the emptied list at once, because after the first
                    // load no message is posted for this case.
                    updateAreas();
                    if (is_country_First) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }

                cityItems = list;

                if (is_city_First) {
                    if (cityId == null || "".equals(cityId.trim()) && cityItems.size() > 0) {
                        index_city = 0;
                        cityId = cityItems.get(0).region_id;

                    } else {
                        for (int i = 0; i < cityItems.size(); i++) {
                            if (cityItems.get(i).region_id.equals(cityId)) {
                                index_city = i;
                                break;
                            }
                        }

                    }
                    getArea(TYPE_DISTRICT, cityId);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else {// district
                if (list == null || list.size() == 0) {
                    districtItems.clear();
                    // The district wheel is bound directly for the same reason: no message follows
                    // an empty result after the first load.
                    wheelView_district.setViewAdapter(new ListWheelAdapterLocal(this, districtItems));
                    if (is_country_First) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }
                districtItems = list;
                if (is_district_First) {
                    // Unlike the upper levels, this check has no size test. The list cannot be
                    // empty here, since empty results returned above.
                    if (districtId == null || "".equals(districtId.trim())) {
                        index_district = 0;
                        districtId = districtItems.get(0).region_id;
                    } else {
                        for (int i = 0; i < districtItems.size(); i++) {
                            if (districtItems.get(i).region_id.equals(districtId)) {
                                index_district = i;
                                break;
                            }
                        }
                    }
                    // Districts that first arrive after the first load (its city had none) fill
                    // only the district wheel.
                    handler.sendEmptyMessage(is_country_First ? 0 : 4);
                } else {
                    if (list.size() != 0) {
                        districtId = districtItems.get(0).region_id;
                    } else
                        districtId = "";
                    handler.sendEmptyMessage(4);
                }
            }
        } catch (SQLException e) {
        }

    }

    private void getData() {
        Intent intent = getIntent();
        // Integer.parseInt normalizes each extra, so "007" becomes "7". A missing or non-numeric
        // extra throws NumberFormatException. A level is read only when the level above is not
        // "0", and "0" marks an unset level, which nulls it and every level below it.
        countryId = "" + Integer.parseInt(intent.getStringExtra("country_id"));
        if (!(countryId).equals("0") && !(countryId).equals("")) {
            provinceId = "" + Integer.parseInt(intent.getStringExtra("province_id"));

            if (!(provinceId).equals("0") && !(provinceId).equals("")) {

                cityId = "" + Integer.parseInt(intent.getStringExtra("city_id"));
                if (!(cityId).equals("0") && !(cityId).equals("")) {

                    districtId = "" + Integer.parseInt(intent.getStringExtra("district_id"));
                    if ((districtId).equals("0") || (districtId).equals("")) {
                        districtId = null;
                    }

                } else {
                    cityId = null;
                    districtId = null;
                }
            } else {
                provinceId = null;
                cityId = null;
                districtId = null;
            }
        } else {
            countryId = null;
            provinceId = null;
            cityId = null;
            districtId = null;
        }

        // With no stored selection and AndroidMethod.isInMainLand() false, a fixed chain of
        // default ids is preselected.
        if (countryId == null && provinceId == null && cityId == null && districtId == null && !AndroidMethod.isInMainLand()) {
            countryId = "1";
            provinceId = "33";
            cityId = "395";
            districtId = "3365";
        }

        // queryAllArea loads every row only to test whether the table is empty. Without data the
        // save button and wheels are hidden, so no result can be returned.
        if (queryAllArea().size() == 0) {
            title_linner.setVisibility(View.INVISIBLE);
            ll_wheelview.setVisibility(View.GONE);

            if (CollectUtil.isNetworkConnected(this)) {
                ll_pb.setVisibility(View.VISIBLE);
                getAllArea();
            } else {/// 网络不通
                ll_pb.setVisibility(View.GONE);
                Toast.makeText(this, str_try_later_network, Toast.LENGTH_SHORT).show();
            }

        } else {
            ll_wheelview.setVisibility(View.VISIBLE);
            ll_pb.setVisibility(View.GONE);
            title_linner.setVisibility(View.VISIBLE);
            // "0" is the parent_id of the country rows.
            getArea(TYPE_COUNTRY, "0");
        }
    }

    public void getAllArea() {
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String domain = sessionManager.getUserDetails().get("Domain");
        // The endpoint is the "Domain" value from the saved session.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(domain).build();
        WPService apiService = restAdapter.create(WPService.class);
        apiService.getAllArea(new RegionRequest(), new Callback<RegionResultLocal>() {
            @Override
            public void success(RegionResultLocal result, Response response) {
                // Every failure path hides the save button, wheels and progress view and shows the
                // same toast, and nothing on this screen tries again.
                if (result.isSuccess) {
                    if (result.items != null && result.items.size() > 0) {
                        List<RegionItemLocal> items = result.items;
                        // Rows are inserted off the main thread, and the thread reports back
                        // through handlerResult.
                        new MyThread(UpdateMyCityActivityLocal.this, items).start();

                    } else {
                        title_linner.setVisibility(View.INVISIBLE);
                        ll_wheelview.setVisibility(View.GONE);
                        ll_pb.setVisibility(View.GONE);
                        Toast.makeText(UpdateMyCityActivityLocal.this, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    title_linner.setVisibility(View.INVISIBLE);
                    ll_wheelview.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.GONE);
                    Toast.makeText(UpdateMyCityActivityLocal.this, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                title_linner.setVisibility(View.INVISIBLE);
                Toast.makeText(UpdateMyCityActivityLocal.this, str_ask_failure, Toast.LENGTH_SHORT).show();
                ll_wheelview.setVisibility(View.GONE);
                ll_pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the downloaded rows in one transaction on a worker thread, then posts to
     * handlerResult so view changes and the first load happen on the main thread. It also
     * reassigns the activity's shared dao field.
     */
    private class MyThread extends Thread {
        private List<RegionItemLocal> items;
        private Context context;

        public MyThread(Context context, List<RegionItemLocal> items) {
            this.context = context;
            this.items = items;
        }

        public void run() {

            try {
                DataBaseHelper helper = DataBaseHelper.getDatabaseHelper(context);
                regionItemLocalDao = helper.getStudentDao15();
                AndroidDatabaseConnection   connection = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
                // Auto-commit is turned off and a savepoint is set so that all inserts commit
                // together. createIfNotExists skips rows whose id is already stored, so a repeated
                // download adds no duplicates.
                regionItemLocalDao.setAutoCommit(connection, false);
                Savepoint savepoint = connection.setSavePoint("pointName");
                for (RegionItemLocal RegionItemLocal : items) {
                    regionItemLocalDao.createIfNotExists(RegionItemLocal);
                }
                connection.commit(savepoint);
                regionItemLocalDao.commit(connection);
                // Waits 100 ms before asking for the first load. An SQLException posts 1 instead,
                // which hides the wheels and save button.
                handlerResult.sendEmptyMessageDelayed(0, 100);
            } catch (SQLException e) {
                handlerResult.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Returns an empty list when the query throws, and getData treats that like an empty table and
     * downloads.
     */
    private List<RegionItemLocal> queryAllArea() {
        List<RegionItemLocal> list = new ArrayList<RegionItemLocal>();
        try {
            regionItemLocalDao = com.garrania.chatnew.db.DataBaseHelper.getDatabaseHelper(this).getStudentDao15();
            list.addAll(regionItemLocalDao.queryBuilder().query());
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * Handles the insert thread's outcome on the main thread. Message 0 shows the views and starts
     * the first load from parent "0", and message 1 hides everything.
     */
    private Handler handlerResult = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    title_linner.setVisibility(View.VISIBLE);
                    ll_wheelview.setVisibility(View.VISIBLE);
                    ll_pb.setVisibility(View.GONE);
                    getArea(TYPE_COUNTRY, "0");
                    break;
                case 1:
                    title_linner.setVisibility(View.INVISIBLE);
                    ll_wheelview.setVisibility(View.GONE);
                    ll_pb.setVisibility(View.GONE);
                    break;
                default:

                    break;

            }
        }
    };

    /**
     * Refresh messages from getArea. Message 0 fills every wheel after the first load. Messages 1
     * to 4 rebind one level and, through the update chain, the levels below it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setData();
                    break;
                case 1: // country
                    updateProvinces();
                    break;
                case 2: // province
                    updateCities();
                    break;
                case 3:// city
                    updateAreas();
                    break;
                case 4:// district
                    updateDowns();
                    break;
            }
        }

    };
    private LinearLayout back_actionBar;
    private LinearLayout title_linner;
    /**
     * Stays false during the first load, so the later-call branches of updateCities and
     * updateAreas run no query then. The first finished scroll sets it to true, and nothing resets
     * it.
     */
    private boolean change_province = false;

    private void initTitleView() {

        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.area));
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (arg0.getId() == R.id.back_actionBar) {
                    finish();
                }

            }
        });

        TextView textView_title11 = (TextView) findViewById(R.id.textView_title11);
        textView_title11.setText(getString(R.string.Save));
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        // Save reads the current row of each wheel. Each level has its own try, so a level whose
        // list is empty leaves out its extras, and a missing district sends "0" for both id and
        // name before RESULT_OK is returned.
        title_linner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                try {
                    RegionItemLocal item = countryItems.get(wheelView_country.getCurrentItem());
                    intent.putExtra("countryId", item.region_id);
                    intent.putExtra("country", item.region_name);
                } catch (Exception e) {
                }
                try {
                    RegionItemLocal item = provinceItems.get(wheelView_province.getCurrentItem());
                    intent.putExtra("provinceId", item.region_id);
                    intent.putExtra("province", item.region_name);
                } catch (Exception e) {
                }
                try {
                    RegionItemLocal item = cityItems.get(wheelView_city.getCurrentItem());
                    intent.putExtra("cityId", item.region_id);
                    intent.putExtra("city", item.region_name);
                } catch (Exception e) {
                }
                try {
                    RegionItemLocal item = districtItems.get(wheelView_district.getCurrentItem());
                    intent.putExtra("districtId", item.region_id);
                    intent.putExtra("district", item.region_name);
                } catch (Exception e) {
                    intent.putExtra("districtId", "0");
                    intent.putExtra("district", "0");
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
