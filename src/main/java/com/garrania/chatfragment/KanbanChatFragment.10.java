package com.garrania.chatfragment;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.brirovex.bean.ImageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.Preference;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.uploadfile.MyData;
import com.garrania.uploadfile.SendFileTask;
import com.garrania.voice.AudioRecorder2Mp3Util;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    private String time_stamp;

    private LinearLayout viewPager1;
    private WPService restService;

    public String to;
    private String appid;
    private ImageButton biaoqingBtn1;
    private ImageButton biaoqingfocuseBtn1;
    private LinearLayout page_select;
    private ViewPager viewPager;
    private EditText mEditTextContent;
    private ArrayList<GridView> grids;


    public CustomListView listView;
    private Context mCon;
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private GridView gView4;

    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
    private Handler mHandler = new Handler();
    private int count;
    ArrayList<ImageBean> images;
    ChatForumInfo entity;
    List<ChatForumInfo> infos_unSendSuccess;
    private int noSend_count;
    private String str_sendPic_fail;
    private String str_sendPic_success;
    private String autodialog_flag = "0";
    private ArrayList<SendFileTask> tasks = new ArrayList<SendFileTask>();

    private ImageView volume;
    private AnimationDrawable animationDrawable;
    private Context ctx;
    AudioRecorder2Mp3Util util = null;
    private String sessionId;
    private String login_userid;

    private boolean canClean = false;


    //********聊天数据库相关*************************************
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    /**
     * Starts at 2, so the first page read covers 60 rows.
     */
    private int num = 2;

    List<ChatForumInfo> chatForumsAll;
    List<ChatForumInfo> chatForumsNum;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String maxId;// 当前点击聊天文件夹的最新id
    public static String minId;//当前点击聊天文件夹的最小id
    public ChatForumArrayAdapter adapter;
    private String sd_maxchatId;
    private int tempInt = 0;
    protected void chuliVoice(String oiFile, String fileName, String duration) {
        useCommmentBase64Voice("", fileName, duration);
    }

    /**
     * Loads an older page from the server. minId is read lazily from local storage on first use.
     * Each successful non-empty page raises num, so the next database read returns 30 more rows.
     */
    protected void aaaa() {//加载30条消息不用提示
        ChatMinRequest cmr=new ChatMinRequest();
        cmr.setDocId(to);
        if(minId==null)minId=getMinChatId();
        cmr.setMinId(minId);
        restService.loadMoreCommentV2(sessionId, cmr, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
                String msg = "uploadComment failure: " + error.toString();
            }

            @Override
            public void success(CommentMinResponse crd, retrofit.client.Response arg1) {

                if(crd!=null)

                    if(crd.isSuccess()){
                        if(crd.getOther().getChatList().size()>0){
                            // Cleared first because selectDbByDocIdNum appends rather than
                            // replaces.
                            adapter.clear();
                            List<ChatForumInfo> cfi = crd.getOther().getChatList();


                            if (cfi != null && cfi.size() > 0) {
                                // minId is taken from the last entry of the untrimmed page, before
                                // doneSubList shortens it.
                                KanbanChatFragment.minId=cfi.get(cfi.size()-1).getId();
                                cfi = doneSubList(cfi);
                                compareToDoneDb(cfi, chatForumsAll);
                            }
                                selectDbByDocIdNum(num);
                                adapter.notifyDataSetChanged();

                                listView.setAdapter(adapter);

                            // Scrolls to the new page size, capped at 30.
                            if(cfi.size()<30){
                                listView.setSelection(cfi.size());
                            }else {
                                listView.setSelection(30);
                            }
                            num++;

                        }
                    }
                    else {
                        if("4".equals(crd.getStatus())) {
                            alertDialog();
                        }
                    }
            }
        });
    }

    /**
     * Cuts the server page just before the first entry whose id is equal to or greater than the
     * stored local max id; ids must parse as int. Example: ids 5, 7, 9, 12 with stored id 9 give
     * subs 2, so 5 and 7 remain. If every id is below the stored id, subs stays 0 and the result
     * is empty. With no stored id the list is returned as is.
     */
    private List<ChatForumInfo> doneSubList(List<ChatForumInfo> cfi) {
        if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
            int subs=0;
            for(int i=0;i<cfi.size();i++){
                int gets = Integer.parseInt(cfi.get(i).getId());
                int sd_id = Integer.parseInt(sd_maxchatId);
                if(gets<sd_id){
                    continue;
                }else if(gets==sd_id){
                    subs=i;
                    break;
                }else{
                    subs=i;
                    break;
                }
            }
            // subList returns a view backed by the server list, not a copy.
            cfi=cfi.subList(0, subs);
        }
        return cfi;
    }
/**
 * Reads the newest num*30 rows for this doc by dateTime (num 2 gives 60), re-sorts them with
 * comparator and appends them to the adapter. Any exception is swallowed before addAll, leaving
 * the adapter untouched.
 */
protected void selectDbByDocIdNum(int num){
    QueryBuilder<ChatForumInfo, Integer> qb = null;
    try {
        qb = chatForumInfoDao.queryBuilder();
        qb.orderBy("dateTime", false).limit(num*30).
                where().eq("docId", to);
        chatForumsNum=qb.query();

        Collections.sort(chatForumsNum, comparator);

        adapter.addAll(chatForumsNum);
    } catch (Exception e) {
    }
}

    //*********************************************************

    private void useCommmentBase64Voice(String oiFile, String fileName, String duration) {
        showCustomerBottom();
        boolean wifi = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("audio/mpeg");
        entity.setUserid(login_userid);
        entity.setDuration("1");
        entity.setFile(AndroidMethod.getPrivateDir2() + "/" + fileName);
        entity.setTimeInstance(duration);
        // Only one flag is set, chosen by connectivity at send time.
        if (wifi)
            entity.setProgress_type("1");
        else
            entity.setIsSended("0");
        entity.setMessage(AndroidMethod.getPrivateDir2() + "/" + fileName);
        entity.setFileName(fileName);
        time_stamp = "" + System.currentTimeMillis();
        entity.setC_forumnoteid(time_stamp);

        mDocs.add(entity);
        listView.setSelection(listView.getCount() + 1);

        // Offline, the stored row replaces the in-memory entry. Online, the upload is given the
        // duration string.
        ChatForumInfo cf = saveToChatForumInfoDb(entity, "3");

        if (!wifi) {
            KanbanChatFragment.this.mDocs.remove(entity);
            KanbanChatFragment.this.mDocs.add(cf);
        } else {
            UploadFileToServer uFile = new UploadFileToServer(AndroidMethod.getPrivateDir2() + "/" + fileName, "", time_stamp, "voice", duration);
            uFile.execute();
        }
    }


    private int[] expressionImages;
    private String[] expressionImageNames;


    /**
     * The recorder is created only when util is null, so name takes effect only for a fresh
     * recorder; stop() resets it. canClean is false before the first recording, so the first start
     * skips cleanFile(3).
     */
    private void start(String name) {
        if (util == null) {
            util = new AudioRecorder2Mp3Util(null, AndroidMethod.getPrivateDir2() + "/" + name + ".raw",
                    AndroidMethod.getPrivateDir2() + "/" + name + ".mp3");
        }
        if (canClean) {
            util.cleanFile(3);
        }

        util.startRecording();
        canClean = true;

        // refresh volume icon
        mHandler.postDelayed(mPollTask, 300);
    }

    /**
     * The callbacks are removed first so a pending poll cannot restart the animation. A conversion
     * failure is only logged, and the cleanup, close and reset still run.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        try {
            util.stopRecordingAndConvertFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        util.cleanFile(1);
        util.close();
        util = null;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }


    /**
     * 录音结束
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * 更新mic图标
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            animationDrawable.start();
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    /**
     * Truncates the level to an int. Each pair of levels maps to one image: 4.9 becomes 4 and
     * shows amp3. Anything above 11 or below 0 shows amp7.
     */
    private void updateDisplay(double compare) {
        int i = (int) compare;
        switch (i) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;

            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }

    public void sendpicProgress(ArrayList<ImageBean> uriStrings) {
        // 循环发送图片
        progressSendFile(uriStrings);
    }

    /**
     * The progress views, session and doc go into static fields of SendFileTask. Every task shares
     * them, and a later call overwrites them. Each task receives the total count and its own
     * index.
     */
    private void progressSendFile(ArrayList<ImageBean> uriStrings) {
        View view = View.inflate(ctx, R.layout.layout_share_file_progress, null);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        SendFileTask.myData = new MyData();
        SendFileTask.myData.sessionId = sessionId;
        SendFileTask.myData.docId = to;
        SendFileTask.myData.tv_pregress = tv_progress;
        SendFileTask.myData.progressBar = progressBar;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消所有上传任务
                for (SendFileTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        });
        AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SendFileTask.dialogdialog = dialog;
        for (int i = 0; i < uriStrings.size(); i++) {
            ImageBean ib = uriStrings.get(i);
            SendFileTask task = new SendFileTask(ctx, ib, uriStrings.size(), i);
            tasks.add(task);
            task.execute();
        }
    }

    HttpUtils httpUtils = new HttpUtils();
    private Preference pf_docId;

    /**
     * The caller's list is reversed in place. recursiveSend then starts at the last index, so the
     * images still go out in their original order: A, B, C becomes C, B, A, and index 2 (A) is
     * sent first. An empty list gives count -1, which goes straight to the finishing branch.
     */
    public void sendpic(ArrayList<ImageBean> uriStrings) {
        // 循环发送图片
        Collections.reverse(uriStrings);
        showCustomerBottom();
        images = uriStrings;
        this.count = uriStrings.size() - 1;
        recursiveSend(count, images);
    }

    public static String db_flag = "";

    /**
     * db_flag is "0" while a batch is in progress and "1" once count drops below zero. db_flag is
     * static, so all instances share it.
     */
    public void recursiveSend(int count, ArrayList<ImageBean> images) {
        if (count >= 0) {
            db_flag = "0";
            ImageBean ib = images.get(count);
            useUploadPic(count, ib.getImageUri(), ib.getMark());
        } else {
            hiddenReplyShow();
            db_flag = "1";
            if(CommonField.chatActivity!=null)
                CommonField.chatActivity.refreshActivityView();

        }
    }

    /**
     * Each call lowers tempInt, giving every local image a distinct negative chat id (-1, -2, …).
     * Offline, the entry is stored and the next image starts right away. Online, the next image is
     * not started here.
     */
    public void useUploadPic(int count, String originalUrl, String fid) {
        boolean wifi = AndroidMethod.isNetworkConnected(ctx);

        tempInt--;

        entity = new ChatForumInfo();
        entity.setChat_id(tempInt);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("image/jpeg");
        entity.setFileName("images.jpeg");
        entity.setUserid(login_userid);
        entity.setFile(originalUrl);
        BitmapFactory.Options option = AndroidMethod.getImageOptionsInSD(originalUrl);
        entity.setImageW(option.outWidth + "");
        entity.setImageH(option.outHeight + "");
        time_stamp = "" + System.currentTimeMillis();
        entity.setC_forumnoteid(time_stamp);

        if (wifi)
            entity.setProgress_type("1");
        else
            entity.setIsSended("0");
        mDocs.add(entity);

        listView.setSelection(listView.getCount() + 1);

        // Images are saved with type code "2", voice messages with "3".
        ChatForumInfo cf = saveToChatForumInfoDb(entity, "2");

        // Offline, the in-memory entry is swapped for the row returned by the save. Online, the
        // entry stays as built and the upload starts.
        if (!wifi) {
            KanbanChatFragment.this.mDocs.remove(entity);
            KanbanChatFragment.this.mDocs.add(cf);
            recursiveSend(count - 1, images);
            db_flag = "1";
        } else {
            try {
                UploadFileToServer uf = new UploadFileToServer(originalUrl, fid, time_stamp, "image", count);
                uf.execute();
            } catch (Exception e) {
                db_flag = "1";
                e.printStackTrace();
            }
        }

        // Closes the expression panel after every image.
        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);
    }

    public void useUploadVideo(int count, String originalUrl, String fid) {
        time_stamp = System.currentTimeMillis() + "";
        UploadFileToServer uf = new UploadFileToServer(originalUrl, fid, time_stamp, "video", count);
        uf.execute();
    }

    File rootDir;

    @Override
    public void takeObject(int count, final Object object) {

        String imgurl = null;
        // 得到加载好的对象
        Message msg = (Message) object;
        imgurl = (String) msg.obj;
        final String filePath = rootDir + "/hmc/pictemp/temp.gif";
        File f = new File(filePath);
        if (f.exists())
            f.delete();

        httpUtils.download(imgurl, filePath, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mEditTextContent.setText("");
                hiddenInput();
                time_stamp = System.currentTimeMillis() + "";
                UploadFileToServer uf = new UploadFileToServer(filePath, "", time_stamp, "image", 0);
                uf.execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

    }

    /**
     * 隐藏软键盘
     */
    private void hiddenInput() {
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
    }

    /**
     * Both callbacks call reSendNoSends with noSend_count - 1, so the queue of unsent entries
     * moves on whatever the result.
     */
    private void doneSendPicNew(final String docId, String user_id, AddCommentOneBase64Request lbr, final ChatForumInfo info) {
        restService.addCommenBase64OneV2(sessionId, docId, user_id, lbr, new retrofit.Callback<CommentResponse>() {
            @Override
            public void failure(RetrofitError arg0) {

                reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                try {
                    Toast.makeText(ctx, str_sendPic_fail, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
                displayData();
            }

            @Override
            public void success(CommentResponse crd, Response arg1) {
                try {
                    // When info is null, the local file at the last built entity's message path is
                    // deleted, whether or not the response reports success.
                    if (info == null) {
                        String path = entity.getMessage();
                        if (path != null && path.length() > 0) {
                            new File(path).delete();
                        }
                    }
                } catch (Exception e) {
                }

                if (crd != null) {
                    if (crd.getIsSuccess()) {
                        try {
                            Toast.makeText(ctx, str_sendPic_success, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<ChatForumInfo> cfi = crd.getOther().getChatList();

                        try {
                            String rec = crd.getLastrec_forumnoteid();
                            String send = crd.getLastsend_forumnoteid();
                            if (rec != null && send != null)
                                donechatforumcommentFontV2(docId, crd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            updateChatnewinfo(docId, cfi, "image");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (crd.getMessage().equals("权限不足,请先登录")) {
                        sendStopServiceBroadcast();
                        loginInterface();
                    }
                }

                reSendNoSends(infos_unSendSuccess, noSend_count - 1);

            }
        });
    }

    /**
     * Only the first grid gets the 24 expressions and a click handler. expressionImages must hold
     * at least 24 entries.
     */
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(mCon = ctx);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

        // 生成24个表情
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            data.add(map);
        }

        SimpleAdapter sa = new SimpleAdapter(mCon, data, R.layout.singleexpression, new String[]{"image"},
                new int[]{R.id.image});
        gView1.setAdapter(sa);

        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages[pos % expressionImages.length]);

                ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
                // The name loses its first and last characters, and the span covers exactly what
                // is left. A 6-character name gives 4 characters, spanned 0 to 4. The image index
                // wraps with %, but the name is indexed by pos directly.
                SpannableString spannableString = new SpannableString(expressionImageNames[pos].substring(1, expressionImageNames[pos].length() - 1));
                spannableString.setSpan(imageSpan, 0, expressionImageNames[pos].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditTextContent.append(spannableString);
            }
        });

        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);

        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);

        gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
        grids.add(gView4);

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);

        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * With no maxId set, the locally stored max id is sent if one exists. A set maxId is sent only
     * for appids other than "7" and "8". The appid picks which chat endpoint is used. Every
     * exception is swallowed.
     */
    public void refreshChatsArray() {
        try {
            if (autodialog_flag.equals("0")) {
            }

            ChatForumRequest cf = new ChatForumRequest();
            cf.setDocId(to);
            cf.setUpdateRead(true);

            sd_maxchatId = getSdMaxChatId();
            if (maxId == null || maxId.length() == 0) {
                if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//取本地的最大id
                    cf.setMaxId(sd_maxchatId);
                }
            } else {//maxId==请求会话的最大id
                if (!appid.equals("7") && !appid.equals("8"))
                    cf.setMaxId(maxId);
            }

            if (appid != null && appid.equals("7"))
                getStoresChatForumInterface(cf);
            else if (appid != null && appid.equals("8"))
                getOrderChatForumInterface(cf);
            else
                getChatForumInterface(cf);

        } catch (Exception e) {
        }
    }

    /**
     * The key combines scopeid with the doc id, so each scope and doc keeps its own stored max id.
     * The result is also cached in sd_maxchatId.
     */
    private String getSdMaxChatId() {

        String scoId = CommonField.scopeid;
        String maxId = "scopeid" + scoId + to;
        sd_maxchatId = pf_docId.getString(maxId);

        return sd_maxchatId;
    }

}
