/*
 * Shows the draft posts kept in a local ORMLite table and lets the user resend or delete each one.
 * refreshList reads every stored draft, turns its comma-separated picture paths into image and
 * element entries with display sizes, and hands them to a DraftNewAdapter. doResend sends one
 * draft online through a chain of asynchronous REST callbacks: create a document, optionally
 * create a collection and upload each picture as Base64, save, confirm, submit, then show the
 * success page or notify the chosen recipients. The steps pass docId, actiontoken, collect_id,
 * listImages, sz_id, myIssueInfo and imageUploadSuccessNum between them through fields, so only
 * one resend should be in flight at a time. Other screens reach this activity through static
 * listener fields that onCreate sets.
 */
package com.garrania.draft;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brirovex.bean.ImageBean;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.CommonField;
import com.garrania.entity.HistoryResult;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.model.AddCollectionResult;
import com.garrania.model.AddDocRequest;
import com.garrania.model.AddDocResult;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.NotifyNewsFeedToUsersRequest;
import com.garrania.model.NotifyNewsFeedToUsersResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SubmitTaskRequest;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.setup.SetupFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Gets draft actions back from the adapter, the draft menu and the issue screen through the
 * DoneListener callbacks and the public doResend and doDel methods.
 */
public class DraftListNewActivity extends BaseYSJActivity implements View.OnClickListener  , DoneListener {
    private static final String TAG = DraftListNewActivity.class.getSimpleName();
    private ListView listView;
    private DraftNewAdapter draftAdapter;
    private View rootView;
    private LinearLayout mLoginStatusView;
    private IssueInfo myIssueInfo;
    private Dao<IssueInfo, Integer> stuDao;
    private RelativeLayout rl_main;
    private TextView textView_title11;
    private LinearLayout ll_norecord;
    /**
     * Message codes that loadData posts to myHandler after its background work.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    /**
     * Load modes kept in loadMoreType; only FIRST_LOAD makes makeListItems empty the adapter
     * before adding the new rows.
     */
    private static final int LOAD_MORE = 20;
    private static final int FIRST_LOAD = 21;
    private static final int LOAD_REFRESH = 22;
    /**
     * Static, so the load mode is shared by every instance of this activity.
     */
    private static int loadMoreType;
    /**
     * Set to true once a draft has been submitted successfully.
     */
    private static Boolean sendSuccess=false;
    private Boolean isCallback=false;
    /**
     * Lets loadData switch to LOAD_MORE only once until makeListItems sets it back to true.
     */
    private Boolean loadKey=true;
    private View theView;


    /**
     * Rows shown by the adapter; templist collects the rows that refreshList prepares before
     * makeListItems adds them.
     */
    private List<IssueInfo> list=new ArrayList<IssueInfo>();
    private List<IssueInfo> templist=new ArrayList<IssueInfo>();

    private int loadStatus=0;
    private Boolean canLoadMore=true;

    private String docId;
    private String actiontoken;
    private String sessionId;
    private String endpoint;
    public String id_frame;
    public String userName;
    public String headIcon;
    /**
     * Recipient user ids for the draft being resent, filled by setArray and read after submit.
     */
    private String[] sz_id;
    private SessionManager session;
    /**
     * Pictures uploaded so far in the current resend; the save step starts once this equals
     * listImages.size().
     */
    int imageUploadSuccessNum = 0;


    // Rest
    private WPService restService;
    private Dao<IssueInfo, Integer> issueInfoDao;
    private DataBaseHelper helper;
    /**
     * Visibility label; onCreate replaces it with the Public string resource when a server domain
     * is known.
     */
    private String whoLookString="公开";
    private String whoLookValue="6";
    /**
     * Static hooks into other screens: the setup screen's draft badge and a listener told when a
     * send finishes.
     */
    public static SetupFragment setupFragmentListener;
    public static DoneListener listenerFragment;
    private String collect_id;
    ArrayList<ImageBean> listImages;

    /**
     * Unread draft count shared through a static field and copied into the session as text.
     */
    public static int noReadDraftNum=0;

    private int topIndex;
    public Boolean inEdit=false;
    /**
     * Paging cursor that loadData reads to decide whether more history exists.
     */
    private HistoryResult.Next next;
    private int itemCount;
    private int lastIndex;

    /**
     * All draft rows from the last query, in reversed table order.
     */
    List<IssueInfo> students;
    private MyScale myScale;
    private ArrayList<MerchantsPushItem.Image> images;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this instance in static fields of the adapter, the menu and the issue screen
        // so those classes can call back into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        DraftNewAdapter.listenerActivity= this;
        DraftListMenuActivity.doneListener= this;
        DraftListMenuActivity.draftListActivityListener= this;
        IssueNewsActivity.draftListNewListener = this;
        rootView= AndroidMethod.getRootView(this);
        // Puts the whole window on a software layer.
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        helper=DataBaseHelper.getDatabaseHelper(this);
        try {
            // This DAO deletes drafts after a send or a delete; if it cannot be opened the
            // exception is only printed and the field stays null.
            issueInfoDao=helper.getStudentDao18();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        session=new SessionManager(getApplicationContext());
        // Server domain, session id, user id, avatar and display name all come from the stored
        // login details.
        endpoint=session.getUserDetails().get("Domain");
        sessionId=session.getUserDetails().get("SessionId");
        id_frame= session.getUserDetails().get("IdUser");
        headIcon= session.getUserDetails().get("ICON");
        userName=session.getUserDetails().get("Publishedname");
        //make actionbar
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        setActionBar(actionBar);
        // The REST client, the list views and the first load exist only when a non-blank domain is
        // stored, so without one the list is never filled.
        if(endpoint!=null&&endpoint.trim().length()>0){
            restService= new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
            whoLookString= getString(R.string.Public);;
            // The views must be found before refreshList, since queryListViewItem switches the
            // empty view and the list on and off.
            ll_norecord=(LinearLayout) findViewById(R.id.ll_norecord);
            listView = (ListView) findViewById(R.id.lv_listView);
            listView.setDividerHeight(0);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, final View view, int position, long arg3) {

                }

            });

            rl_main=(RelativeLayout) findViewById(R.id.rl_main);
            mLoginStatusView=(LinearLayout) findViewById(R.id.progress_bar);
            // FIRST_LOAD makes makeListItems clear the adapter before adding the rows.
            loadMoreType=FIRST_LOAD;
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears IssueNewsActivity's static draftListListener before the activity is destroyed.
        IssueNewsActivity.draftListListener=null;
        super.onDestroy();
    }

    /**
     * Rebuilds the rows from the database. Both lists are emptied first, each draft then gets
     * fresh images and elements from its stored paths, and setListView runs only when at least one
     * draft exists.
     */
    public void refreshList() {
        list.clear();
        templist.clear();

        queryListViewItem();
        if (students.size()>0) {
            for (IssueInfo p : students) {
                GetNewsFeedListResult.Elem elem= null;
                Boolean isVideoImage=false;
                // A new images list per draft, which is attached to the draft as p.images at the
                // end of the loop.
                images = new ArrayList<MerchantsPushItem.Image>();
                int elemsLength=0;
                String pathImageses=p.getPicsPath();
                // An empty path string leaves elemsLength at 0 and elem null, so getContainerScale
                // skips sizing for that draft.
                if (pathImageses.length()>0) {
                    int firstNumber=0;
                    if (pathImageses.contains(",")) {
                        // Several pictures, e.g. "a.jpg,b.jpg": each path gives one image and one
                        // element, and elemsLength becomes 2.
                        String[] paths = pathImageses.split(",");
                        elemsLength=paths.length;
                        for (String path : paths) {
                            // Only the image bounds are read here, and they set both the image and
                            // element width and height.
                            BitmapFactory.Options options=AndroidMethod.getImageOptionsInSD(path);
                            MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                            image.width=options.outWidth;
                            image.height=options.outHeight;
                            // The local path becomes a file URL so the adapter can load it like a
                            // remote picture.
                            image.smallUrl= ("file:///"+path);

                            String videoPath=p.getVideoPath();

                            images.add(image);
                            GetNewsFeedListResult.Elem pathElem = new GetNewsFeedListResult.Elem();
                            pathElem.picwidth=options.outWidth+"";
                            pathElem.picheight=options.outHeight+"";
                            pathElem.smallUrl = image.smallUrl;
                            p.al_elems.add(pathElem);

                            // When the draft has a video, every element is marked as an mp4
                            // pointing at that one video; otherwise each is marked as an image.
                            if(videoPath!=null&&videoPath.trim().length()>0){
                                image.videourl=videoPath;
                                pathElem.videoPath=videoPath;
                                image.mediaType="mp4";
                                pathElem.wfextension="video/mp4";

                            }else{
                                pathElem.wfextension="image/";
                            }

                            // the first picture decides the scale
                            if(firstNumber==0){
                                firstNumber++;
                                elem = pathElem;
                            }

                        }
                    }else{
                        // A single path with no comma gives one image and one element, and that
                        // element also sets the size.
                        BitmapFactory.Options options=AndroidMethod.getImageOptionsInSD(pathImageses);
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.width=options.outWidth;
                        image.height=options.outHeight;
                        image.smallUrl= ("file:///"+pathImageses);

                        String videoPath=p.getVideoPath();
                        images.add(image);
                        elem = new GetNewsFeedListResult.Elem();
                        elem.picwidth=options.outWidth+"";
                        elem.picheight=options.outHeight+"";
                        elem.smallUrl = image.smallUrl;
                        p.al_elems.add(elem);

                        if(videoPath!=null&&videoPath.trim().length()>0){
                            image.videourl=videoPath;
                            elem.videoPath=videoPath;

                            image.mediaType="mp4";
                            elem.wfextension="video/mp4";

                        }else{
                            elem.wfextension="image/";
                        }

                        elemsLength=1;

                    }
                }
                // Stores the computed view size on the draft itself (ivWidth, ivHeight) before it
                // is queued for display.
                getContainerScale(p, elemsLength, elem);
                p.images=images;
                templist.add(p);
            }

            setListView(loadMoreType);
        }

    }
    /**
     * Sizes only drafts that have at least one picture; for a draft with none it returns the
     * previous myScale and does not touch the draft's size fields.
     */
    private MyScale getContainerScale(IssueInfo p, int num, GetNewsFeedListResult.Elem elem) {

        if(num>0){
            myScale = getNewsListImageViewScale(p, num, elem);
        }

        return myScale;

    }
    /**
     * Picks the view size for a draft's pictures and writes it to p.ivWidth and p.ivHeight. The
     * limits are half the screen width and half the screen height, computed through dp; e.g. 1080
     * px wide at density 3 is 360 dp, halved to 180 dp, back to 540 px.
     */
    public MyScale getNewsListImageViewScale(IssueInfo p,int num, GetNewsFeedListResult.Elem elem) {

        int MaxWDp=AndroidMethod.px2dip(this, CommonField.deviceWidth);
        int MaxW=AndroidMethod.dip2px(this, MaxWDp/2);


        int MaxHDp=AndroidMethod.px2dip(this, CommonField.deviceHeight);
        int MaxH=AndroidMethod.dip2px(this, MaxHDp/2);


        int ivW = 0;
        int ivH = 0;

        // The width and height strings were built from the decoded bounds in refreshList, so they
        // parse as whole numbers.
        int imageW = Integer.valueOf(elem.picwidth);
        int imageH = Integer.valueOf(elem.picheight);

        // 0 landscape, 1 portrait, 2 square
        int orientation = 2;

        if (imageW > imageH) {
            orientation = 0;
        } else if (imageW < imageH) {
            orientation = 1;
        }

        // One picture keeps its aspect ratio. A landscape 1200x800 image with MaxW 540 becomes
        // 540x360; a portrait 600x1500 image with MaxH 960 becomes 384x960; smaller images keep
        // their own size.
        if (num == 1) {
            if (orientation == 0) {
                if (imageW>MaxW) {
                    ivW = MaxW;
                    ivH = (int)(MaxW / (double)imageW * imageH);
                } else {
                    ivW = imageW;
                    ivH = imageH;
                }

            } else {

                if (imageH>MaxH){
                    ivH = MaxH;
                    ivW = (int)(imageW * (MaxH / (double)imageH));
                }

                else {
                    ivH = imageH;
                    ivW = imageW;
                }

            }

        } else if (num > 1) {
            int hw = MaxW / 2;

            ivW = (CommonField.deviceWidth-GvUtils.dp2px(this,72.0F))/3;

            ivH = ivW;
        }

        p.ivHeight=ivH;
        p.ivWidth=ivW;

        myScale = new MyScale(ivW, ivH);

        return myScale;

    }


    /**
     * Fills the custom action bar: the back area closes the screen and the title shows the Drafts
     * string.
     */
    private void setActionBar(ActionBar actionBar) {
        View abView = actionBar.getCustomView();
        LinearLayout back_actionBar = (LinearLayout) abView.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(actionBarListener);
        TextView tv_title = (TextView) abView.findViewById(R.id.textView_title);
        tv_title.setText(getString(R.string.Drafts) );
    }

    View.OnClickListener actionBarListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The back area finishes the activity; any click here also tells the adapter to
            // redraw.
            if(view.getId()==R.id.back_actionBar)
            {
                finish();
            }

            if (draftAdapter!=null) {
                draftAdapter.notifyDataSetChanged();
            }
        }
    };


    //open db and return all List
    protected List<IssueInfo> queryListViewItem() {
        try {
            DraftListMenuActivity.issueInfoDao=stuDao=DataBaseHelper.getDatabaseHelper(this).getStudentDao18();
            students=stuDao.queryForAll();
            // Shows the empty-state view when there are no drafts and the list when there are.
            if (students.size() >0) {
                ll_norecord.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            } else {
                ll_norecord.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reverses the rows in place, so the list shows them in the opposite order to queryForAll.
        Collections.reverse(students);
        return students;
    }



    /**
     * Click (touch) handler for buttons
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            default:
                break;
        }

    }


    /**
     * The load type is not used here; makeListItems reads loadMoreType itself.
     */
    private void setListView(int type){
        makeListItems();
    }

    /**
     * Creates the adapter over `list` the first time, then adds the staged rows. Viewing the list
     * counts every draft as read, so the unread count is set to 0, saved to the session and pushed
     * to the setup screen's badge. Any exception is caught and dropped.
     */
    private void makeListItems() {
        try {

            if (draftAdapter == null) {
                draftAdapter=new DraftNewAdapter(this, list);
                draftAdapter.headIcon = headIcon;
                draftAdapter.userName = userName;
                listView.setAdapter(draftAdapter);
            }

            if(loadMoreType==FIRST_LOAD){
                list.clear();
                draftAdapter.clear();
            }

            draftAdapter.addAll(templist);
            draftAdapter.notifyDataSetChanged();

            loadKey=true;


            noReadDraftNum=0;

            session.setNoReadDraftNumToSession(String.valueOf(noReadDraftNum));
            if(null!= setupFragmentListener){
                setupFragmentListener.refreshDraftNumView();
            }
            draftAdapter.notifyDataSetChanged();
        }

        catch (Exception e) {
            e.getMessage();
        }
    }
    /***
     *
     * @param type
     * 0 refresh
     * 1 loadMore
     */
    public void loadData(final int type){
        Thread dataThread = new  Thread(){
            @Override
            public void run() {

                switch (type) {
                    case 0:    // get new
                        isCallback = true;
                        topIndex =0;
                        draftAdapter.clear();
                        // refreshList runs before loadMoreType becomes LOAD_REFRESH, so this
                        // rebuild still uses the mode set before it.
                        refreshList();
                        loadMoreType=LOAD_REFRESH;

                        break;
                    case 1:    //get history

                        String startIndex = next.itemsIndexMin;
                        // When the cursor's lowest index has reached itemCount, no further history
                        // is requested.
                        if(Integer.valueOf(startIndex)>=itemCount){

                            int lastVisible = lastIndex;
                            canLoadMore = false;

                        }else{
                            // loadKey stops later calls from switching to LOAD_MORE again until
                            // makeListItems sets it back to true.
                            if(loadKey){
                                loadMoreType=LOAD_MORE;
                                loadKey=false;
                            }
                        }

                        break;
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (type == 0) {

                    myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                } else if (type == 1) {

                    //send success message to handler

                    myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                }
            }

        };
        dataThread.start();//start thread

    }


    /**
     * Gets the messages from loadData on the thread that created the activity and passes them to
     * the base Handler.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

        };
    };

    /**
     * First step of a resend: asks the server for a new document. The docId and actiontoken it
     * returns are kept for the later steps; with pictures the chain goes on to the collection
     * upload, otherwise straight to the save.
     */
    private void getAddDoc1() {

        AddDocRequest request = new AddDocRequest();
        request.appid = "5";
        restService.addDoc1(sessionId, request, new retrofit.Callback<AddDocResult>() {

            @Override
            public void failure(RetrofitError arg0) {
                // Every failure path in the chain stops the adapter's rotating send animation and
                // hides the progress view.
                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();
                Toast.makeText(DraftListNewActivity.this, arg0.getMessage(), Toast.LENGTH_SHORT).show();
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
            }

            @Override
            public void success(AddDocResult result, Response arg1) {
                if (result!=null&&result.isSuccess == true) {

                    docId=result.docId;
                    actiontoken=result.actiontoken;

                    if(listImages!=null&&listImages.size()>0) {
                        //增加图片
                        getAddCollection();
                    }else{
                        getDocSaveV2();
                    }



                } else {
                    draftAdapter.animationRun = false;
                    draftAdapter.currentRotateView.clearAnimation();
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                    Log.d(TAG, "addDocs Error:" + result);

                }
            }
        });
    }

    /**
     * Creates a server collection for the draft's pictures; its id is kept in collect_id and then
     * the pictures are uploaded.
     */
    private void getAddCollection() {
        System.out.println("发出Rest请求");
        restService.addCollection(sessionId, new retrofit.Callback<AddCollectionResult>(){

            @Override
            public void failure(RetrofitError arg0) {
                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
            }

            @Override
            public void success(AddCollectionResult result, Response arg1) {
                if (result!=null&&result.isSuccess == true) {
                    collect_id=result.collect_id;
                    doBase64();
                }else{
                    draftAdapter.animationRun = false;
                    draftAdapter.currentRotateView.clearAnimation();
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

                }

            }

        });
    }

    /**
     * Starts one upload per picture, numbered from 1 in list order. The uploads run in parallel
     * and do not wait for each other; useCommmentBase64 counts the successes.
     */
    private void doBase64() {

        for (int i = 0; i < listImages.size(); i++) {

            String path=listImages.get(i).getImageUri();
            String imageBase64=doBase64Coder(path);


            int n=i+1;
            useCommmentBase64(imageBase64, path, String.valueOf(n) );



        }

    }

    /**
     * Loads a bitmap through AndroidMethod.getimage, writes it to a file with writeBitmapToSD and
     * frees the bitmap, then reads that file back fully into memory and Base64-encodes it line by
     * line. Any exception, such as a missing file, gives null.
     */
    private String doBase64Coder(String path) {


        Bitmap bitmap = AndroidMethod.getimage(path);
        String output=AndroidMethod.writeBitmapToSD(bitmap);

        AndroidMethod.clearBmpMemory(bitmap);

        try{
            FileInputStream ins = new FileInputStream(output);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                // Copies 1024-byte chunks until read returns -1 at the end of the file.
                while( (len = ins.read(buffer)) >=0){
                    baos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            String mBase64 = new String(Base64Coder.encodeLines(baos.toByteArray()));

            return mBase64;

        }catch (Exception e){

            return null;
        }
    }

    /**
     * Uploads one picture into the current collection under the given 1-based index. Only when the
     * success count reaches the number of pictures (e.g. the third success of three) does the save
     * step start; a single failed upload hides the progress view and leaves the chain stopped.
     */
    private void useCommmentBase64(String imageBase64,String path,String num) {

        CommentRequest request = new CommentRequest();
        request.setImageData(imageBase64);

        restService.uploadCommentBase64(sessionId, "collect", "images.jpeg", collect_id, num, request,new retrofit.Callback<CommentResponse>() {

            @Override
            public void failure(RetrofitError arg0) {
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                Toast.makeText(DraftListNewActivity.this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(CommentResponse result, Response wpResponse) {

                if (result!=null&&result.getIsSuccess ()== true) {

                    imageUploadSuccessNum++;

                    if(imageUploadSuccessNum==listImages.size()){
                        getDocSaveV2();
                    }

                }else{
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

                    Log.d(TAG, "getDocs Error:" + wpResponse.toString());

                }

            }
        });
    }

    /**
     * Saves the draft's text, visibility value and place name into the document, adding the
     * collection id only when pictures were uploaded. The save returns a new action token, which
     * replaces the old one before the confirm step.
     */
    private void getDocSaveV2() {

        SaveTaskRequest request = new SaveTaskRequest();

        request.docId=docId;
        request.data.actiontoken=actiontoken;
        request.data.msubject=myIssueInfo.getEnterText();
        request.data.UserIntField1=myIssueInfo.getWhoLookValue();
        request.data.loc_locname=myIssueInfo.getPostionText();
        if (collect_id!=null&&collect_id!="") {
            request.data.UserIntField2=collect_id;
        }

        restService.saveTask(request, sessionId, new retrofit.Callback<SaveTaskResult>() {
            @Override
            public void failure(RetrofitError arg0) {
                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
            }

            @Override
            public void success(SaveTaskResult result, Response arg1) {

                if (result!=null&&result.isSuccess == true) {
                    actiontoken=result.other.actionToken;
                    doConfirm();



                } else {
                    draftAdapter.animationRun = false;
                    draftAdapter.currentRotateView.clearAnimation();
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                    Log.d(TAG, "addDocs Error:" + result);

                }

            }
        });
    }

    /**
     * Asks the server to confirm the saved document; the reply carries the submit data that
     * doSubmit sends back.
     */
    private void doConfirm() {

        GetTaskRequest request = new GetTaskRequest();
        request.docId=docId;

        restService.confirmTask(request, sessionId, new retrofit.Callback<ConfirmTaskResult>() {


            @Override
            public void success(ConfirmTaskResult result, Response response) {

                // A rejected confirm shows the server's message and ends the chain.
                if (result.isSuccess == true) {

                    doSubmit(result);



                } else {
                    draftAdapter.animationRun = false;
                    draftAdapter.currentRotateView.clearAnimation();

                    Toast.makeText(DraftListNewActivity.this, result.message, Toast.LENGTH_LONG).show();

                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
            }
        });
    }

    /**
     * Copies every field of the confirm reply's submitData into the submit request unchanged,
     * including its own action token.
     */
    private void doSubmit(ConfirmTaskResult result) {

        SubmitTaskRequest request = new SubmitTaskRequest();

        request.actionid=result.submitData.actionid;
        request.appid=result.submitData.appid;
        request.due_date=result.submitData.due_date;
        request.formdocid=result.submitData.formdocid;
        request.formtypeid=result.submitData.formtypeid;
        request.name=result.submitData.name;
        request.nextactionname=result.submitData.nextactionname;
        request.nextgroupid=result.submitData.nextgroupid;
        request.nextstateseq=result.submitData.nextstateseq;
        request.nextworkerid=result.submitData.nextworkerid;
        request.senderid=result.submitData.senderid;
        request.submitrmk=result.submitData.submitrmk;
        request.wfstateseq=result.submitData.wfstateseq;
        request.actiontoken=result.submitData.actiontoken;


        restService.submitTask(request, sessionId,  new retrofit.Callback<GetTaskResult>() {
            @Override

            public void success(GetTaskResult result, Response response) {
                String info;

                // On success the draft is removed from the shown list and from the database, so a
                // sent draft does not remain in the drafts.
                if (result.isSuccess == true) {
                    info=getString(R.string.news_send_success);
                    try {

                        sendSuccess=true;

                        list.remove(myIssueInfo);
                        draftAdapter.notifyDataSetChanged();

                        issueInfoDao.delete(myIssueInfo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } else {
                    info=result.message;
                }

                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();

                Toast.makeText(DraftListNewActivity.this, info,
                        Toast.LENGTH_LONG).show();
                // A rejected submit shows the server message, hides the progress view and ends the
                // chain.
                if (!result.isSuccess) {
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                    return;
                }

                // Only a non-null, zero-length recipient array goes straight to the success page;
                // a null array, which setArray leaves when the draft has no recipients, still goes
                // through notifyNewsFeedToUsers.
                if (sz_id != null && sz_id.length == 0) {
                    gotoSuccessActivity();
                } else {
                    notifyNewsFeedToUsers();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                draftAdapter.animationRun = false;
                draftAdapter.currentRotateView.clearAnimation();

                Toast.makeText(DraftListNewActivity.this, getString(R.string.bad_net),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Passes the sent text and pictures to the success screen through its static fields, then
     * opens it.
     */
    public void gotoSuccessActivity() {
        NewsSendSuccessActivity.text=  myIssueInfo.getEnterText().toString().trim();
        NewsSendSuccessActivity.listImages=listImages ;
        Intent intentToNewsSuccess = new Intent();
        intentToNewsSuccess.setClass(DraftListNewActivity.this,NewsSendSuccessActivity.class);
        startActivity(intentToNewsSuccess);
    }
    /**
     * Sends the document id with a copy of the recipient ids; with no recipients the request
     * carries a one-element array holding null. On success it opens the success page and calls
     * listenerFragment.jobDone(), ignoring any exception from that call, such as when no listener
     * is set.
     */
    private void notifyNewsFeedToUsers() {
        NotifyNewsFeedToUsersRequest request = new NotifyNewsFeedToUsersRequest();

        request.docId=docId;
        request.targetuserids=sz_id;

        if (sz_id!=null) {
            int length=sz_id.length;
            String[] arr=new String[length];
            for (int i = 0; i < arr.length; i++) {
                if (i<length) {
                    arr[i]=sz_id[i];
                }
            }
            request.targetuserids=arr;
        }else{
            String[] arr=new String[1];
            request.targetuserids=arr;

        }

        restService.notifyNewsFeedToUsersResult(sessionId, request, new retrofit.Callback<NotifyNewsFeedToUsersResult>() {

            @Override
            public void failure(RetrofitError error) {
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
            }

            @Override
            public void success(NotifyNewsFeedToUsersResult result, Response response) {
                AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

                String info;

                if (result!=null&&result.isSuccess == true) {
                    info=getString(R.string.remind_news_ok);
                    //done task
                    gotoSuccessActivity();
                    try{
                        listenerFragment.jobDone();
                    }catch (Exception e){
                    }

                } else {
                    // A rejected notify toasts the server's message instead of the success text.
                    info= result.message;
                    Log.d(TAG, "addDocs Error:" + result.toString());
                }
                Toast.makeText(DraftListNewActivity.this, info, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Entry point for resending one draft, called with the chosen row; a null row starts nothing.
     */
    public void doResend(IssueInfo selectItem){

        myIssueInfo=selectItem;

        // A fresh image list, recipients, collection and upload count per send, so nothing from an
        // earlier draft is uploaded, attached, notified or counted again.
        listImages=new ArrayList<ImageBean>();
        sz_id=null;
        collect_id=null;
        imageUploadSuccessNum=0;

        if (myIssueInfo!=null) {
            setArray(myIssueInfo);
            //send news online
            getAddDoc1();

        }

    }
    /**
     * Deletes one draft from the shown list and the database, lowers the unread count and saves
     * it, and queries again so the empty view shows when the last draft is gone. Exceptions are
     * caught and dropped.
     */
    public void doDel(IssueInfo selectItem){
        try {
            myIssueInfo=selectItem;
            list.remove(myIssueInfo);
            draftAdapter.notifyDataSetChanged();

            issueInfoDao.delete(myIssueInfo);

            // makeListItems has already set the count to zero; it never goes below zero.
            noReadDraftNum = Math.max(0, noReadDraftNum - 1);
            session.setNoReadDraftNumToSession(String.valueOf(noReadDraftNum));
            queryListViewItem();
            if(null!= setupFragmentListener){
                setupFragmentListener.refreshDraftNumView();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Splits the draft's stored picture paths the same way refreshList does and adds one ImageBean
     * per path to listImages, which must already exist, as doResend ensures.
     */
    public void setArray(IssueInfo selectItem){
        String pathImageses=selectItem.getPicsPath();
        if (pathImageses.length()>0) {
            if (pathImageses.contains(",")) {
                String[] paths=pathImageses.split(",");
                for (String string : paths) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setImageUri(string);
                    listImages.add(imageBean);
                }
            }else{
                ImageBean imageBean = new ImageBean();
                imageBean.setImageUri(pathImageses);
                listImages.add(imageBean);
            }
        }

        // Recipient ids are stored as one comma-separated string. When it is empty, sz_id is not
        // touched and stays null, as doResend leaves it.
        String idValue=selectItem.getRemindBodysValue();
        if (idValue.length()>0) {
            if (idValue.contains(",")) {
                String[] paths=idValue.split(",");
                sz_id=new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    sz_id[i]=paths[i];
                }

            }else{
                sz_id=new String[1];
                sz_id[0]=idValue;
            }
        }
    }

    @Override
    public void jobDone() {

    }

    @Override
    public void jobDone(int type, String eventName, String name) {

    }

    /**
     * Only a "delDraft" event sent by "DraftListMenuActivity" acts here; its object must be the
     * IssueInfo to delete.
     */
    @Override
    public void jobDone(int type, String eventName, String name, Object object) {
        if (eventName.equals("delDraft")) {
            IssueInfo issueInfo=(IssueInfo) object;


            if (name.equals("DraftListMenuActivity")) {
                doDel(issueInfo);
            }
        }

    }

    @Override
    public void jobDone(Object object) {

    }


    private void makeHeader() {


    }

    private void makeFooter() {

    }

}
