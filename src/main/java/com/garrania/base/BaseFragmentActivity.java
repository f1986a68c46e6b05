/*
 * Base for swipe-back fragment activities: it registers with AppManager, pins text scaling to
 * screen density and wires sensors. onCreate must run first, since it builds the Retrofit service,
 * the session, the sensor and power managers and the proximity wake lock that onResume, the shake
 * handler and onDestroy rely on. An accelerometer shake, debounced to one per two seconds, posts
 * message 10 to handlerShake, which sends a user update request with the stored session. The
 * proximity listener dims the window and holds the wake lock while something is near, but only
 * while CommonField.chatActivity is set. Permission results become a toast or a dialog leading to
 * the settings page.
 */
package com.garrania.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.work.WorkUitls;
import com.swipebacklayout.lib.SwipeBackLayout;
import com.swipebacklayout.lib.app.SwipeBackFragmentActivity;

import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 缩写：bff 调用方式： public class **Activity extends BaseFragmentActivity
 */
public class BaseFragmentActivity extends SwipeBackFragmentActivity {

    private static final String TAG = "BaseFragmentActivity";
    /**
     * endpoint1 and sessionId1 are static, so every instance shares them and overwrites them on
     * each initRestService1 call or shake.
     */
    private static String endpoint1;
    private SessionManager session1;
    private static String sessionId1;
    /**
     * Snapshot of the active network taken once in onCreate and never refreshed; null means there
     * was no active network at that moment.
     */
    public NetworkInfo info1;
    private WPService restService1;

    public ActionBar actionBar;
    private PowerManager localPowerManager = null;
    /**
     * Created in initSensors. PROXIMITY_SCREEN_OFF lets the system turn the screen off while the
     * proximity sensor is covered, and non-reference-counting means a single release drops it
     * however many times it was acquired.
     */
    private PowerManager.WakeLock localWakeLock = null;
    int bright;
    private SensorManager mManager;
    /**
     * darkEnable gates only the near (darkening) branch of distanceEventListener; both flags are
     * reset in onDestroy.
     */
    public boolean darkEnable, brightEnable;
    private TextView tv_dark;
    private static final int SENSOR_SHAKE = 10;
    /**
     * 在activity中使用
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Time in milliseconds of the last accepted shake. Starting at 0 means the first shake always
     * passes the two-second check.
     */
    private long lastInTime;
    private long newTime;
    private static final int VIBRATE_DURATION = 20;
    public boolean autoRotate;
    private OrientationSensorListener listener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Turns accelerometer readings into setRequestedOrientation calls while getAutoRotate allows
     * it. Readings that give no clear orientation leave the current one unchanged.
     */
    public class OrientationSensorListener implements SensorEventListener {

        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        /**
         * getAutoRotate is checked on every reading, so the screen only turns while the calendar
         * view is showing; the call also refreshes the autoRotate field as a side effect.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 修复后台时一直调用横屏方法
            if (!getAutoRotate())
                return;
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // Signs are flipped before use: e.g. an upright phone reporting (0, 9.8, 0) gives X=0
            // and Y=-9.8.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            //此ju其实就是手机平放时某个轴向上承受的重力，当手机直立时Y轴完全有重力作用。
            float Z = -values[_DATA_Z];
            // Squared in-plane part of gravity. The test below needs X²+Y² ≥ Z²/4, i.e. the screen
            // tilted about 26.6° (atan of 1/2) or more from flat. A phone lying flat, e.g. (0, 0,
            // -9.8), fails it and stays ORIENTATION_UNKNOWN.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y value
            if (magnitude * 4 >= Z * Z) {
                // Example: upright values (0, 9.8, 0) give atan2(9.8, 0)=90° and angle 0. Values
                // (9.8, 0, 0) give atan2(0, -9.8)=180°, so the angle is -90, wrapped to 270.
                // Values (-9.8, 0, 0) give angle 90, and upside down gives 180.
                float OneEightyOverPi = 180.0f / 3.14159265f;
                //重力感应获得的重力值换算成旋转的角度
                int angle = 90 - Math.round((float) Math.atan2(-Y, X) * OneEightyOverPi);
                // normalize to 0 - 359 range
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                // 按角度范围判断方向 因为有点误差要用 > 和 < 来判断
                if ((angle > 45 && angle < 135)) {
                    // The values are ActivityInfo screen orientation constants: 8 reverse
                    // landscape for 46–134, 0 landscape for 226–314, 1 portrait for 316–359 and
                    // 1–44. Strict bounds leave 0, 45, 135, 225, 315 and the whole 135–225 band
                    // (upside down) unknown. So angles 90 and 270 pick 8 and 0, while an exactly
                    // upright reading of 0 changes nothing.
                    orientation = 8;
                } else if (angle > 225 && angle < 315) {
                    orientation = 0;
                } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                    orientation = 1;
                } else {
                    orientation = ORIENTATION_UNKNOWN;
                }
            }
            // Unknown covers both a too-flat device and a boundary or upside-down angle; the
            // current orientation is then kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            BaseFragmentActivity.this.setRequestedOrientation(orientation);
        }

        /**
         * 仅在日历视图显示时允许自动旋转
         */
        private boolean getAutoRotate() {
            // True only when the CommonField fragment exists, is not hidden and its featuresType
            // is CALENDAR; the result is also stored in autoRotate.
            if (CommonField.workAssignedFrangmetTest != null
                    && !CommonField.workAssignedFrangmetTest.isHidden()
                    && CommonField.workAssignedFrangmetTest.featuresType == WorkUitls.FeaturesType.CALENDAR) {
                autoRotate = true;
            } else
                autoRotate = false;
            return autoRotate;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    /**
     * Called from onCreate. It must run before onResume, which reads mManager to find the
     * proximity sensor, and before onDestroy releases localWakeLock. The lock is only created
     * here; distanceEventListener acquires it.
     */
    public void initSensors() {

        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:mypower");
        localWakeLock.setReferenceCounted(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Read once; RequestUserRegularUpdate1 later labels the location source from this
        // snapshot.
        info1 = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Sets session1, which handlerShake reads without a null check, so this call has to come
        // before any shake can be handled.
        initRestService1();

        initSensors();
        //获取传感器服务
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // The attached listener's callbacks do nothing; the library's swipe-back behaviour itself
        // is unchanged.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.addSwipeListener(swipeListener);

        // Setting scaledDensity to density makes sp sizes equal dp sizes and ignores the system
        // font-size setting. E.g. density 3.0 with font scale 1.3 would give scaledDensity 3.9,
        // which is forced back to 3.0.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float fontscale = dm.density;
        dm.scaledDensity = fontscale;
    }

    private int edgeFlag = 1;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onRestart() {
        // Reapplied on each restart, before super.onRestart, so the sp = dp rule holds again when
        // the activity comes back from stopped.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dm.scaledDensity = dm.density;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered on every resume. The proximity sensor is looked up through
        // mManager, set by initSensors, and both managers come from the same sensor service.
        // onPause removes only the shake listener, so the proximity listener stays registered
        // until onDestroy.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(distanceEventListener, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // Shake detection stops while paused, so no shake messages are posted from the background.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束Activity&从堆栈中移除
        AppManager.getAppManager().finishActivity(this);
        // Clearing darkEnable stops the near branch of distanceEventListener from darkening; the
        // wake lock is then released and the proximity listener removed.
        darkEnable = false;
        brightEnable = false;
        if (mManager != null) {
            // mManager is non-null only after initSensors. Release and unregister are wrapped so
            // that an error here only prints a stack trace instead of breaking destruction.
            try {
                localWakeLock.setReferenceCounted(false);
                localWakeLock.release();
                mManager.unregisterListener(distanceEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching a touch is printed, and the event is reported as
        // not consumed (false) instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0–255 to the window's 0.0–1.0 override: 0 gives 0.0, the darkest, and 255 gives
        // 1.0. The -1 passed on 'far' gives about -0.0039, and any negative value tells the window
        // to follow the user's preferred brightness again.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    public FragmentManager fragmentManager;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // 重力感应器感应获得变化数据
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            //任一方向的加速度超过19即视为摇晃手机，两次触发至少间隔2秒
            if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) {
                // A reading above 19 m/s² on any axis (about twice gravity) counts as a shake.
                // Message 10 (SENSOR_SHAKE) is sent only when more than 2000 ms have passed since
                // the last accepted one. E.g. shakes at t and t+1500 ms give one message, and a
                // third at t+2100 gives another.
                newTime = System.currentTimeMillis();
                if (newTime - lastInTime > 2000) {
                    lastInTime = newTime;
                    Message msg = new Message();
                    msg.what = 10;//SENSOR_SHAKE
                    BaseFragmentActivity.this.handlerShake.sendMessage(msg);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    //传感器亮屏 暗屏
    private SensorEventListener distanceEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Proximity events are ignored while CommonField.chatActivity is null.
            if (CommonField.chatActivity == null) return;
            float[] values = event.values;
            if (values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                System.out.println("values[0]:" + values[0]);
                // A reading of exactly 0.0 is treated as near and any other distance as far. Near
                // darkens only when darkEnable is true; far restores brightness and releases the
                // lock regardless of either flag.
                if (values[0] == 0.0) {// 贴近手机
                    if (!darkEnable) return;
                    setWindowBrightness(0);
                    System.out.println("hands up");
                    Log.d(TAG, "hands up in calling activity");
                    // The isHeld checks keep acquire and release from repeating;
                    // setReferenceCounted(false) is reasserted before each call.
                    if (localWakeLock.isHeld()) {
                        return;
                    } else {
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.acquire();
                    }
                } else {// 远离手机
                    setWindowBrightness(-1);
                    System.out.println("hands moved");
                    Log.d(TAG, "hands moved in calling activity");
                    if (!localWakeLock.isHeld()) {
                        return;
                    } else {
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.release();
                    }
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    public String curFragmentTag = "";
    Handler handlerShake = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 10 is handled. It refreshes CommonField.localLanguage and rebuilds
            // restService1 if it is missing, e.g. when there was no SessionId at onCreate but
            // there is one now. The update is sent only when both a SessionId and a service exist.
            switch (msg.what) {
                case 10:
                    CommonField.localLanguage = AndroidMethod.getCurrentLanguage(BaseFragmentActivity.this);
                    if (restService1 == null)
                        initRestService1();
                    sessionId1 = session1.getUserDetails().get("SessionId");
                    if (sessionId1 != null && restService1 != null)
                        RequestUserRegularUpdate1();
            }
        }
    };

    public void initRestService1() {

        session1 = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session1.getUserDetails();

        // A Domain stored in the session overrides the default CommonField.endpoint.
        endpoint1 = user.get("Domain");
        if (endpoint1 == null) {
            endpoint1 = CommonField.endpoint;
        }

        sessionId1 = user.get("SessionId");
        // Without a SessionId no adapter is built and restService1 keeps its previous value, which
        // is null on the first call; handlerShake then skips the request. Full request logging is
        // on only for debuggable builds.
        if (session1 != null && sessionId1 != null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                            ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint1).build();
            restService1 = restAdapter.create(WPService.class);
        }

    }

    private void RequestUserRegularUpdate1() {
        try {
            // Builds a shake-tagged request from the session's province, city and district ids,
            // which are null when the map lacks them, plus the CommonField location, client id and
            // device details.
            UserRegularUpdateRequest request = new UserRegularUpdateRequest();
            request.appversion = AndroidMethod.getVersionCode(BaseFragmentActivity.this);
            request.province_id = session1.getUserDetails().get("province_id");
            request.city_id = session1.getUserDetails().get("city_id");
            request.district_id = session1.getUserDetails().get("district_id");
            request.scopeid = CommonField.scopeid;
            request.device = "安卓版本号：" + Build.VERSION.RELEASE + ";获取手机型号:" + Build.MODEL + ";";
            request.xy = CommonField.locX + " " + CommonField.locY;
            request.msg = "摇一摇";

            // The location source label comes from the onCreate snapshot: wifi, the mobile-data
            // label for any other network type, or GPS when there was no active network.
            if (info1 != null) {
                if (info1.getType() == ConnectivityManager.TYPE_WIFI) {
                    request.xy_source = "wifi";
                } else {
                    request.xy_source = "数据流量";
                }
            } else {
                request.xy_source = "GPS";
            }
            request.alerttype = "17";
            request.sessionlanguage = CommonField.localLanguage;
            request.device_agent = Build.BRAND + ":" + Build.MODEL;
            request.clientid = CommonField.getuiClientid;
            request.xmpp_active = CommonField.xmppActive;

            // Sent asynchronously through the Retrofit callback, and both outcomes are ignored.
            // Any exception while building the request is swallowed, so a shake never surfaces an
            // error.
            restService1.userRegularUpdate(
                    sessionId1, request,
                    new retrofit.Callback<UserRegularUpdateResult>() {
                        @Override
                        public void success(UserRegularUpdateResult result, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }

                    });
        } catch (Exception ex) {
        }
    }

    /**
     * Pattern {0, ms} starts at once and vibrates for the given milliseconds; repeat index -1
     * plays it once.
     */
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    private Vibrator vibrator;

    /**
     * 接管权限授权回调函数，并且在回调函数中展示是否允许授权
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Empty results (an interrupted request) and API 33+ return without feedback. Otherwise
        // only grantResults[0] is read: codes 1 and 8 give location texts, 3 and 7 camera texts, 4
        // audio, 5 phone, and 9 and 10 nothing. Any other code goes to super.
        if (grantResults.length == 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        switch (requestCode) {
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_record_audio_ok));
                } else {
                    popAlterDialog(getString(R.string.permission_record_audio), getString(R.string.permission_record_audio_deny));
                }
                break;
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_location_ok));
                } else {
                    popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
                }
                break;
            case 5:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_phone_ok));
                } else {
                    popAlterDialog(getString(R.string.permission_phone), getString(R.string.permission_phone_deny));
                }
                break;
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_camera_ok));
                } else {
                    popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
                }
                break;
            case 8:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_location_ok));
                } else {
                    popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
                }
                break;
            case 9:

                break;
            case 7:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getString(R.string.permission_camera_ok));
                } else {
                    popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
                }
                break;
            case 10:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 显示短时间的Toast
     *
     * @param msg
     */
    private void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出对话框，引导用户去设置
     */
    private void popAlterDialog(String permission, String message) {
        // Cancel only dismisses. The settings button opens this package's app-details screen in a
        // new task, shows a failure toast if that throws, then dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.permission_use_alert))
                .setMessage(message)
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.the_setup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Uri packageURI = Uri.parse("package:" + BaseFragmentActivity.this.getPackageName());
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            showShortMsg(getString(R.string.jump_fail));
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    /**
     * 滑动返回监听。
     */
    SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
        }

        @Override
        public void onEdgeTouch(int edgeFlag) {
        }

        @Override
        public void onScrollOverThreshold() {
        }
    };
}
