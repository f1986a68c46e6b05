/*
 * Shows locally stored clock-in records split into not-yet-uploaded and uploaded lists, and
 * uploads the pending ones one at a time. Each record goes out in two steps: a multipart POST of
 * its picture bytes, then a Retrofit call that sends the record's fields with the returned collect
 * id. Only after the second step succeeds is the record marked uploaded in the database. Progress
 * is tracked in shared fields (postion, not_upload_staffClockList and the upload flags). Each
 * step's completion starts the next record, so only one record is in flight at a time. After the
 * last record, the staff and PC tables are replaced from the server, and the screen keeps NFC
 * foreground dispatch on while resumed.
 */
package com.garrania.nfc;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AddSheetLogRequest;
import com.garrania.entity.AddSheetLogResponse;
import com.garrania.entity.PCList;
import com.garrania.entity.StaffClockList;
import com.garrania.entity.StaffList;
import com.garrania.entity.StaffListRequest;
import com.garrania.entity.StaffListResponse;
import com.garrania.nfc.adapter.StaffClockListNotUploadAdapter;
import com.garrania.nfc.shadow.ShadowLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClockHistoryActivity extends BaseYSJActivity implements View.OnClickListener, StaffClockListNotUploadAdapter.OnclickItem {
    LinearLayoutManager mLayoutManager;
    private RecyclerView rv_not_upload,rv_had_upload;
    private ImageView iv_pause_or_begin_upload,iv_cancel_upload;
    private LinearLayout ll_not_upload,ll_upload,ll_had_upload,ll_notice;
    private TextView tv_not_upload,tv_had_upload,tv_upload,tv_pause_upload,tv_upload_num;
    private ShadowLayout shadow_had_upload,shadow_no_upload;
    /**
     * Upload queue of records with isClock false; uploadData indexes it by postion, and it is not
     * shortened during a run, so its size is the run's total.
     */
    private List<StaffClockList> staffClockLists_not_upload = new ArrayList<>();
    private List<StaffClockList> staffClockLists_had_upload = new ArrayList<>();
    /**
     * Holds the same records as staffClockLists_not_upload but backs the not-uploaded adapter; its
     * head item is removed after each fully uploaded record, so the visible list shrinks while the
     * queue keeps its indexes.
     */
    private List<StaffClockList> staffClockLists_not_upload_temp = new ArrayList<>();
    /**
     * Filled only once in onCreate, for the purge of old uploaded records; the displayed uploaded
     * list is staffClockLists_had_upload.
     */
    private List<StaffClockList> staffClockLists_had_upload_temp;
    /**
     * Index in staffClockLists_not_upload of the record now being sent, which also equals the
     * number of records already finished in this run, whether they succeeded or not.
     */
    private int postion = 0;
    /**
     * The record currently in flight; uploadData sets it, uploadPic reads it on a background
     * thread and addSheetLog and its callback read and update it.
     */
    private StaffClockList not_upload_staffClockList = null;
    private Dao<StaffClockList, Integer> staffClockListDao;
    private Dao<PCList, Integer> pcListDao;
    /**
     * Ends in a question mark so that initRestService can append the session_id parameter
     * directly.
     */
    private String serverUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
    /**
     * True whenever no upload run is in progress; it starts true, is cleared when a run starts and
     * set again on completion or cancel.
     */
    private boolean isUploaded = true;
    /**
     * Set when a run reaches the end of the queue and never cleared here, so after one full run
     * the upload button only shows a toast.
     */
    private boolean haduploaded = false;
    private boolean isPauseUpload = false;
    private boolean cancelUpload = false;

    private SessionManager session;
    private Preference pf;
    private String practice, endpoint, language, sessionId, pname,pid;
    private WPService restService;
    private WaitDialog waitDialog;
    private String str_today;
    private int int_today;
    private Dao<StaffList, Integer> staffListDao;
    private StaffClockListNotUploadAdapter staffClockListNotUploadAdapter, staffClockListHadUploadAdapter;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, so a long sequential upload is not interrupted by the display
        // timing out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_clock_history);
        pf = new Preference(this, "sendMsg");
        language = AndroidMethod.getCurrentLanguage(this);
        practice = pf.getString("practice");
        // Takes the part of the clock date before the first space and strips the dashes, leaving a
        // yyyyMMdd string; Integer.parseInt then turns it into a number that can be subtracted.
        str_today = AndroidMethod.getClockDate1().split(" ")[0].replace("-", "");
        int_today = Integer.parseInt(str_today);
        pname = getIntent().getStringExtra("pname");
        pid = getIntent().getStringExtra("pid");
        setActionBar();
        waitDialog = new WaitDialog(this);
        initRestService();
        try
        {
            staffClockListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao32();
            staffListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao31();
            pcListDao = DataBaseHelper.getDatabaseHelper(this).getStuDao33();
            staffClockLists_had_upload_temp = staffClockListDao.queryBuilder().where().eq("isClock", true).query();
            // Purge uploaded records whose yyyyMMdd date is more than 3 behind today
            if (staffClockLists_had_upload_temp != null && staffClockLists_had_upload_temp.size() > 0)
            {
                for (StaffClockList staffClocks : staffClockLists_had_upload_temp) {
                    // Record dates are reduced the same way as today's date, so the difference is
                    // a plain integer subtraction: a difference of 4 deletes the record, 3 keeps
                    // it.
                    int int_date = Integer.parseInt(staffClocks.clock_date.split(" ")[0].replace("-", ""));
                    if ((int_today - int_date) > 3)
                    {
                        staffClockListDao.delete(staffClocks);
                    }
                }
            }

        } catch (Exception e)
        {
            // Any failure in opening the DAOs or purging is only printed, and setup continues with
            // the next steps.
            e.printStackTrace();
        }
        // initView has to run before initData, because initData sets adapters on the RecyclerViews
        // and writes to tv_upload_num.
        initNFC();
        initView();
        initData();
    }

    private void initNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes dispatched tag intents arrive at this running instance
        // through onNewIntent instead of starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        // With no adapter, mNfcAdapter stays null, and onResume and onPause skip all NFC calls.
        if (null == mNfcAdapter) {
            Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns the newest dispatched intent
        // rather than the one that started the screen.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                // Foreground dispatch may only be enabled while the activity is resumed; null
                // filters and tech lists make this screen receive any dispatched tag.
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must be disabled before the activity leaves the foreground, which is why it pairs with
        // the enable call in onResume.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    private void initRestService() {
        session = new SessionManager(getApplicationContext());
        // Uses the stored practice host when present, else a fixed default host; in both cases the
        // same path is added.
        if (this.practice != null) {
            this.endpoint = this.practice + "/statichtml/bjmovie01";
        } else {
            this.endpoint = "https://shop.example/statichtml/bjmovie01";
        }

        sessionId = session.getUserDetails().get("SessionId");
        // Appends to the field's current value, so this method must run only once per instance, or
        // the parameter would be added twice.
        serverUrl = serverUrl + "session_id=" + sessionId;
        // Retrofit 1 delivers Callback methods on the Android main thread, so the callbacks in
        // addSheetLog and getStaffList update views directly.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    private void initData()
    {
        try
        {
            // While a run is in progress, only the uploaded list is reloaded; the queue and its
            // displayed copy stay as they are, so postion still points at the same records.
            if (isUploaded)
            {
                staffClockLists_not_upload.clear();
                staffClockLists_had_upload.clear();
                staffClockLists_not_upload_temp.clear();
                // The two lists get separate query results, so removing items from the temp copy
                // does not change the queue that uploadData indexes.
                staffClockLists_not_upload.addAll(staffClockListDao.queryBuilder().where().eq("isClock", false).query());
                staffClockLists_not_upload_temp.addAll(staffClockListDao.queryBuilder().where().eq("isClock", false).query());
                staffClockLists_had_upload.addAll(staffClockListDao.queryBuilder().where().eq("isClock", true).query());
                // Adapters are created once over these list objects, and later calls refill the
                // same lists in place and only notify, so each adapter keeps showing the current
                // data.
                if (staffClockListNotUploadAdapter == null)
                {
                    staffClockListNotUploadAdapter = new StaffClockListNotUploadAdapter(this, staffClockLists_not_upload_temp);
                    staffClockListNotUploadAdapter.setOnclickItem(this);
                    rv_not_upload.setAdapter(staffClockListNotUploadAdapter);
                } else
                {
                    staffClockListNotUploadAdapter.notifyDataSetChanged();
                }
                if (staffClockListHadUploadAdapter == null)
                {
                    staffClockListHadUploadAdapter = new StaffClockListNotUploadAdapter(this, staffClockLists_had_upload);
                    staffClockListHadUploadAdapter.setOnclickItem(this);
                    rv_had_upload.setAdapter(staffClockListHadUploadAdapter);
                } else
                {
                    staffClockListHadUploadAdapter.notifyDataSetChanged();
                }
            } else
            {
                staffClockLists_had_upload.clear();
                staffClockLists_had_upload.addAll(staffClockListDao.queryBuilder().where().eq("isClock", true).query());
                if (staffClockListHadUploadAdapter == null)
                {
                    staffClockListHadUploadAdapter = new StaffClockListNotUploadAdapter(this, staffClockLists_had_upload);
                    staffClockListHadUploadAdapter.setOnclickItem(this);
                    rv_had_upload.setAdapter(staffClockListHadUploadAdapter);
                } else
                {
                    staffClockListHadUploadAdapter.notifyDataSetChanged();
                }
            }
            // Shows finished over total, for example "2/5" after two of five records have been
            // handled.
            tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        shadow_had_upload = (ShadowLayout) findViewById(R.id.shadow_had_upload);
        shadow_no_upload = (ShadowLayout) findViewById(R.id.shadow_no_upload);
        iv_pause_or_begin_upload = (ImageView) findViewById(R.id.iv_pause_or_begin_upload);
        iv_pause_or_begin_upload.setOnClickListener(this);
        iv_cancel_upload = (ImageView) findViewById(R.id.iv_cancel_upload);
        iv_cancel_upload.setOnClickListener(this);
        tv_upload_num = (TextView) findViewById(R.id.tv_upload_num);
        tv_not_upload = (TextView) findViewById(R.id.tv_not_upload);
        tv_not_upload.setOnClickListener(this);
        tv_had_upload = (TextView) findViewById(R.id.tv_had_upload);
        tv_had_upload.setOnClickListener(this);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        ll_upload.setOnClickListener(this);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_pause_upload = (TextView) findViewById(R.id.tv_pause_upload);
        ll_had_upload = (LinearLayout) findViewById(R.id.ll_had_upload);
        ll_not_upload = (LinearLayout) findViewById(R.id.ll_not_upload);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        rv_not_upload = (RecyclerView) findViewById(R.id.rv_not_upload);
        rv_not_upload.setLayoutManager(new LinearLayoutManager(this));
        rv_not_upload.setItemAnimator(new DefaultItemAnimator());
        rv_had_upload = (RecyclerView) findViewById(R.id.rv_had_upload);
        rv_had_upload.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setActionBar() {
        // The title shows the record label, followed by the project name in parentheses when one
        // was passed in.
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textView_title)).setText(getResources().getString(R.string.colok_recode_str) + (pname == null ? "" : "(" + pname + ")"));
        ((LinearLayout) findViewById(R.id.back_actionBar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving right away is allowed while paused or after a cancel; only a run in
                // progress asks for confirmation first.
                if (isPauseUpload){
                    finish();
                }else if (cancelUpload){
                    finish();
                } else {
                    if (!isUploaded) {
                        if (!isFinishing())
                            showMissingPermissionDialog();
                    }else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPauseUpload){
                finish();
            }else if (cancelUpload){
                finish();
            } else {
                // Returning true consumes the back key, so the activity stays open while the
                // confirmation dialog is shown.
                if (!isUploaded) {
                    showMissingPermissionDialog();
                    return true;
                }else {
                    finish();
                }
            }
        }
        // In the other cases finish has already been called, and the key is passed on to the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether to leave while data is still uploading: the positive button finishes the
     * activity, the negative one only closes the dialog.
     */
    private void showMissingPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("數據正在上傳，確定要退出嗎？");

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

            builder.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finish();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Not cancelable, so the user must choose one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pause_or_begin_upload:
                // Pause and resume toggle on the same button; resuming clears a previous cancel
                // and restarts at the current postion.
                cancelUpload = false;
                if (isPauseUpload) {
                    isPauseUpload = false;
                    tv_pause_upload.setText(getResources().getString(R.string.had_upload_str));
                    iv_pause_or_begin_upload.setBackgroundResource(R.drawable.pause_upload);
                    uploadData(postion);
                } else {
                    // Pausing only sets the flag; the record already in flight still finishes, and
                    // the success path in addSheetLog checks this flag before starting the next
                    // one.
                    isPauseUpload = true;
                    tv_pause_upload.setText(getResources().getString(R.string.pause_upload_str));
                    iv_pause_or_begin_upload.setBackgroundResource(R.drawable.begin_upload);
                }
                break;
            case R.id.iv_cancel_upload:
                // postion returns to 0 and isUploaded to true, so the upload button can start a
                // new run from the first pending record.
                cancelUpload = true;
                staffClockListNotUploadAdapter.setUploadingPostion(-1);
                iv_pause_or_begin_upload.setBackgroundResource(R.drawable.begin_upload);
                ll_notice.setVisibility(View.GONE);
                ll_upload.setBackgroundResource(R.drawable.phone_num_selector);
                tv_upload.setText(getResources().getString(R.string.upload_str));
                postion = 0;
                isUploaded = true;
                // When paused, nothing is in flight, so the lists are reloaded here; otherwise the
                // next success callback sees cancelUpload and reloads instead of continuing.
                if (isPauseUpload) {
                    isPauseUpload = false;
                    initData();
                }
                break;
            case R.id.tv_not_upload:
                ll_had_upload.setVisibility(View.GONE);
                ll_not_upload.setVisibility(View.VISIBLE);
                shadow_no_upload.setVisibility(View.VISIBLE);
                shadow_had_upload.setVisibility(View.GONE);
                tv_had_upload.setTextColor(Color.parseColor("#FF9B9B9B"));
                tv_not_upload.setTextColor(Color.parseColor("#3F3F3F"));
                // Reloading on each tab switch shows records moved between the two lists by an
                // upload.
                initData();
                break;
            case R.id.tv_had_upload:
                ll_had_upload.setVisibility(View.VISIBLE);
                ll_not_upload.setVisibility(View.GONE);
                shadow_no_upload.setVisibility(View.GONE);
                shadow_had_upload.setVisibility(View.VISIBLE);
                tv_not_upload.setTextColor(Color.parseColor("#FF9B9B9B"));
                tv_had_upload.setTextColor(Color.parseColor("#3F3F3F"));
                initData();
                break;
            case R.id.ll_upload:
                // The checks run in order: network, then an empty queue, then a run already in
                // progress, then a finished run.
                if (!AndroidMethod.isNetworkConnected(this)) {
                    Toast.makeText(this, getString(R.string.Try_Later_Network), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (staffClockLists_not_upload == null || staffClockLists_not_upload.size() == 0) {
                    Toast.makeText(this, "沒有數據!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!isUploaded) {
                        Toast.makeText(this, "數據上傳中，請勿操作!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (haduploaded) {
                            Toast.makeText(this, "數據已經傳完，請不要重復上傳!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    cancelUpload = false;
                    isPauseUpload = false;
                    iv_pause_or_begin_upload.setBackgroundResource(R.drawable.pause_upload);
                    ll_notice.setVisibility(View.VISIBLE);
                    // Clearing isUploaded marks the run as started; initData then leaves the queue
                    // alone and the back key asks for confirmation.
                    isUploaded = false;
                    ll_upload.setBackgroundResource(R.drawable.clock_uploading_bg);
                    tv_upload.setText(getResources().getString(R.string.uploading_str));
                    // The first row is marked as uploading before the first record is sent.
                    staffClockListNotUploadAdapter.setUploadingPostion(0);
                    staffClockListNotUploadAdapter.notifyDataSetChanged();
                    uploadData(postion);
                }
                break;
        }
    }

    /**
     * The parameter hides the field of the same name, and callers pass the field's current value.
     */
    private void uploadData(int postion) {
        try {
            // An index past the end of the queue throws here and is caught, so no task starts.
            not_upload_staffClockList = staffClockLists_not_upload.get(postion);
            PicUploadTask task = new PicUploadTask();
            // Each record gets its own task, and the next record is started only from the
            // completion paths of this one.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
        }
    }

    @Override
    public void Onclick(StaffClockList not_upload_staffClockList) {
        // The record is handed to LocationDetailActivity through a static field on that class;
        // only pname goes in the intent.
        Intent intent = new Intent(this, LocationDetailActivity.class);
        LocationDetailActivity.staffClockList = not_upload_staffClockList;
        intent.putExtra("pname",pname);
        startActivity(intent);
    }

    /**
     * Runs uploadPic off the main thread; all handling of the outcome happens inside uploadPic,
     * addSheetLog or the Runnables they post.
     */
    class PicUploadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            return uploadPic();
        }
    }

    /**
     * Sends the current record's picture as a multipart POST. On HTTP 200 it parses the JSON
     * reply: a success goes on to addSheetLog with the returned collect id, and a failure or
     * non-200 status advances the queue on the main thread. The return value is an empty string
     * after a 200, the status code as text for other statuses, or "Exception" when the request
     * throws.
     */
    private String uploadPic() {
        // A new client is made for each record, and the finally block shuts down its connection
        // manager.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(serverUrl);
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                    }
                });
        byte[] pic = not_upload_staffClockList.pic_type;
        // The picture bytes are sent under the fileToUpload field, with a file name built from
        // getClockDate2 and a .jpg suffix.
        entity.addPart("fileToUpload",
                new ByteArrayBody(pic, AndroidMethod.getClockDate2() + ".jpg"));
        post.setEntity(entity);
        String msg = "Exception";
        try {
            HttpResponse httpResponse = client.execute(post);
            HttpEntity mHttpEntity = httpResponse.getEntity();
            int statueCode = httpResponse.getStatusLine().getStatusCode();
            if (statueCode == 200) {
                String r = EntityUtils.toString(mHttpEntity);
                Gson gson = new Gson();
                UploadBinaryResponse response = gson.fromJson(r, UploadBinaryResponse.class);
                if (response.isSuccess) {
                    // Called on the background thread; the Retrofit call inside is asynchronous,
                    // and its callback later advances the queue.
                    addSheetLog(response.wfcollectelem.collect_id + "");
                } else {
                    // Advance-and-continue block, repeated for each outcome: move to the next
                    // index and start it if any remain. When the index equals the queue size, mark
                    // the run finished and reload the staff and PC tables. Here it runs on the main
                    // thread, as it touches the views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postion = postion + 1;
                            tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());
                            if (postion < staffClockLists_not_upload.size()) {
                                uploadData(postion);
                            }
                            if (postion == staffClockLists_not_upload.size()) {
                                staffClockListNotUploadAdapter.notifyDataSetChanged();
                                tv_upload.setText(getResources().getString(R.string.has_been_completed));
                                isUploaded = true;
                                haduploaded = true;
                                getStaffList();
                            }
                        }
                    });
                }
                return "";
            } else {
                // A non-200 status skips the record the same way as a rejected upload: it stays
                // isClock false and shows up again as pending after the next reload.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postion = postion + 1;
                        tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());
                        if (postion < staffClockLists_not_upload.size()) {
                            uploadData(postion);
                        }
                        if (postion == staffClockLists_not_upload.size()) {
                            staffClockListNotUploadAdapter.notifyDataSetChanged();
                            tv_upload.setText(getResources().getString(R.string.has_been_completed));
                            isUploaded = true;
                            haduploaded = true;
                            getStaffList();
                        }
                    }
                });
                return statueCode + "";
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including after an exception, so the connection is released
            // whatever the outcome.
            client.getConnectionManager().shutdown();
        }
        return msg;
    }

    /**
     * Copies the current record into a request, adds the device OS and model, sends it with the
     * collect id, and on confirmed success marks the record uploaded in the database. Every
     * callback outcome advances postion by one and either starts the next record or, at the end,
     * completes the run.
     */
    private void addSheetLog(final String collectid) {
        final AddSheetLogRequest addSheetLogRequest = new AddSheetLogRequest();
        addSheetLogRequest.wifiname = not_upload_staffClockList.wifiname;
        addSheetLogRequest.wifimac = not_upload_staffClockList.wifimac;
        addSheetLogRequest.os_name = "Android " + Build.VERSION.RELEASE;
        addSheetLogRequest.model_name = Build.BRAND + " " + Build.MODEL;
        addSheetLogRequest.ipaddr = not_upload_staffClockList.ipaddr;
        addSheetLogRequest.clock_type = not_upload_staffClockList.clockType;
        addSheetLogRequest.cardno = not_upload_staffClockList.cardno;
        addSheetLogRequest.cardid = not_upload_staffClockList.cardid;
        addSheetLogRequest.fullname = not_upload_staffClockList.fullname;
        addSheetLogRequest.mobilenum = not_upload_staffClockList.mobilenum;
        // A record without a place name is sent with an empty name and a fixed text as the
        // location title.
        if (not_upload_staffClockList.geoloc_name == null || "".equals(not_upload_staffClockList.geoloc_name))
        {
            addSheetLogRequest.geoloc_name = "";
            addSheetLogRequest.geoloc_title = "請求位置超時";
        } else
        {
            addSheetLogRequest.geoloc_name = not_upload_staffClockList.geoloc_name;
        }
        addSheetLogRequest.collectid = collectid;
        addSheetLogRequest.clock_date = not_upload_staffClockList.clock_date;
        addSheetLogRequest.locx = not_upload_staffClockList.locx;
        addSheetLogRequest.locy = not_upload_staffClockList.locy;
        addSheetLogRequest.rmk = not_upload_staffClockList.rmk;
        addSheetLogRequest.post_id = not_upload_staffClockList.post_id;
        addSheetLogRequest.post_name = not_upload_staffClockList.post_name;
        addSheetLogRequest.pc_id = not_upload_staffClockList.pc_id;
        addSheetLogRequest.pc_name = not_upload_staffClockList.pc_name;
        addSheetLogRequest.pc_code = not_upload_staffClockList.pc_code;
        addSheetLogRequest.memappid = not_upload_staffClockList.memappid;
        addSheetLogRequest.is_bind = not_upload_staffClockList.is_bind;
        addSheetLogRequest.pid = not_upload_staffClockList.pid;
        addSheetLogRequest.is_doubt = not_upload_staffClockList.is_doubt;
        // The local primary key is appended to the doubt remark, so the server copy can be matched
        // to the local row.
        addSheetLogRequest.doubt_rmk = not_upload_staffClockList.doubt_rmk + "主键id:" + not_upload_staffClockList.id;
        addSheetLogRequest.app_clock_stamp = not_upload_staffClockList.app_clock_stamp;
        // Seconds since device boot, not wall-clock time: for example, 3,600,000 ms of
        // elapsedRealtime becomes 3600.
        addSheetLogRequest.app_uplode_stamp = (int)(SystemClock.elapsedRealtime() / 1000);
        restService.putClockData(sessionId, language, addSheetLogRequest, new Callback<AddSheetLogResponse>() {
            @Override
            public void success(AddSheetLogResponse addSheetLogResponse, Response response) {
                if (addSheetLogResponse != null)
                {
                    if (addSheetLogResponse.isSuccess)
                    {
                        // Only this branch sets isClock true and saves it, so a record moves to
                        // the uploaded list only after both the picture and the record have been
                        // accepted.
                        ClockHistoryActivity.this.not_upload_staffClockList.collectid = collectid;
                        ClockHistoryActivity.this.not_upload_staffClockList.isClock = true;
                        try
                        {
                            staffClockListDao.update(ClockHistoryActivity.this.not_upload_staffClockList);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The counter moves before the branch checks, so with a queue of 3 the
                        // third success makes postion 3, skips the "more remain" branch and takes
                        // the completion branch.
                        postion = postion + 1;
                        tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());
                        if (postion < staffClockLists_not_upload.size())
                        {
                            // The temp list's head is the record just sent, because each earlier
                            // success removed the previous head; it is flagged, then removed
                            // below.
                            staffClockLists_not_upload_temp.get(0).isClock = true;
                            // The first visible row is updated by hand: its spinning icon is
                            // stopped and hidden, and its cloud icon is set to the uploaded image,
                            // before the row is removed.
                            View view = rv_not_upload.getChildAt(0);
                            if (rv_not_upload.getChildViewHolder(view) != null)
                            {
                                StaffClockListNotUploadAdapter.StaffClockListHolder staffClockListHolder = (StaffClockListNotUploadAdapter.StaffClockListHolder) rv_not_upload.getChildViewHolder(view);
                                staffClockListHolder.iv_clock_uploading.clearAnimation();
                                staffClockListHolder.iv_clock_uploading.setVisibility(View.GONE);
                                staffClockListHolder.iv_uploading_cloud.setBackgroundResource(R.drawable.had_upload);
                            }
                            staffClockLists_not_upload_temp.remove(0);
                            staffClockListNotUploadAdapter.setUploadingPostion(1 );
                            staffClockListNotUploadAdapter.notifyItemRemoved(0);
                            // A pause stops the chain here, and resume restarts it at postion; a
                            // cancel reloads the lists instead of sending the next record.
                            if (!isPauseUpload)
                            {
                                if (cancelUpload)
                                {
                                    initData();
                                } else
                                {
                                    uploadData(postion);
                                }
                            }
                        }
                        // Final record: its temp entry is removed, the run is marked finished, and
                        // getStaffList refreshes the staff and PC tables.
                        if (postion == staffClockLists_not_upload.size())
                        {
                            staffClockLists_not_upload_temp.get(0).isClock = true;
                            staffClockListNotUploadAdapter.notifyDataSetChanged();
                            staffClockLists_not_upload_temp.remove(0);
                            staffClockListNotUploadAdapter.notifyItemRemoved(0);
                            tv_upload.setText(getResources().getString(R.string.has_been_completed));
                            isUploaded = true;
                            haduploaded = true;
                            getStaffList();
                        }
                    } else
                    {
                        // The server refused the record: it is skipped and not marked, and the
                        // server's message is shown.
                        postion = postion + 1;
                        tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());
                        if (postion < staffClockLists_not_upload.size()) {
                            uploadData(postion);
                        }
                        if (postion == staffClockLists_not_upload.size()) {
                            staffClockListNotUploadAdapter.notifyDataSetChanged();
                            tv_upload.setText(getResources().getString(R.string.has_been_completed));
                            isUploaded = true;
                            haduploaded = true;
                            getStaffList();
                        }
                        Toast.makeText(ClockHistoryActivity.this, addSheetLogResponse.message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A network or conversion failure also skips the record, so one bad record does
                // not stop the rest of the queue.
                postion = postion + 1;
                tv_upload_num.setText(postion + "/" + staffClockLists_not_upload.size());
                if (postion < staffClockLists_not_upload.size()) {
                    uploadData(postion);
                }
                if (postion == staffClockLists_not_upload.size()) {
                    staffClockListNotUploadAdapter.notifyDataSetChanged();
                    tv_upload.setText(getResources().getString(R.string.has_been_completed));
                    isUploaded = true;
                    haduploaded = true;
                    getStaffList();
                }
                Toast.makeText(ClockHistoryActivity.this, getString(R.string.ask_failure), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the staff and PC lists for pid and replaces both local tables with them, showing a
     * progress dialog until the reply arrives.
     */
    private void getStaffList()
    {
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        StaffListRequest staffListRequest =new StaffListRequest();
        staffListRequest.pid = pid;
        restService.getStaffList(sessionId, language, staffListRequest, new Callback<StaffListResponse>()
        {
            @Override
            public void success(StaffListResponse staffListResponse, Response response)
            {
                String url = response.getUrl();
                Log.e("url", url);
                // Both tables are emptied on any successful reply, even when the reply's lists are
                // empty or missing.
                deleteDataFromDataBase();
                if (staffListResponse.list != null && staffListResponse.list.size() > 0)
                {
                    insertData(staffListResponse.list);
                }
                if (staffListResponse.pc_list != null && staffListResponse.pc_list.size() > 0)
                {
                    insertPCdata(staffListResponse.pc_list);
                }
                Toast.makeText(ClockHistoryActivity.this, staffListResponse.message, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                // On failure the local tables are left as they were.
                waitDialog.stopProgressDialog();
                Toast.makeText(ClockHistoryActivity.this, "DATA REQUEST FAIL", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads all rows and deletes them as one batch per table, skipping the delete when a table is
     * already empty.
     */
    private void deleteDataFromDataBase()
    {
        try
        {
            List<StaffList> staffLists = staffListDao.queryForAll();
            if (staffLists != null && staffLists.size() > 0)
            {
                staffListDao.delete(staffLists);
            }
            List<PCList> pcLists = pcListDao.queryForAll();
            if (pcLists != null && pcLists.size() > 0)
            {
                pcListDao.delete(pcLists);
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts rows one at a time; a row that fails is printed and skipped, and the remaining rows
     * are still inserted.
     */
    private void insertPCdata(ArrayList<PCList> pcLists)
    {
        for (PCList pcList : pcLists)
        {
            try
            {
                pcListDao.create(pcList);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-row insert as insertPCdata, for the staff table.
     */
    private void insertData(ArrayList<StaffList> staffLists)
    {
        for (StaffList staffList : staffLists)
        {
            try
            {
                staffListDao.create(staffList);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

}
