/*
 * Fetches the list of carousel images and videos from the server, downloads each file into a new
 * time-stamped folder and, once all files succeed, replaces the stored carousel records with the
 * local copies and opens the screen saver. onCreate checks the stored records, then goDownLoad and
 * getCarouselData query the server; a successful response fills beans and posts a delayed click on
 * the download-all button. onClick starts one xUtils download for each pending bean, and each
 * callback updates its row and the counters, then calls loadFinished. loadFinished either commits
 * the new set or switches the button to a retry state. clickFlag, count_unLoaded and count are the
 * state these steps share.
 */
package com.garrania.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.adapter.DownLoadAdapter;
import com.garrania.base.bean.Bean;
import com.garrania.base.bean.CarouselItem;
import com.garrania.base.bean.CarouselManager;
import com.garrania.base.bean.CarouselRequest;
import com.garrania.base.bean.CarouselResult;
import com.garrania.base.bean.Flag;
import com.garrania.base.bean.ItemType;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for clicks only on the download-all button; the back bar and the dialog use their own
 * anonymous listeners.
 */
public class LoadDataActivity extends AppCompatActivity implements View.OnClickListener
{
    private LinearLayout back_actionBar,title_linner;
    private TextView tv_district,tv_id1, tv_id2;
    private LinearLayout ll_download, ll_msg;
    private Button bt_load_all;
    private ListView listView;
    private DownLoadAdapter adapter;

    /**
     * One Bean per server item, in server order; its index is the adapter position used in
     * onClick, and its Flag records whether that file still needs downloading.
     */
    private ArrayList<Bean> beans = new ArrayList<Bean>();
    /**
     * Every download handle started, kept so that onDestroy can cancel them; the list is never
     * cleared.
     */
    private ArrayList<HttpHandler> httpHandlers = new ArrayList<HttpHandler>();
    private static String str_loading, str_success, str_continue;
    private static String str_load_all;
    /**
     * Button state: NORMAL before the first round, LOADING while downloads run, FAILED after a
     * round ends with failures, COMPLETE once all files are loaded; onClick starts downloads only
     * in NORMAL or FAILED.
     */
    private int clickFlag = FLAG_NORMAL;
    private static final int FLAG_LOADING = 101;
    private static final  int FLAG_COMPLETE = 102;
    private static final  int FLAG_NORMAL = 103;
    private static final  int FLAG_FAILED = 104;
    private static String str_input_code;
    /**
     * Items not yet downloaded successfully: -1 until the server answers, 0 on every error or
     * no-update path, and the back key asks for confirmation only while it is above 0.
     */
    private int count_unLoaded = -1;
    /**
     * Downloads of the current round that have not finished, by success or failure; onClick resets
     * it from count_unLoaded so loadFinished can tell when a round has ended.
     */
    private int count = -1;
    /**
     * Written as lastupdatetime into each downloaded item; goDownLoad sets it from the same moment
     * as dir_date.
     */
    private String str_date;
    private SessionManager session;
    private static String endpoint,sessionId;
    private WaitDialog waitDialog;//等待提示
    private ArrayList<CarouselResult.Item> items = new ArrayList<CarouselResult.Item>();
    private Dao<CarouselItem, Integer> carouselDao;
    private int idle_second,rotate_second;
    private static String carousel_refresh;

    private String dir_date;
    private String filePath;
    private String str_failure;

    /**
     * Time of the last stored update; onCreate falls back to this value when no records exist, a
     * file is missing or the query fails.
     */
    private String date = "2016-01-01 00:00:00";
    /**
     * Formats the timestamp shown next to a failed row.
     */
    private SimpleDateFormat sdf;
    private WPService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaddata);
        str_failure = getString(R.string.str_failure);
        sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        initTitleView();
        clickFlag = FLAG_NORMAL; //设为正常状态
        beans.clear();
        items.clear();
        this.waitDialog = new WaitDialog(this);

        session = new SessionManager(getApplicationContext());

        // The base URL comes from the session, with the built-in default as a fallback; sessionId
        // goes with every carousel request and is empty when none is stored.
        endpoint = session.getUserDetails().get("Domain");	//获取当前服务器
        if(endpoint == null)
        {
            endpoint = CommonField.endpoint;
        }

        sessionId = session.getUserDetails().get("SessionId");	//获取sessionId
        if(sessionId == null)
        {
            sessionId = "";
        }

        try {
            // restService is shared by getCarouselData and setDataLoadCompleted.
            RestAdapter customRestAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = customRestAdapter.create(WPService.class);
        } catch (Exception e) {

        }

        tv_district = (TextView) findViewById(R.id.tv_district);	//小区
        ll_download = (LinearLayout) findViewById(R.id.ll_download);//下载布局
        tv_id1 = (TextView) findViewById(R.id.tv_id1);	//终端机ID
        tv_id2 = (TextView) findViewById(R.id.tv_id2);	//终端机ID
        listView = (ListView) findViewById(R.id.listView);//下载图片内容ListView
        bt_load_all = (Button) findViewById(R.id.bt_load_all); //下载全部按钮
        bt_load_all.setOnClickListener(this);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg); //没有轮播图片或已经是最新版本提示

        str_load_all = getString(R.string.str_load_all); //下载全部
        str_loading = getString(R.string.carousel_loading);//下载中.    ....
        str_success = getString(R.string.str_loaded); //下载成功
        str_continue = getString(R.string.str_continue);//继续下载
        str_input_code = getString(R.string.str_input_code);
        carousel_refresh = this.getString(R.string.carousel_refresh);

        //获取上次下载图片的日期
        try
        {
            carouselDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao9();
            // date ends as the lastupdatetime of the last record; if any record's local file is
            // gone, the loop stops and both the shared count and date are reset as if nothing were
            // stored.
            List<CarouselItem> lastDownLoadDates = carouselDao.queryBuilder().query();
            if(lastDownLoadDates != null && lastDownLoadDates.size() > 0)
            {
                CommonField.carouselCount = lastDownLoadDates.size();//图片数量
                for(int i=0;i<lastDownLoadDates.size();i++)
                {
                    date = lastDownLoadDates.get(i).lastupdatetime;
                    if(!new File(lastDownLoadDates.get(i).absoluteurl).exists())
                    {
                        CommonField.carouselCount = 0;//没发现文件，下次重新下载图片
                        date = "2016-01-01 00:00:00";
                        break;
                    }
                }
                lastDownLoadDates.clear();
            }
            else
            {
                date = "2016-01-01 00:00:00";
            }
        }
        catch (SQLException e)
        {
            date = "2016-01-01 00:00:00";
        }

        // Starts the server query at once; the download itself begins from the delayed click
        // posted on a successful response.
        goDownLoad();
    }

    //保存终端机ID
    private void saveTerminalId(String terminalid)
    {
        // Stores the terminal ID globally, shows it in both labels and writes it as the only
        // content of terminalId.hmsh, replacing any earlier file; write errors are ignored, so in
        // that case the ID exists only in memory.
        CommonField.terminalId = terminalid;
        tv_id1.setText("终端机ID : "+ CommonField.terminalId);
        tv_id2.setText("终端机ID : "+ CommonField.terminalId);

        String terminalIdDir = AndroidMethod.getPrivateDir(LoadDataActivity.this).getAbsolutePath() + "/hmc/location";
        FileOutputStream fos = null;
        try {
            File foldDir = new File(terminalIdDir);
            if(!foldDir.exists())
            {
                foldDir.mkdirs();
            }
            File terminalIdFile = new File(terminalIdDir + "/terminalId.hmsh");
            fos = new FileOutputStream(terminalIdFile);
            byte[] bytes = terminalid.toString().getBytes();
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void goDownLoad()
    {
        // Shows a known ID before the request; when none is known, saveTerminalId fills the labels
        // from the response.
        if (CommonField.terminalId != null && CommonField.terminalId.trim().length() > 0)
        {
            tv_id1.setText("终端机ID : "+ CommonField.terminalId);
            tv_id2.setText("终端机ID : "+ CommonField.terminalId);
        }

        // Without a network connection nothing is requested, so the list stays hidden and
        // count_unLoaded stays at -1.
        if (!CollectUtil.isNetworkConnected(LoadDataActivity.this))
        {
            Toast.makeText(LoadDataActivity.this, LoadDataActivity.this.getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
            return;
        }

        // One Date feeds both formats, so the stored update time and the folder name describe the
        // same moment; the folder name is digits only, which makes it a plain path segment and the
        // skip name for MyUtil.deleteFile.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentDate = new Date();
        str_date = sdf.format(currentDate);
        dir_date = sdf2.format(currentDate);

        // Each run downloads into its own folder; loadFinished later deletes every sibling folder
        // except this one.
        filePath = AndroidMethod.getPrivateDir2().getAbsolutePath() + "/hmc/carousel/" + dir_date + "/";
        clickFlag = FLAG_NORMAL; //设为正常状态
        tv_district.setText("");
        tv_district.setVisibility(View.GONE);
        ll_msg.setVisibility(View.GONE);
        ll_download.setVisibility(View.GONE);

        getCarouselData();
    }

    //点击事件
    @Override
    public void onClick(View v)
    {
        int vId = v.getId();
        if (vId == R.id.bt_load_all)
        {

            // A click during a round or after completion only shows a toast; the delayed click
            // from handler passes through the same checks.
            if (clickFlag == FLAG_LOADING) //下载中.. 。。。
            {
                Toast.makeText(LoadDataActivity.this, str_loading,Toast.LENGTH_SHORT).show();
            }
            else if (clickFlag == FLAG_COMPLETE)//下载完成
            {
                Toast.makeText(LoadDataActivity.this, str_success,Toast.LENGTH_SHORT).show();
            }
            else
            { //点击下载全部或继续

                if (!CollectUtil.isNetworkConnected(LoadDataActivity.this))
                {
                    Toast.makeText(LoadDataActivity.this, LoadDataActivity.this.getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                    return;
                }

                clickFlag = FLAG_LOADING;
                // The round waits for every file not yet loaded; for example, after 5 items with 2
                // failures, count starts at 2.
                count = count_unLoaded;
                bt_load_all.setText(str_loading);

                //更新 item
                for (int i = 0; i < beans.size(); i++)
                {
                    final Bean bean = beans.get(i);

                    // Loaded beans are skipped, so a retry fetches only the failed or unstarted
                    // files.
                    if (bean.getFlag() == Flag.LOADED) //已下载
                        continue;

                    // Uses the list's current child at index i, or, when there is none, a new row
                    // built by the adapter that is not attached to the list.
                    View item = listView.getChildAt(i);
                    if (item == null)
                        item = adapter.getView(i, null, listView);

                    DownLoadAdapter.ViewHolder vh = new DownLoadAdapter.ViewHolder();
                    vh.tv_name = (TextView) item.findViewById(R.id.tv_name);
                    vh.pb_progress = (MyProgressBar) item.findViewById(R.id.pb_progress);
                    vh.tv_loaded = (TextView) item.findViewById(R.id.tv_loaded);
                    vh.tv_unloaded = (TextView) item.findViewById(R.id.tv_unloaded);
                    vh.tv_failure = (TextView) item.findViewById(R.id.tv_failure);
                    // The local file takes the URL's last path segment inside this run's folder;
                    // for example, .../img/a.jpg becomes filePath + "a.jpg".
                    String fileName = MyUtil.getFileName(bean.getCarouselItem().absoluteurl);
                    final String localFilePath = filePath + fileName;

                    downLoadFile(bean, vh, localFilePath);
                }
            }
        }
    }

    //下载文件
    public void downLoadFile(final Bean bean, final DownLoadAdapter.ViewHolder vh, final String localFilePath)
    {
        // Starts an asynchronous xUtils download of the remote URL to localFilePath; the callbacks
        // update the row's views and the bean, then pass control to loadFinished.
        String fileUrl = bean.getCarouselItem().absoluteurl;

        HttpUtils http = new HttpUtils();

        HttpHandler<File> handler = http.download(fileUrl, localFilePath, true, true, new RequestCallBack<File>()
        {
            @Override
            public void onStart()
            {
                vh.pb_progress.setVisibility(View.VISIBLE);
                vh.tv_name.setVisibility(View.INVISIBLE);
                vh.tv_loaded.setVisibility(View.GONE);
                vh.tv_unloaded.setVisibility(View.GONE);
                vh.tv_failure.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                // Progress as a percentage of bytes; for example, 250 of 1000 gives 25.
                vh.pb_progress.setProgress((int) ((float) current / total * 100.0F));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo)
            {
                vh.pb_progress.setVisibility(View.GONE);
                vh.tv_name.setVisibility(View.VISIBLE);
                vh.tv_loaded.setVisibility(View.VISIBLE);
                vh.tv_unloaded.setVisibility(View.GONE);
                vh.tv_failure.setVisibility(View.GONE);
                // The item's URL is replaced by the local path and stamped with this run's time,
                // so the record loadFinished saves points to the downloaded file.
                bean.setFlag(Flag.LOADED);

                CarouselItem carouselItem = bean.getCarouselItem();
                carouselItem.absoluteurl = localFilePath;
                carouselItem.lastupdatetime = str_date;

                // Success lowers both counters, while failure lowers only count.
                count_unLoaded--;
                count--;
                loadFinished();
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                vh.pb_progress.setVisibility(View.GONE);
                vh.tv_name.setVisibility(View.VISIBLE);
                vh.tv_loaded.setVisibility(View.GONE);
                vh.tv_unloaded.setVisibility(View.GONE);
                vh.tv_failure.setVisibility(View.VISIBLE);
                vh.tv_failure.setText(str_failure + " (" + sdf.format(new Date()) + ")");
                // A failure ends this bean's part of the round but leaves count_unLoaded
                // unchanged, so a round can end with count at 0 while items remain.
                bean.setFlag(Flag.LOADFAILED);
                count--;
                loadFinished();
            }
        });

        // Kept so that onDestroy can cancel it.
        httpHandlers.add(handler);
    }

    //下载全部文件完成
    private void loadFinished()
    {
        // count_unLoaded at or below 0 means every bean is loaded, so the stored carousel set is
        // replaced.
        if (count_unLoaded <= 0)//下载全部完成
        {
            clickFlag = FLAG_COMPLETE;
            count_unLoaded = 0;
            bt_load_all.setText(str_success);
            Toast.makeText(LoadDataActivity.this, str_success, Toast.LENGTH_SHORT).show();

            //删除以前的图片
            try
            {
            	carouselDao = DataBaseHelper.getDatabaseHelper(LoadDataActivity.this).getStudentDao9();
                // Old records are read before deletion so their paths can be removed from the
                // image caches below.
                List<CarouselItem> list = carouselDao.queryBuilder().query();

                carouselDao.delete(list);
                for (Bean bean : beans)
                {
                    CarouselItem carouselItem = bean.getCarouselItem();
                    // The new records carry the local paths set in onSuccess.
                    carouselDao.create(carouselItem); //创建新的图片信息
                }

                CommonField.carouselCount = beans.size();//图片数量
                // Server seconds become milliseconds; for example, the defaults 120 and 10 give
                // 120000 and 10000.
                CommonField.mHoldStillTime = idle_second * 1000;//待机时间毫秒
                CommonField.delay = rotate_second * 1000;//停片时间毫秒
                // Reports completion to the server; the answer is ignored.
                setDataLoadCompleted();

                //删除二级缓存
                ImageLoader loader = ImageLoader.getInstance();
                for(CarouselItem carouselItem: list)
                {
                    // Removal uses the old records' paths; the new files live at other paths in a
                    // new folder.
                    DiskCacheUtils.removeFromCache(carouselItem.absoluteurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(carouselItem.absoluteurl, loader.getMemoryCache());
                }
                list.clear();//清空掉所有图片
                startActivity(new Intent(LoadDataActivity.this, ScreenSaverActivity.class));

                //删除图片文件夹
                String dir = AndroidMethod.getPrivateDir2().getAbsolutePath() + "/hmc/carousel/";
                // Removes everything under carousel/ except the folder named dir_date, which
                // leaves only this run's files.
                MyUtil.deleteFile(dir_date, new File(dir));

                //记录本次更新日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Saves today's day, without the time of day, together with a true flag through
                // CarouselManager.
                String date = sdf.format(new Date());
                CarouselManager carouselManager = new CarouselManager(LoadDataActivity.this);
                carouselManager.setDate(date);
                carouselManager.setFlag(true);

                finish();
            }
            catch (SQLException e)
            {
                // On a database error the rest of the commit is skipped, and the activity stays
                // open with the button in the completed state.
                Log.e("msg", e.toString());
            }
        }
        else
        {
            // For example, with 3 items and 1 failure, a round ends with count 0 and
            // count_unLoaded 1, which gives FAILED; the next click sets count to 1, and a success
            // brings both to 0 and commits.
            if (count == 0) //继续下载
            {
                clickFlag = FLAG_FAILED;
                bt_load_all.setText(str_continue);
            }
            else
            {
                clickFlag = FLAG_LOADING; //下载中
                bt_load_all.setText(str_loading);
            }
        }
    }

    private void initTitleView()
    {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.str_carousel));
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setClickable(true);
        back_actionBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaving with downloads pending asks for confirmation; otherwise the activity
                // closes directly.
                if(count_unLoaded>0)
                    showDialog();
                else
                    finish();
            }
        });


        title_linner = (LinearLayout) findViewById(R.id.title_linner);//标题布局
        title_linner.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Applies the same rule as the title back bar; returning true consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(count_unLoaded>0)
                showDialog();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        count_unLoaded = 0;
        // Removes the pending delayed click and cancels every started download so that neither
        // acts after destruction.
        handler.removeMessages(1);
        for (HttpHandler handler : httpHandlers)
        {
            handler.cancel();
        }
        super.onDestroy();
    }

    /**
     * Message 1, posted 500 ms after a successful response, clicks the download-all button from
     * code, so downloads start without user action but still pass onClick's checks.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what==1)
            {
                bt_load_all.performClick();
            }
        }
    };

    private void showDialog()
    {
        String title = getString(R.string.hint);
        String msg = getString(R.string.carousel_msg);
        // Confirming finishes the activity, and its onDestroy cancels the running downloads.
        DeleteManageDialog dialog = new DeleteManageDialog(this, title, msg);
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm()
            {
                finish();
            }
        });
        dialog.showDialog();
    }

    //retrofit方式获取轮播广告数据
    private void getCarouselData()
    {
        // Both callbacks stop this dialog.
        waitDialog.startProgressDialog(getString(R.string.Loading));
        CarouselRequest request = new CarouselRequest();
        // Scope 6, the version code, the street and the coordinates go with every request;
        // terminalid is sent only when already known, otherwise the one in the response is saved.
        request.scopeid = 6;
        request.versionno = AndroidMethod.getVersionCode(this);
        request.streetname = CommonField.dw_district+CommonField.address;//街道名称
        request.xy = CommonField.locX + " "+CommonField.locY;//经纬度
        if (CommonField.terminalId != null && CommonField.terminalId.trim().length() > 0)
        {
            request.terminalid = CommonField.terminalId;
        }
        restService.getCarouselData(sessionId, request, new Callback<CarouselResult>() {
            @Override
            public void failure(RetrofitError error)
            {
                // A failure sets count_unLoaded to 0, so back exits without confirmation, and the
                // message panel is shown instead of the list.
                count_unLoaded = 0;
                waitDialog.stopProgressDialog();
                ll_msg.setVisibility(View.VISIBLE);//有错误提示
                ll_download.setVisibility(View.GONE);
            }

            @Override
            public void success(CarouselResult carouselResult, Response arg1)
            {
                if(carouselResult==null || !carouselResult.isSuccess)
                {
                    count_unLoaded = 0;
                    ll_msg.setVisibility(View.VISIBLE);//有错误提示
                }
                else
                {
                    if (CommonField.terminalId == null || CommonField.terminalId.trim().length() == 0)
                    {
                        saveTerminalId(carouselResult.terminalid);
                    }
                    // No update needed, or no items: the message panel is shown and nothing is
                    // downloaded.
                    if(!carouselResult.needUpdate || carouselResult.items==null)
                    {
                        count_unLoaded = 0;
                        ll_msg.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if (carouselResult.items.size() <= 0)
                        {
                            count_unLoaded = 0;
                            ll_msg.setVisibility(View.VISIBLE);
                            ll_download.setVisibility(View.GONE);
                        }

                        else  //有数据
                        {
                            //显示层面布局的样式
                            if(carouselResult.adurl_name==null || carouselResult.adurl_name.trim().length()==0)
                                tv_district.setVisibility(View.GONE);
                            else
                            {
                                tv_district.setVisibility(View.VISIBLE);
                                tv_district.setText(carouselResult.adurl_name); //小区
                            }

                            items = carouselResult.items;
                            // If either interval is 0, both are replaced by the defaults of 120
                            // and 10 seconds, even if the other was set.
                            if (carouselResult.idle_second == 0 || carouselResult.rotate_second == 0) {
                                carouselResult.idle_second = 120;
                                carouselResult.rotate_second = 10;
                            }
                            idle_second = carouselResult.idle_second; // 待机时间
                            rotate_second = carouselResult.rotate_second;
                            for (CarouselResult.Item item : items)
                            {
                                // A mime starting with "image/" gives IMAGE; any other mime gives
                                // VIDEO.
                                if (item.mime.startsWith("image/"))
                                {
                                    beans.add(new Bean(new CarouselItem(ItemType.IMAGE,0, item.absoluteurl, item.strcaption, str_date, carouselResult.idle_second, carouselResult.rotate_second), Flag.UNLOADED));
                                }
                                else
                                {
                                    beans.add(new Bean(new CarouselItem(ItemType.VIDEO, 0, item.absoluteurl, item.strcaption, str_date, carouselResult.idle_second, carouselResult.rotate_second), Flag.UNLOADED));
                                }
                            }
                            // All new beans start as UNLOADED, so the first round downloads every
                            // one.
                            count_unLoaded = beans.size(); //图片数量
                            ll_msg.setVisibility(View.GONE);
                            ll_download.setVisibility(View.VISIBLE);
                            bt_load_all.setText(str_load_all);
                            adapter = new DownLoadAdapter(LoadDataActivity.this,beans);
                            listView.setAdapter(adapter);

                            // Starts downloading automatically after 500 ms through handler.
                            handler.sendEmptyMessageDelayed(1,500);
                        }
                    }
                }

                waitDialog.stopProgressDialog();
            }
        });
    }

    //向服务器报告数据下载完成
    private void setDataLoadCompleted()
    {
        // Same request as getCarouselData, but with isdownloadcomplete set to true; both callbacks
        // are empty.
        CarouselRequest request = new CarouselRequest();
        request.scopeid = 6;
        request.versionno = AndroidMethod.getVersionCode(this);
        request.terminalid = CommonField.terminalId;
        request.streetname = CommonField.dw_district+CommonField.address;//街道名称
        request.isdownloadcomplete = true;
        request.xy = CommonField.locX + " "+CommonField.locY;//经纬度
        restService.getCarouselData(sessionId, request, new Callback<CarouselResult>() {
            @Override
            public void failure(RetrofitError error)
            {
            }

            @Override
            public void success(CarouselResult carouselResult, Response arg1)
            {
            }
        });
    }
}
