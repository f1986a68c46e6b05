/*
 * Runs as a foreground service that periodically uploads stored LocateInformation rows to the
 * server. onCreate reads the user's session values and builds the Retrofit client, posts the
 * notification, opens the DAO and starts a 10-second timer. On each tick, and only while the
 * elderly-services activity exists with is_back set, every stored row is sent in one request. A
 * success response deletes those same rows, and anything else leaves them for a later tick.
 * onDestroy cancels the timer and removes the notification.
 */
package com.garrania.videomeeting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.LocateInformation;
import com.garrania.videomeeting.entity.MemberAppProfile;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationForegroundService extends Service {
    /**
     * Static so other code can check it without binding. It turns true in onStartCommand rather
     * than onCreate and false in onDestroy.
     */
    public static boolean serviceIsLive=false;
    /**
     * Must be non-zero for startForeground. It also differs from MeetingForegroundService's ID, so
     * their two notifications do not replace each other.
     */
    private static final int NOTIFICATION_ID = 100000;
    private Context ctx;
    private LocationManager locationManager;
    List<Address> result=null;
    private String locationProvider;
    private LocateInformation current_location;
    private String memappid,project_id,sessionId;
    private LocateInformation item;
    private SessionManager session;
    private String elderly_url,login_userid,device_on_time,device_off_time;
    private SimpleDateFormat formatter;
    private Dao<LocateInformation,Integer> locationDao;
    /**
     * Reused buffer: each upload clears it and refills it with the queried rows, and the request
     * references this same list.
     */
    private List<LocateInformation> metadata  = new ArrayList<>();
    private WPService restService;
    private String endpoint;
    private String ask_failure;
    private Timer refreshtimer2;//定时同步离线数据

    public LocationForegroundService() {
    }

    public IBinder onBind(Intent arg0) {
        // Null means binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initRestService, which reads a string resource through ctx.
        ctx=this;
        // Runs before the notification is built, because the notification's tap action depends on
        // elderly_url loaded here.
        initRestService();
        Notification notification=createForegroundNotification();
        // Called early in onCreate because on API 26+ a service started as foreground must call
        // startForeground within a few seconds or the system stops it.
        startForeground(NOTIFICATION_ID, notification);
        initDao();
        // The timer comes last because its task uses locationDao and the upload uses formatter,
        // both set in initDao.
        doneTimerTask2();
    }

    private void initRestService()
    {
        session=new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        elderly_url=user.get("key_elderly_services_url");
        device_on_time=user.get("device_on_time");
        device_off_time=user.get("device_off_time");
        project_id =user.get("project_id");
        memappid =user.get("memappid");

        // endpoint is assigned nowhere else, so this always falls back to CommonField.endpoint.
        if(endpoint==null) {
            endpoint= CommonField.endpoint;
        }
        sessionId =user.get("SessionId");

        RestAdapter restAdapter=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService=restAdapter.create(WPService.class);

        ask_failure=ctx.getString(R.string.ask_failure);
    }

    private void doneTimerTask2() {
        TimerTask timerTask2 = new TimerTask() {
            @Override
            public void run() {
                // Outside this condition a tick does nothing and rows accumulate until a later
                // tick finds the activity back.
                if(CommonField.elderlyServicesActivity!=null&&CommonField.elderlyServicesActivity.is_back)
                {
                    if(restService!=null)
                    {
                        try {
                            // Runs on the Timer's background thread; an empty table sends no
                            // request.
                            List<LocateInformation> list=locationDao.queryForAll();
                            if(list!=null&&list.size()>0)
                                uploadMemberAppProfile(list);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // A daemon timer thread does not keep the process alive. The first run comes after 1 s,
        // then each later run starts 10 s after the previous one started, with delays caused by
        // slow runs carried forward.
        refreshtimer2 = new Timer(true);
        refreshtimer2.schedule(timerTask2, 1000, 1000*10); // 每10秒检查一次
    }

    public void uploadMemberAppProfile(List<LocateInformation> list)
    {
        MemberAppProfile.Request request=new MemberAppProfile.Request();
        request.memappid= memappid;
        request.project_id= project_id;
        request.hth_typeid="580";
        request.app_version=AndroidMethod.getVersionCode(ctx);
        // The stamp is the upload time in yyyy-MM-dd HH:mm:ss form, not the time of any stored
        // row.
        String trandate= formatter.format(new Date());
        request.trandate=trandate;//打卡时间
        metadata.clear();
        metadata.addAll(list);

        request.metadata=metadata;
        String json=new Gson().toJson(request);
        String json1=new Gson().toJson(request);
        restService.uploadMemberAppProfile(sessionId,request,new Callback<MemberAppProfile.Response>() {
            @Override
            public void success(MemberAppProfile.Response s, Response response) {
                // A null body or isSuccess false is treated like a failure: nothing is deleted and
                // the same rows go out again on a later tick.
                if (s != null && s.isSuccess) {
                    Toast.makeText(ctx, "2.上传成功", Toast.LENGTH_SHORT).show();
                    try {
                        // Deletes only the rows that were queried and sent; rows saved after the
                        // query stay for the next upload.
                        locationDao.delete(list);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a message is shown; the rows stay in the table.
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initDao() {
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DataBaseHelper dataBaseHelper=DataBaseHelper.getDatabaseHelper(this);
            // If this throws, the exception is only printed and locationDao stays null.
            locationDao= dataBaseHelper.getStuDao34();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIsLive=true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        serviceIsLive=false;
        // Cancelling stops future ticks; a run already in progress still finishes.
        clearAll();
        super.onDestroy();
    }

    private void clearAll(){
        stopLocation();
        destroyLocation();

        if (refreshtimer2 != null) {
            refreshtimer2.cancel();
            refreshtimer2 = null;
        }
        // true also removes the notification posted in onCreate.
        stopForeground(true);
    }

    private Notification createForegroundNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one whose ID already exists keeps the existing
        // channel's user-visible settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notification_channel_id_10";
            String channelName = "Foreground Service Notification";
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Must match the channel ID created above, or the notification has no channel on API 26+.
        String NOTIFICATION_CHANNEL_ID = "notification_channel_id_10";

        // 前台服务进度通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_app)
                .setContentTitle("定位")
                .setContentText("定位中，轻触继续")
                .setWhen(System.currentTimeMillis());
        // With no URL the notification gets no tap action.
        if(elderly_url!=null&&elderly_url.length()>0)
        {
            Intent notificationIntent = new Intent(this, ElderlyServicesActivity.class);
            notificationIntent.putExtra("url", elderly_url);
            // FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0x01, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        // 生成Notification
        Notification notification = builder.build();

        return notification;
    }

    private void stopLocation(){
    }

    private void destroyLocation(){

    }
}
