/*
 * Shows the discussion attached to one document, whose id arrives as the "docId" intent extra,
 * under three tabs: reviews, likes and shares. onCreate reads the session, builds a Retrofit
 * service on the session's "Domain" endpoint and requests the review list; switching tabs requests
 * the like or share list. Each request starts with addLoadHeader, which sets the loadNow flag,
 * clears all three lists and shows a loading header. Both callbacks of every list request then
 * call makeListItems, which picks the adapter from currentType, fixes the empty-list footer and
 * clears loadNow. The bottom bar builds a comment from typed text, emoji spans from a four-page
 * pager and an optional photo held as Base64 text in the static uploadBuffer; sending posts text
 * alone or text with the photo and reloads the reviews on success.
 */
package com.garrania.merchantspush.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.CartListWebActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.WaitDialog;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.inter_face.DoneListener;
import com.garrania.merchantspush.adapter.BusinessSimpleAdapter;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the DoneListener in two static fields so that BusinessCommentActivity and
 * BusinessActivity.PlaceholderFragment can make it redraw through jobDone(); of the four
 * overloads, only the one with no arguments does any work.
 */
public class BusinessCommentListActivity extends BaseYSJActivity implements DoneListener
{
    /**
     * Identifies the discussion; taken from the intent in onCreate, sent with every list request
     * and used as the receiver when posting a comment.
     */
    private String docId;
    /**
     * Per emoji page, names[i] belongs to the drawable images[i]; each grid click handler reads
     * both arrays with the same position, so the two arrays of a page must stay in the same order.
     */
    private String[] expressionImageNames,expressionImageNames1,expressionImageNames2,expressionImageNames3;

    private int[] expressionImages,expressionImages1,expressionImages2,expressionImages3;

    private Context mCon;
    private WPService restService;
    private SessionManager session;
    /**
     * Passed as the first argument of every restService call below.
     */
    private String sessionId,tp=null;
    private LinearLayout back_actionBar,title_linner,page_select,viewPager1;
    private Button btn_comment;
    private ImageView roundImage_head,imageView_good,imageView_review,imageView_share,page0,page1,page2,page3;
    private ImageButton biaoqingBtn,biaoqingBtn1,page0_select1111,page0_select2222;
    private EditText mEditTextContent;
    private Button mBtnSend;
    private View theView,mLoginStatusView;
    private RelativeLayout rl_share,rl_good,rl_review,rl_image;
    private ImageButton biaoqingfocuseBtn,biaoqingfocuseBtn1;
    private TextView textView_title, textView_address, textView_time, textView_content,textView_title2, textView_content1;
    /**
     * content holds the text of the comment being sent and is overwritten on each send; picPath is
     * set by onActivityResult and read by getImageString.
     */
    private String id_user, loginName, headIcon, content, picPath, endpoint, tip, showSoft;
    private ListView listView;
    Uri uri;
    private Intent intent;

    private ImageView the_image, click_remove;
    /**
     * Base64 text of the attached photo; null means no photo is attached. Send chooses the
     * text-only or text-plus-photo request by it, and the text watcher keeps the send button shown
     * while it is set. It is static, so it is shared by every instance of this screen.
     */
    public static String uploadBuffer;
	/**
	 * Tab codes; currentType only ever holds one of these three. The like and share codes are also
	 * sent to the server as forumnotetypeid.
	 */
	private final String FORUMNOTETYPE_REVIEW="", FORUMNOTETYPE_LIKE="5",	FORUMNOTETYPE_SHARE="6";
    /**
     * The tab being shown. Callers set it after starting a request, but makeListItems reads it
     * only when the callback arrives, by which time the assignment has already happened.
     */
    private String currentType = FORUMNOTETYPE_REVIEW;//"",5,6 评论，点赞，分享

    private ViewPager viewPager;
    /**
     * The four emoji pages in page order; the PagerAdapter returns a page by its index in this
     * list.
     */
    private ArrayList<GridView> grids;
    private GridView gView1,gView2,gView3,gView4;
    /**
     * When set, these screens have their static video_webview reloaded after a comment is sent.
     */
    public static CartListWebActivity cartListWebActivity,cartListWebActivity1;
    public static WeiYingGouFragment weiYingGouFragment;
    private WaitDialog waitDialog;
	/**
	 * Load guard: addLoadHeader sets it and returns at once while it is already true, and
	 * makeListItems clears it at its end. A second tab switch during a load therefore still sends
	 * its request but does not clear the lists again or add another header.
	 */
	private Boolean loadNow=false;

    /**
     * Review rows for the current document. It is replaced by the server's list on success and
     * emptied in place by addLoadHeader. Being static, it is shared with every other instance of
     * this screen.
     */
    public static List<ChatForumInfo> al_chatForumInfo =new ArrayList<ChatForumInfo>(); //原始数据
	/**
	 * Replaced by the server's chatList when a like or share request succeeds; addLoadHeader
	 * empties the old list before each load.
	 */
	public List<GetChatForumCommentResult.Comment> al_chatForumComment_like =new ArrayList<GetChatForumCommentResult.Comment>();
	public List<GetChatForumCommentResult.Comment> al_chatForumComment_share =new ArrayList<GetChatForumCommentResult.Comment>();
    /**
     * Set to false at the end of onCreate; when it is false, makeListItems scrolls back to the
     * first row.
     */
    public static Boolean  isFirstIn;
    /**
     * Each makeListItems call builds a new adapter for the current tab; addLoadHeader notifies the
     * adapters that already exist so that cleared lists show as empty.
     */
    private BusinessSimpleAdapter reviewAdapter;
    private NewsSimpleAdapter_like likeAdapter;
    private NewsSimpleAdapter_share shareAdapter;

    private ListView mListView;

    /**
     * The empty-list footer is inflated once and reused; the loading header is inflated again on
     * every addLoadHeader call.
     */
    private View footerNorecord;
    private View headerLoad;

    /**
     * Order matters here. The session is read before the RestAdapter is built because the endpoint
     * comes from it, views and listeners are bound next, and only then is the first review request
     * sent. isFirstIn is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_comment_list);

        // 供BusinessCommentActivity和PlaceholderFragment回调
        BusinessCommentActivity.businessCommentList_listener=this;
        // Lets the other screens trigger jobDone; onDestroy clears both fields if they still point
        // to this instance.
        BusinessActivity.PlaceholderFragment.businessCommentList_listener = this;
        intent = getIntent();
        intent.getStringExtra("text");
        docId = intent.getStringExtra("docId");
        intent.getStringExtra("actionBarTitle");

        //自定义的ActionBar,根据需要自行更改
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        View view = actionBar.getCustomView();
        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.Comments));

        session = new SessionManager(this.getApplicationContext());
        // The session's "Domain" value becomes the Retrofit base URL, so every request below goes
        // to the host stored in the session.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");

        // Request and response logging is switched off.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(endpoint)
                .build();
        // Retrofit generates the WPService implementation; every call below is asynchronous and
        // reports back through a Callback.
        restService = restAdapter.create(WPService.class);
        back_actionBar = (LinearLayout) view.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waitDialog = new WaitDialog(this);

        rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        listView = (ListView) findViewById(R.id.lv_listView);
        // The three tab controls share invisOnClickListener, which tells them apart by view id.
        textView_good = (Button) findViewById(R.id.textView_good);
        textView_review = (Button) findViewById(R.id.textView_review);
        textView_share = (Button) findViewById(R.id.textView_share);
        textView_good.setOnClickListener(invisOnClickListener);
        textView_review.setOnClickListener(invisOnClickListener);
        textView_share.setOnClickListener(invisOnClickListener);

        imageView_review = (ImageView) findViewById(R.id.imageView_review);
        imageView_good = (ImageView) findViewById(R.id.imageView_good);
        imageView_share = (ImageView) findViewById(R.id.imageView_share);

        mLoginStatusView = findViewById(R.id.progress_bar);

        biaoqingBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_btn);
        biaoqingfocuseBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn);

        viewPager=(ViewPager)findViewById(R.id.viewpager);
        page_select=(LinearLayout)findViewById(R.id.page_select);
        biaoqingBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_btn1);
        biaoqingfocuseBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn1);

        viewPager1=(LinearLayout)findViewById(R.id.viewpager1);

        // The two panel toggles keep at most one panel open: opening the emoji pager hides
        // viewPager1, and opening viewPager1 hides the pager and its page dots. Each toggle swaps
        // which of its two buttons is visible.
        biaoqingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn.setVisibility(View.GONE);
                biaoqingfocuseBtn.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.VISIBLE);

                viewPager1.setVisibility(View.GONE);
            }
        });
        biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                page_select.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
            }
        });
        biaoqingBtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn1.setVisibility(View.GONE);
                biaoqingfocuseBtn1.setVisibility(View.VISIBLE);
                viewPager1.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        });
        biaoqingfocuseBtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                page_select.setVisibility(View.GONE);
            }
        });

        page0=(ImageView)findViewById(R.id.page0_select);
        page1=(ImageView)findViewById(R.id.page1_select);
        page2=(ImageView)findViewById(R.id.page2_select);
        page3=(ImageView)findViewById(R.id.page3_select);
        // Pages 2 to 4 fill their grids from images1, images2 and images3 with 24, 24 and 13
        // icons, so those arrays must hold at least that many entries.
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;

        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;

        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;

        expressionImages3 = Expressions.expressionImgs3;
        expressionImageNames3 = Expressions.expressionImgNames3;

        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);//发送组件
        // The watcher decides between the send button and the panel button after each edit.
        mEditTextContent.addTextChangedListener(textWatcher);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        //照相机相册的使用组件
        page0_select1111 = (ImageButton) findViewById(R.id.page0_select1111);
        // Gallery pick with request code 2; onActivityResult reads the picked image's path from
        // MediaStore.
        page0_select1111.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent1, 2);
            }
        });

        page0_select2222 = (ImageButton) findViewById(R.id.page0_select2222);

        page0_select2222.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its photo to image.jpg in the private directory, handed over
                // through a FileProvider content URI. The authority string must match a
                // FileProvider declared for the app, and onActivityResult case 1 reads back the
                // same file path.
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(AndroidMethod.getPrivateDir2(), "image.jpg");
                intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                                BusinessCommentListActivity.this,
                                "com.garrania.fileprovider", file));
                startActivityForResult(intent2, 1);
            }
        });

        the_image = (ImageView) findViewById(R.id.the_image);
        rl_image = (RelativeLayout) findViewById(R.id.rl_image);

        click_remove = (ImageView) findViewById(R.id.click_remove);
        // Removing the preview drops the attached photo. If no text is left, the send button is
        // hidden again, the same rule the text watcher applies.
        click_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_image.setVisibility(View.GONE);
                uploadBuffer = null;

                //无内容，不可以发送，更换按钮
                String content = mEditTextContent.getText().toString();
                if (null==content  ||  content.trim().length()==0) {
                    mBtnSend.setVisibility(View.GONE);
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                }
            }
        });

        // 给发送按钮注册点击事件
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidMethod.isNetworkConnected(BusinessCommentListActivity.this);
                waitDialog.startProgressDialog(getString(R.string.Sending));

                content = mEditTextContent.getText().toString();
                if (content.length() > 0) {//发送的文字内容
                    // 内容中有表情字符的符号时，转换表情
                    if (content.contains("f")) {
                        try {
                            content = changeContent(content);
                        } catch (Exception e) {
                        }
                    }
                    // Clearing the field fires the text watcher, which hides the send button
                    // unless a photo is still attached.
                    mEditTextContent.setText("");
                    // 把表情窗口收起来
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                }

                //uploadBuffer是否得到上传的picture数据，true图文，false文
                if(content != null) {
                    if (content.trim().length() == 0) content = "";
                    if (uploadBuffer==null)
                    {//无图片内容
                        getAddComment(content);
                    }else{
                        getAddCommentUploadBuffer(content, uploadBuffer,"images.jpeg");
                    }
                }else{
                    if (uploadBuffer != null){
                        content = "";
                        getAddCommentUploadBuffer( content, uploadBuffer,"images.jpeg");
                    }
                }

                // This clears EnterTextActivity's buffer, not this class's; this class's
                // uploadBuffer is cleared by getChatForumReview once the post succeeds.
                EnterTextActivity.uploadBuffer = null;
                biaoqingfocuseBtn.setVisibility(View.GONE);
                biaoqingBtn.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.GONE);
                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);

                // Lets the other screens reload their pages through their static web views.
                if(weiYingGouFragment !=null){
                    WeiYingGouFragment.video_webview.reload();
                }
                if(cartListWebActivity !=null){
                    CartListWebActivity.video_webview.reload();
                }
            }

            private void reConnectXmpp() {

            }
        });

        // The emoji pager must exist before the first load; the progress spinner shown next is
        // hidden again in makeListItems.
        initViewPager();

        //小型菊花转
        AndroidMethod.showProgress(true, listView, mLoginStatusView, getResources());
        getChatForumReview("");
        currentType = FORUMNOTETYPE_REVIEW;

        isFirstIn = false;//是不是第一次进入
    }



    /**
     * Switches to the review tab, shows the loading header, hides the preview, drops any attached
     * photo and requests the document's chat list. On success the list is replaced and
     * al_chatForumInfo_limit is rebuilt. Any exception during that copy is swallowed and the list
     * is drawn with whatever it holds. A failed request still calls makeListItems, so the header
     * is removed and loadNow is cleared.
     */
    private void getChatForumReview(String forumType)
    {
        currentType = FORUMNOTETYPE_REVIEW;
        addLoadHeader("");
        rl_image.setVisibility(View.GONE);
        // Because of this, a successful post and a switch back to the review tab both discard the
        // attached photo.
        uploadBuffer = null;//发信息的next时清空

        System.out.println("发出Rest请求");
        ChatForumRequest forumRequest = new ChatForumRequest();//Bean
        forumRequest.setDocId(docId);
        restService.getChatForum(sessionId,forumRequest,new Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                if (chatForumResponse != null)
                {
                    try
                    {
                        al_chatForumInfo = chatForumResponse.getOther().getChatList();

                        al_chatForumInfo_limit.clear();
                        for (int i = 0; i < al_chatForumInfo.size(); i++)
                        {
                            ChatForumInfo cfi = al_chatForumInfo.get(i);
                            if (cfi.getImg()!=null && cfi.getImg().trim().length()>0)
                            {//有图片
                                cfi.getImageW();
                                cfi.getImageH();
                            }

                            // Keeps the first two entries only; with five reviews, the limited
                            // list holds items 0 and 1.
                            if (i<2){//只取前两条
                                al_chatForumInfo_limit.add(cfi);
                            }
                        }
                    } catch (Exception e) {
                    }

                    makeListItems();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                makeListItems();//此方法中有异常处理，与success中重复
            }
        });
    }

    /**
     * Loads the like or share list for the document, chosen by the code sent as forumnotetypeid.
     * When Retrofit returns a null result the list is not redrawn; on failure it is redrawn with
     * the cleared list.
     */
    private void getChatForumComment(final String forumnotetypeid)
    {
        addLoadHeader(currentType); //是否清，是否加

        System.out.println("发出Rest请求");
        GetChatForumCommentRequest forumRequest = new GetChatForumCommentRequest();//Bean
        forumRequest.docId = docId;
        forumRequest.forumnotetypeid = forumnotetypeid;

        restService.getChatForumComment(sessionId,forumRequest,new Callback<GetChatForumCommentResult>() {
            @Override
            public void success(GetChatForumCommentResult result, Response response) {
                if (result!=null){

                    // The captured request code, not currentType, decides which list receives the
                    // result, so each response lands in the list it was requested for.
                    if (forumnotetypeid.equals(FORUMNOTETYPE_LIKE))
                    {
                        al_chatForumComment_like = result.chatList;
                    }
                    else if (forumnotetypeid.equals(FORUMNOTETYPE_SHARE))
                    {
                        al_chatForumComment_share = result.chatList;
                    }
                    makeListItems();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                makeListItems();//此方法中有异常处理
            }
        });
    }


	/*
	 * 发表评论
	 */
    private void getAddComment(String commentText) {
        //业务中receiver为docid
        System.out.println("发出Rest请求");
        // The server takes the document id as the comment's receiver.
        String receiver = docId;
        // On a response marked successful, the keyboard is closed and the review tab is reloaded.
        // The dialog is stopped in every callback, and the server's message is shown whenever any
        // response body arrives, whether it reports success or not.
        restService.addComment(sessionId,
                commentText,
                receiver,
                new Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse commentResponse,
                                        Response response) {
                        if (commentResponse != null
                                && commentResponse.getIsSuccess()) {
                            try {
                                if (commentResponse.getIsSuccess()) {
                                    // 把评论窗口收起来
                                    AndroidMethod.openCloseSoftKey(BusinessCommentListActivity.this, mEditTextContent, false);
                                    getChatForumReview("");
                                    currentType = FORUMNOTETYPE_REVIEW;
                                }
                            } catch (Exception e) {
                                waitDialog.stopProgressDialog();
                                e.printStackTrace();
                            }
                        }
                        waitDialog.stopProgressDialog();

                        if (commentResponse != null) {
                            Toast.makeText(BusinessCommentListActivity.this, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(BusinessCommentListActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }


	/*
	 * 发表评论
	 */
    private void getAddCommentUploadBuffer(String commentText,String uploadBuffer,String uploadFilename) {


        // The photo travels in the CommentRequest body, while text, receiver and file name go as
        // separate call arguments. The uploadBuffer parameter hides the static field of the same
        // name inside this method.
        System.out.println("发出Rest请求");
        CommentRequest commentRequest = new CommentRequest();//bean
        commentRequest.setImageData(uploadBuffer);
        String receiver = docId;
        restService.uploadComment(sessionId,
                commentText,
                receiver,
                uploadFilename,0,commentRequest,

                new Callback<CommentResponse>(){
                    @Override
                    public void success(CommentResponse commentResponse,
                                        Response response) {
                        // Success handling matches getAddComment: close the keyboard, reload the
                        // reviews (which also clears the static uploadBuffer), stop the dialog and
                        // show the server's message.
                        if (commentResponse != null
                                && commentResponse.getIsSuccess()) {
                            if (commentResponse.getIsSuccess()) {
                                // 把评论窗口收起来
                                AndroidMethod.openCloseSoftKey(BusinessCommentListActivity.this, mEditTextContent, false);
                                getChatForumReview("");
                                currentType = FORUMNOTETYPE_REVIEW;
                            } else {
                                AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
                            }
                        }
                        waitDialog.stopProgressDialog();
                        if (commentResponse != null) {
                            Toast.makeText(BusinessCommentListActivity.this, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError)
                    {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(BusinessCommentListActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Removes the loading header and any old footer, then adds the "no content" footer again only
     * when the list for the given tab is empty. For example, a review tab with 0 rows shows the
     * footer, and one with 3 rows shows none. makeListItems calls this before it sets the new
     * adapter.
     */
    private void makeFooter(String type)
    {
        listView.removeHeaderView(headerLoad);//移除加载中的header


        if( footerNorecord!=null)
        {
            listView.removeFooterView(footerNorecord);
        }
        if (type.equals(FORUMNOTETYPE_REVIEW))
        {
            //无交流
            if (al_chatForumInfo.size()==0  )
            {
                if (footerNorecord==null)
                    footerNorecord = View.inflate(this,R.layout.common_footer_norecord, null);
                // The shared textView_content field ends up pointing at the footer's text view.
                textView_content = (TextView) footerNorecord.findViewById(R.id.textView_content);
                textView_content.setText(getString(R.string.no_content));
                LinearLayout ll_bottom=(LinearLayout)footerNorecord.findViewById(R.id.ll_bottom);
                btn_comment = (Button) footerNorecord.findViewById(R.id.btn_comment);
                btn_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }) ;
                listView.addFooterView(footerNorecord);
            }
            else{
                if( footerNorecord!=null)
                {
                    listView.removeFooterView(footerNorecord);
                }
            }
        }
        // The like and share branches repeat the review logic on their own lists; they share the
        // single footer view, so only one footer is ever on screen.
        if (type.equals(FORUMNOTETYPE_LIKE))
        {
            //无点赞
            if (al_chatForumComment_like.size()==0 )
            {
                if (footerNorecord==null)
                    footerNorecord = View.inflate(this, R.layout.common_footer_norecord, null);
                textView_content = (TextView) footerNorecord.findViewById(R.id.textView_content);
                textView_content.setText(getString(R.string.no_content));
                listView.addFooterView(footerNorecord);
            }
            else{
                if( footerNorecord!=null)
                {
                    listView.removeFooterView(footerNorecord);
                }
            }
        }

        if (type.equals(FORUMNOTETYPE_SHARE))
        {
            //无分享
            if (al_chatForumComment_share.size()==0 )
            {
                if (footerNorecord==null)
                    footerNorecord = View.inflate(this, R.layout.common_footer_norecord, null);
                textView_content = (TextView) footerNorecord.findViewById(R.id.textView_content);
                textView_content.setText(getString(R.string.no_content));
                listView.addFooterView(footerNorecord);
            }
            else{
                if( footerNorecord!=null)
                {
                    listView.removeFooterView(footerNorecord);
                }
            }
        }

    }


    /**
     * Prepares the list for a new load. It drops the divider and the empty footer, empties all
     * three lists in place and notifies the existing adapters so the old rows disappear, then puts
     * a fresh loading header on top. Returning early while loadNow is set keeps a second call from
     * adding another header.
     */
    private void addLoadHeader(String type)
    {
        if (loadNow)
            return;
        loadNow =true;

        listView.setDividerHeight(0); //分割线

        if( footerNorecord!=null)
        {//无内容的footer
            listView.removeFooterView(footerNorecord);
        }

        if (reviewAdapter!=null)
        {
            reviewAdapter.notifyDataSetChanged();
        }
        if (likeAdapter!=null)
        {
            likeAdapter.notifyDataSetChanged();
        }
        if (shareAdapter!=null)
        {
            shareAdapter.notifyDataSetChanged();
        }

        headerLoad =  View.inflate(this, R.layout.common_header_load, null);

        // The lists are emptied in place rather than replaced, so adapters built on these same
        // list objects see them empty.
        if (al_chatForumInfo!=null && al_chatForumInfo.size()>0)
            al_chatForumInfo.clear();
        if (al_chatForumComment_like!=null && al_chatForumComment_like.size()>0)
            al_chatForumComment_like.clear();
        if (al_chatForumComment_share!=null && al_chatForumComment_share.size()>0)
            al_chatForumComment_share.clear();

        if (reviewAdapter!=null)
        {
            reviewAdapter.notifyDataSetChanged();
        }
        if (likeAdapter!=null)
        {
            likeAdapter.notifyDataSetChanged();
        }
        if (shareAdapter!=null)
        {
            shareAdapter.notifyDataSetChanged();
        }

        listView.removeHeaderView(headerLoad);
        listView.addHeaderView(headerLoad);

        if (reviewAdapter!=null)
        {
            reviewAdapter.notifyDataSetChanged();
        }
        if (likeAdapter!=null)
        {
            likeAdapter.notifyDataSetChanged();
        }
        if (shareAdapter!=null)
        {
            shareAdapter.notifyDataSetChanged();
        }
    }

    // 把每条记录显示到界面的方法--list
    private void makeListItems() {
        try {
            makeFooter(currentType); //根据加载的数据是否为0加相应的footer

            BaseAdapter ba = null;
            if (currentType.equals(FORUMNOTETYPE_REVIEW)){
                reviewAdapter =new BusinessSimpleAdapter(this, al_chatForumInfo);
                listView.setAdapter(reviewAdapter);

                ba = reviewAdapter;
            }

            if (currentType.equals(FORUMNOTETYPE_LIKE)){

                likeAdapter = new NewsSimpleAdapter_like(this, al_chatForumComment_like);
                listView.setAdapter(likeAdapter);

                ba = likeAdapter;
            }

            if (currentType.equals(FORUMNOTETYPE_SHARE)){

                shareAdapter = new NewsSimpleAdapter_share(this, al_chatForumComment_share);
                listView.setAdapter(shareAdapter);

                ba = shareAdapter;
            }

            ba.notifyDataSetChanged();

            if (isFirstIn!=null && isFirstIn == false)
            {//不是第一次进入
                listView.setSelection(0);//定位到第一条
            }

            if (BusinessActivity.from!=null && BusinessActivity.from.equals("MerchantsPush"))
            {
                if (showSoft!=null &&  showSoft.equals("true"))
                    AndroidMethod.openCloseSoftKey(BusinessCommentListActivity.this, mEditTextContent, true);

                listView.setSelection( 0);
            }
            AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
        }catch(Exception e){
            e.getMessage();
        }

        // Cleared outside the try, so even a failed redraw ends the loading state and lets the
        // next addLoadHeader run.
        loadNow =false;
    }

    /**
     * 表情处理
     *
     * @param content
     * @return
     */
    protected String changeContent(String content) {
        char[] cc = content.toCharArray();
        int checkLen = 4;
        int len = cc.length;
        String result = "";
        String sub = "";
        boolean check = false;//两个判定条件
        int subLen = 0;

        for (int n = 0; n < len; n++) {
            char c = cc[n];
            result += c;
            if (c == 'f') {
                sub = c + "";
                check = true;
                subLen = 1;
            } else if (check) {
                subLen++;
                sub += c;
            }
            //新的加上，例如f019
            if (subLen == checkLen && AndroidMethod.isRegularRptCode(sub, "f0[0-9]{2}|f10[0-7]")) {
                int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, sub);

                // replaceAll reads sub as a regex; the accepted codes contain only letters and
                // digits, so each one matches itself literally.
                result = result.replaceAll(sub, Expressions.expressionImgNames_chinese[index]);

                check = false;
                subLen = 0;
            }
        }
        return result;
    }



    /**
     * Builds the four emoji pages. Only the first grid gets its 24-icon adapter and click handler
     * here; the other three are filled each time their page is selected in
     * GuidePageChangeListener.
     */
    private void initViewPager(){
        mCon  = this;
        LayoutInflater inflater=LayoutInflater.from(this);
        grids=new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 24; i++) {

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);

            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
                R.layout.singleexpression, new String[] { "image" },
                new int[] { R.id.image });
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Inserts the icon as an ImageSpan over the name with its first and last
                // characters cut off. For a 5-character name, substring(1, 4) gives 3 characters
                // and the span runs from 0 to length - 2 = 3, so the image covers all of the
                // inserted text.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(BusinessCommentListActivity.this, bitmap);
                SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(1, expressionImageNames[position].length()-1));//替换下表情，key值本身为中文
                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mEditTextContent.append(spannableString);

            }
        });
        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);
        gView3=(GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);
        gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
        grids.add(gView4);


        // Each grid serves as both the page view and its key object, which is why isViewFromObject
        // compares by identity.
        PagerAdapter mAdapter=new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return  arg0==arg1;
            }
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position,
                                    Object object) {
                ((ViewPager)container).removeView(grids.get(position));

            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(grids.get(position));

                return grids.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }
    /**
     * Moves the focused page dot and rebuilds the selected page's adapter and click handler on
     * every selection. Pages 1 and 2 get 24 icons and page 3 gets 13.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            switch(arg0){
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));

                    page2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page3.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    // Same insertion scheme as the first page, using the second pair of image and
                    // name arrays.
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem1 = new HashMap<String, Object>();
                        listItem1.put("image", expressionImages1[i]);
                        listItems1.add(listItem1);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, listItems1,
                            R.layout.singleexpression, new String[] { "image" },
                            new int[] { R.id.image });
                    gView2.setAdapter(simpleAdapter1);
                    gView2.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position % expressionImages1.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString1 = new SpannableString(expressionImageNames1[position].substring(1, expressionImageNames1[position].length()-1));//替换下表情，key值本身为中文
                            spannableString1.setSpan(imageSpan, 0, expressionImageNames1[position].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannableString1);
                        }
                    });
                    break;
                case 2:
                    page2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page3.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    // Third page: same construction from images2 and names2.
                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem1 = new HashMap<String, Object>();
                        listItem1.put("image", expressionImages2[i]);
                        listItems2.add(listItem1);
                    }
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon, listItems2,
                            R.layout.singleexpression, new String[] { "image" },
                            new int[] { R.id.image });
                    gView3.setAdapter(simpleAdapter2);
                    gView3.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position % expressionImages2.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString2 = new SpannableString(expressionImageNames2[position].substring(1, expressionImageNames2[position].length()-1));//替换下表情，key值本身为中文
                            spannableString2.setSpan(imageSpan, 0, expressionImageNames2[position].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannableString2);
                        }
                    });
                    break;
                case 3:
                    page3.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();
                    // Only 13 entries are read for the last page, so expressionImages3 needs at
                    // least 13.
                    for (int i = 0; i < 13; i++) {
                        Map<String, Object> listItem1 = new HashMap<String, Object>();
                        listItem1.put("image", expressionImages3[i]);
                        listItems3.add(listItem1);
                    }
                    SimpleAdapter simpleAdapter3 = new SimpleAdapter(mCon, listItems3,
                            R.layout.singleexpression, new String[] { "image" },
                            new int[] { R.id.image });
                    gView4.setAdapter(simpleAdapter3);
                    gView4.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages3[position % expressionImages3.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString3 = new SpannableString(expressionImageNames3[position].substring(1, expressionImageNames3[position].length()-1));//替换下表情，key值本身为中文
                            spannableString3.setSpan(imageSpan, 0, expressionImageNames3[position].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditTextContent.append(spannableString3);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the send button while the text is not blank or a photo is attached, and the panel
     * button otherwise.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //无内容，不可以发送，更换按钮
            String content = s.toString();
            // Example: "  " with no photo hides send; "" with a photo attached keeps it visible.
            if (content.trim().length()==0 && uploadBuffer==null) {
                mBtnSend.setVisibility(View.GONE);
                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
            }else{
                biaoqingBtn1.setVisibility(View.GONE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    /**
     * On any successful result the preview and send button are shown before the picture is
     * processed. Case 1 handles the camera file, case 2 the gallery pick, and both end by filling
     * uploadBuffer with the Base64 of a re-encoded copy of the image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            {
                biaoqingBtn1.setVisibility(View.GONE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
                rl_image.setVisibility(View.VISIBLE);
            }

            switch (requestCode) {
                case 1:
                    // This path must match the file handed to the camera intent in onCreate.
                    String path = AndroidMethod.getPrivateDir2() + "/image.jpg";
                    Bitmap imageBitmap = AndroidMethod.getimage(path);
                    // The reduced bitmap is written to a new file, whose path replaces path; the
                    // camera's original file is deleted below, once the preview has been set from
                    // the copy.
                    path = AndroidMethod.writeBitmapToSD(imageBitmap);
                    AndroidMethod.clearBmpMemory(imageBitmap);

                    setPicFromSDUrl(path, the_image);
                    this.picPath = path;
                    the_image.invalidate();

                    File evFile1 = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
                    evFile1.delete();

                    try{
                        FileInputStream inputStream = new FileInputStream(path);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        byte[] buf = new byte[1024];
                        int len = 0;
                        try {
                            // Copies the file in 1 KB chunks until read returns -1 at end of file.
                            while((len = inputStream.read(buf)) >= 0) {
                               outputStream.write(buf, 0, len);
                            }
                        } catch(IOException e){
                            e.printStackTrace();
                        } finally {
                            try {
                                inputStream.close();
                            } catch(IOException e){
                                e.printStackTrace();
                            }
                        }
                        byte[] byteArray = outputStream.toByteArray();
                        // The attached photo is now pending; the next send uses the
                        // text-plus-photo request.
                        uploadBuffer = new String(Base64Coder.encodeLines(byteArray));
                    } catch(FileNotFoundException e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    uri = data.getData();
                    try{
                        // Resolves the picked URI to a file path through the MediaStore DATA
                        // column; if no cursor comes back, nothing is attached even though the
                        // preview was already shown.
                        Cursor cursor = managedQuery(uri,  new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null)
                        {
                            this.getContentResolver();
                            String str = MediaStore.Images.Media.DATA;

                            int column_index = cursor.getColumnIndexOrThrow(str);
                            cursor.moveToFirst();//若不加的话，此时游标不指向数据区域，会引发：CursorIndexOutOfBoundsException
                            path = cursor.getString(column_index);

                            //暂时只允许jpg png jpeg
                            String lowerPath = path.toLowerCase();
                            if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("jpeg"))
                            {
                                // These endings are accepted in any case, so "x.Jpg" is encoded
                                // too. Any exception in this case is swallowed.
                                this.picPath = path;
                                setPicFromSDUrl(path, the_image);

                                getImageString();
                            }
                        }
                    }catch (Exception e){
                    }
                    break;

                default:
                    break;
            }
        }

        // Delegates to the superclass after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when no path is set. Otherwise it loads a reduced bitmap of picPath, rotates it
     * by the degree readPictureDegree reports, writes it to a new file, reads that file back and
     * Base64-encodes it into uploadBuffer. On any exception the stack trace is printed and
     * uploadBuffer keeps its previous value.
     */
    protected void getImageString() {
        try{
            if (picPath == null) return;

            String filePath = AndroidMethod.getPrivateDir2().getPath();

            Bitmap imageBitmap = AndroidMethod.getimage(picPath);

            int degree = AndroidMethod.readPictureDegree(picPath);
            imageBitmap = AndroidMethod.rotaingImageView(degree, imageBitmap);

            filePath = AndroidMethod.writeBitmapToSD(imageBitmap );
            AndroidMethod.clearBmpMemory(imageBitmap);

            FileInputStream inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = inputStream.read(b)) != -1)
                {
                    bos.write(b, 0, n);
                }
            } finally {
                // The stream is closed even when a read throws.
                inputStream.close();
            }
            byte[] data = bos.toByteArray();


            uploadBuffer = new String(Base64Coder.encodeLines(data));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Scales the image to exactly 133 by 140 pixels whatever its aspect ratio. For a 1330 by 700
     * image, the factors are 0.1 and 0.2.
     */
    private void setPicFromSDUrl(String picFromSDUrl, ImageView myImageView) {
        Bitmap bm = BitmapFactory.decodeFile(picFromSDUrl);

        int h1 = bm.getHeight();
        int w1 = bm.getWidth();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) 133) / w1;
        float scaleHeight = ((float) 140) / h1;
        matrix.postScale(scaleWidth, scaleHeight);
        bm = Bitmap.createBitmap(bm, 0, 0, w1, h1, matrix, true);

        myImageView.setImageBitmap(bm);
    }

    /**
     * The first two reviews of the latest successful load, rebuilt on each one.
     */
    public List<ChatForumInfo> al_chatForumInfo_limit =new ArrayList<ChatForumInfo>();

    private Button textView_good, textView_review, textView_share;




    /**
     * 切换界面出现隐藏
     */
    View.OnClickListener invisOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_good:
                    if (currentType.equals(FORUMNOTETYPE_LIKE))
                    {//已经是在此页了
                        return;
                    }

                    textView_review.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_good.setTextColor(getResources().getColor(R.color.black));
                    textView_share.setTextColor(getResources().getColor(R.color.textColor_gray));

                    imageView_review.setVisibility(View.INVISIBLE);
                    imageView_good.setVisibility(View.VISIBLE);
                    imageView_share.setVisibility(View.INVISIBLE);

                    textView_review.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_good.setTextColor(getResources().getColor(R.color.black));
                    textView_share.setTextColor(getResources().getColor(R.color.textColor_gray));

                    imageView_review.setVisibility(View.INVISIBLE);
                    imageView_good.setVisibility(View.VISIBLE);
                    imageView_share.setVisibility(View.INVISIBLE);

                    // Retrofit runs the callback on the main thread after this handler returns, so
                    // makeListItems already sees the new currentType.
                    getChatForumComment(FORUMNOTETYPE_LIKE);
                    currentType = FORUMNOTETYPE_LIKE;
                    break;
                case R.id.textView_review:
                    if (currentType.equals(FORUMNOTETYPE_REVIEW))
                    {//已经是在此页了
                        return;
                    }

                    textView_review.setTextColor(getResources().getColor(R.color.black));
                    textView_good.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_share.setTextColor(getResources().getColor(R.color.textColor_gray));

                    imageView_review.setVisibility(View.VISIBLE);
                    imageView_good.setVisibility(View.INVISIBLE);
                    imageView_share.setVisibility(View.INVISIBLE);

                    textView_review.setTextColor(getResources().getColor(R.color.black));
                    textView_good.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_share.setTextColor(getResources().getColor(R.color.textColor_gray));

                    imageView_review.setVisibility(View.VISIBLE);
                    imageView_good.setVisibility(View.INVISIBLE);
                    imageView_share.setVisibility(View.INVISIBLE);

                    getChatForumReview("");
                    currentType = FORUMNOTETYPE_REVIEW;
                    break;
                case R.id.textView_share:
                    if (currentType.equals(FORUMNOTETYPE_SHARE))
                    {//已经是在此页了
                        return;
                    }

                    textView_review.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_good.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_share.setTextColor(getResources().getColor(R.color.black));

                    imageView_review.setVisibility(View.INVISIBLE);
                    imageView_good.setVisibility(View.INVISIBLE);
                    imageView_share.setVisibility(View.VISIBLE);

                    textView_review.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_good.setTextColor(getResources().getColor(R.color.textColor_gray));
                    textView_share.setTextColor(getResources().getColor(R.color.black));

                    imageView_review.setVisibility(View.INVISIBLE);
                    imageView_good.setVisibility(View.INVISIBLE);
                    imageView_share.setVisibility(View.VISIBLE);

                    getChatForumComment(FORUMNOTETYPE_SHARE);
                    currentType = FORUMNOTETYPE_SHARE;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the current tab from the lists already in memory, without a new request.
     */
    @Override
    public void jobDone()
    {
        makeListItems();
    }

    /**
     * Clears each static listener only if it still points at this instance, so a newer instance's
     * registration is left in place.
     */
    @Override
    protected void onDestroy()
    {
        if (BusinessCommentActivity.businessCommentList_listener == this)
            BusinessCommentActivity.businessCommentList_listener = null;
        if (BusinessActivity.PlaceholderFragment.businessCommentList_listener == this)
            BusinessActivity.PlaceholderFragment.businessCommentList_listener = null;
        super.onDestroy();
    }

    /**
     * Part of DoneListener; this screen takes no action for this callback.
     */
    @Override
    public void jobDone(int ok, String title, String numbers)
    {

    }

    /**
     * Part of DoneListener; no action here.
     */
    @Override
    public void jobDone(int ok, String title, String numbers, Object object)
    {

    }

    /**
     * Part of DoneListener; no action here.
     */
    @Override
    public void jobDone(Object bean) {

    }






}
