/*
 * Lets the user pick a country, province, city and district on four linked wheels and returns the
 * choice to the caller as a result. onCreate takes the starting region ids from the intent, then a
 * chain of network calls runs getCountry, then getArea for country, province and city. Each call
 * fills one level's list. The last call posts message 0, which sets every wheel to the starting
 * ids. After that, a finished scroll on the province or city wheel reloads the levels below it.
 * The Save button only appears once a city's district list has loaded.
 */
package com.garrania.myaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.myaddress.adapter.ListWheelAdapter;
import com.garrania.myaddress.addressbean.RegionRequest;
import com.garrania.myaddress.addressbean.RegionResult;
import com.garrania.myaddress.addressbean.RegionResult2;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own wheel change and scroll listener. onChanged records the new position, and
 * onScrollingFinished decides which level to reload.
 */
public class UpdateMyCityActivity extends BaseYSJActivity implements View.OnClickListener, OnWheelScrollListener, OnWheelChangedListener {

    private WheelView wheelView_country, wheelView_province, wheelView_city, wheelView_district;// 国家、省、市、区、县

    // 国家地区集合
    List<RegionResult.item> countryItems = new ArrayList<>();

    // 城市地区集合
    List<RegionResult.item> provinceItems = new ArrayList<>();
    /**
     * Each list is replaced as a whole by a getCountry or getArea response, and a new
     * ListWheelAdapter is built from it. Wheel positions and the Save handler index into these
     * lists.
     */
    List<RegionResult.item> cityItems = new ArrayList<>();
    List<RegionResult.item> districtItems = new ArrayList<>();
    private LinearLayout back_actionBar;
    /**
     * Current wheel positions. onChanged and setData set them, and Save uses them to read region
     * names.
     */
    private int provinceIndex;
    private int countryIndex;
    private int cityIndex;
    private int districtIndex;

    /**
     * Selected region ids as strings, empty until a response or wheel change sets them. Save
     * returns the country, province and city ids from here.
     */
    private String countryId = "", provinceId = "", cityId = "", districtId = "";
    private LinearLayout title_linner;

    /**
     * Tells getArea which level the requested region is, and so which list its child_items fill.
     * For example, getArea(TYPE_PROVINCE, 2) fills cityItems with the children of region 2.
     */
    private static final int TYPE_COUNTRY = 11;
    private static final int TYPE_PROVINCE = 12;
    private static final int TYPE_CITY = 13;
    private static final int TYPE_DISTRICT = 14;

    /**
     * Starting region ids, from the intent or from the defaults in onCreate. The first-load chain
     * requests these and searches the lists for them.
     */
    private int country_id, province_id, city_id, district_id;// id

    /**
     * Set by onChanged and read when scrolling finishes, so a reload happens once per finished
     * scroll, not on every step of the wheel.
     */
    private boolean isCountry_Changed = false;
    private boolean isProvince_Changed = false;
    private boolean isCity_Changed = false;
    private boolean isDistrict_Changed = false;

    /**
     * The province, city and district flags stay true until the matching update method first
     * places its wheel. While true, getArea keeps chaining down to the next level instead of
     * refreshing a wheel.
     */
    private boolean is_country_First = true;
    private boolean is_province_First = true;
    private boolean is_city_First = true;
    private boolean is_district_First = true;

    /**
     * List positions of the starting ids, found by searching each first response. If an id is not
     * found, the position keeps its earlier value, which starts at 0.
     */
    private int p_id;
    private int ci_id;
    private int d_id;
    /**
     * True from a finished province scroll until updateCities has requested the districts of the
     * new first city.
     */
    private boolean change_province = false;
    private int co_id;

    private WaitDialog waitDialog;
    private String ask_failure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_city);
        initTitleView();
        waitDialog = new WaitDialog(this);
        ask_failure = this.getString(R.string.ask_failure);
        setListener();


        // Integer.parseInt throws NumberFormatException on a missing (null) extra too. The catch
        // then overwrites all four ids, so one bad extra resets every level to the defaults.
        Intent intent = getIntent();
        try {
            country_id = Integer.parseInt(intent.getStringExtra("country_id"));
            province_id = Integer.parseInt(intent.getStringExtra("province_id"));
            city_id = Integer.parseInt(intent.getStringExtra("city_id"));
            district_id = Integer.parseInt(intent.getStringExtra("district_id"));
        } catch (NumberFormatException e) {
            // 默认地区
            country_id = 1;
            // The default province, city and district ids depend on AndroidMethod.isInMainLand;
            // the country id is 1 either way.
            if (AndroidMethod.isInMainLand()){
                province_id = 2;
                city_id = 52;
                district_id = 500;
            }else {
                province_id = 33;
                city_id = 395;
                district_id = 3365;
            }
        }

        // Without a network the chain never starts, the lists stay empty and Save stays hidden.
        if (CollectUtil.isNetworkConnected(UpdateMyCityActivity.this)) {
            waitDialog.startProgressDialog(getString(R.string.loading));
            getCountry(0);
        } else {
            Toast.makeText(UpdateMyCityActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (isCountry_Changed) {
            isCountry_Changed = false;
            getCountry(Integer.parseInt(countryId));
        }
        // If offline, the flag stays set, so the next finished scroll on any listened wheel
        // retries the province reload.
        if (isProvince_Changed) {
            if (CollectUtil.isNetworkConnected(UpdateMyCityActivity.this)) {
                isProvince_Changed = false;
                // Set before the city check below runs, so a pending city change does not send its
                // own request. updateCities will request the new first city's districts once the
                // province response arrives.
                change_province = true;
                waitDialog.startProgressDialog(getString(R.string.loading));
                getArea(TYPE_PROVINCE, Integer.parseInt(provinceId));

            } else {
                // Hiding Save stops the user from returning levels that no longer match each
                // other.
                title_linner.setVisibility(View.INVISIBLE);
                Toast.makeText(UpdateMyCityActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }
        if (isCity_Changed) {
            if (CollectUtil.isNetworkConnected(UpdateMyCityActivity.this)) {
                isCity_Changed = false;
                waitDialog.startProgressDialog(getString(R.string.loading));

                //切换省改变市时，不刷新市
                if (!change_province) {
                    // cityId here is the position onChanged last recorded on the city wheel.
                    getArea(TYPE_CITY, Integer.parseInt(cityId));
                }
                // The district list is being reloaded, so a pending district change no longer
                // applies.
                if (isDistrict_Changed) {
                    isDistrict_Changed = false;
                }
            } else {
                title_linner.setVisibility(View.INVISIBLE);
                Toast.makeText(UpdateMyCityActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Moves newValue into both the position field and the region id string for the wheel that
        // moved. The network work waits for onScrollingFinished.
        if (wheel == wheelView_country) {
            isCountry_Changed = true;
            countryId = countryItems.get(newValue).region_id;
            countryIndex = newValue;
        } else if (wheel == wheelView_province) {
            isProvince_Changed = true;
            provinceId = provinceItems.get(newValue).region_id;
            provinceIndex = newValue;
        } else if (wheel == wheelView_city) {
            isCity_Changed = true;
            cityId = cityItems.get(newValue).region_id;
            cityIndex = newValue;
        } else if (wheel == wheelView_district) {
            isDistrict_Changed = true;
            districtId = districtItems.get(newValue).region_id;
            districtIndex = newValue;
        }
    }


    public void loading() {
    }


    /*实例化控件*/
    public void setListener() {
        // The country wheel gets no listeners below and shows a single row; only the other three
        // wheels report changes and scrolls.
        wheelView_country = (WheelView) findViewById(R.id.id_country);
        wheelView_province = (WheelView) findViewById(R.id.id_province);
        wheelView_city = (WheelView) findViewById(R.id.id_city);
        wheelView_district = (WheelView) findViewById(R.id.id_district);

        // 添加change事件
        wheelView_province.addChangingListener(this);
        wheelView_city.addChangingListener(this);
        wheelView_district.addChangingListener(this);
        // 添加滚动事件
        wheelView_province.addScrollingListener(this);
        wheelView_city.addScrollingListener(this);
        wheelView_district.addScrollingListener(this);
        // 设置可见条目数
        wheelView_country.setVisibleItems(1);
        wheelView_province.setVisibleItems(7);
        wheelView_city.setVisibleItems(7);
        wheelView_district.setVisibleItems(7);

    }


    //根据选择的地区id而更新adapter和地区名称显示
    public void setData() {
        // Runs once, from message 0, after the first-load chain has filled all four lists. It
        // cascades through updateProvinces, updateCities and updateAreas, which place each wheel
        // on the starting position.
        wheelView_country.setViewAdapter(new ListWheelAdapter(this, countryItems));
        wheelView_country.setCurrentItem(co_id);
        countryIndex = co_id;
        updateProvinces();
    }

    /**
     * 更新省WheelView的信息
     */
    private void updateProvinces() {
        wheelView_province.setViewAdapter(new ListWheelAdapter(this, provinceItems));
        // On the first call the wheel goes to p_id, and updateCities runs straight away because
        // cityItems is already loaded. Later calls reset the wheel to the top row.
        if (is_province_First) {
            wheelView_province.setCurrentItem(p_id);
            // Setting the current item can report a change through onChanged, which sets this
            // flag. Clearing it keeps the first placement from causing a reload when a later
            // scroll finishes.
            isProvince_Changed = false;
            is_province_First = false;
            //首次加载时同时更新市
            updateCities();
        } else {
            // After a reload, the wheel's new top row is what onChanged reports as the selected
            // province.
            wheelView_province.setCurrentItem(0);
        }

    }

    private void updateCities() {

        // Runs from setData on first load and from message 2 after a province reload. Only the
        // second path resets to row 0 and fetches districts.
        wheelView_city.setViewAdapter(new ListWheelAdapter(this, cityItems));
        if (is_city_First) {
            wheelView_city.setCurrentItem(ci_id);
            isCity_Changed = false;
            is_city_First = false;
            updateAreas();
        } else {
            wheelView_city.setCurrentItem(0);
            // After a province switch the districts of the new first city are fetched here. An
            // empty city list instead hides Save and closes the dialog, because no
            // getArea(TYPE_CITY) response will come to close it.
            if (change_province) {
                if (cityItems.size() != 0) {
                    getArea(TYPE_CITY, Integer.parseInt(cityItems.get(wheelView_city.getCurrentItem()).region_id));
                } else {
                    // With no cities there is no district request, so this is the only place the
                    // dialog closes on this path.
                    title_linner.setVisibility(View.INVISIBLE);
                    waitDialog.stopProgressDialog();
                }
                change_province = false;
            }
        }

    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // The first call places the wheel on d_id; later calls, after a city reload, go to row 0.
        // This matches the districtId that getArea already set to the first district.
        wheelView_district.setViewAdapter(new ListWheelAdapter(this, districtItems));
        if (is_district_First) {
            wheelView_district.setCurrentItem(d_id);
            is_district_First = false;
        } else {
            wheelView_district.setCurrentItem(0);
        }
    }

    /**
     * Maps message codes to wheel refreshes: 0 places every wheel, and 1, 2 and 3 refresh the
     * province, city and district wheels.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://设置全部数据
                    setData();
                    break;
                case 1://刷新省
                    updateProvinces();
                    break;
                case 2://刷新市
                    updateCities();
                    break;
                case 3://刷新区
                    updateAreas();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity without setting a result. false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    /**
     * Reads the endpoint and session id from SessionManager for each call. The request sends arg
     * as the region type. On success it moves on to the areas of country_id, so arg only decides
     * which country list is fetched.
     */
    public void getCountry(final int arg) {
        SessionManager slopeSession = new SessionManager(getApplicationContext());
        String BASE_URL = slopeSession.getUserDetails().get("Domain");
        String SessionId = slopeSession.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(BASE_URL)
                .build();
        RegionRequest request = new RegionRequest();
        request.setRegion_type("" + arg);
        WPService service = restAdapter.create(WPService.class);
        service.getCountry(SessionId, request, new Callback<RegionResult2>() {
            @Override
            public void success(RegionResult2 result, Response response) {
                // Needs both a success flag and a non-null list. Otherwise the user gets the
                // failure toast and the dialog closes.
                if (result.isSuccess && result.item != null) {
                    countryItems = result.item;

                    // For example, if the region_ids are "1" and "5" and country_id is 1, co_id
                    // becomes 0.
                    if (is_country_First) {
                        for (int i = 0; i < countryItems.size(); i++) {
                            if (countryItems.get(i).region_id.equals("" + country_id)) {
                                co_id = i;
                                break;
                            }
                        }
                    }

                    getArea(TYPE_COUNTRY, country_id);
                    // The dialog stays up while the chain goes on; only the city-level response or
                    // a failure closes it.
                    waitDialog.startProgressDialog(getString(R.string.loading));
                } else {
                    Toast.makeText(UpdateMyCityActivity.this, ask_failure, Toast.LENGTH_SHORT).show();
                    waitDialog.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(UpdateMyCityActivity.this, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*
       arg = 11：TYPE_COUNTRY(国家)
             12：TYPE_PROVINCE(省份)
             13：TYPE_CITY(城市)
       */
    public void getArea(final int arg, int region_id) {
        // Every call needs item (the requested region) and child_items (its children). Which list
        // the children go into depends on arg.
        SessionManager slopeSession = new SessionManager(getApplicationContext());
        String BASE_URL = slopeSession.getUserDetails().get("Domain");
        String SessionId = slopeSession.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(BASE_URL).build();
        RegionRequest request = new RegionRequest();
        request.setRegion_id("" + region_id);
        WPService service = restAdapter.create(WPService.class);
        service.getArea(SessionId, request, new Callback<RegionResult>() {
            @Override
            public void success(RegionResult result, Response response) {
                if (result.isSuccess && result.child_items != null && result.item != null) {
                    // The country response fills provinceItems. On first load it chains to the
                    // starting province; otherwise message 1 refreshes the province wheel.
                    if (arg == TYPE_COUNTRY) {
                        countryId = result.item.region_id;

                        provinceItems = result.child_items;

                        // Still true on first load, because is_province_First is only cleared in
                        // updateProvinces, after message 0.
                        if (is_province_First) {
                            for (int i = 0; i < provinceItems.size(); i++) {
                                if (provinceItems.get(i).region_id.equals("" + province_id)) {
                                    p_id = i;
                                    break;
                                }
                            }
                            getArea(TYPE_PROVINCE, province_id);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        waitDialog.startProgressDialog(getString(R.string.loading));
                    } else if (arg == TYPE_PROVINCE) {
                        provinceId = result.item.region_id;

                        cityItems = result.child_items;

                        // On first load this chains to the starting city. After a province scroll,
                        // message 2 lets updateCities reset the city wheel and fetch that city's
                        // districts.
                        if (is_city_First) {
                            for (int i = 0; i < cityItems.size(); i++) {
                                if (cityItems.get(i).region_id.equals("" + city_id)) {
                                    ci_id = i;
                                    break;
                                }
                            }
                            getArea(TYPE_CITY, city_id);
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                        waitDialog.startProgressDialog(getString(R.string.loading));

                    } else if (arg == TYPE_CITY) {

                        // Save becomes visible only here, once a city's district list has arrived.
                        title_linner.setVisibility(View.VISIBLE);

                        cityId = result.item.region_id;

                        districtItems = result.child_items;

                        // On first load the whole chain is done, so message 0 places all four
                        // wheels at once.
                        if (is_district_First) {
                            for (int i = 0; i < districtItems.size(); i++) {
                                if (districtItems.get(i).region_id.equals("" + district_id)) {
                                    d_id = i;
                                    break;
                                }
                            }
                            handler.sendEmptyMessage(0);
                        } else {
                            // An empty district list makes the district id "0", matching what Save
                            // returns when there are no districts.
                            if (districtItems.size() != 0) {
                                districtId = districtItems.get(0).region_id;
                            } else {
                                districtId = "0";
                            }

                            handler.sendEmptyMessage(3);
                        }
                        // The city level is the last step of every chain, so the dialog closes
                        // here.
                        waitDialog.stopProgressDialog();
                    }
                } else {
                    waitDialog.stopProgressDialog();

                    Toast.makeText(UpdateMyCityActivity.this, ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(UpdateMyCityActivity.this, ask_failure, Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Sets up the title bar. Back finishes without a result, and Save starts hidden until the
     * first district list loads.
     */
    private void initTitleView() {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.area));
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.back_actionBar) {
                    finish();
                }
            }
        });
        TextView textView_title11 = (TextView) findViewById(R.id.textView_title11);
        textView_title11.setText(getString(R.string.Save));
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        // Returns ids and names for the selected entries as RESULT_OK. The country, province and
        // city ids come from the id strings; the district id is read from districtItems at
        // districtIndex.
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                intent.putExtra("countryId", countryId);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", cityId);

                // Names are looked up by wheel position in the current lists. These lists have
                // been filled, because Save only shows after a city response.
                intent.putExtra("country", countryItems.get(countryIndex).region_name);
                intent.putExtra("province", provinceItems.get(provinceIndex).region_name);
                intent.putExtra("city", cityItems.get(cityIndex).region_name);

                // With no districts, both the district id and name are returned as "0".
                if (districtItems.size() != 0) {
                    intent.putExtra("districtId", districtItems.get(districtIndex).region_id);
                    intent.putExtra("district", districtItems.get(districtIndex).region_name);
                } else {
                    intent.putExtra("districtId", "0");
                    intent.putExtra("district", "0");
                }
                UpdateMyCityActivity.this.setResult(RESULT_OK, intent);
                UpdateMyCityActivity.this.finish();
            }
        });
        // Stays hidden until getArea(TYPE_CITY) succeeds, so the user cannot save a partial
        // selection.
        title_linner.setVisibility(View.INVISIBLE);
    }

}
