/*
 * Runs one of two screens chosen from the launch intent: an elderly screen and a nurse screen. The
 * elderly screen shows a web page or image playlist, records locations into a local ORMLite table
 * and places calls. The nurse screen lists callers and members grouped by category. onCreate
 * prepares strings, session values and two Retrofit services; doneData then picks the screen,
 * builds the overlay windows and starts a Timer that polls getMeetingAttend, whose replies refill
 * shared lists that DoneThread and the Handler turn into the call overlay. closeCurrent undoes the
 * timer, location, sound and overlays before finishing.
 */
package com.garrania;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.garrania.base.BarInfo;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.StartPlayListActivity;
import com.garrania.boardfragment.adapter.DformAdapter_new;
import com.garrania.boardfragment.adapter.StartPlayListPagerAdapter;
import com.garrania.boardfragment.adapter.ViewPager_TwoAdadpter;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListGetRequest;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.ElderServiceDialog;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.entity.LocateInformation;
import com.garrania.model.BaseResult;
import com.garrania.model.SetUserAccountProfileRequest;
import com.garrania.sendmessage.DeskService;
import com.garrania.video.PermissionConstants;
import com.garrania.videomeeting.CallLogBigBtnActivity;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.LocationLogActivity;
import com.garrania.videomeeting.NurseActivity;
import com.garrania.videomeeting.adapter.CategoryAdapter;
import com.garrania.videomeeting.adapter.ElderlyNurseNewParentAdapter;
import com.garrania.videomeeting.dialog.ElderlySnapshotMemberDialog;
import com.garrania.videomeeting.dialog.ElderlyWebDialog;
import com.garrania.videomeeting.entity.CateGoryUser;
import com.garrania.videomeeting.entity.HospitalDesk;
import com.garrania.videomeeting.entity.MeetingAdd;
import com.garrania.videomeeting.entity.MeetingAttend;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingLeaveRequest;
import com.garrania.videomeeting.entity.MeetingLog;
import com.garrania.videomeeting.entity.MemberAppProfile;
import com.garrania.videomeeting.entity.MemberProfile;
import com.garrania.videomeeting.entity.MemberappGet;
import com.garrania.videomeeting.entity.SetMemberappProfile;
import com.garrania.videomeeting.entity.Snapshot;
import com.garrania.videomeeting.service.LocationForegroundService;
import com.garrania.work.adapter.ElderAdapter;
import com.garrania.work.adapter.HospitalFriendsAdapter;
import com.garrania.work.adapter.StoreLableAdapter;
import com.garrania.work.bean.StoreLableBean;
import com.garrania.work.utils.MyElderlyPopupWindow;
import com.garrania.work.views.DragFloatingActionButtonFix;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.URI;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ElderlyServicesActivity extends BaseYSJActivity implements View.OnClickListener
{
    public static final int NURSE_REQUEST = 1;
    /**
     * Set to this in onCreate right after setContentView; initStringValue, getCateIdValue and the
     * Retrofit callbacks use it for strings, preferences and toasts, so it has to be assigned
     * before those run.
     */
    private Activity ctx;
    /**
     * Read from barInfo's "project_id" in doneData, where a null or empty value toasts and
     * finishes the activity. Most requests carry it, and the popup menu and call log screens
     * receive it as an extra.
     */
    private String project_id;
    /**
     * The "url" intent extra. When non-empty it is parsed into barInfo, gets the session cookie
     * and is loaded into the web view; in the "from" branch of onCreate it may be null.
     */
    private String url;
    /**
     * Base address for restService: the session's "Domain" value, or CommonField.endpoint when
     * that is null. setSessionCookie also cuts the cookie domain out of it.
     */
    private String endpoint;
    /**
     * 登录时服务器为该用户验证的Id
     */
    private static String sessionId;

    /**
     * Created in initRestService, which onCreate calls before doneData; doneData,
     * setSessionCookie, the dialogs built in initMore and the login redirect on error -9 all read
     * it.
     */
    private SessionManager session;

    /**
     * Copied from self_info in each poll reply; only when it is 0 does doneResponse read dform_id
     * and choose between the playlist and the web view.
     */
    private int role_id = 0;

    /**
     * Rows for the call list overlay's adapter. Cleared at each poll reply and refilled by the
     * Handler, either from list_temp or from one store group of resultMap_store.
     */
    private ArrayList<MeetingGet.User> list = new ArrayList<>();
    /**
     * Callers matched by doneList on the latest poll, cleared at each poll reply. Its size also
     * decides whether expanding the list restarts the ring.
     */
    private ArrayList<MeetingGet.User> list_temp = new ArrayList<>();
    /**
     * Backing list for the big-button list view; cleared at each poll reply and reversed in place
     * by the Handler when start_time_desc is false.
     */
    private ArrayList<MeetingGet.User> list_big_btn = new ArrayList<>();

    /**
     * Parsed from the url by AndroidMethod.getValuesFromUrl; doneData reads project_id, memappid
     * and action from its hmAction map.
     */
    private BarInfo barInfo;

    /**
     * The session's "IdUser". getCallLog compares it with the answering receiver, so an answer by
     * this same account does not show the answered banner.
     */
    private String login_userid;
    private ElderAdapter adapter;
    private ListView listView;
    private Chronometer timer;
    private TextView tv_call_num;
    private ListView listView_big_btn;
    private ElderAdapter adapter_big_btn;
    /**
     * 180-second countdown started by showFloatTopDialog; replaced each time the banner is shown
     * and cancelled by the cancel button and by closeCurrent.
     */
    private TimeCount timeCount;

    /**
     * Overlay holding the caller lists. The Handler adds it once a poll has been processed;
     * noneData and closeCurrent remove it.
     */
    private LinearLayout mFloatLayout;
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    /**
     * Room id returned by meetingAddBigBtn. While it is non-null, the elderly screen's timer task
     * also calls getCallLog with it, and meetingLeave sends it when cancelling; setChannelNull
     * clears it.
     */
    private String channel;
    private String viewUserName;

    private ImageView iv_arrow;
    private LinearLayout ll_content;
    private LinearLayout ll_stretch;
    private LinearLayout ll_call_part;
    private LinearLayout ll_title_right;
    private LinearLayout ll_list;
    private LinearLayout ll_total;
    private View view_title_line;

    /**
     * Built in initRestService only when an endpoint is known; doneData starts the polling timer
     * only when it is non-null, and the timer task checks it again on each run.
     */
    private WPService restService;
    private String call_user_id;
    /**
     * Taken from self_info when role_id is 0; names the board whose mute status and playlist
     * dformGet_for_mute and getdformPlayList load.
     */
    private String dform_id;
    boolean isAutoListen = false;
    private LinearLayout view_customer_view;
    /**
     * Today's date from the date-only formatter followed by " 00:00:00", set once in
     * initRestService. Store-mode polls send it as date_from, so it stays fixed for the life of
     * the activity.
     */
    private String current_time;
    /**
     * True when the url's action is "nurseservice" or when any "from" extra is present. doneData
     * decides it before the overlays are built, because initFloatingButton, the polls and
     * closeCurrent branch on it.
     */
    private boolean isNurseScreen;
    private TextView settingConfirmRelogin;
    private LinearLayout ll_on_case;
    private LinearLayout ll_on_call;
    private LinearLayout ll_on_voice;
    private TextView title;
    /**
     * Retrofit service on CommonField.hostRoot rather than the session endpoint, always built in
     * initRestService; setUserAccountProfile is its only caller here.
     */
    private WPService rootRestService;
    private View view_nurse;
    private LinearLayout ll_nurse_right;
    private NestedScrollView scrollView;
    private LinearLayout ll_more;
    private WaitDialog waitDialog;
    private ImageView iv_progress;
    private LinearLayout mFloatLayout_hospital_member;
    private ImageView iv_arrow_hos_member;
    private TextView tv_hos_member_left;
    private ImageView iv_arrow_hos_member_right;
    private LinearLayout ll_hos_member;
    private LinearLayout mFloatLayout_topDialog;
    private LinearLayout ll_cancel;
    private TextView text;
    private TextView tv_cancel;
    private LinearLayout ll_history;
    /**
     * Copy of the last showFloatTopDialog flag. True means the banner reports an answer: its
     * button reads close and TimeCount removes it after 180 s. False means a call is still
     * pending, and the cancel button then sends meetingLeave.
     */
    private boolean is_clear;
    private MyElderlyPopupWindow myPlusPopupWindow;
    private LinearLayout mFloatLayout_dialog;
    WindowManager mWindowManager_topDialog;
    WindowManager.LayoutParams wmParams_topDialog;
    WindowManager mWindowManager_dialog;
    WindowManager.LayoutParams wmParams_dialog;
    WindowManager.LayoutParams wmParams_hospital_member;
    WindowManager mWindowManager_hospital_member;
    WindowManager.LayoutParams wmParams_close;
    WindowManager mWindowManager_close;

    /**
     * Store id for store mode ("from" present). getCateGory sets it to the first authorised store;
     * until then getMeetingAttend sends nothing, and doneList groups callers by store only when
     * this is non-empty.
     */
    private String store_id;
    private RecyclerView rv_store_lable;
    private TextView tv_store_name;
    private TextView tv_region_name;
    private TextView tv_table_name;
    /**
     * The "from" intent extra. Any non-null value forces the nurse screen and switches requests,
     * sort slots and list headers to store mode.
     */
    private String from;
    private LinearLayout ll_region_name;
    private LinearLayout ll_store_name;
    private LinearLayout ll_table_name;
    private LinearLayout ll_start_time;
    private RecyclerView rv_nurse;
    private ElderlyNurseNewParentAdapter elderlyAdapter;
    private RecyclerView rv_elderly;
    private CategoryAdapter categoryAdapter;

    private boolean isPad = false;
    /**
     * Column count for the member grid, derived in onCreate and onConfigurationChanged from
     * h_columns or v_columns; nurse_columns adds one in portrait and two in landscape.
     */
    private int columns = 0;
    private int spacing;
    private int h_columns = 0;
    private int v_columns = 0;
    private int halfSpacing;
    private int nurse_columns = 0;
    private boolean is_landScape = false;
    /**
     * Holds the Geocoder result between fixes: a lookup that throws leaves the previous value in
     * place, and showLocation reads whatever is there.
     */
    List<Address> result = null;
    /**
     * One list reused for every upload: uploadMemberAppProfile and hosNurseRequest clear it,
     * refill it and put this same list into their requests.
     */
    private List<LocateInformation> metadata = new ArrayList<>();
    private Gson gson;
    /**
     * Board entries shared by dformAdapter and the ViewPager_TwoAdadpter; dformGet refills it and
     * showThisItem searches it.
     */
    private List<DformGetResponse.Item> dformItems = new ArrayList<>();
    private WebView elderly_services_vebview;
    /**
     * Board page last selected, -1 until one is. selectPostion compares against it to decide
     * between refreshing the current page and switching pages.
     */
    private int currentDformPosition = -1;
    private String memappid;
    /**
     * Categories shown as chips by categoryAdapter; refilled by getCateGory.
     */
    private List<MemberappGet.Items> cate_list = new ArrayList<>();
    /**
     * Selected category ids. They are restored from the "list_cate_id" preference at start, edited
     * by clickCategoryItem and sent as category_ids in nurse-screen polls. When the list is empty,
     * getCateGory selects the first category.
     */
    private List<String> list_categoryId = new ArrayList<>();
    /**
     * Members grouped by category for elderlyAdapter; refilled from poll members on the nurse
     * screen or by getItemByStoreId in store mode.
     */
    private List<CateGoryUser> elderlyItems = new ArrayList<>();
    /**
     * Playlist entries shown by vp_img; each entry's playduration sets how long its page stays.
     */
    public List<DformGetResponse.Item> items_T = new ArrayList<>();
    /**
     * From the session; copied into every LocateInformation that showLocation stores.
     */
    private String device_on_time;
    private String device_off_time;
    private ImageView iv_close;
    /**
     * Seconds the current playlist page stays: playduration plus one, or 30 when playduration is
     * blank.
     */
    private int start_time;
    /**
     * Countdown that moves vp_img to the next page; setCountDown rebuilds it on each page change.
     */
    private CountDownTimer cd;

    private ViewPager vp_img;
    private ViewPager vp;
    private RecyclerView hg_v;
    private LinearLayout ll_board_main;
    public DformAdapter_new dformAdapter;
    public ViewPager_TwoAdadpter viewPager_twoAdadpter;
    private StartPlayListPagerAdapter startPlayListPagerAdapter;
    /**
     * Location rows read from locationDao while building the last elderly poll; doneResponse
     * deletes these rows once a reply arrives.
     */
    List<LocateInformation> list_location = null;
    private LinearLayout ll_sort;
    /**
     * True by default; when false, the Handler reverses the caller lists after filling them. Only
     * the time headers toggle it, and only outside store mode; noneData sets it back to true.
     */
    private boolean start_time_desc = true;
    private ImageView iv_store_name;
    private ImageView iv_region_name;
    private ImageView iv_table_name;
    private ImageView iv_start_time;
    private LinearLayout ll_wait_time;
    private ImageView iv_wait_time;
    /**
     * Six sort slots sent with each poll. At most one slot is non-zero, holding 1 or 2, and
     * initSort starts with slot 0 at 2. setArrawView maps the slots to header arrows.
     */
    private List<Integer> sort_order = new ArrayList<>();
    private DragFloatingActionButtonFix fab_call_log_float;
    private DragFloatingActionButtonFix fab_location_last_float;
    private DragFloatingActionButtonFix fab_web_float;
    private ElderlyWebDialog elderlyWebDialog;
    private String car_url;
    /**
     * The session's "key_is_elderly_user", read once at start; when it equals "1", closeCurrent
     * also stops the location foreground service.
     */
    private String is_elder_user;
    /**
     * Registered by monitorUSBAndPower for power and USB attach or detach broadcasts. Each case
     * re-reads the current state through showPowerStatus or showUsbContactStatus rather than using
     * the intent's extras.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch (action)
            {
                case Intent.ACTION_POWER_CONNECTED:
                case Intent.ACTION_POWER_DISCONNECTED:
                    showPowerStatus();
                    break;

                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    showUsbContactStatus();
                    break;

                default:
                    break;
            }
        }
    };
    private View view_wainning_usb_float;
    private LinearLayout ll_usb_warnning_float;
    private View view_wainning_power_float;
    private LinearLayout ll_power_warnning_float;
    private ElderlySnapshotMemberDialog snapshotMemberDialog;
    private TextView tv_snapshot;
    /**
     * Store id chosen in the label bar, copied from storeLableAdapter.currentStoreId; 0 means the
     * combined list.
     */
    int select_storeId = 0;
    private boolean is_showStore = true;
    private ArrayList<StoreLableBean> alStoreLable = new ArrayList<>();
    private StoreLableAdapter storeLableAdapter;
    /**
     * Callers grouped by stores_id in first-seen order; when more than one store appears, key 0
     * holds every caller.
     */
    Map<Integer, List<MeetingGet.User>> resultMap_store = new LinkedHashMap<>();
    /**
     * Id of the last call-log entry reported; getCallLog ignores entries with the same id, so
     * repeat polls do not show the banner again.
     */
    private int old_id = 0;

    private ArrayList<MeetingGet.User> members;
    private ArrayList<MeetingGet.User> nurses;
    private ArrayList<MeetingGet.Item> items;

    /**
     * Desks shown in the bottom panel by hospitalMemberAdapter; refilled by
     * setHosListAdapterAndCount.
     */
    List<HospitalDesk> list_hos_friend = new ArrayList<>();
    /**
     * Scratch map for changeCateGory. As a HashMap, its iteration order, and so the category order
     * shown, does not follow response order.
     */
    Map<String, List<MeetingGet.User>> resultMap = new HashMap<>();
    List<CateGoryUser> list_cate_user = new ArrayList<>();
    /**
     * Scratch map for changeHospitalChange; LinkedHashMap keeps the groups in first-seen order.
     */
    Map<String, List<MemberProfile.Profile>> resultMap_hos_change = new LinkedHashMap<>();
    List<HospitalDesk> list_hos_change = new ArrayList<>();

    private LinearLayout ll_today;
    private LinearLayout ll_tomorrow;
    private LinearLayout ll_acquired;
    private TextView tv_today;
    private TextView tv_tomorrow;
    private TextView tv_acquired;
    private TextView tv_today_count;
    private TextView tv_tomorrow_count;
    private TextView tv_acquired_count;
    private View view_today_tomorrow;
    private HospitalFriendsAdapter hospitalMemberAdapter;

    /**
     * The boolean that AndroidMethod.isHaveLocationPermisson returns is not read here; goLocation
     * checks both location permissions on its own.
     */
    private void initPermission()
    {
        AndroidMethod.isHaveLocationPermisson(ctx);
    }

    /**
     * Registered in doneLocation with a 10-second minimum interval and removed in closeCurrent;
     * only onLocationChanged does work, passing each fix to showLocation.
     */
    LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Toast.makeText(ctx, "1.定位成功", Toast.LENGTH_SHORT).show();

            showLocation(location);
        }
    };
    private LocationManager locationManager;
    /**
     * GPS when it is enabled, else network; chosen in doneLocation.
     */
    private String locationProvider;
    /**
     * ORMLite DAO for stored fixes, set by initDao on the elderly screen; a SQLException there
     * leaves it null.
     */
    private Dao<LocateInformation, Integer> locationDao;
    /**
     * Shared format. initRestService sets it to date only, then initDao on the elderly screen
     * replaces it with date and time, so geoloc_time and trandate carry a time only on that
     * screen.
     */
    private SimpleDateFormat formatter;
    private LocateInformation item;
    /**
     * Ring player created lazily by startVoice; closeVoice pauses it, and closeCurrent stops it
     * and drops the reference.
     */
    private MediaPlayer mp;
    private Intent locationForegroundService;
    /**
     * Current poll interval in seconds. changTimer keeps it in step with the running Timer, so
     * callers can skip a restart when the interval already matches.
     */
    private int second = 10;
    /**
     * Set by closeCurrent; the timer task checks it, so a run that has not yet reached its check
     * sends no more polls.
     */
    public boolean is_back = false;

    /**
     * serviceIsLive keeps repeated setup from starting the service twice. From Android O a service
     * started from here must run as a foreground service, hence startForegroundService on those
     * versions.
     */
    private void startService() {
        if (!LocationForegroundService.serviceIsLive) {
            locationForegroundService = new Intent(this, LocationForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(locationForegroundService);
            } else {
                startService(locationForegroundService);
            }
        }
    }

    /**
     * Stops LocationForegroundService only when its live flag says it is running; closeCurrent
     * calls this only for elderly users.
     */
    public void stopLocationService()
    {
        if (LocationForegroundService.serviceIsLive)
        {
            stopService(new Intent(this, LocationForegroundService.class));
        }
    }

    /**
     * Handles request code 8 only. Each permission in the result is checked on its own: a grant
     * calls goLocation, which re-checks both fine and coarse permissions, and a denial toasts.
     * With two grants, goLocation runs twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 8)
        {
            for(int i=0;i<permissions.length;i++)
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    goLocation();
                }
                else
                {
                    Toast.makeText(this, "请在设置中更改定位权限", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private void goLocation()
    {
        // Both fine and coarse permissions must be granted; otherwise nothing starts, and location
        // waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationPart();
        }
    }

    /**
     * Prepares the date-time formatter and the location DAO that showLocation, hosNurseRequest and
     * doneResponse rely on; doneData runs it only on the elderly screen.
     */
    private void initDao()
    {

        try
        {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            locationDao = DataBaseHelper.getDatabaseHelper(this).getStuDao34();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void locationPart()
    {
        doneLocation();
    }

    /**
     * Chooses a provider, registers locationListener and starts the foreground service. Nothing is
     * registered when no provider is enabled or both permissions are missing.
     */
    private void doneLocation()
    {
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        // GPS wins over network when both are enabled.
        if(providers.contains(LocationManager.GPS_PROVIDER))
        {
            locationProvider = LocationManager.GPS_PROVIDER;
        }
        else if(providers.contains(LocationManager.NETWORK_PROVIDER))
        {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        else
        {
            // With no enabled provider, the user is sent to the system location settings and
            // nothing is registered; location starts again only through a later goLocation.
            Toast.makeText(ctx, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent();
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            ctx.startActivity(intent);
            return;
        }

        // Returns only when both permissions are denied, so coarse permission alone still
        // registers updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        // Asks for at most one update every 10000 ms with a 0 m minimum distance, so a device that
        // does not move still reports.
        locationManager.requestLocationUpdates(locationProvider, 10000, 0, locationListener);
        startService();//启动后台服务
    }

    /**
     * Turns a fix into a LocateInformation, keeps it as current_location and inserts it into
     * locationDao. The row waits there until the next elderly poll sends it and deletes it.
     */
    private void showLocation(Location location)
    {
        if(location != null)
        {
            item = new LocateInformation();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();


            // Longitude comes first, separated by a space: longitude 121.5 and latitude 25.0 give
            // "121.5 25.0".
            String geoloc = longitude + " " + latitude;
            double alt = location.getAltitude();
            float bea = location.getBearing();
            float spe = location.getSpeed();

            Geocoder gc = new Geocoder(ctx, Locale.getDefault());

            try
            {
                // Runs the Geocoder synchronously with at most one result. An IOException is
                // printed, and the address fields then stay null unless result still holds an
                // earlier lookup.
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            String street_name = null,country=null,province=null,city=null,district=null;
            if(result!=null && result.size()>0)
            {
                // Each pass overwrites the fields, so the last address wins; with one result
                // requested, that is the only one.
                for (int i = 0; i < result.size(); i++)
                {
                    country = result.get(i).getCountryName();
                    province = result.get(i).getAdminArea();
                    city = result.get(i).getLocality();
                    district = result.get(i).getSubLocality();
                    street_name = result.get(i).getAddressLine(0);
                }
            }

            item.geoloc = geoloc;
            item.altitude = alt+"";
            item.course = bea+"";
            item.speed = spe+"";
            item.street_name = street_name;
            item.country = country;
            item.province = province;
            item.city = city;
            item.district = district;
            // Stamped with the time of saving, not the fix's own time; the format depends on which
            // pattern formatter holds at that moment.
            item.geoloc_time = formatter.format(new Date());
            item.device_on_time = device_on_time;
            item.device_off_time = device_off_time;
            setCurrentLocation(item);
            // A failed insert is printed and that fix is not stored; the toast below still shows.
            try {
                locationDao.create(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Toast.makeText(ctx, "2.保存数据库成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the given rows as metadata and, when the reply has isSuccess, deletes exactly those
     * rows from locationDao. On failure or an unsuccessful reply they stay stored for a later
     * upload or poll.
     */
    public void uploadMemberAppProfile(List<LocateInformation> uploadItems)
    {
        MemberAppProfile.Request request = new MemberAppProfile.Request();

        request.memappid = memappid;
        request.project_id = project_id;
        request.hth_typeid = "580";
        request.app_version = AndroidMethod.getVersionCode(ctx);
        request.trandate = formatter.format(new Date());
        metadata.clear();
        metadata.addAll(uploadItems);
        request.metadata = metadata;

        String json2 = new Gson().toJson(request);

        restService.uploadMemberAppProfile(sessionId,request, new Callback<MemberAppProfile.Response>()
        {
            @Override
            public void success(MemberAppProfile.Response response, Response response2) {
                if(response != null)
                {
                    if(response.isSuccess)
                    {
                        Toast.makeText(ctx, "3.上传成功", Toast.LENGTH_SHORT).show();
                        try
                        {
                            locationDao.delete(uploadItems);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(ctx, ask_failure,Toast.LENGTH_SHORT).show();

            }
        });
    }

    // Releasing the space or enter key places a call, except on the nurse screen
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-up is handled, so each press acts once; the key-down still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE
                && event.getAction() == KeyEvent.ACTION_UP)
        {
            if(!isNurseScreen)
            {
                boolean showToast = showToast();
                if(showToast)
                {
                    return true;
                }

                meetingAddBigBtn();
            }
            // The release is consumed on both screens, so the nurse screen gets no default
            // handling of this key.
            return true;
        }

        else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP)
        {
            if(!isNurseScreen)
            {
                boolean showToast = showToast();
                if(showToast)
                {
                    return true;
                }

                meetingAddBigBtn();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. String resources and Gson are set up before doneData uses them, and
        // initRestService provides session and restService before any request. monitorUSBAndPower
        // runs only on an elderly screen that doneData kept open, because the warning views it
        // changes are created only there, in createFloatViewHospital.
        super.onCreate(savedInstanceState);
        // The flag keeps the display on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_elderly_services_new);
        ctx = this;
        CommonField.elderlyServicesActivity = this;

        // Example: a pad in landscape gets columns 6 and nurse_columns 8; a phone in portrait gets
        // columns 3 and nurse_columns 4. Landscape uses v_columns and portrait uses h_columns.
        isPad = AndroidMethod.isPad(ctx);
        spacing = AndroidMethod.dip2px(this,4);
        halfSpacing = spacing/2;
        is_landScape = AndroidMethod.isHorizontalScreen(ctx);
        if(isPad)
        {
            h_columns = 4;
            v_columns = 6;
        }
        else
        {
            h_columns = 3;
            v_columns = 4;
        }
        if(is_landScape)
        {
            columns = v_columns;
            nurse_columns = columns + 2;
        }
        else
        {
            columns = h_columns;
            nurse_columns = columns + 1;
        }
        initStringValue();

        gson = new Gson();
        // Reads the saved selection with gson, so it must follow the line above.
        getCateIdValue();

        url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");
        initRestService();
        // A non-empty url is parsed into barInfo and is also loaded into the web view by doneData.
        if(url != null && url.length() > 0)
        {
            barInfo = AndroidMethod.getValuesFromUrl(url);
            doneData(savedInstanceState);
        }
        else if(from != null && from.length() > 0)
        {
            // Here url is null or empty, yet barInfo is still parsed from it; doneData's from
            // check then forces the nurse screen whatever barInfo holds. With neither extra
            // present, doneData never runs and no views are set up.
            barInfo = AndroidMethod.getValuesFromUrl(url);
            doneData(savedInstanceState);
        }
        // Runs on every create, on both screens.
        setUserAccountProfile();
        if(!isNurseScreen && !isFinishing())
        {
            monitorUSBAndPower();//监听usb和充电
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // From Android 12, Bluetooth permissions are runtime permissions; they are requested
            // with code 11.
            PermissionTest.isPermissionsAllGranted(ctx, PermissionConstants.permArray_blue_booth, 11);
        }

        // Every overlay window needs the draw-over-apps permission. Without it the addView calls
        // throw and the errors are caught, so this prompt is how the user learns why overlays are
        // absent.
        if (!Settings.canDrawOverlays(this))
        {
            showMissingPermissionDialog();
        }
    }

    /**
     * Loads the playlist of dform_id. On success with items, it replaces items_T, rebuilds the
     * pager and starts the first page's countdown.
     */
    private void getdformPlayList()
    {
        DformPlayListGetRequest dformGetRequest = new DformPlayListGetRequest();
        dformGetRequest.dform_id = dform_id;

        restService.getdformPlayList(sessionId,dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformResponse, Response response) {

                if(dformResponse.isSuccess)
                {
                    if(dformResponse.items != null)
                    {
                        items_T.clear();
                        items_T.addAll(dformResponse.items);
                        setAdapter2();
                        // Stops the previous countdown so that only one countdown advances the
                        // pager.
                        if(cd != null)
                        {
                            cd.cancel();
                        }
                        // Example: playduration "15" gives start_time 16 and a 16000 ms countdown;
                        // a null or empty value gives 30 s.
                        if(items_T.get(0).playduration == null || "".equals(items_T.get(0).playduration))
                        {
                            start_time  = 30;
                        }
                        else
                        {
                            start_time  = Integer.parseInt(items_T.get(0).playduration) + 1;
                        }
                        setCountDown(start_time * 1000, 0);
                        cd.start();
                    }
                    else
                    {
                        Toast.makeText(ElderlyServicesActivity.this, getString(R.string.str_no_more_data),Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ElderlyServicesActivity.this, ""+dformResponse.message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ElderlyServicesActivity.this, getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A fresh adapter is set each time, starting at page 0. The listener restarts the countdown
     * whenever a page is selected, which together with setCountDown keeps the pages advancing.
     */
    private void setAdapter2()
    {
        startPlayListPagerAdapter = null;
        startPlayListPagerAdapter = new StartPlayListPagerAdapter(getSupportFragmentManager(),this, items_T);
        vp_img.setAdapter(startPlayListPagerAdapter);

        vp_img.setCurrentItem(0);
        vp_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {

                // The modulo maps any page index onto items_T: with 3 items, page 4 uses item 1.
                if(items_T.get(i% items_T.size()).playduration == null || "".equals(items_T.get(i% items_T.size()).playduration))
                {
                    start_time  = 30;
                }
                else
                {
                    start_time  = Integer.parseInt(items_T.get(i% items_T.size()).playduration) + 1;
                }

                // The running countdown is cancelled first, so a manual swipe does not let the old
                // one also advance the pager.
                cd.cancel();
                setCountDown(start_time * 1000, i);
                cd.start();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

        });
    }

    /**
     * Builds the countdown but does not start it; callers start it. When it finishes, the pager
     * moves to currentPosition + 1, whose onPageSelected builds the next countdown, so slides
     * chain on their own.
     */
    private void setCountDown(long millisInFuture, final int currentPosition)
    {
        cd = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                //开始定时轮播
                int currentItem_next = currentPosition + 1;
                vp_img.setCurrentItem(currentItem_next);
            }
        };
    }

    /**
     * Modal prompt whose positive button opens this package's overlay-permission settings;
     * setCancelable(false) means only the two buttons close it.
     */
    private void showMissingPermissionDialog() {
        // 引导用户到设置中去进行设置
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("你的手機沒有授權企理獲得浮窗權限,請點擊設置打開權限!");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int which)
                {

                }
            });
            builder.setPositiveButton("去設置", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    try
                    {
                        Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ElderlyServicesActivity.this.getPackageName()));
                        ElderlyServicesActivity.this.startActivity(localIntent);

                    }
                    catch (Throwable localThrowable)
                    {
                        localThrowable.printStackTrace();
                    }
                }
            });
            builder.setCancelable(false);
            builder.show();

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private boolean showToast()
    {
        return false;
    }

    /**
     * Restores the category selection saved by clickCategoryItem. With nothing saved, Gson returns
     * null, the list stays empty, and getCateGory later picks the first category.
     */
    private void getCateIdValue()
    {
        LocalPreference instance = LocalPreference.getInstance(ctx);
        String cateIdJson = instance.getString("list_cate_id");
        Type typelist = new TypeToken<List<String>>() {}.getType();
        List<String> cates = gson.fromJson(cateIdJson, typelist);
        if(cates != null && cates.size()>0)
        {
            list_categoryId.addAll(cates);
        }
    }

    /**
     * Paints the current power and USB state first, because broadcasts report only later changes,
     * then registers mBatteryReceiver.
     */
    private void monitorUSBAndPower()
    {
        showPowerStatus();
        showUsbContactStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        //要先注册广播
        registerReceiver(mBatteryReceiver, filter);
    }

    /**
     * Hides the USB warning and stops its flashing when AndroidMethod.getDevice reports a device;
     * otherwise shows it flashing. It needs ll_usb_warnning_float from createFloatViewHospital,
     * which only the elderly screen builds.
     */
    private void showUsbContactStatus()
    {
        boolean is_contect_usb = AndroidMethod.getDevice(ctx);
        if(is_contect_usb)
        {
            ll_usb_warnning_float.setVisibility(View.GONE);
            AndroidMethod.clearAnimation(ll_usb_warnning_float);//清除动画
        }
        else
        {
            ll_usb_warnning_float.setVisibility(View.VISIBLE);
            AndroidMethod.flicker(ll_usb_warnning_float);
        }
    }

    /**
     * Same pattern for charging, driven by AndroidMethod.isBatteryCharging.
     */
    private void showPowerStatus()
    {
        boolean batteryCharging = AndroidMethod.isBatteryCharging(ctx);
        if(batteryCharging)
        {
            ll_power_warnning_float.setVisibility(View.GONE);
            AndroidMethod.clearAnimation(ll_power_warnning_float);//清除动画
        }
        else
        {
            ll_power_warnning_float.setVisibility(View.VISIBLE);
            AndroidMethod.flicker(ll_power_warnning_float);
        }
    }

    /**
     * Decides the screen, loads the web page, and builds all views and overlays. It then starts
     * the data loads for that screen and the polling timer. It must run after initRestService,
     * since it uses session and restService.
     */
    private void doneData(Bundle savedInstanceState)
    {
        if (barInfo!=null)
        {
            project_id = barInfo.hmAction.get("project_id");
            memappid = barInfo.hmAction.get("memappid");
            // A missing project_id ends the activity before any view is set up.
            if(project_id == null || "".equals(project_id))
            {
                Toast.makeText(ElderlyServicesActivity.this, str_no_item_id,Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // An action of "nurseservice" selects the nurse screen and any other action the
            // elderly screen; without an action, the field keeps its default false.
            if(barInfo.hmAction.get("action") != null)
            {
                if(barInfo.hmAction.get("action").equals("nurseservice"))
                {
                    isNurseScreen = true;
                }
                else
                {
                    isNurseScreen = false;
                }
            }
        }
        // Any from value overrides the url's action.
        if(from != null)
        {
            isNurseScreen = true;
        }

        elderly_services_vebview = findViewById(R.id.elderly_services_vebview);

        if (url!=null)
        {
            // The cookie is set only on a fresh start, not when the activity is recreated with
            // saved state.
            if (savedInstanceState == null)
            {
                try
                {
                    setSessionCookie(url);//cookie
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Settings come before loadUrl, so the first request already uses them; the cache is
            // cleared after loading begins.
            setWebViewSettings();
            extraHeaders = AndroidMethod.getLanguageHeaders(this);
            elderly_services_vebview.loadUrl(url,extraHeaders);
            elderly_services_vebview.setWebViewClient(new ElderlyServicesWebViewClient());
            elderly_services_vebview.clearCache(true);

            // Starts the desk service through the chat activity when the service is not running
            // and that activity exists.
            if(!DeskService.isRuning)
            {
                if(CommonField.chatNewActivity != null)
                {
                    CommonField.chatNewActivity.startDeskService();
                }
            }
        }

        // initFloatingButton reads isNurseScreen to decide which overlays to build, so it must
        // follow the screen decision above.
        initSort();
        initFloatingButton();
        initNurseView();
        if(isNurseScreen)
        {
            elderly_services_vebview.setVisibility(View.GONE);
            view_nurse.setVisibility(View.VISIBLE);
        }
        else
        {
            elderly_services_vebview.setVisibility(View.VISIBLE);
            view_nurse.setVisibility(View.GONE);
        }

        // On the elderly screen this stores the ids in the session, opens the location DAO and
        // starts location when permitted. On the nurse screen it loads boards, categories and,
        // when there is a project, the snapshot.
        if(!isNurseScreen)
        {
            session.setProjectIdMemappIdToSession(project_id, memappid);
            initDao();
            initPermission();
            goLocation();
        }
        else
        {
            dformGet();
            getCateGory();
            if(project_id != null)
            {
                getMemberappSnapshot();
            }
        }
        // order_type is 1 on the nurse screen and 2 on the elderly screen; alert_day starts at 0.
        if(project_id != null)
        {
            if(isNurseScreen)
            {
                getMemberappProfile(0, null, 1);
            }
            else
            {
                getMemberappProfile(0, null, 2);
            }
        }

        // Polling starts only when restService exists, so without an endpoint no poll runs.
        if(restService != null)
        {
            doneTimer();
        }

    }

    /**
     * Builds six slots with slot 0 at 2 and the rest at 0, giving [2, 0, 0, 0, 0, 0]; sortTime and
     * setArrawView read the same positions.
     */
    private void initSort()
    {
        sort_order.clear();
        for(int i=0;i<6;i++)
        {
            if(i == 0)
            {
                sort_order.add(2);
            }
            else
            {
                sort_order.add(0);
            }
        }
    }

    /**
     * Loads the category chips. Outside store mode, it searches the project's categories and then
     * polls. In store mode, it searches authorised stores, takes the first one as store_id and
     * loads that store's members.
     */
    private void getCateGory()
    {
        MemberappGet.MemberappGetRequest memberappGetRequest = new MemberappGet.MemberappGetRequest();
        if(from == null)
        {
            memberappGetRequest.project_id = project_id;
            memberappGetRequest.search_type = "category";
        }
        else
        {
            iv_progress.setVisibility(View.GONE);
            memberappGetRequest.search_type = "auth_store";
        }

        String json2 = new Gson().toJson(memberappGetRequest);

        restService.memberappGet(sessionId, memberappGetRequest, new Callback<MemberappGet.MemberappGetResponse>() {
            @Override
            public void success(MemberappGet.MemberappGetResponse response, Response response2) {

                // Cleared before the success check, so an unsuccessful reply leaves an empty chip
                // row after the notify below.
                cate_list.clear();
                if(response.isSuccess)
                {
                    List<MemberappGet.Items> items = response.items;
                    if(items != null && items.size()>0)
                    {
                        cate_list.addAll(items);
                        // Store mode discards any saved selection, so the first store's category
                        // becomes the only selection.
                        if(from != null)
                        {
                            list_categoryId.clear();
                        }
                        if(list_categoryId.size() == 0)
                        {
                            list_categoryId.add(items.get(0).category_id);
                        }
                        categoryAdapter.setCategoryIdValue(list_categoryId);

                        if(from == null)
                        {
                            // Polls at once instead of waiting for the timer's next run.
                            getMeetingAttend();//正常执行
                        }
                        else
                        {
                            // Setting store_id also lets getMeetingAttend's store branch send
                            // requests from now on.
                            store_id = items.get(0).category_id;
                            getItemByStoreId(store_id);//直接出之类别下的成员
                        }
                    }
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }

    /**
     * Fetches the members of one store and shows them grouped by category; the progress dialog is
     * stopped on every outcome.
     */
    private void getItemByStoreId(String category_ids)
    {
        MemberappGet.MemberappGetRequest memberappGetRequest = new MemberappGet.MemberappGetRequest();
        memberappGetRequest.store_id = category_ids;

        String json2 = new Gson().toJson(memberappGetRequest);

        restService.memberappGetMember(sessionId, memberappGetRequest, new Callback<MemberappGet.MemberappGetItemsResponse>() {
            @Override
            public void success(MemberappGet.MemberappGetItemsResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                // Cleared before the null check, so a null reply shows an empty grid.
                elderlyItems.clear();
                if(response != null)
                {
                    doneResponseByCate(response);
                }
                else
                {
                    elderlyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Groups the reply's members with changeCateGory and appends them to elderlyItems, which the
     * caller has already cleared.
     */
    private void doneResponseByCate(MemberappGet.MemberappGetItemsResponse response)
    {
        List<MeetingGet.User> members = response.items;
        if(members != null && members.size()>0)
        {
            List<CateGoryUser> cateUser = changeCateGory(members);
            elderlyItems.addAll(cateUser);
        }
        elderlyAdapter.notifyDataSetChanged();
    }

    /**
     * Loads profile entries for the bottom panel or the snapshot dialog. mindaytime becomes
     * alert_day, and order_type controls grouping in changeHospitalChange. Each call in this class
     * passes a null iv_progress, which shadows the field, so no spinner is hidden.
     */
    public void getMemberappProfile(int mindaytime,ImageView iv_progress, int order_type)
    {
        MemberProfile.Request request = new MemberProfile.Request();
        request.project_id = project_id;
        request.search_type = "project";
        request.search_part = "isTop";
        if(!isNurseScreen)
        {
            // Only the elderly screen narrows the search to its own memappid.
            request.memappid = memappid;
        }
        request.alert_day = mindaytime;
        request.order_type = order_type;

        String json2 = new Gson().toJson(request);

        restService.getMemberappProfile(sessionId, request, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response2) {

                if(response != null)
                {
                    if(response.isSuccess)
                    {
                        ArrayList<MemberProfile.Profile> profiles = response.items;
                        // A successful reply with no profiles changes nothing, so the previous
                        // list stays shown.
                        if(profiles != null && profiles.size()>0)
                        {
                            // The nurse screen shows the grouped entries and counts in the
                            // snapshot dialog, opening the dialog first if it is hidden; the
                            // elderly screen fills its bottom panel.
                            if(isNurseScreen)
                            {
                                if (!snapshotMemberDialog.isShowing())
                                {
                                    snapshotMemberDialog.showDialog();
                                }

                                ArrayList<Integer> count = response.count;
                                List<HospitalDesk> list_new = changeHospitalChange(profiles, order_type);
                                snapshotMemberDialog.showDialogMembebrView(list_new,count);
                            }
                            else
                            {
                                setHosListAdapterAndCount(response,profiles,order_type);
                            }
                        }
                    }
                    else
                    {
                        // An unsuccessful reply clears the shown entries but still passes along
                        // the server's counts.
                        if (isNurseScreen)
                        {
                            list_hos_change.clear();
                            snapshotMemberDialog.showDialogMembebrView(list_hos_change, response.count);
                        }
                        else
                        {
                            setHosListAdapterAndCount(response, new ArrayList<>(), order_type);
                        }
                    }
                }

                if(iv_progress != null)
                {
                    iv_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if(iv_progress != null)
                {
                    iv_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the bottom panel's desks and updates the three count badges. count must have
     * exactly three entries, read as today, tomorrow and acquired; any other size leaves the
     * badges and tab row as they were.
     */
    private void setHosListAdapterAndCount(MemberProfile.Response response, ArrayList<MemberProfile.Profile> profiles,int order_type)
    {
        list_hos_friend.clear();
        List<HospitalDesk> desks = changeHospitalChange(profiles, order_type);
        list_hos_friend.addAll(desks);
        hospitalMemberAdapter.notifyDataSetChanged();
        ArrayList<Integer> count = response.count;
        if (count != null && count.size() == 3)
        {
            int today = count.get(0);
            int tomorrow = count.get(1);
            int acquired = count.get(2);
            // If all three counts are zero, the tab row is hidden; otherwise it is shown and the
            // panel grows to two thirds of the screen height.
            if (today == 0 && tomorrow == 0 && acquired == 0)
            {
                if(view_today_tomorrow != null)
                {
                    view_today_tomorrow.setVisibility(View.GONE);
                }
            }
            else
            {
                if(view_today_tomorrow != null)
                {
                    view_today_tomorrow.setVisibility(View.VISIBLE);
                }

                setFloatHeight();
            }


            // Example: counts [2, 0, 5] show the badges "2" and "5" and hide the tomorrow badge.
            if (tv_today_count != null)
            {
                if (today > 0)
                {
                    tv_today_count.setVisibility(View.VISIBLE);
                    tv_today_count.setText(today + "");
                }
                else
                {
                    tv_today_count.setVisibility(View.GONE);
                }
            }

            if (tv_tomorrow_count != null)
            {
                if (tomorrow > 0)
                {
                    tv_tomorrow_count.setVisibility(View.VISIBLE);
                    tv_tomorrow_count.setText(tomorrow + "");
                }
                else
                {
                    tv_tomorrow_count.setVisibility(View.GONE);
                }
            }

            if (tv_acquired_count != null)
            {
                if (acquired > 0)
                {
                    tv_acquired_count.setVisibility(View.VISIBLE);
                    tv_acquired_count.setText(acquired + "");
                }
                else
                {
                    tv_acquired_count.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Joins each item's view_txt into the ticker, each followed by eight spaces, and opens the
     * snapshot dialog with the items; items "A" and "B" give "A        B        ". An empty reply
     * clears the ticker.
     */
    public void getMemberappSnapshot()
    {
        Snapshot.SnapshotRequest request = new Snapshot.SnapshotRequest();
        request.project_id = project_id;

        String json2 = new Gson().toJson(request);

        restService.getMemberappSnapshot(sessionId, request, new Callback<Snapshot.SnapshotResponse>() {
            @Override
            public void success(Snapshot.SnapshotResponse response, Response response2) {

                String s = "";
                String item_str = "";
                List<Snapshot.Item> items = response.items;
                if(items != null && items.size()>0)
                {
                    for(Snapshot.Item item:items)
                    {
                        item_str = item.view_txt + "        ";
                        s = s + item_str;

                    }
                    tv_snapshot.setText(s);
                    if (!snapshotMemberDialog.isShowing())
                    {
                        snapshotMemberDialog.showDialog();
                    }
                    snapshotMemberDialog.showDialogSnapshotView(items);
                }
                else
                {
                    tv_snapshot.setText("");
                }


            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }

    /**
     * Sends issuppress for one profile entry and toasts the server's message.
     */
    public void setMemberappProfile(MemberProfile.Profile profile, int issuppress)
    {
        SetMemberappProfile.Request request = new SetMemberappProfile.Request();
        request.project_id = project_id;
        request.id = profile.id;
        request.memappid = profile.memappid;
        request.issuppress = issuppress;

        String json2 = new Gson().toJson(request);

        restService.setMemberappProfile(sessionId, request, new Callback<SetMemberappProfile.Response>() {
            @Override
            public void success(SetMemberappProfile.Response response, Response response2) {

                String message = response.message;
                Toast.makeText(ctx,message,Toast.LENGTH_SHORT).show();


            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx,ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads boards for the nurse screen. A successful reply with items shows the board area and
     * rebuilds the board pager. Anything else hides the area, and error -9 also sends the user to
     * login.
     */
    public void dformGet() {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.search_type = "group";


        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, Response response2) {

                if(response.isSuccess)
                {
                    if(response.items != null && response.items.size()>0)
                    {
                        ll_board_main.setVisibility(View.VISIBLE);
                        dformItems.clear();
                        dformItems.addAll(response.items);
                        // Drops only the first entry whose project_id and store_id are both null
                        // or "0". The break ends the loop after one removal, which also keeps the
                        // index valid.
                        for (int i = 0; i < dformItems.size(); i++)
                        {
                             DformGetResponse.Item item = dformItems.get(i);
                             if((item.project_id == null || "0".equals(item.project_id)) && (item.store_id == null || "0".equals(item.store_id)))
                             {
                                 dformItems.remove(i);
                                 break;
                             }
                        }

                        AndroidMethod.doBoardRelateItems(ElderlyServicesActivity.this, dformItems);
                        dformAdapter.notifyDataSetChanged();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A new adapter is built each time. The pager opens at the page
                                // dformAdapter marks as current and keeps four pages on each side
                                // alive.
                                viewPager_twoAdadpter = new ViewPager_TwoAdadpter(getSupportFragmentManager(), dformItems, ctx, null);
                                vp.setAdapter(viewPager_twoAdadpter);
                                vp.setCurrentItem(dformAdapter.getCurrentPostion());
                                vp.setOffscreenPageLimit(4);
                            }
                        });

                    }
                    else
                    {
                        ll_board_main.setVisibility(View.GONE);
                    }
                }
                else
                {
                    ll_board_main.setVisibility(View.GONE);
                    if(response.error == -9)
                    {
                        AndroidMethod.goToLogin(ElderlyServicesActivity.this, session);
                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx,"askFail",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks this account as not an elderly user through rootRestService on hostRoot. The session and
     * preference copies are written only after the server replies successfully.
     */
    public void setUserAccountProfile()
    {
        SetUserAccountProfileRequest request = new SetUserAccountProfileRequest();
        request.is_elderlyuser = "0";

        rootRestService.setUserAccountProfile(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult item, Response response)
            {
                System.out.print(item.status);
                session.putSessionInfo("key_is_elderly_user", "0");
                AndroidMethod.saveKeyIsElderlyUser(ctx, "0");
            }

            @Override
            public void failure(RetrofitError error)
            {
                System.out.print(error.toString());
            }
        });
    }

    /**
     * Groups profile entries into HospitalDesk rows in first-seen order. With order_type 2, all
     * entries for one memappid join one row; otherwise a repeated memappid gets its own row, keyed
     * by memappid with id appended. Entries (m1, 5), (m2, 6), (m1, 7) give rows m1{5, 7} and m2{6}
     * with type 2, and m1{5}, m2{6}, m17{7} otherwise. Returns the shared list_hos_change, which
     * the next call clears.
     */
    private List<HospitalDesk> changeHospitalChange(List<MemberProfile.Profile> hos_changes,int order_type)
    {
        resultMap_hos_change.clear();
        list_hos_change.clear();
        for (MemberProfile.Profile hos_change : hos_changes)
        {
            if (resultMap_hos_change.containsKey(hos_change.memappid))
            {
                if(order_type == 2)
                {
                    resultMap_hos_change.get(hos_change.memappid).add(hos_change);
                    continue;
                }
                else
                {
                    List<MemberProfile.Profile> list = new ArrayList<>();
                    list.add(hos_change);
                    resultMap_hos_change.put(hos_change.memappid+hos_change.id, list);
                    continue;
                }

            }

            List<MemberProfile.Profile> list = new ArrayList<>();
            list.add(hos_change);
            resultMap_hos_change.put(hos_change.memappid, list);
        }
        for (Map.Entry<String, List<MemberProfile.Profile>> entry : resultMap_hos_change.entrySet())
        {
            List<MemberProfile.Profile> value = entry.getValue();
            HospitalDesk cu = new HospitalDesk();
            MemberProfile.Profile hos_change = value.get(0);
            cu.memappid = hos_change.memappid;
            // The row title joins the first entry's cat_name, goods_name and fullname with two
            // spaces.
            cu.name = hos_change.cat_name+"  "+hos_change.goods_name+"  "+hos_change.fullname;
            cu.user.addAll(value);
            list_hos_change.add(cu);
        }
        return list_hos_change;
    }

    /**
     * Reads session values, builds restService on the session endpoint and rootRestService on
     * CommonField.hostRoot, and fixes current_time for the day.
     */
    private void initRestService()
    {
        session = new SessionManager(this);

        endpoint = session.getUserDetails().get("Domain");
        login_userid = session.getUserDetails().get("IdUser");
        device_on_time = session.getUserDetails().get("device_on_time");
        device_off_time = session.getUserDetails().get("device_off_time");
        is_elder_user = session.getUserDetails().get("key_is_elderly_user");

        // Falls back to the shared endpoint when the session holds no domain; if both are null,
        // restService stays null and no polling starts.
        if(endpoint == null)
        {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");

        if(endpoint != null)
        {
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint);

            builder.setRequestInterceptor(new RequestInterceptor()
            {
                @Override
                public void intercept(RequestInterceptor.RequestFacade request)
                {
                    // Every restService request asks the server to close the connection after the
                    // reply; rootRestService has no such interceptor.
                    request.addHeader("Connection", "close");
                }
            });

            RestAdapter restAdapter = builder.build();
            restService = restAdapter.create(WPService.class);

        }

        RestAdapter.Builder rootBuilder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.hostRoot);

        RestAdapter rootRestAdapter = rootBuilder.build();
        rootRestService = rootRestAdapter.create(WPService.class);

        // Date only here; initDao later switches it to date and time on the elderly screen.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        current_time = formatter.format((new Date()))+" 00:00:00";


    }

    /**
     * Setting any WebViewClient keeps link clicks inside the WebView instead of opening a browser;
     * the overrides only defer to the base class.
     */
    private class ElderlyServicesWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean overrideUrl = super.shouldOverrideUrlLoading(view, url);

            return overrideUrl;
        }
    }

    private void doneTimer()
    {
        doneTimerTask(10);
    }

    /**
     * The task runs on the Timer's own daemon thread, first after one second and then every
     * second_refresh seconds. So getMeetingAttend builds its request, including the location
     * query, off the main thread. On the elderly screen, a pending call also makes the task poll
     * the call log.
     */
    private void doneTimerTask(final int second_refresh)
    {
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                if (restService != null && !is_back)
                {
                    getMeetingAttend();
                    if(!isNurseScreen)
                    {
                        if(channel != null)
                        {
                            getCallLog(channel);
                        }
                    }
                }
            }
        };
        refreshtimer = new Timer(true);
        refreshtimer.schedule(task, 1000, second_refresh*1000);
    }

    private Timer refreshtimer;

    /**
     * Replaces the running Timer with one at the new interval. For example, meetingAddBigBtn
     * switches to 3 s, and getCallLog or an empty nurse result switches back to 10 s.
     */
    private void changTimer(int second_refresh)
    {
        second = second_refresh;
        if(refreshtimer != null)
        {
            refreshtimer.cancel();
            refreshtimer = null;
        }
        doneTimerTask(second_refresh);
    }

    /**
     * Resource id of the ring sound, set in initFloatingButton.
     */
    private int ringRes;
    /**
     * This and the strings and colours below are resolved once by initStringValue in onCreate.
     */
    private String ask_failure;
    private String str_no_item_id;
    private String str_device_in_call;
    private String str_device_no_call;
    private String loading_now;
    private String know_ok;
    private String str_calling;
    private String str_call_succeeded;
    private String str_set_complete_soon;
    private String str_on_call;
    private String str_vehicle_management;
    private String str_administrative_handover;
    private String action_cancel;
    private String str_close;
    private String str_all;
    private String str_income_call;
    private String str_name;
    private String str_region_name;
    private String str_number;
    private int result_text;
    private int color_FFA818;
    private KnowDialog knowDialog;
    private ElderServiceDialog elderServiceDialog;

    /**
     * A category tapped in the list: selects or clears it, keeps the selection under
     * "list_cate_id" and reloads the calls.
     */
    public void clickCategoryItem(String category_id, boolean isSelect) {
        if (isSelect) {
            list_categoryId.add(category_id);
        } else {
            list_categoryId.remove(category_id);
        }
        LocalPreference.getInstance(ctx).putString("list_cate_id", gson.toJson(list_categoryId));
        getMeetingAttend();
    }

    /**
     * Sends one poll. The reply replaces the caller lists, store labels and, through doneResponse,
     * screen state. A null reply runs noneData, and a failure shows the url and cause in a
     * KnowDialog.
     */
    public void getMeetingAttend()
    {
        MeetingAttend.Request request = new MeetingAttend.Request();
        if(from == null)
        {
            hosNurseRequest(request);
        }
        else
        {
            // Store mode sends nothing until getCateGory has set store_id.
            if(store_id == null)
            {
                return;
            }
            request.store_id = store_id;
            request.date_from = current_time;
        }
        // A copy, so later sort clicks do not change a request that is already being sent.
        request.sort_order = new ArrayList<>();
        request.sort_order.addAll(sort_order);

        String json2 = new Gson().toJson(request);

        restService.getMeetingAttend(sessionId, request, new Callback<MeetingAttend.Response>()
        {
            @Override
            public void success(MeetingAttend.Response response, Response response2) {
                iv_progress.setVisibility(View.GONE);
                waitDialog.stopProgressDialog();

                // All four lists are cleared before the reply is read, so a null reply or one
                // without items shows empty lists.
                list.clear();
                list_temp.clear();
                alStoreLable.clear();

                list_big_btn.clear();
                if(response!=null)
                {
                    // Error -9 sends the user to login without processing the reply further.
                    if(response.error == -9)
                    {
                        AndroidMethod.goToLogin(ElderlyServicesActivity.this, session);
                    }
                    else
                    {
                        doneResponse(response);

                    }
                }
                else
                {
                    noneData();
                }

                // A successful round trip also closes the error dialog left by an earlier failed
                // poll.
                if(knowDialog != null)
                {
                    if (knowDialog.isShowing())
                    {
                        knowDialog.dismiss();

                    }
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                iv_progress.setVisibility(View.GONE);
                waitDialog.stopProgressDialog();
                String url = error.getUrl();
                Throwable cause = error.getCause();
                // Each failed poll replaces the previous error dialog, since showKnowDialog
                // dismisses any dialog that is showing.
                String msg = url+"\n\n"+cause;
                showKnowDialog(msg);

            }
        });
    }

    /**
     * Fills the non-store part of a poll. The nurse screen sends role "1" with the selected
     * categories. The elderly screen sends role "0" and attaches every stored location row as
     * profiledata, so fixes travel with the poll.
     */
    private void hosNurseRequest(MeetingAttend.Request request)
    {
        request.project_id = project_id;
        request.search_type = "all";
        request.search_part = "receive";
        if(isNurseScreen)
        {
            request.role_id = "1";
            request.category_ids = new ArrayList<>();
            request.category_ids.addAll(list_categoryId);
        }
        else
        {
            request.role_id = "0";
        }


        if(!isNurseScreen)
        {
            try {
                // The rows are kept in list_location so that doneResponse can delete them after
                // the reply.
                list_location = locationDao.queryForAll();
                if (list_location != null && list_location.size() > 0)
                {
                    MeetingAttend.ProfileData profiledata = new MeetingAttend.ProfileData();

                    profiledata.memappid = memappid;
                    profiledata.project_id = project_id;
                    profiledata.hth_typeid = "580";
                    profiledata.app_version = AndroidMethod.getVersionCode(ctx);
                    profiledata.trandate = formatter.format(new Date());
                    metadata.clear();
                    metadata.addAll(list_location);
                    profiledata.metadata = metadata;

                    request.profiledata = profiledata;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the playlist-or-web-view choice happen only on the first reply with role_id 0.
     */
    private boolean isFirstIn = true;

    /**
     * Applies one poll reply in order: members on the nurse screen, location cleanup on the
     * elderly screen, the first-time playlist choice, then the caller list or the empty state.
     */
    private void doneResponse(MeetingAttend.Response response)
    {
        if(isNurseScreen)
        {
            members = response.members;
            elderlyItems.clear();
            if (members != null && members.size() > 0)
            {
                List<CateGoryUser> cateUser = changeCateGory(members);

                elderlyItems.addAll(cateUser);
            }
            elderlyAdapter.notifyDataSetChanged();
        }
        else
        {
            try
            {
                // Runs for every non-null reply without error -9, deleting the rows the poll
                // carried; a failed request goes to failure instead and leaves them stored.
                locationDao.delete(list_location);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if(response.self_info != null)
        {
            role_id = response.self_info.role_id;
            viewUserName = response.self_info.viewUserName;
            if(role_id == 0)
            {
                dform_id = response.self_info.dform_id;
                if(isFirstIn)
                {
                    isFirstIn = false;
                    // With a board id, the image playlist replaces the web view; without one, the
                    // web view stays.
                    if(dform_id!=null && dform_id.length()>0)
                    {
                        vp_img.setVisibility(View.VISIBLE);
                        elderly_services_vebview.setVisibility(View.GONE);

                        dformGet_for_mute();
                    }
                    else
                    {
                        vp_img.setVisibility(View.GONE);
                        elderly_services_vebview.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        items = response.items;
        if(items == null || items.size() <= 0)
        {

            noneData();
            if(isNurseScreen)
            {
                // An empty nurse result drops polling back to 10 s if a faster interval was set.
                if(second != 10)
                {
                    changTimer(10);
                }
            }
        }
        else
        {
            // run() is called directly, so doneList executes on the current thread before the
            // Handler message is queued.
            new DoneThread(items, 0).run();
        }
    }

    /**
     * Fetches the board's settings first, so StartPlayListActivity.mutestatus is set before
     * getdformPlayList creates the playlist pages.
     */
    private void dformGet_for_mute()
    {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.typeid = "2";
        dformGetRequest.dform_id = dform_id;

        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformResponse, Response response) {

                if(dformResponse.item !=null)
                {
                    StartPlayListActivity.mutestatus = dformResponse.item.mutestatus;
                    getdformPlayList();
                }

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Resets the screen when a poll has no callers: default sort and arrows, the list overlay
     * removed and the ring paused. The adapters are refreshed with the emptied lists, and
     * callingLogBig expands the list panel.
     */
    private void noneData()
    {
        start_time_desc = true;
        initSort();//初始化排序
        setArrawView();//箭头恢复

        removeFloatView();
        ll_call_part.setVisibility(View.GONE);
        closeVoice();
        adapter.notifyDataSetChanged();
        adapter_big_btn.notifyDataSetChanged();
        callingLogBig();
    }

    /**
     * Picks the calling user out of each item. In store mode, it also groups callers by store and
     * builds the store labels with counts.
     */
    private void doneList(ArrayList<MeetingGet.Item> items)
    {
        for(MeetingGet.Item item:items)
        {
            // The caller is userid, or sender_userid when userid is null. Only the user with that
            // id is added, stamped with the item's room, meeting type and entry time; an item with
            // userid "42" and users 41 and 42 adds only 42.
            String userid_ = item.userid;
            if(userid_ == null)
            {
                userid_ = item.sender_userid;
            }
            for(MeetingGet.User user:item.users)
            {
                if(user.id_user.equals(userid_))
                {
                    user.roomid = item.roomid;
                    user.meettype = item.meettype;
                    user.enterdate = item.enterdate;
                    list_temp.add(user);
                }

            }
        }

        if(list_temp != null && list_temp.size()>0)
        {
            // Store grouping happens only when store_id is set; otherwise only list_temp is
            // filled.
            if(store_id != null && store_id.length()>0)
            {
                resultMap_store.clear();
                for (MeetingGet.User user : list_temp)
                {
                    if (resultMap_store.containsKey(user.stores_id))
                    {
                        resultMap_store.get(user.stores_id).add(user);
                        continue;
                    }

                    List<MeetingGet.User> list = new ArrayList<>();
                    list.add(user);
                    resultMap_store.put(user.stores_id, list);
                    StoreLableBean storeLableBean = new StoreLableBean(user.stores_id, user.stores_name, 0);
                    alStoreLable.add(storeLableBean);
                }
                Set<Map.Entry<Integer, List<MeetingGet.User>>> entries = resultMap_store.entrySet();
                // With more than one store, key 0 gets every caller and an "all" label is placed
                // in front.
                if(entries != null && entries.size()>1)
                {
                    resultMap_store.put(0, list_temp);
                    StoreLableBean storeLableBean = new StoreLableBean(0, str_all, 0);
                    alStoreLable.add(0, storeLableBean);
                }

                // Sorted ascending by store_id, so the "all" label with id 0 comes first.
                Collections.sort(alStoreLable, new Comparator< StoreLableBean >() {
                    @Override
                    public int compare(StoreLableBean data1, StoreLableBean data2) {
                        int diff = data1.store_id - data2.store_id;
                        return diff;
                    }
                });

                // Counts come from the map: callers in stores 5, 3, 5 give labels 0 (3), 3 (1) and
                // 5 (2).
                for(StoreLableBean bean: alStoreLable)
                {
                    int store_id = bean.store_id;
                    List<MeetingGet.User> all = resultMap_store.get(store_id);
                    if(all != null && all.size()>0)
                    {
                        bean.recNum = all.size();

                    }
                }

            }

        }
    }

    /**
     * Cycles one slot and zeroes the others, then redraws the arrows and polls at once. A slot at
     * 0 or 1 becomes 2 and a slot at 2 becomes 1, so repeated taps alternate 2, 1, 2.
     */
    private void sortTime(int position)
    {
        Integer value = sort_order.get(position);
        if(value == 0 || value == 1)
        {
            value = 2;
        }
        else if(value == 2)
        {
            value = 1;
        }
        sort_order.clear();
        for(int i=0;i<6;i++)
        {
            if(position == i)
            {
                sort_order.add(value);
            }
            else
            {
                sort_order.add(0);
            }
        }
        setArrawView();
        getMeetingAttend();
    }

    /**
     * Slot 0 drives both time arrows, with opposite icons. The name, region and table arrows read
     * slots 1, 2 and 3 in store mode, and slots 2, 3 and 5 otherwise.
     */
    private void setArrawView()
    {
        if(sort_order != null && sort_order.size()>0)
        {
            for(int i=0;i<sort_order.size();i++)
            {
                Integer value = sort_order.get(0);
                if(value == 0)
                {
                    iv_start_time.setImageResource(R.drawable.top_bottom_arrow);
                    iv_wait_time.setImageResource(R.drawable.top_bottom_arrow);
                }
                else if(value == 1)
                {
                    iv_start_time.setImageResource(R.drawable.icon_retract);
                    iv_wait_time.setImageResource(R.drawable.icon_spread);
                }
                else if(value == 2)
                {
                    iv_start_time.setImageResource(R.drawable.icon_spread);
                    iv_wait_time.setImageResource(R.drawable.icon_retract);
                }

                if(from != null)
                {
                    Integer storeNameOrder = sort_order.get(1);
                    setSortView(storeNameOrder, iv_store_name);

                    Integer regionNameOrder = sort_order.get(2);
                    setSortView(regionNameOrder, iv_region_name);

                    Integer tableNameOrder = sort_order.get(3);
                    setSortView(tableNameOrder, iv_table_name);
                }
                else
                {
                    Integer storeNameOrder = sort_order.get(2);
                    setSortView(storeNameOrder, iv_store_name);

                    Integer regionNameOrder = sort_order.get(3);
                    setSortView(regionNameOrder, iv_region_name);

                    Integer tableNameOrder = sort_order.get(5);
                    setSortView(tableNameOrder, iv_table_name);
                }
            }
        }
    }

    /**
     * 0 shows the neutral arrow, 1 the retract icon and 2 the spread icon; any other value leaves
     * the image unchanged.
     */
    private void setSortView(Integer order, ImageView iv)
    {
        if(order == 0)
        {
            iv.setImageResource(R.drawable.top_bottom_arrow);
        }
        else if(order == 1)
        {
            iv.setImageResource(R.drawable.icon_retract);
        }
        else if(order == 2)
        {
            iv.setImageResource(R.drawable.icon_spread);
        }
    }

    private RecyclerView lv_hospital_member;

    /**
     * Prepares the call list overlay without adding it; the Handler adds it after a poll is
     * processed.
     */
    private void createFloatView()
    {
        wmParams = new WindowManager.LayoutParams();

        mWindowManager = getWindowManager();

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for such windows; earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 版本
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //WindowManager.LayoutParams.TYPE_PHONE,该类型的窗口始终位于应用程序的顶部，但在状态栏的下面以及锁屏界面的上面。
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events such as space and enter still reach the activity's
        // dispatchKeyEvent.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;

        wmParams.x = 0;
        wmParams.y = 0;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LinearLayout mFloatLayout_total = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_elderly_services_float_window, null);
        mFloatLayout = mFloatLayout_total;

        initChatVideoFloat(mFloatLayout_total);
        initBigBtnFloat(mFloatLayout_total);

        // The list starts at full screen height; ll_stretch later collapses or restores it.
        ViewGroup.LayoutParams layoutParams2 = ll_total.getLayoutParams();
        int screenHeight = getScreenHeight();
        layoutParams2.height = screenHeight;
        ll_total.setLayoutParams(layoutParams2);

    }

    /**
     * Builds the close-button overlay in the top-left corner. showFloatClose adds it when the
     * image pager is touched, and TimeCountClose removes it.
     */
    private void createFloatViewclose()
    {
        wmParams_close = new WindowManager.LayoutParams();

        mWindowManager_close = getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 版本
            wmParams_close.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams_close.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wmParams_close.format = PixelFormat.RGBA_8888;

        wmParams_close.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams_close.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams_close.x = 0;
        wmParams_close.y = 0;

        wmParams_close.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams_close.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout_close = (LinearLayout) getLayoutInflater().inflate(R.layout.close_xml, null);

        iv_close = mFloatLayout_close.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    private TimeCountClose timeCount_close;
    private LinearLayout mFloatLayout_close;

    /**
     * Builds the full-width, centred call status banner; showFloatTopDialog fills it and adds it.
     */
    private void createFloatViewTopDialog()
    {
        wmParams_topDialog = new WindowManager.LayoutParams();

        mWindowManager_topDialog = getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 版本
            wmParams_topDialog.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams_topDialog.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wmParams_topDialog.format = PixelFormat.RGBA_8888;

        wmParams_topDialog.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams_topDialog.gravity = Gravity.CENTER;

        wmParams_topDialog.x = 0;
        wmParams_topDialog.y = 0;

        wmParams_topDialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams_topDialog.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout_topDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.toast_xml, null);
        initViewFloatTopDialog(mFloatLayout_topDialog);

    }

    private void initViewFloatTopDialog(LinearLayout mFloatLayout)
    {
        text = mFloatLayout.findViewById(R.id.text);
        ll_cancel = mFloatLayout.findViewById(R.id.ll_cancel);
        tv_cancel = mFloatLayout.findViewById(R.id.tv_cancel);
        ll_cancel.setOnClickListener(this);
        timer = mFloatLayout.findViewById(R.id.timer);
    }

    /**
     * Builds the centred overlay that offers case, video call and voice call for close_user;
     * showFloatDialog adds it.
     */
    private void createFloatViewDialog()
    {
        wmParams_dialog = new WindowManager.LayoutParams();

        mWindowManager_dialog = getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 版本
            wmParams_dialog.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams_dialog.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        wmParams_dialog.format = PixelFormat.RGBA_8888;

        wmParams_dialog.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams_dialog.gravity = Gravity.CENTER;

        wmParams_dialog.x = 0;
        wmParams_dialog.y = 0;

        wmParams_dialog.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams_dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.elderly_service_dialog, null);

        initChatVideoFloatDialog(mFloatLayout_dialog);
    }

    /**
     * Builds the bottom-right panel with warnings, action buttons, the member list and the day
     * tabs, and adds it at once. Only the elderly screen calls it, so these views stay null on the
     * nurse screen.
     */
    private void createFloatViewHospital()//底部弹窗
    {
        wmParams_hospital_member = new WindowManager.LayoutParams();

        mWindowManager_hospital_member = getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 版本
            wmParams_hospital_member.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams_hospital_member.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wmParams_hospital_member.format = PixelFormat.RGBA_8888;

        wmParams_hospital_member.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams_hospital_member.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        wmParams_hospital_member.x = 0;
        wmParams_hospital_member.y = 0;

        wmParams_hospital_member.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams_hospital_member.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout_hospital_member = (LinearLayout) getLayoutInflater().inflate(R.layout.elderly_services_hospital_float, null);

        iv_arrow_hos_member = mFloatLayout_hospital_member.findViewById(R.id.iv_arrow_hos_member);
        iv_arrow_hos_member.setOnClickListener(this);

        iv_arrow_hos_member_right = mFloatLayout_hospital_member.findViewById(R.id.iv_arrow_hos_member_right);
        iv_arrow_hos_member_right.setOnClickListener(this);
        ll_hos_member = mFloatLayout_hospital_member.findViewById(R.id.ll_hos_member);

        view_wainning_usb_float = mFloatLayout_hospital_member.findViewById(R.id.view_wainning_usb_float);
        ll_usb_warnning_float = mFloatLayout_hospital_member.findViewById(R.id.ll_usb_warnning_float);
        view_wainning_power_float = mFloatLayout_hospital_member.findViewById(R.id.view_wainning_power_float);
        ll_power_warnning_float = mFloatLayout_hospital_member.findViewById(R.id.ll_power_warnning_float);
        if(isNurseScreen)
        {
            view_wainning_usb_float.setVisibility(View.GONE);
            view_wainning_power_float.setVisibility(View.GONE);
        }

        tv_hos_member_left = mFloatLayout_hospital_member.findViewById(R.id.tv_hos_member_left);
        if(!isPad)
        {
            tv_hos_member_left.setVisibility(View.GONE);
        }

        fab_call_log_float = mFloatLayout_hospital_member.findViewById(R.id.fab_call_log_float);
        fab_call_log_float.setOnClickListener(this);
        // Returning true consumes the long press, so releasing after it does not also fire the
        // click.
        fab_call_log_float.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return true;
            }
        });
        fab_location_last_float = mFloatLayout_hospital_member.findViewById(R.id.fab_location_last_float);
        fab_location_last_float.setOnClickListener(this);
        fab_location_last_float.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return true;
            }
        });
        fab_web_float = mFloatLayout_hospital_member.findViewById(R.id.fab_web_float);
        fab_web_float.setOnClickListener(this);
        fab_web_float.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return true;
            }
        });
        if(isNurseScreen)
        {
            fab_web_float.setVisibility(View.GONE);
            fab_location_last_float.setVisibility(View.GONE);
            fab_call_log_float.setVisibility(View.GONE);
        }
        else
        {
            fab_web_float.setVisibility(View.VISIBLE);
            fab_location_last_float.setVisibility(View.VISIBLE);
            fab_call_log_float.setVisibility(View.VISIBLE);
        }


        lv_hospital_member = mFloatLayout_hospital_member.findViewById(R.id.lv_hospital_member);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_hospital_member.setLayoutManager(manager);
        hospitalMemberAdapter = new HospitalFriendsAdapter(ctx , list_hos_friend, "elderly");
        lv_hospital_member.setAdapter(hospitalMemberAdapter);
        lv_hospital_member.setFocusable(false);

        ll_today = mFloatLayout_hospital_member.findViewById(R.id.ll_today);
        ll_tomorrow = mFloatLayout_hospital_member.findViewById(R.id.ll_tomorrow);
        ll_acquired = mFloatLayout_hospital_member.findViewById(R.id.ll_acquired);
        ll_today.setOnClickListener(this);
        ll_tomorrow.setOnClickListener(this);
        ll_acquired.setOnClickListener(this);

        tv_today = mFloatLayout_hospital_member.findViewById(R.id.tv_today);
        tv_tomorrow = mFloatLayout_hospital_member.findViewById(R.id.tv_tomorrow);
        tv_acquired = mFloatLayout_hospital_member.findViewById(R.id.tv_acquired);

        tv_today_count = mFloatLayout_hospital_member.findViewById(R.id.tv_today_count);
        tv_tomorrow_count = mFloatLayout_hospital_member.findViewById(R.id.tv_tomorrow_count);
        tv_acquired_count = mFloatLayout_hospital_member.findViewById(R.id.tv_acquired_count);

        ll_sort = mFloatLayout_hospital_member.findViewById(R.id.ll_sort);
        ll_sort.setVisibility(View.GONE);
        view_today_tomorrow = mFloatLayout_hospital_member.findViewById(R.id.view_today_tomorrow);


        try
        {
            // A freshly inflated view is not yet shown, so addView runs; any failure is printed.
            if (!mFloatLayout_hospital_member.isShown())
            {
                mWindowManager_hospital_member.addView(mFloatLayout_hospital_member, wmParams_hospital_member);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the member panel to two thirds of the screen height; a 1920 px screen gives 1280 px.
     */
    private void setFloatHeight()
    {
        ViewGroup.LayoutParams layoutParams2 = ll_hos_member.getLayoutParams();
        int screenHeight = getScreenHeight();
        layoutParams2.height = 2*screenHeight/3;
        ll_hos_member.setLayoutParams(layoutParams2);
    }

    public int getScreenWidth() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);

        return outPoint.x;
    }

    public int getScreenHeight()
    {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);

        return outPoint.y;
    }

    /**
     * Groups members by goods_catid into CateGoryUser rows, naming each row from its first member.
     * Returns the shared list_cate_user, which the next call clears, so callers copy it into
     * elderlyItems straight away.
     */
    private List<CateGoryUser> changeCateGory(List<MeetingGet.User> members)
    {
        resultMap.clear();
        list_cate_user.clear();
        for (MeetingGet.User member : members)
        {
            if (resultMap.containsKey(member.goods_catid))
            {
                resultMap.get(member.goods_catid).add(member);
                continue;
            }

            List<MeetingGet.User> list = new ArrayList<>();
            list.add(member);
            resultMap.put(member.goods_catid, list);
        }
        for (Map.Entry<String, List<MeetingGet.User>> entry : resultMap.entrySet())
        {
            List<MeetingGet.User> value = entry.getValue();
            CateGoryUser cu = new CateGoryUser();
            cu.goods_catid = value.get(0).goods_catid;
            cu.cat_name = value.get(0).cat_name;
            cu.user.addAll(value);
            list_cate_user.add(cu);
        }

        return list_cate_user;
    }

    /**
     * Gives the close button a fresh 10-second life on each touch, so a tap at 0 s and another at
     * 6 s keep it until 16 s.
     */
    public void showFloatClose()
    {
        removeFloatDialog(mFloatLayout_close, mWindowManager_close);
        if (timeCount_close != null)
        {
            timeCount_close.cancel();
            timeCount_close = null;
        }
        timeCount_close = new TimeCountClose(10000, 1000);
        timeCount_close.start();

        if (!mFloatLayout_close.isShown()) {
            try
            {
                mWindowManager_close.addView(mFloatLayout_close, wmParams_close);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds dialogs, overlays and the board views. The hospital panel, banner and close overlay
     * exist only on the elderly screen, which is why later code checks isNurseScreen or null
     * before touching them.
     */
    private void initFloatingButton()
    {
        waitDialog = new WaitDialog(this);
        ringRes = R.raw.meeting;
        initMore();
        createFloatView();
        createFloatViewDialog();
        if(!isNurseScreen)
        {
            createFloatViewHospital();
            createFloatViewTopDialog();
            createFloatViewclose();
        }
        initWarnningView();

        tv_snapshot = findViewById(R.id.tv_snapshot);
        tv_snapshot.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        iv_progress = findViewById(R.id.iv_progress);
        iv_progress.setVisibility(View.VISIBLE);

        ll_board_main = findViewById(R.id.ll_board_main);
        hg_v = findViewById(R.id.hg_v);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hg_v.setLayoutManager(manager);
        vp = findViewById(R.id.vp);
        vp_img = findViewById(R.id.vp_img);
        // Returning false lets the pager still handle swipes; lifting a finger shows the close
        // button.
        vp_img.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {

                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    showFloatClose();
                }
                return false;
            }
        });
        dformAdapter = new DformAdapter_new(ctx, dformItems);
        dformAdapter.setDform(new DformAdapter_new.OnDformListener() {
            @Override
            public void onDform(DformGetResponse.Item item) {
            }

            @Override
            public void onViewGone(boolean isGone) {
            }

            // Tapping the current board again refreshes its page; tapping another board switches
            // the pager.
            @Override
            public void selectPostion(int position) {
                if(position == currentDformPosition)
                {
                    if(viewPager_twoAdadpter != null)
                    viewPager_twoAdadpter.refreshDformMenuTowFragment(position);
                }
                else
                {
                    vp.setCurrentItem(position);
                    currentDformPosition = position;
                }
            }

        });
        hg_v.setAdapter(dformAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            // Keeps the board tab highlight in step with pager swipes.
            @Override
            public void onPageSelected(int i)
            {
                currentDformPosition = i;
                dformAdapter.setPostion(i);
                dformAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

        });
    }

    /**
     * Binds the list overlay's views. Outside store mode, the headers get fixed labels, are not
     * clickable and show no sort arrows.
     */
    private void initChatVideoFloat(LinearLayout mFloatLayout)
    {
        ll_total = mFloatLayout.findViewById(R.id.ll_total);
        // The whole list panel starts hidden on the elderly screen.
        if(!isNurseScreen)
        {
            ll_total.setVisibility(View.GONE);
        }

        ll_call_part = mFloatLayout.findViewById(R.id.ll_call_part);

        ll_stretch = mFloatLayout.findViewById(R.id.ll_stretch);
        ll_stretch.setOnClickListener(this);

        tv_call_num = mFloatLayout.findViewById(R.id.tv_call_num);
        iv_arrow = mFloatLayout.findViewById(R.id.iv_arrow);
        ll_list = mFloatLayout.findViewById(R.id.ll_list);

        listView = mFloatLayout.findViewById(R.id.listView);
        adapter = new ElderAdapter(this, list,0);
        listView.setAdapter(adapter);

        ll_title_right = mFloatLayout.findViewById(R.id.ll_title_right);
        ll_history = mFloatLayout.findViewById(R.id.ll_history);
        ll_history.setOnClickListener(this);

        ll_content = mFloatLayout.findViewById(R.id.ll_content);
        view_title_line = mFloatLayout.findViewById(R.id.view_title_line);

        ll_store_name = mFloatLayout.findViewById(R.id.ll_store_name);
        tv_store_name = mFloatLayout.findViewById(R.id.tv_store_name);
        iv_store_name = mFloatLayout.findViewById(R.id.iv_store_name);
        ll_store_name.setOnClickListener(this);

        ll_region_name = mFloatLayout.findViewById(R.id.ll_region_name);
        tv_region_name = mFloatLayout.findViewById(R.id.tv_region_name);
        iv_region_name = mFloatLayout.findViewById(R.id.iv_region_name);
        ll_region_name.setOnClickListener(this);

        ll_table_name = mFloatLayout.findViewById(R.id.ll_table_name);
        tv_table_name = mFloatLayout.findViewById(R.id.tv_table_name);
        iv_table_name = mFloatLayout.findViewById(R.id.iv_table_name);
        ll_table_name.setOnClickListener(this);

        if(from == null)
        {
            tv_store_name.setText(str_name);
            tv_region_name.setText(str_region_name);
            tv_table_name.setText(str_number);
            ll_store_name.setClickable(false);
            ll_region_name.setClickable(false);
            ll_table_name.setClickable(false);
            iv_store_name.setVisibility(View.GONE);
            iv_region_name.setVisibility(View.GONE);
            iv_table_name.setVisibility(View.GONE);
        }

        ll_start_time = mFloatLayout.findViewById(R.id.ll_start_time);
        iv_start_time = mFloatLayout.findViewById(R.id.iv_start_time);
        ll_start_time.setOnClickListener(this);

        ll_wait_time = mFloatLayout.findViewById(R.id.ll_wait_time);
        iv_wait_time = mFloatLayout.findViewById(R.id.iv_wait_time);
        ll_wait_time.setOnClickListener(this);

        // Must follow the arrow lookups above, since setArrawView sets their images.
        setArrawView();
        rv_store_lable = mFloatLayout.findViewById(R.id.rv_store_lable);
        rv_store_lable.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        storeLableAdapter = new StoreLableAdapter(this, alStoreLable);
        rv_store_lable.setAdapter(storeLableAdapter);
    }

    private void initChatVideoFloatDialog(LinearLayout mFloatLayout)
    {
        title = mFloatLayout.findViewById(R.id.title);
        settingConfirmRelogin = mFloatLayout.findViewById(R.id.settingConfirmRelogin);

        ll_on_case = mFloatLayout.findViewById(R.id.ll_on_case);
        ll_on_call = mFloatLayout.findViewById(R.id.ll_on_call);
        ll_on_voice = mFloatLayout.findViewById(R.id.ll_on_voice);

        settingConfirmRelogin.setOnClickListener(this);
        ll_on_case.setOnClickListener(this);
        ll_on_call.setOnClickListener(this);
        ll_on_voice.setOnClickListener(this);
    }

    /**
     * Same adapter class as the caller list, created with mode 1 instead of 0.
     */
    private void initBigBtnFloat(LinearLayout mFloatLayout) {
        listView_big_btn = mFloatLayout.findViewById(R.id.listView_big_btn);
        adapter_big_btn = new ElderAdapter(this, list_big_btn,1);
        listView_big_btn.setAdapter(adapter_big_btn);
    }

    private View view_popup;

    /**
     * Creates the web and snapshot dialogs and the popup menu. Items one and two open the nurse
     * and call log screens. Item three opens the vehicle management page under
     * CommonField.hostRoot for project_id in the web dialog, and item four opens the snapshot
     * dialog.
     */
    private void initMore()
    {
        elderlyWebDialog = new ElderlyWebDialog(ctx, session);
        snapshotMemberDialog = new ElderlySnapshotMemberDialog(ctx, session,0);
        ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        myPlusPopupWindow = new MyElderlyPopupWindow(ElderlyServicesActivity.this);
        myPlusPopupWindow
                .setOnMyClickListener(new MyElderlyPopupWindow.OnMyClickListener()
                {
                    @Override
                    public void onClickOne()
                    {
                        Intent intent = new Intent();
                        intent.putExtra("project_id", project_id);
                        intent.setClass(ctx, NurseActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickTwo()
                    {
                        Intent intent = new Intent();
                        intent.putExtra("project_id", project_id);
                        intent.putExtra("from", from);
                        intent.putExtra("store_id", store_id);
                        intent.setClass(ctx, CallLogBigBtnActivity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onClickThree()
                    {
                        car_url = CommonField.hostRoot+
                                "/statichtml/bjmovie01/elderly/index.php/MedicalHistory/vehicle_management?beginappi&action=newView&project_id="+
                                project_id+"&endappi";
                        elderlyWebDialog.showDialog(car_url, str_vehicle_management);

                    }

                    @Override
                    public void onClickFour() {
                        if (!snapshotMemberDialog.isShowing()) {
                            snapshotMemberDialog.showDialog();
                        }

                    }
                });
        view_popup = findViewById(R.id.view_popup);
    }

    /**
     * The first call creates the player through AndroidMethod.playSound; later calls resume the
     * player that closeVoice paused.
     */
    private void startVoice() {
        if (mp==null)
        {
            mp = AndroidMethod.playSound(ctx, ringRes);
        }
        else
        {
            mp.start();
        }
    }

    /**
     * After a successful join, only the ring needs stopping.
     */
    private void nurseAnswer(final MeetingGet.User user)
    {
        closeVoice();
    }

    private void closeVoice() {
        if (mp!=null) {
            mp.pause();
        }
    }

    private LocateInformation current_location;
    public void setCurrentLocation(LocateInformation item)
    {
        current_location = item;
    }

    /**
     * Calls a desk by id. A null deskNo toasts and stops, and so does a true result from
     * AndroidMethod.isHaveBlueBoothPermisson. With the radio flag set, a desk already in the
     * caller list is joined in its room; otherwise a new video meeting is opened to it. With the
     * flag unset, nothing is sent.
     */
    public void meetingAdd(final String deskNo, boolean checkedId_radioButton, MeetingGet.User user)
    {
        if(deskNo == null)
        {
            Toast.makeText(ctx, "該桌號暫未綁定客戶端,無法呼叫",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean partPermission = AndroidMethod.isHaveBlueBoothPermisson(ctx);
        if(partPermission)
        {
            return;
        }
        boolean showToast = showToast();
        if(showToast)
        {
            return;
        }

        if(checkedId_radioButton)
        {
            MeetingGet.User user1 = getUserByList(deskNo);
            if(user1 != null)
            {
                meetingJoin(user1);
            }
            else
            {
                meetingAddInterface(deskNo, "open", user.role_id,user);
            }
        }

    }

    /**
     * Returns the first caller whose id_user equals deskNo, or null.
     */
    private MeetingGet.User getUserByList(String deskNo)
    {
        if(list != null && list.size()>0)
        {
            for(MeetingGet.User user:list)
            {
                if(user.id_user.equals(deskNo))
                {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Clearing channel stops the timer task's call log polling.
     */
    public void setChannelNull()
    {
        if(channel != null &&channel.length()>0)
        {
            channel = null;
        }
    }

    /**
     * Re-adds the banner with new text and restarts both the elapsed-time chronometer from zero
     * and a fresh 180-second countdown. is_clear true means an answered call: the button reads
     * close and the banner closes itself on timeout.
     */
    public void showFloatTopDialog(String toastContent,boolean is_clear)
    {
        this.is_clear = is_clear;

        removeFloatDialog(mFloatLayout_topDialog, mWindowManager_topDialog);
        if (toastContent != null && toastContent.length() > 0)
        {
            text.setText(AndroidMethod.fromHtml(toastContent));
        }

        if(is_clear)
        {
            tv_cancel.setText(str_close);//关闭 ∨
        }
        else
        {
            tv_cancel.setText(action_cancel);//取消 ∨
        }

        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();

        if (timeCount != null)
        {
            timeCount.cancel();
            timeCount = null;
        }
        timeCount = new TimeCount(180000, 1000);
        timeCount.start();

        addFloatTopDialog();
    }

    /**
     * On expiry, only an answered banner is removed and its channel cleared; a banner for a call
     * still ringing stays until it is cancelled.
     */
    private class TimeCount extends com.garrania.common.CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (timeCount != null)
            {
                timeCount.cancel();
            }
            if(is_clear)
            {
                setChannelNull();
                removeFloatDialog(mFloatLayout_topDialog, mWindowManager_topDialog);
            }

        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }
    }

    /**
     * Removes the close-button overlay when its 10 seconds run out.
     */
    private class TimeCountClose extends com.garrania.common.CountDownTimer
    {
        public TimeCountClose(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (timeCount_close != null)
            {
                timeCount_close.cancel();
            }
            removeFloatDialog(mFloatLayout_close, mWindowManager_close);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }
    }

    /**
     * Adds the banner only if it is not already on screen; errors are printed.
     */
    private void addFloatTopDialog()
    {
        if (!mFloatLayout_topDialog.isShown()) {
            try
            {
                mWindowManager_topDialog.addView(mFloatLayout_topDialog, wmParams_topDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 默认呼救总台房间号
    public void meetingAddBigBtn()
    {
        // Shows the calling banner before the request, then sends meeting type "2" for the
        // project. On success it stores the room in channel, switches the banner text and polls
        // every 3 s, so getCallLog can report who answers.
        showFloatTopDialog(str_calling,false);
        MeetingAdd.Request request = new MeetingAdd.Request();
        request.project_id = project_id;
        request.meettype = "2";

        String json2 = new Gson().toJson(request);

        waitDialog.startProgressDialog("");
        restService.meetingAdd(sessionId, request, new Callback<MeetingAdd.Response>() {
            @Override
            public void success(MeetingAdd.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                if(response!=null)
                {
                    if(response.isSuccess)
                    {
                        MeetingAdd.MeetingAddItem item = response.item;
                        channel = item.roomid;
                        showFloatTopDialog(str_call_succeeded,false);
                        if(second != 3)
                        {
                            changTimer(3);
                        }

                    }
                    else
                    {
                        Toast.makeText(ctx,response.message,Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,ask_failure,Toast.LENGTH_SHORT).show();

            }
        });

    }

    private String str_call_succeeded_who;
    /**
     * Checks the newest call-log entry of channel. A new entry id with a receiver records that
     * receiver, shows the answered banner unless the receiver is this account, and returns polling
     * to 10 s.
     */
    private void getCallLog(String channel)
    {
        MeetingLog.Request request = new MeetingLog.Request();
        request.project_id = project_id;
        request.meettype = "2";
        request.search_type = "meettype";
        request.search_part = "request";
        request.channel = channel;

        String json2 = new Gson().toJson(request);

        restService.getMeetingLog(sessionId, request, new Callback<MeetingLog.Response>() {
            @Override
            public void success(MeetingLog.Response response, Response response2) {
                if(response!=null)
                {
                    if(response.isSuccess)
                    {
                        ArrayList<MeetingLog.CallLog> items = response.items;
                        if(items != null && items.size()>0)
                        {
                            MeetingLog.CallLogUser receiver = items.get(0).receiver;
                            if(receiver != null)
                            {
                                String viewUserName = receiver.viewUserName;
                                int id = items.get(0).id;
                                // The same id as last time means nothing new, so the banner is not
                                // shown again.
                                if(old_id != id)
                                {
                                    old_id = id;
                                    call_user_id = receiver.userid;
                                    str_call_succeeded_who = ctx.getString(R.string.str_call_succeeded_who, viewUserName);
                                    if(!login_userid.equals(call_user_id))
                                    {
                                        showFloatTopDialog(str_call_succeeded_who,true);
                                    }

                                    if(second != 10)
                                    {
                                        changTimer(10);
                                    }
                                }
                            }
                        }


                    }
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(ctx,ask_failure,Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void meetingJoin(final String channel, boolean status, String dialog_title_on)
    {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = channel;

        restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>()
        {
            @Override
            public void success(MeetingGet.Response response, Response response2)
            {
                if(response!=null)
                {
                    if(!response.isSuccess || response.status != 0)
                    {
                        Toast.makeText(ctx, ""+response.message, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ctx, ""+getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(ctx, ""+getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins the user's room. Success with status 0 collapses the list if it is open; every outcome
     * stops the ring.
     */
    public void meetingJoin(final MeetingGet.User user)
    {
        waitDialog.startProgressDialog(loading_now);
        final MeetingGet.Request request = new MeetingGet.Request();
        request.channel = user.roomid;

        restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>()
        {
            @Override
            public void success(MeetingGet.Response response, Response response2)
            {
                waitDialog.stopProgressDialog();
                if(response!=null)
                {
                    if(response.isSuccess && response.status == 0)
                    {
                        if(ll_content.getVisibility() == View.VISIBLE)
                        {
                            ll_stretch.performClick();
                        }
                        nurseAnswer(user);
                    }
                    else
                    {
                        Toast.makeText(ctx, ""+response.message, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }

                closeVoice();
            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                closeVoice();
            }
        });
    }

    /**
     * Replaces any showing KnowDialog with a new one that carries titleOn.
     */
    public void showKnowDialog(String titleOn)
    {
        if(knowDialog != null)
        {
            if (knowDialog.isShowing())
            {
                knowDialog.dismiss();

            }
        }
        knowDialog = new KnowDialog(ctx, titleOn,know_ok);

        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener()
        {
            @Override
            public void confirm()
            {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    private MeetingGet.User close_user;
    /**
     * Keeps user in close_user, which the dialog's case, voice and video callbacks read later;
     * voice sends tag "close" and video sends "open".
     */
    public void showPromptDialog(String titleOn,MeetingGet.User user)
    {
        close_user = user;
        if(elderServiceDialog != null)
        {
            if (elderServiceDialog.isShowing())
            {
                elderServiceDialog.dismiss();

            }
        }
        elderServiceDialog = new ElderServiceDialog(ctx, titleOn,know_ok);

        elderServiceDialog.setOnConfirmListener(new ElderServiceDialog.OnConfirmListener()
        {
            @Override
            public void confirm()
            {
                elderServiceDialog.dismiss();
            }
            @Override
            public void showCase() {

                Intent intent = new Intent(ctx, HealthDataActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("memappid", close_user.memappid);
                intent.putExtra("viewUserName", close_user.viewUserName);
                ctx.startActivity(intent);
            }

            @Override
            public void callVoice() {
                meetingAddInterface(close_user.id_user, "close", close_user.role_id, null);
            }

            @Override
            public void video() {
                meetingAddInterface(close_user.id_user, "open", close_user.role_id, null);
            }
        });
        elderServiceDialog.showDialog();
    }

    /**
     * Overlay version of the prompt: close_user is set for onClick's case, call and voice buttons,
     * and the overlay is re-added with the new title.
     */
    public void showFloatDialog(String dialog_title_on, MeetingGet.User user)
    {
        close_user = user;
        removeFloatDialog(mFloatLayout_dialog, mWindowManager_dialog);
        if (dialog_title_on != null && dialog_title_on.length() > 0)
        {
            title.setText(AndroidMethod.fromHtml(dialog_title_on));
        }
        addFloatDialog();
    }

    private void addFloatDialog()
    {
        if (!mFloatLayout_dialog.isShown()) {
            try
            {
                mWindowManager_dialog.addView(mFloatLayout_dialog, wmParams_dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeHosBottomFloat()
    {
        removeFloatDialog(mFloatLayout_hospital_member, mWindowManager_hospital_member);
    }

    /**
     * Removes an overlay only when it is non-null and shown; an overlay that was never added is
     * skipped, and removal errors are printed.
     */
    private void removeFloatDialog(LinearLayout mFloatLayout, WindowManager mWindowManager)
    {
        if (mFloatLayout != null && mFloatLayout.isShown()) {
            try
            {
                mWindowManager.removeView(mFloatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a meeting with receiver_userid. Outside store mode it sends project_id. In store mode
     * it sends store_id, plus the user's table ids when both are non-empty. Tag "close" sends
     * meeting type "3"; any other tag sends "1".
     */
    public void meetingAddInterface(String receiver_userid, final String tag, int role_id,  MeetingGet.User user)
    {
        final MeetingAdd.Request request = new MeetingAdd.Request();
        if(from == null)
        {
            request.project_id = project_id;
        }
        else
        {
            request.store_id = store_id;
            if(user !=null)
            {
                String table_cate_id = user.table_cate_id;
                String table_id = user.table_id;
                if(table_cate_id != null && table_cate_id.length()>0 && table_id != null && table_id.length()>0)
                {
                    request.table_cate_id = table_cate_id;
                    request.table_id = table_id;
                }

            }
        }
        request.receiver_userid = receiver_userid;
        if("close".equals(tag))
        {
            request.meettype = "3";
        }
        else
        {
            request.meettype = "1";
        }

        String json2 = new Gson().toJson(request);

        restService.meetingAdd(sessionId, request, new Callback<MeetingAdd.Response>() {
            @Override
            public void success(MeetingAdd.Response response, Response response2) {

                if(response!=null)
                {
                    if(response.isSuccess)
                    {
                        MeetingAdd.MeetingAddItem item = response.item;
                        String roomid = item.roomid;
                        ArrayList<MeetingGet.User> nurses = item.nurses;
                    }
                    else
                    {
                        Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves strings and colours once; this must happen before any toast or header text uses
     * them, which onCreate ensures by calling it early.
     */
    private void initStringValue()
    {
        str_no_more_data = ctx.getString(R.string.str_no_more_data);
        str_no_item_id = ctx.getString(R.string.str_no_item_id);
        ask_failure = ctx.getString(R.string.ask_failure);
        str_device_in_call = ctx.getString(R.string.str_device_in_call);
        str_device_no_call = ctx.getString(R.string.str_device_no_call);
        loading_now = ctx.getString(R.string.loading_now);
        know_ok = ctx.getString(R.string.know_ok);
        str_calling = ctx.getString(R.string.str_calling);
        str_call_succeeded = ctx.getString(R.string.str_call_succeeded);
        str_set_complete_soon = ctx.getString(R.string.str_set_complete_soon);
        str_on_call = ctx.getString(R.string.str_on_call);
        str_vehicle_management = ctx.getString(R.string.str_vehicle_management);
        str_administrative_handover = ctx.getString(R.string.str_administrative_handover);
        action_cancel = ctx.getString(R.string.action_cancel);
        str_close = ctx.getString(R.string.str_close);
        str_all = ctx.getString(R.string.All);

        str_income_call = ctx.getString(R.string.str_income_call);
        str_name = ctx.getString(R.string.Name);
        str_region_name = ctx.getString(R.string.str_region_name);
        str_number = ctx.getString(R.string.str_number);

        result_text = ctx.getResources().getColor(R.color.result_text);
        color_FFA818 = ctx.getResources().getColor(R.color.color_FFA818);
    }

    /**
     * Selects the first board whose itemType matches. With no match the position is -1, and the
     * pager call is wrapped so that any exception it throws is ignored.
     */
    public void showThisItem(DformGetResponse.DformItemType itemType) {
        if (itemType == null) return;


        int tempPos = -1;

        for (int i = 0; i < dformItems.size(); i++) {
            DformGetResponse.Item item = dformItems.get(i);
            if (item.itemType == itemType) {
                tempPos = i;
                break;
            }
        }

        currentDformPosition = tempPos;
        try {
            vp.setCurrentItem(tempPos);
        } catch (Exception e) {

        }

        dformAdapter.setPostion(tempPos);
        // Passes "update" as the payload for every item's rebind.
        dformAdapter.notifyItemRangeChanged(0, dformAdapter.getItemCount(), "update");
    }

    private void goHMRTCActivity(String machineNumberKey, String machineNumber)
    {
    }

    private void setSessionCookie(String url) throws InterruptedException
    {
        setCookieManager();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(endpoint != null)
        {
            String cutdomain =  endpoint.substring(endpoint.startsWith("https://") ? "https://".length() : "http://".length());//去掉http
            String[] new_str = cutdomain.split("/");
            String domain = new_str[0];
            String cookieString = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";domain=" + domain + ";path=/";
            csm = CookieSyncManager.createInstance(ctx);
            CookieManager.getInstance().setCookie(url, cookieString);
            csm.sync();
        }
    }

    CookieSyncManager csm;
    private Map<String, String> extraHeaders;

    /**
     * Defers to java.net.CookieManager for every response.
     */
    class MyCookieManager extends java.net.CookieManager {
        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {

            super.put(uri, responseHeaders);
        }
    }

    /**
     * Creates the CookieSyncManager singleton and installs a process-wide default CookieHandler
     * for java.net connections.
     */
    private void setCookieManager()
    {
        CookieSyncManager.createInstance(this);
        java.net.CookieManager cookieManager = new MyCookieManager();
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * JavaScript, DOM storage, geolocation and file access are on, caching is off and text zoom is
     * fixed at 100 percent; AndroidMethod.setWebViewUA sets the user agent.
     */
    public void setWebViewSettings()
    {
        WebSettings settings = elderly_services_vebview.getSettings();

        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        AndroidMethod.setWebViewUA(ctx, elderly_services_vebview);
    }

    /**
     * Returns all three day tabs to the unselected look before one is highlighted.
     */
    private void resetColor()
    {
        ll_today.setBackgroundResource(R.color.color_F1F6FD);
        ll_tomorrow.setBackgroundResource(R.color.color_F1F6FD);
        ll_acquired.setBackgroundResource(R.color.color_F1F6FD);

        tv_today.setTextColor(color_FFA818);
        tv_tomorrow.setTextColor(color_FFA818);
        tv_acquired.setTextColor(color_FFA818);
    }

    /**
     * Requests the geoloc profile for this memappid; the reply only stops the progress dialog.
     */
    public void getStepHeartData()
    {
        MemberProfile.Request request = new MemberProfile.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "geoloc";

        String json2 = new Gson().toJson(request);

        restService.getMemberappProfile(sessionId, request, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                if(response != null)
                {
                    boolean isSuccess = response.isSuccess;
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Runnable that doneResponse runs synchronously: it fills list_temp and the store groups, then
     * posts message 1 for the Handler.
     */
    private class DoneThread implements Runnable
    {
        private int flag;
        ArrayList<MeetingGet.Item> items;

        public DoneThread(ArrayList<MeetingGet.Item> items, int flag) {
            this.items = items;
            this.flag = flag;
        }

        @Override
        public void run()
        {
            doneList(items);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created as a field on the main thread, so its messages run there. Message 1 adds the call
     * list overlay, fills the big-button and caller lists and shows or hides them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    try
                    {
                        if (!mFloatLayout.isShown())
                        {
                            mWindowManager.addView(mFloatLayout, wmParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(list_big_btn != null && list_big_btn.size()>0)
                    {
                        ll_call_part.setVisibility(View.VISIBLE);
                        listView_big_btn.setVisibility(View.VISIBLE);
                        if(!start_time_desc)
                        {
                            Collections.reverse(list_big_btn);
                        }
                        adapter_big_btn.notifyDataSetChanged();
                    }
                    else
                    {
                        listView_big_btn.setVisibility(View.GONE);
                    }

                    if(list_temp != null && list_temp.size()>0)
                    {
                        // Outside store mode every caller is shown, reversed when start_time_desc
                        // is false.
                        if(from == null || from.length()<=0)
                        {
                            list.addAll(list_temp);
                            if(!start_time_desc)
                            {
                                Collections.reverse(list);
                            }
                        }
                        else
                        {
                            if(alStoreLable != null && alStoreLable.size()>0)
                            {
                                // Store mode shows the group of the label selected in
                                // storeLableAdapter; the store column appears only for the
                                // combined group 0.
                                select_storeId = storeLableAdapter.currentStoreId;
                                storeLableAdapter.notifyDataSetChanged();
                                if(select_storeId == 0)
                                {
                                    ll_store_name.setClickable(true);
                                    ll_store_name.setVisibility(View.VISIBLE);
                                    is_showStore = true;
                                }
                                else
                                {
                                    ll_store_name.setClickable(false);
                                    ll_store_name.setVisibility(View.GONE);
                                    is_showStore = false;
                                }
                                adapter.setIsShowStore(is_showStore);
                                List<MeetingGet.User> users = resultMap_store.get(select_storeId);
                                if(users != null && users.size()>0)
                                {
                                    list.addAll(users);
                                }
                            }
                        }

                        ll_call_part.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // With no callers, store mode resets the selected label to the combined
                        // group.
                        if(from != null && from.length()>0)
                        {
                            storeLableAdapter.currentStoreId = 0;
                        }
                        listView.setVisibility(View.GONE);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Empties list and refills it 50 ms later from list_temp through the Handler.
     */
    public void reloadCallingLog()
    {
        list.clear();
        handler.sendEmptyMessageDelayed(1,50);
    }

    /**
     * Expands the list panel if it is collapsed.
     */
    public void callingLogBig()
    {
        if(ll_content.getVisibility() == View.GONE)
        {
            ll_stretch.performClick();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ll_stretch:
                // Collapsing pauses the ring and shrinks the panel to 30 dp plus 26 px, which is
                // 86 px at density 2. Expanding rings again when there are callers and restores
                // full screen height.
                if(ll_content.getVisibility() == View.VISIBLE)
                {
                    closeVoice();
                    ll_content.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.GONE);
                    ll_title_right.setVisibility(View.GONE);
                    view_title_line.setVisibility(View.GONE);
                    ViewGroup.LayoutParams layoutParams2 = ll_total.getLayoutParams();
                    layoutParams2.height = AndroidMethod.dip2px(ctx, 30)+26;
                    ll_total.setLayoutParams(layoutParams2);
                }
                else
                {
                    if(list_temp != null && list_temp.size()>0)
                    {
                        startVoice();
                    }
                    ll_content.setVisibility(View.VISIBLE);
                    iv_arrow.setVisibility(View.VISIBLE);
                    ll_title_right.setVisibility(View.VISIBLE);
                    view_title_line.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams2 = ll_total.getLayoutParams();
                    int screenHeight = getScreenHeight();
                    layoutParams2.height = screenHeight;
                    ll_total.setLayoutParams(layoutParams2);
                }

                break;


            case R.id.settingConfirmRelogin:
                removeFloatDialog(mFloatLayout_dialog,mWindowManager_dialog);
                break;
            case R.id.ll_cancel:
                removeFloatDialog(mFloatLayout_topDialog,mWindowManager_topDialog);
                if (timeCount != null)
                {
                    timeCount.cancel();
                    timeCount = null;
                }
                // Cancelling a call that is still ringing leaves the meeting with type "close";
                // closing an answered banner sends nothing.
                if(!is_clear)
                {
                    meetingLeave(null, "close");
                }
                break;

            // Collapses the list first, then opens the call log.
            case R.id.ll_history:
                if(ll_content.getVisibility() == View.VISIBLE)
                {
                    ll_stretch.performClick();
                }
                goCallLog();
                break;
            case R.id.ll_more:
                myPlusPopupWindow.showPopupWindow(ll_more, view_popup.getWidth(),CommonField.deviceWidth);
                break;
            // These three buttons act on close_user, set by showFloatDialog.
            case R.id.ll_on_case:
                removeFloatDialog(mFloatLayout_dialog,mWindowManager_dialog);
                Intent intent = new Intent(ctx, HealthDataActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("memappid", close_user.memappid);
                intent.putExtra("viewUserName", close_user.viewUserName);
                ctx.startActivity(intent);
                break;
            case R.id.ll_on_call:
                removeFloatDialog(mFloatLayout_dialog, mWindowManager_dialog);
                meetingAddInterface(close_user.id_user, "open", close_user.role_id, null);
                break;
            case R.id.ll_on_voice:
                removeFloatDialog(mFloatLayout_dialog, mWindowManager_dialog);
                meetingAddInterface(close_user.id_user, "close", close_user.role_id, null);
                break;
            case R.id.fab_web_float:
                boolean showToast = showToast();
                if(showToast)
                {
                    return;
                }

                meetingAddBigBtn();
                break;
            case R.id.fab_call_log_float:
                goCallLog();
                break;
            // Store mode sorts by slot 1 and clears the labels; otherwise slot 5 is used.
            case R.id.ll_store_name:
                if(from != null)
                {
                    alStoreLable.clear();
                    sortTime(1);
                }
                else
                {
                    sortTime(5);
                }

                break;
            case R.id.ll_region_name:
                alStoreLable.clear();
                sortTime(2);
                break;
            case R.id.ll_table_name:
                alStoreLable.clear();
                sortTime(3);
                break;
            // Both time headers flip start_time_desc outside store mode and cycle slot 0.
            case R.id.ll_start_time:
                if(from == null)
                {
                    start_time_desc = !start_time_desc;
                }
                sortTime(0);
                break;
            case R.id.ll_wait_time:
                if(from == null)
                {
                    start_time_desc = !start_time_desc;
                }
                sortTime(0);
                break;
            case R.id.iv_close:
                closeCurrent();
                break;
            case R.id.ll_nurse_right:
                finish();
                break;
            case R.id.fab_location_last_float:
                intent = new Intent(ctx, LocationLogActivity.class);
                intent.putExtra("memappid", memappid);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
                break;
            case R.id.tv_snapshot:
                if (!snapshotMemberDialog.isShowing()) {
                    snapshotMemberDialog.showDialog();
                }
                break;
            case R.id.iv_arrow_hos_member_right:
                iv_arrow_hos_member.setVisibility(View.VISIBLE);
                iv_arrow_hos_member_right.setVisibility(View.GONE);
                ll_hos_member.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_arrow_hos_member:
                iv_arrow_hos_member.setVisibility(View.GONE);
                iv_arrow_hos_member_right.setVisibility(View.VISIBLE);
                ll_hos_member.setVisibility(View.GONE);
                break;


            // Day tabs: today, tomorrow and acquired reload with alert_day 0, 1 and 2
            // respectively, each with order_type 2.
            case R.id.ll_today:
                resetColor();
                ll_today.setBackgroundResource(R.color.color_FFA818);
                tv_today.setTextColor(result_text);
                getMemberappProfile(0,null,2);
                break;
            case R.id.ll_tomorrow:
                resetColor();
                ll_tomorrow.setBackgroundResource(R.color.color_FFA818);
                tv_tomorrow.setTextColor(result_text);
                getMemberappProfile(1,null,2);
                break;

            case R.id.ll_acquired:
                resetColor();
                ll_acquired.setBackgroundResource(R.color.color_FFA818);
                tv_acquired.setTextColor(result_text);
                getMemberappProfile(2,null,2);
                break;


            default:
                break;
        }
    }

    private void goCallLog()
    {

        Intent intent = new Intent(ctx, CallLogBigBtnActivity.class);
        intent.putExtra("project_id", project_id);
        intent.putExtra("from", from);
        intent.putExtra("store_id", store_id);
        startActivity(intent);
    }

    private void sortByTime()
    {
    }

    /**
     * Stops everything this screen started before finishing: desk service, polling timer, ring
     * player, location updates and, for elderly users, the foreground service. It then removes
     * every overlay and cancels both countdowns. The back key and the close button both lead here.
     */
    private void closeCurrent()
    {
        if(DeskService.isRuning)
        {
            if (CommonField.chatNewActivity != null)
            {
                CommonField.chatNewActivity.stopDeskService();
            }
        }
        if (refreshtimer != null)
        {
            refreshtimer.cancel();
            refreshtimer = null;
        }
        if (mp != null)
        {
            mp.pause();
            mp.stop();
            mp = null;
        }
        if(locationManager!=null)
        {
            locationManager.removeUpdates(locationListener);
        }
        if("1".equals(is_elder_user))
        {
            stopLocationService();
        }
        // Set after the timer is cancelled, so a task run that has not yet reached its check sends
        // no poll.
        is_back = true;
        removeFloatDialog(mFloatLayout,mWindowManager);
        removeFloatDialog(mFloatLayout_dialog,mWindowManager_dialog);
        if(!isNurseScreen)
        {
            removeFloatDialog(mFloatLayout_hospital_member,mWindowManager_hospital_member);
            removeFloatDialog(mFloatLayout_topDialog,mWindowManager_topDialog);
            if (timeCount != null)
            {
                timeCount.cancel();
                timeCount = null;
            }

            removeFloatDialog(mFloatLayout_close,mWindowManager_close);
            if (timeCount_close != null)
            {
                timeCount_close.cancel();
                timeCount_close = null;
            }
        }

        closeVoice();
        finish();
    }

    private void removeFloatView()
    {
        removeFloatDialog(mFloatLayout, mWindowManager);
    }

    /**
     * Leaves a room. The elderly screen uses channel and the nurse screen uses self_info1's room,
     * so self_info1 must be non-null there. On the nurse screen, a "close" leave then shows the
     * completion overlay.
     */
    public void meetingLeave(final MeetingGet.User self_info1, final String type)
    {
        final MeetingLeaveRequest request = new MeetingLeaveRequest();
        if(!isNurseScreen)
        {
            request.channel = channel;
        }
        else
        {
            request.channel = self_info1.roomid;
        }
        request.type = type;

        restService.meetingLeave(sessionId, request, new Callback<MeetingGet.Response>()
        {
            @Override
            public void success(MeetingGet.Response response, Response response2)
            {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,  ""+response.message, Toast.LENGTH_SHORT).show();
                closeVoice();
                if(isNurseScreen)
                {
                    if("close".equals(type))
                    {
                        // enterdate.substring(10) drops the first ten characters; for an enterdate
                        // made of a date, a space and a time, it keeps the space and the time.
                        String closetime_service = self_info1.viewUserName+"("+self_info1.cat_name+self_info1.goods_name+")"+self_info1.enterdate.substring(10)+str_on_call;
                        String closetime_service_str = ctx.getString(R.string.str_set_complete_soon, closetime_service);
                        showFloatDialog(closetime_service_str, self_info1);
                    }
                }
          }

            @Override
            public void failure(RetrofitError error)
            {
                closeVoice();
                Toast.makeText(ctx, getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Recomputes columns as onCreate does, rebuilds the member grid adapter for the new width, and
     * resizes the bottom panel when it lists desks.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            columns = v_columns;
            nurse_columns = columns + 2;
        }
        else
        {
            columns = h_columns;
            nurse_columns = columns + 1;
        }
        setElderlyNurseNewAdapter();
        if(list_hos_friend != null && list_hos_friend.size()>0)
        {
            setFloatHeight();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Back runs closeCurrent and is consumed; every other key returns false and is left to default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                closeCurrent();
                result = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            case KeyEvent.KEYCODE_ENTER:
                break;
            case KeyEvent.KEYCODE_DEL:
                break;
            default:
                break;
        }
        return result;
    }





    /**
     * Binds the nurse screen views on both screens; doneData then shows or hides view_nurse.
     */
    private void initNurseView()
    {
        view_nurse = findViewById(R.id.view_nurse);
        ll_nurse_right = findViewById(R.id.ll_nurse_right);
        ll_nurse_right.setOnClickListener(this);
        rv_nurse = findViewById(R.id.rv_nurse);
        setNurseNewAdapter();


        rv_elderly = findViewById(R.id.rv_elderly);
        setElderlyNurseNewAdapter();
    }

    /**
     * Category chips scroll horizontally through categoryAdapter over cate_list.
     */
    private void setNurseNewAdapter()
    {
        int widthNurse = 0;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            widthNurse = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
        }
        else
        {
            widthNurse = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_nurse.setLayoutManager(manager);

        categoryAdapter = new CategoryAdapter(this, cate_list, null);
        rv_nurse.setAdapter(categoryAdapter);
    }

    /**
     * Item width starts from the screen's short side in portrait or long side in landscape, minus
     * the padding and one spacing per column. For example, 1080 px with no padding, 3 columns and
     * 8 px spacing gives 1056 px.
     */
    private void setElderlyNurseNewAdapter()
    {
        rv_elderly.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        int width = 0;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            width = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
        }
        else
        {
            width = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
        }

        int itemWidth = width - rv_elderly.getPaddingLeft() - rv_elderly.getPaddingRight() - columns*spacing;

        elderlyAdapter = new ElderlyNurseNewParentAdapter(this, elderlyItems, itemWidth, halfSpacing, project_id, columns, null,null);
        rv_elderly.setAdapter(elderlyAdapter);
    }

    private String str_no_more_data;

    private void initWarnningView()
    {

    }
}
