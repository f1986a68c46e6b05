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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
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
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener,DoneListener, TakeObject {

    public WaitDialog waitDialog;
    public CustomListView listView;
    public String to;
    public ChatForumArrayAdapter adapter;
    public static String maxId;

    public static String minId;
    private Context ctx;
    private List<ChatForumInfo> mDocs = new ArrayList<>();
    private Preference pf_docId;
    private Handler mHandler = new Handler();
    private WPService restService;
    private String sessionId;

    private ImageButton biaoqingBtn1,biaoqingfocuseBtn1;//输入框按钮,是否表情按钮

    private ViewPager viewPager;
    private LinearLayout viewPager1, page_select;
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private GridView gView4;
    private ArrayList<GridView> grids;
    private int[] expressionImages;
    private String[] expressionImageNames;

    List<ChatForumInfo> chatForumsAll;
    private Context mCon;
    ChatActivity activity;
    ChatForumInfo entity;
    File rootDir;
    private String time_stamp;
    private ImageView volume;
    private int tempInt=0;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private boolean canClean = false;
    AudioRecorder2Mp3Util util = null;
    private AnimationDrawable animationDrawable;
    private String sd_maxchatId;
    List<ChatForumInfo> chatForumsNum;
    private int num = 2;//加载历史记录的次数
    public static String db_flag = "";
    private String autodialog_flag = "0";
    private String appid;
    ArrayList<ImageBean> images;
    List<ChatForumInfo> infos_unSendSuccess;
    private int count;
    private int noSend_count;
    private String str_sendPic_fail,str_sendPic_success,str_loadingNow;

    protected void aaaa() {
        ChatMinRequest chatMinRequest = new ChatMinRequest();
        chatMinRequest.setDocId(to);

        // minId is static, so it is shared by every instance. It is read from local storage only
        // the first time. After each page it moves to the last id received, so the next call
        // continues from there.
        if(minId==null){
            minId=getMinChatId();
        }

        chatMinRequest.setMinId(minId);

        restService.loadMoreCommentV2(sessionId, chatMinRequest, new Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError e) {
                String msg =  "uploadComment failure: " + e.toString();

            }

            @Override
            public void success(CommentMinResponse commentResponses,
                                Response response) {
                if (commentResponses != null) {
                    if (commentResponses.isSuccess()) {
                        if (commentResponses.getOther().getChatList().size() > 0) {
                            // The adapter is cleared and rebuilt from the database, not appended
                            // to. The server page only feeds the database through compareToDoneDb.
                            adapter.clear();

                            List<ChatForumInfo> infoList=commentResponses.getOther().getChatList();
                            List<ChatForumInfo> infoList_sub = infoList;
                            if(infoList!=null&&infoList.size()>0){
                                minId=infoList.get(infoList.size()-1).getId();
                                infoList_sub=doneSubList(infoList);
                                compareToDoneDb(infoList_sub,chatForumsAll);
                            }

                            // num starts at 2 and grows by one per page, so the list shows 60
                            // rows, then 90, and so on.
                            selectDbByDocIdNum(num);

                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            // Keeps the view near the rows the user was reading. The new row count
                            // is used, capped at 30.
                            if(infoList_sub.size()<30){
                                listView.setSelection(infoList_sub.size());
                            }else {
                                listView.setSelection(30);
                            }

                            num++;

                        }

                    } else {
                        String loginResponse_status =commentResponses.getStatus();
                        if (loginResponse_status != null) {
                            // Status "4" from the server brings up alertDialog. Other failure
                            // statuses are ignored.
                            if ("4".equals(loginResponse_status)) {
                                alertDialog();
                            }
                        }
                    }
                }
            }


        });

    }
    /**
     * Trims the page against the stored max chat id. Ids must be decimal int strings, or parseInt
     * throws. Example: ids [40, 45, 50] with stored max 45 stop at index 1 and give [40]. With no
     * stored max the list is returned unchanged.
     */
    private List<ChatForumInfo> doneSubList(List<ChatForumInfo> infoList) {
        if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
            // Cut at the first entry whose id is not below the stored max id; none found gives an empty list
            int count = 0;
            for (int i = 0; i < infoList.size(); i++) {
                int tem_id=Integer.parseInt(infoList.get(i).getId());
                int temp_sd_maxchatId=Integer.parseInt(sd_maxchatId);
                if (tem_id > temp_sd_maxchatId) {
                    count = i;
                    break;
                }else if(tem_id==temp_sd_maxchatId){
                    count = i;
                    break;
                }
            }
            infoList=infoList.subList(0, count);
            return infoList;
        }else {
            return infoList;
        }
    }

    protected void selectDbByDocIdNum(int num2) {
        try {

            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            // Takes the newest num2 * 30 rows for this chat by dateTime, then re-sorts them with
            // comparator for display. Example: num2 = 3 gives 90 rows.
            queryBuilder.orderBy("dateTime", false).limit(num2*30).where().eq("docId", to);
            chatForumsNum = queryBuilder.query();
            Collections.sort(chatForumsNum, comparator);
            adapter.addAll(chatForumsNum);

        } catch (Exception e) {
        }


    }

    private void useCommmentBase64Voice(String message, String soundFileName, String timeInstance) {
        showCustomerBottom();
        boolean flag = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("audio/mpeg");
        entity.setUserid(activity.getId_user());
        entity.setDuration("1");
        entity.setFile(AndroidMethod.getPrivateDir2() + "/" + soundFileName);
        entity.setTimeInstance(timeInstance);
        // Online entries are marked in progress. Offline entries are marked unsent and later
        // swapped for the row saved to the database.
        if (flag) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        entity.setMessage(AndroidMethod.getPrivateDir2() + "/" + soundFileName);

        entity.setFileName(soundFileName);
        // time_stamp is both the local note id and the value handed to the upload. The field is
        // overwritten on every send.
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        mDocs.add(entity);

        listView.setSelection(listView.getCount() + 1);
        // The type code is "3" for voice and "2" for images. The returned saved row replaces the
        // in-memory entity when offline.
        ChatForumInfo info=saveToChatForumInfoDb(entity, "3");
        if (!flag) {

            mDocs.remove(entity);
            mDocs.add(info);
        } else {
            new UploadFileToServer(AndroidMethod.getPrivateDir2() + "/" + soundFileName, "", time_stamp,"voice",timeInstance).execute();
        }
    }

    private void start(String name) {
        if (util == null) {
            util = new AudioRecorder2Mp3Util(null,
                    AndroidMethod.getPrivateDir2() + "/" + name + ".raw", AndroidMethod.getPrivateDir2() + "/" + name + ".mp3");
        }
        if (canClean) {//必须是第二次点击录音，点击确定按钮时，
            // 才需要先清空前面已经生成的文件
            util.cleanFile(3);

        }
        util.startRecording();
        // After the first recording, every later start() clears the files the previous one left.
        canClean = true;
        // The poll task re-posts itself every 300 ms, so stop() must remove it or the animation
        // keeps restarting.
        mHandler.postDelayed(mPollTask, 300);
    }

    private void stop() {
        // Both callbacks are removed before conversion, so no queued task runs against the
        // recorder after it is closed.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);

        try {
            util.stopRecordingAndConvertFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        util.cleanFile(1);
        util.close();
        // Dropping the recorder makes the next start() build a new one with the new file name.
        util = null;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    private Runnable mPollTask = new Runnable() {
        public void run() {
            animationDrawable.start();
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    /**
     * The cast truncates, and each image covers two whole values. Example: 5.7 becomes 5, which
     * shows amp3. Values of 12 and above fall to amp7, and so do negative ones.
     */
    private void updateDisplay(double soundDb) {

        switch ((int) soundDb) {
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

    public void sendpicProgress(ArrayList<ImageBean> images) {
        progressSendFile(images);
    }

    private ArrayList<SendFileTask> tasks = new ArrayList<>();

    private void progressSendFile(ArrayList<ImageBean> images) {
        AlertDialog dialog;
        View view = View.inflate(ctx, R.layout.layout_share_file_progress, null);
        TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // myData and dialogdialog are static on SendFileTask and shared by every task in this
        // batch. A new batch replaces them.
        SendFileTask.myData = new MyData();
        SendFileTask.myData.sessionId = sessionId;
        SendFileTask.myData.docId = to;
        SendFileTask.myData.tv_pregress = tvProgress;
        SendFileTask.myData.progressBar = progressBar;

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling stops every task started from this fragment and empties the list. The
                // dialog itself is not dismissed here.
                for (SendFileTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        });
        dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SendFileTask.dialogdialog = dialog;
        for (int i = 0; i < images.size(); i++) {
            final ImageBean imageBean = (ImageBean) images.get(i);
            // Each task gets the batch size and its own index, for the shared progress display.
            SendFileTask task = new SendFileTask(ctx, imageBean, images.size(), i);
            tasks.add(task);
            task.execute();
        }
    }

    /**
     * Reverses the caller's list in place, then sends from the last index down, so sending follows
     * the original order. Example: [A, B, C] becomes [C, B, A], count = 2, and A is sent first,
     * then B, then C.
     */
    public void sendpic(ArrayList<ImageBean> images) {
        Collections.reverse(images);
        showCustomerBottom();
        this.images=images;
        count=images.size()-1;
        recursiveSend(count,this.images);
    }

    /**
     * Each call sends images[num]. Once num drops below 0 the batch is finished, the reply area is
     * hidden and the activity is refreshed. The offline path continues the chain by calling this
     * with i - 1. The online path passes i on to UploadFileToServer.
     */
    public void recursiveSend(int num,ArrayList<ImageBean> images){
        if(num>=0){
            // db_flag is static: "0" while a batch is being sent, "1" once it ends or an upload
            // cannot start.
            db_flag="0";
            ImageBean imageBean = (ImageBean) images.get(num);
            useUploadPic(num,imageBean.getImageUri(), imageBean.getMark());
        }else {
            hiddenReplyShow();
            db_flag="1";
            if (CommonField.chatActivity != null) {
                CommonField.chatActivity.refreshActivityView();
            }
        }
    }

    public void useUploadPic(int i,String uri, String mark) {
        boolean flag = AndroidMethod.isNetworkConnected(ctx);
        // Each local image gets its own chat id, counting down from -1 (-1, -2, ...) for the life
        // of this fragment.
        tempInt--;
        entity = new ChatForumInfo();
        entity.setChat_id(tempInt);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("image/jpeg");
        entity.setFileName("images.jpeg");
        entity.setUserid(activity.getId_user());
        entity.setFile(uri);
        BitmapFactory.Options bitmap = AndroidMethod.getImageOptionsInSD(uri);
        entity.setImageW(bitmap.outWidth + "");
        entity.setImageH(bitmap.outHeight + "");

        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        if (flag) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        mDocs.add(entity);
        listView.setSelection(listView.getCount() + 1);
        ChatForumInfo info=saveToChatForumInfoDb(entity, "2");
        if (!flag) {

            mDocs.remove(entity);
            mDocs.add(info);
            recursiveSend(i-1,images);
            // This runs after the recursive call returns, so the whole offline chain ends with
            // db_flag at "1".
            db_flag="1";
        } else {
            try {
                new UploadFileToServer(uri, mark, time_stamp,"image",i).execute();
            }catch (Exception e){
                db_flag="1";
                e.printStackTrace();
            }

        }

        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);

    }

    public void useUploadVideo( int i,String uri, String mark) {

        time_stamp = System.currentTimeMillis() + "";
        new UploadFileToServer(uri, mark, time_stamp,"video",i).execute();
    }

    HttpUtils httpUtils = new HttpUtils();

    @Override
    public void takeObject(int key, Object object) {
        // object must be a Message whose obj is the URL String, or the casts throw.
        String url = (String) ((Message) object).obj;

        // There is one fixed temp path. The old file is removed first so the download writes a new
        // one.
        String filePath = rootDir + "/hmc/pictemp/temp.gif";
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        // On success the input is cleared and the keyboard hidden, and the file is uploaded as an
        // image with index 0. Download failures are ignored.
        httpUtils.download(url, filePath, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ChatActivity.mEditTextContent.setText("");
                hiddenInput();

                time_stamp = System.currentTimeMillis() + "";
                new UploadFileToServer(filePath, "", time_stamp,"image",0).execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void hiddenInput() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ChatActivity.mEditTextContent.getWindowToken(), 0);
    }

    private void doneSendPicNew(String docId,String file_path, AddCommentOneBase64Request request, ChatForumInfo temp_dbInfo) {
        restService.addCommenBase64OneV2(sessionId, docId, file_path, request,
                new Callback<CommentResponse>() {
                    public void failure(RetrofitError retrofiterror) {
                        // Failure and success both end by calling reSendNoSends with noSend_count
                        // - 1, so the queue of unsent items keeps draining either way.
                        reSendNoSends(infos_unSendSuccess,noSend_count-1);

                        try {
                            Toast.makeText(ctx, str_sendPic_fail, Toast.LENGTH_LONG).show();
                        }catch (Exception e){

                        }

                        displayData();
                    }

                    public void success(CommentResponse commentResponse,  Response response) {
                        try {
                            // A null temp_dbInfo means a fresh send. The local file path taken
                            // from the current entity is deleted once the server answers.
                            if (temp_dbInfo == null) {
                                String file = entity.getMessage();
                                if (file != null && file.length() > 0) {
                                    File filedd = new File(file);
                                    filedd.delete();
                                }
                            }
                        }catch (Exception e){

                        }

                        if (commentResponse != null) {
                            if (commentResponse.getIsSuccess()) {

                                try {
                                    Toast.makeText(ctx, str_sendPic_success, Toast.LENGTH_LONG).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                List<ChatForumInfo> tempList=commentResponse.getOther().getChatList();

                                try {
                                    String max_id = commentResponse.getLastrec_forumnoteid();
                                    String done_id = commentResponse.getLastsend_forumnoteid();
                                    // The ids are merged only when the server returns both the
                                    // last received and the last sent note id.
                                    if (max_id != null && done_id != null) {
                                        donechatforumcommentFontV2(docId, commentResponse);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    updateChatnewinfo(docId, tempList, "image");
                                }catch (SQLException sql){
                                    sql.printStackTrace();
                                }

                            }
                            // This exact server message stops the service and opens login. It is
                            // checked whether or not the send succeeded.
                            if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                                sendStopServiceBroadcast();
                                loginInterface();
                            }

                        }

                        reSendNoSends(infos_unSendSuccess,noSend_count-1);

                    }
                });
    }


    private void initViewPager() {

        final LayoutInflater inflater = LayoutInflater.from(mCon = ctx);


        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Only the first page is filled: 24 images, so expressionImages needs at least 24 entries.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, data, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages[position % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
                String str = expressionImageNames[position];
                // The first and last characters of the name are stripped, and the span covers what
                // is left. Example: a four-character name gives a two-character span from 0 to 2.
                SpannableString spannableString = new SpannableString(str.substring(1, str.length() - 1));
                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ChatActivity.mEditTextContent.append(spannableString);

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
                // The grid views are their own page keys, which is why instantiateItem returns the
                // view.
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

    public void refreshChatsArray() {
        try {
            // The loading dialog shows only while autodialog_flag is "0".
            if(autodialog_flag.equals("0")){
                ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
            }
            ChatForumRequest chatForumRequest = new ChatForumRequest();
            chatForumRequest.setDocId(ChatActivity.to);
            chatForumRequest.setToken(ChatActivity.token);
            chatForumRequest.setUpdateRead(true);
            sd_maxchatId=getSdMaxChatId();
            // A static maxId takes priority but is not sent for appid "7" or "8". The stored id is
            // used only when maxId is empty.
            if(maxId!=null&&maxId.length()>0){
                if(!appid.equals("7")&&!appid.equals("8")){
                    chatForumRequest.setMaxId(maxId);
                }
            }else if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
                chatForumRequest.setMaxId(sd_maxchatId);
            }
            if(appid!=null&&appid.equals("7")) {
                getStoresChatForumInterface(chatForumRequest);
            }else  if(appid!=null&&appid.equals("8")){
                getOrderChatForumInterface(chatForumRequest);
            } else {
                getChatForumInterface(chatForumRequest);
            }
        } catch (Exception e) {

        }
    }

    private String getSdMaxChatId() {
        // The key joins the scope id and the chat id, so each chat in each scope keeps its own max
        // id.
        sd_maxchatId = pf_docId.getString("scopeid"+CommonField.scopeid + to);
        return  sd_maxchatId;
    }

}
