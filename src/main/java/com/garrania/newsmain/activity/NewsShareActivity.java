/*
 * Lets the user repost either a cached feed item (CommonField.thisItem) or a web article passed in
 * Intent extras, with their own text and a visibility level picked in WhoLookActivity. onCreate
 * reads the session, builds the Retrofit WPService and fills the preview, and tapping the title
 * bar calls setNewsFeed1 in web ("6") or news ("5") mode. A successful news post calls
 * newsFeedSetRepost; if the toggle is checked, getAddComment5 then posts the same text as a
 * comment, and updateComment raises the cached comment count and notifies the list fragments. A
 * second chain, getAddDoc1, getDocSaveV2, doConfirm3 and doSubmit4, hands docId and actiontoken
 * from one step to the next and ends in the same repost call. Each Retrofit failure callback hides
 * the progress view.
 */
package com.garrania.newsmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.WhoLookActivity;
import com.garrania.model.AddDocRequest;
import com.garrania.model.AddDocResult;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.DocSaveSubmitResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.NewsFeedSetRepostRequest;
import com.garrania.model.NewsFeedSetRepostResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SetNewsFeedRequest;
import com.garrania.model.SubmitTaskRequest;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.rest.CommentResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 转发新闻
 * */
public class NewsShareActivity extends BaseYSJActivity implements View.OnClickListener,DoneListener{
	/**
	 * Also sent as the third argument of the listeners' jobDone calls.
	 */
	private static final String TAG = "NewsShareActivity";
	private EditText editText_text;
	private TextView textView_title;
	private TextView textView_time;
	private ImageView squareImage_head;
	private LinearLayout ll_whoLook;
	private TextView textView_whoLook;
	private ImageView imageView_icon;
	private SessionManager session;
	private String sessionId;
	private String id_user;
	private String endpoint;
	private WPService restService;
	/**
	 * Both are set from the addDoc1 reply; getDocSaveV2 then replaces actiontoken with the one the
	 * save reply returns.
	 */
	private String docId;
	private String actiontoken;
	private LinearLayout mLoginStatusView;
	private LinearLayout ll_main;
	/**
	 * The label is shown on screen and passed to WhoLookActivity. The code is what the requests
	 * send; "4" pairs with the friends-circle label under the mapping in onActivityResult.
	 */
	private String whoLookString = "朋友圈";
	private String whoLookValue = "4";
	/**
	 * Request code that routes the WhoLookActivity reply in onActivityResult.
	 */
	public static final int SELECT_WHOLOOK = 10;
	private ToggleButton toggleBtn;
	/**
	 * Copied in onCreate from static fields of the two fragments, so either may be null;
	 * updateComment checks both before calling.
	 */
	public static DoneListener listenerFragment_newsList;
	public static DoneListener listenerFragment_news;
	/**
	 * Set only when there is no "from" extra.
	 */
	GetNewsFeedListResult.Feed feed = null;
	String sender_name = "";
	String msubject = "";
	String picUrl = "";
	private String htmlurl;
	private Intent intent;
	private String from;
	private String appid;
	public String shareType;
	/**
	 * Share modes, also used as appid values: "5" reposts a feed item, "6" shares a web page. An
	 * appid of "6.0" is handled like "6".
	 */
	public static final String SHARE_NEWS = "5";
	public static final String SHARE_WEB = "6";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_share);
		// Domain becomes the Retrofit endpoint, SessionId goes with every request, and IdUser is
		// the userid in the repost request.
		session = new SessionManager(getApplicationContext());
		endpoint=session.getUserDetails().get("Domain");
		sessionId=session.getUserDetails().get("SessionId");
		id_user=session.getUserDetails().get("IdUser");
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
		actionBar = AndroidMethod.getActionBar(this,R.layout.actionbar_common3);
		setActionBar(actionBar);
		editText_text = (EditText) findViewById(R.id.editText_text);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_time = (TextView) findViewById(R.id.textView_time);
		squareImage_head = (ImageView) findViewById(R.id.squareImage_head);
		imageView_icon = (ImageView) findViewById(R.id.imageView_icon);
		intent = getIntent();
		from = intent.getStringExtra("from");
		appid= intent.getStringExtra("appid");
		shareType = intent.getStringExtra("shareType");
		// Only "ShareActivity" loads the article from extras. Any other non-null "from" leaves the
		// strings empty and feed null.
		if(from!=null){//文章转发，区别之前的动态转发
			if(from.equals("ShareActivity")){
				htmlurl = intent.getStringExtra("htmlurl");
				sender_name = intent.getStringExtra("htmlTittle");
				picUrl = intent.getStringExtra("htmlImageUrl");
				msubject=intent.getStringExtra("htmlContext");
				textView_title.setText(sender_name);
				textView_time.setText(msubject);
			}
		}else{
			// Requires CommonField.thisItem to be set by the caller. If the item has no images,
			// the exception is caught and picUrl stays "".
			feed = CommonField.thisItem.feed;
			sender_name = feed.sender_name;// 新闻发布者
			msubject = feed.msubject;// 新闻标题
			try{
				picUrl = CommonField.thisItem.images.get(0).smallUrl; // 新闻的图片
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// Example: a feed item opened with appid "6.0" shows UserVarcharField2 as the title and
		// message_body below it. With no "from" and no appid, both views stay unfilled.
		if(feed != null&&appid!=null){//使用的是动态详情时的转发
			
			if(appid.equals(SHARE_WEB) || appid.equals("6.0")){
				sender_name = feed.UserVarcharField2;
				msubject = feed.message_body;
			}
			textView_title.setText(sender_name);
			textView_time.setText(msubject);
		}
		// Converts 70dp to pixels for a square, center-cropped thumbnail. If the load call throws,
		// the thumbnail is hidden.
		int px = AndroidMethod.dip2px(this, 70);
		try {
			Picasso.with(this).load(picUrl).resize(px, px)
					.centerCrop().placeholder(R.drawable.contact_picture_placeholder)
					.error(R.drawable.contact_picture_placeholder)
					.into(squareImage_head);
		}catch (Exception e){
			squareImage_head.setVisibility(View.GONE);
		}
		whoLookString = getString(R.string.Circle_of_friends);
		textView_whoLook = (TextView) findViewById(R.id.textView_whoLook);
		textView_whoLook.setText(whoLookString);
		ll_whoLook = (LinearLayout) findViewById(R.id.ll_whoLook);
		ll_whoLook.setOnClickListener(this);
		mLoginStatusView = (LinearLayout) findViewById(R.id.progress_bar);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		listenerFragment_newsList = NewsListFragment.listenerFragment;
		listenerFragment_news = NewsActivity.PlaceholderFragment.listenerFragment_news;
		toggleBtn = (ToggleButton) findViewById(R.id.toggleBtn);
		// Starts unchecked, so newsFeedSetRepost finishes without posting a comment unless the
		// user checks it.
		toggleBtn.setChecked(false);
	}

	/**
	 * Makes the back area close the screen and the title area act as the send button, both through
	 * actionBarListener.
	 */
	private void setActionBar(ActionBar actionBar) {
		LinearLayout backL = (LinearLayout) actionBar.getCustomView()
				.findViewById(
						R.id.back_actionBar);
		TextView textView = (TextView) actionBar.getCustomView()
				.findViewById(R.id.textView_title);
		textView.setText(getString(R.string.share_news));
		backL.setOnClickListener(actionBarListener);
		LinearLayout title_linner = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.title_linner);
		title_linner.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_actionBar) {
				// Hides the keyboard first, so it does not stay open after the activity closes.
				AndroidMethod.openCloseSoftKey(getApplicationContext(),
						editText_text, false);
				finish();
			} else if (id == R.id.title_linner) {
				// Examples: from "ShareActivity" with appid null sends news mode "5"; appid "6"
				// sends web mode. With appid "3" and shareType "6" it sends web mode, but with
				// shareType "5" nothing is sent and the screen stays open. With no "from" at all,
				// news mode is sent.
				if(from!=null){
					if(from.equals("ShareActivity")||
									SHARE_WEB.equals(appid)||
									"6.0".equals(appid)){
						if(appid!=null){
							if(appid.equals(SHARE_WEB) || appid.equals("6.0")){
								shareType = SHARE_WEB;
								setNewsFeed1(SHARE_WEB);
								// finish runs as soon as the request is queued; the reply is
								// handled later in setNewsFeed1's callback.
								finish();
							}else if(shareType!=null){
								if(shareType.equals("6")){
									shareType = "6";
									setNewsFeed1(SHARE_WEB);
									finish();
								}
							}else{
								setNewsFeed1(SHARE_NEWS);
								finish();
							}
						}else{
							setNewsFeed1(SHARE_NEWS);
							finish();
						}
					}
				}else{
					shareType = SHARE_NEWS;
					setNewsFeed1(SHARE_NEWS);
					finish();
				}
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turns the chosen label back into a code: Public "6", Private "2", friends circle "4",
		// focusMe "5". A label outside these four changes the text but keeps the previous code.
		// resultCode is not checked, and any exception, such as null data, is swallowed.
		if (requestCode == SELECT_WHOLOOK) {
			try {
				String result = data.getStringExtra("result");
				textView_whoLook.setText(result);
				whoLookString = result;
				if (result.equals(getString(R.string.Public))) {
					imageView_icon.setImageResource(R.drawable.public1);
					whoLookValue = "6";
				} else if (result.equals(getString(R.string.Private))) {
					imageView_icon.setImageResource(R.drawable.private1);
					whoLookValue = "2";
				} else if (result.equals(getString(R.string.Circle_of_friends))) {
					imageView_icon.setImageResource(R.drawable.friend);
					whoLookValue = "4";
				} else if (result.equals(getString(R.string.focusMe))) {
					imageView_icon.setImageResource(R.drawable.friend);
					whoLookValue = "5";
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_whoLook) {
			// The current label is passed so WhoLookActivity can show the existing choice.
			Intent intent = new Intent();
			intent.putExtra("text", whoLookString);
			intent.setClass(this, WhoLookActivity.class);
			startActivityForResult(intent, SELECT_WHOLOOK);
		}
	}

	/**
	 * First step of the document chain. It creates a document with appid "5" and, on success,
	 * keeps the returned docId and actiontoken for getDocSaveV2.
	 */
	private void getAddDoc1() {
		AddDocRequest addDoc=new AddDocRequest();
		addDoc.appid="5";
		restService.addDoc1(sessionId, addDoc, new Callback<AddDocResult>() {       
			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
			}

			@Override
			public void success(AddDocResult addDocResult, Response response) {
				if(addDocResult!=null&&addDocResult.isSuccess){
					docId=addDocResult.docId;
					actiontoken=addDocResult.actiontoken;
					getDocSaveV2();
				}else{
					AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
							getResources());
					String errorMsg="addDocs Error:"+addDocResult.toString();
					Log.d(TAG,errorMsg);
				}
			}     
		});
	}

	private void getDocSaveV2() {
		// The saved subject is the user's text, and UserIntField1 carries the visibility code.
		SaveTaskRequest saveTask=new SaveTaskRequest();
		saveTask.docId=docId;
		saveTask.data.actiontoken=actiontoken;
		saveTask.data.msubject = editText_text.getText().toString().trim();
		saveTask.data.UserIntField1=whoLookValue;
		// UserIntField4 points at the referenced feed when the item is shared content, otherwise
		// at the item itself. UserIntField5 always holds the item's own formdocid.
		String formdocid = "";
		if (CommonField.thisItem.isShareContent) {
			formdocid=CommonField.thisItem.feed.theFeed.formdocid;
		} else {
			formdocid=CommonField.thisItem.feed.formdocid;
		}
		saveTask.data.UserIntField4 = formdocid;
		saveTask.data.UserIntField5 = CommonField.thisItem.feed.formdocid;
		restService.saveTask(saveTask, sessionId, new Callback<SaveTaskResult>() {         
			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
			}
			@Override
			public void success(SaveTaskResult saveTaskResult, Response response) {
				if(saveTaskResult!=null&&saveTaskResult.isSuccess){
					// The save reply issues a new action token, and the chain continues with that
					// one.
					actiontoken = saveTaskResult.other.actionToken;
					doConfirm3();
				}else{
					AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
							getResources());
					String errorMsg="addDocs Error:"+saveTaskResult.toString();
					Log.d(TAG,errorMsg);
				}
			}        
		});
	}

	private void doConfirm3() {
		GetTaskRequest getTaskRequest=new GetTaskRequest();
		getTaskRequest.docId=docId;
		// Confirms the saved document; only a successful reply goes on to doSubmit4.
		restService.confirmTask(getTaskRequest, sessionId, new Callback<ConfirmTaskResult>() {
			@Override
			public void success(ConfirmTaskResult getTaskResult, Response response) {
				if(getTaskResult.isSuccess){
					doSubmit4(getTaskResult);
				}else{
					Toast.makeText(NewsShareActivity.this, getTaskResult.message, Toast.LENGTH_LONG).show();
					AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
							getResources());
				}
			}
			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
			}
		});
	}

	private void doSubmit4(ConfirmTaskResult getTaskResult) {
		// Copies every submitData field from the confirm reply into the submit request unchanged.
		SubmitTaskRequest submitTaskRequest=new SubmitTaskRequest();
		submitTaskRequest.actionid=getTaskResult.submitData.actionid;
		submitTaskRequest.appid=getTaskResult.submitData.appid;
		submitTaskRequest.due_date=getTaskResult.submitData.due_date;
		submitTaskRequest.formdocid=getTaskResult.submitData.formdocid;
		submitTaskRequest.formtypeid=getTaskResult.submitData.formtypeid;
		submitTaskRequest.name=getTaskResult.submitData.name;
		submitTaskRequest.nextactionname=getTaskResult.submitData.nextactionname;
		submitTaskRequest.nextgroupid=getTaskResult.submitData.nextgroupid;
		submitTaskRequest.nextstateseq=getTaskResult.submitData.nextstateseq;
		submitTaskRequest.nextworkerid=getTaskResult.submitData.nextworkerid;
		submitTaskRequest.senderid=getTaskResult.submitData.senderid;
		submitTaskRequest.submitrmk=getTaskResult.submitData.submitrmk;
		submitTaskRequest.wfstateseq=getTaskResult.submitData.wfstateseq;
		submitTaskRequest.actiontoken=getTaskResult.submitData.actiontoken;
		restService.submitTask(submitTaskRequest, sessionId, new Callback<GetTaskResult>() {
			@Override
			public void success(GetTaskResult getTaskResult, Response response) {
				String message="";
				if(getTaskResult.isSuccess){
					// Starts the repost asynchronously. The success toast and hiding the progress
					// view happen right away, without waiting for it.
					newsFeedSetRepost(null,null);
					message = getString(R.string.share_news_success);
				}else{
					message=getTaskResult.message;
				}
				Toast.makeText(NewsShareActivity.this, message, Toast.LENGTH_LONG).show();
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
			}
			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
				Toast.makeText(NewsShareActivity.this, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 直接转发
	 * */
	private void setNewsFeed1(final String shareType ) {
		// Every shown caller passes SHARE_WEB or SHARE_NEWS. Any other value would leave only
		// wfstateseq set.
		SetNewsFeedRequest setNewsFeed=new SetNewsFeedRequest();
		setNewsFeed.data.wfstateseq=whoLookValue;
		if(shareType!=null){
			if(shareType.equals(SHARE_WEB)){
				// Web mode: message_body gets the article text from the intent, msubject the
				// user's own text, and the URL, title and picture go into the UserVarchar fields.
				setNewsFeed.appid=SHARE_WEB;
				setNewsFeed.create_new_workgroupid=true;
				setNewsFeed.data.UserIntField1="5";
				setNewsFeed.data.message_body=msubject;
				setNewsFeed.data.msubject = editText_text.getText().toString().trim();
				setNewsFeed.data.UserVarcharField1=htmlurl;
				setNewsFeed.data.UserVarcharField2=sender_name;
				setNewsFeed.data.UserVarcharField4=picUrl;
			}else if(shareType.equals(SHARE_NEWS)){
				setNewsFeed.appid=SHARE_NEWS;
				setNewsFeed.create_new_workgroupid=true;
				setNewsFeed.data.msubject = editText_text.getText().toString().trim();
				setNewsFeed.data.UserIntField1="5";
				String formdocid = "";
				// Unlike getDocSaveV2, the referenced feed is used only when hasRef is true and
				// the item is shared content.
				if(Boolean.TRUE.equals(CommonField.thisItem.feed.hasRef) && CommonField.thisItem.isShareContent){
					formdocid=CommonField.thisItem.feed.theFeed.formdocid;
				}else{
					formdocid=CommonField.thisItem.feed.formdocid;
				}
				setNewsFeed.data.UserIntField4 = formdocid;
				setNewsFeed.data.UserIntField5 = CommonField.thisItem.feed.formdocid;
			}
			
		}
		restService.setNewsFeed1(sessionId, setNewsFeed, new Callback<DocSaveSubmitResult>() {
			@Override
			public void success(DocSaveSubmitResult docSaveSubmitResult, Response response) {
				String message="";
				// In web mode, getAddComment5 returns before sending anything, so no comment
				// request follows.
				if(docSaveSubmitResult.isSuccess){
					if(shareType.equals(SHARE_WEB)){
						String comment = editText_text.getText().toString().trim();
						getAddComment5(comment, docSaveSubmitResult.docId,shareType);
					}else{
						//转发Share_News时
						if(shareType.equals(SHARE_NEWS)){
							newsFeedSetRepost(null,null);
						}
					}
					message = getString(R.string.share_news_success);
				}else{
					message=docSaveSubmitResult.message;
				}
				Toast.makeText(NewsShareActivity.this, message, Toast.LENGTH_LONG).show();
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
			}
			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
						getResources());
				Toast.makeText(NewsShareActivity.this, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void newsFeedSetRepost(final String docid, final String shareType) {
		NewsFeedSetRepostRequest newsFeedSetRepostRequest = new NewsFeedSetRepostRequest();
		// With shareType null (as at both shown call sites), the target is the referenced feed for
		// shared content, otherwise the item itself. With a non-null shareType, the target is
		// docid if it is non-blank, otherwise null. An exception leaves it null.
		String formdocid = null;
		try{
			if(shareType == null){
				if(CommonField.thisItem.isShareContent){
					formdocid=CommonField.thisItem.feed.theFeed.formdocid;
				}else{
					formdocid=CommonField.thisItem.feed.formdocid;
				}
			}else{
				if(docid != null && docid.trim().length() > 0){
					formdocid=docid;
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		newsFeedSetRepostRequest.formdocid = formdocid;
		newsFeedSetRepostRequest.userid = id_user;
		newsFeedSetRepostRequest.setRepost = true;
		restService.newsFeedSetRepost(sessionId, newsFeedSetRepostRequest, new Callback<NewsFeedSetRepostResult>() {

			@Override
			public void success(NewsFeedSetRepostResult newsFeedSetRepostResult, Response response) {
				if(newsFeedSetRepostResult!=null&&newsFeedSetRepostResult.isSuccess){
					// The toggle decides whether the user's text is also posted as a comment. If
					// not, the chain ends here and the activity closes.
					if(toggleBtn.isChecked()){
						String comment = editText_text.getText().toString().trim();
						getAddComment5(comment,docid, shareType);
					}else{
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView, getResources());
						finish();
					}
				}else{
					AndroidMethod.showProgress(false, ll_main, mLoginStatusView, getResources());
					String errorMsg="addDocs Error:"+newsFeedSetRepostResult;
					Log.d(TAG,errorMsg);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, ll_main, mLoginStatusView, getResources());
			}
		});
	}
	
	/**
	 * Resolves which document the comment belongs to, posts it, and on success hands off to
	 * updateComment. The docId parameter is not read.
	 */
	private void getAddComment5(String comment,String docId, final String shareType) {
		System.out.println("发出Rest请求");
		String formdocIdComment = null;
		if(shareType == null){
			// Picks a case: 1 if the item is shared content, 2 if hasRef is true, 3 otherwise.
			int intType = 0;
			if(CommonField.thisItem.isShareContent){
				intType = 1;
			}else if(CommonField.thisItem.feed.hasRef != null && CommonField.thisItem.feed.hasRef){
				intType = 2;
			}else{
				intType = 3;
			}
			switch (intType) {
			case 1:
				// In this case isShareContent is true, so the result is always the referenced
				// feed's formdocid.
				formdocIdComment=CommonField.thisItem.feed.formdocid;
				if(CommonField.thisItem.isShareContent){
					formdocIdComment=CommonField.thisItem.feed.theFeed.formdocid;
				}else{
					formdocIdComment=CommonField.thisItem.feed.formdocid;
				}
				break;
			case 2:
				// Reached only when isShareContent is false, so the item's own formdocid is used.
				if(CommonField.thisItem.isShareContent){
					formdocIdComment=CommonField.thisItem.feed.theFeed.formdocid;
				}else{
					formdocIdComment=CommonField.thisItem.feed.formdocid;
				}
				break;
			case 3:
				// Uses the referenced feed's formdocid when it exists and is non-null. A null id,
				// or an exception such as a null theFeed, falls back to the item's own formdocid.
				try{
				String id = CommonField.thisItem.feed.theFeed.formdocid;
				if (id == null) {
					formdocIdComment = CommonField.thisItem.feed.formdocid;
				} else {
					formdocIdComment = CommonField.thisItem.feed.theFeed.formdocid;
				}
			}catch (Exception e) {
				formdocIdComment = CommonField.thisItem.feed.formdocid;
			}
				break;
			}
		}else{
			if(shareType.equals(SHARE_WEB)){//公司网页转发时，不能自动加入评论
				return;
			}
		}
		
		
		// For a non-null shareType other than SHARE_WEB, formdocIdComment is still null at this
		// point.
		restService.addComment(sessionId, comment, formdocIdComment,
				new Callback<CommentResponse>() {
					@Override
					public void success(CommentResponse commentResponse,
							Response response) {
						// A null or unsuccessful response neither updates counts nor closes the
						// screen.
						if (commentResponse == null|| commentResponse.getIsSuccess() == false) {
						} else {
							if(commentResponse.getIsSuccess()){
								updateComment(shareType);
							}else{
								AndroidMethod.showProgress(false, ll_main,mLoginStatusView,getResources());
							}
						}
						// A toast is shown for every non-null response, whatever its success flag.
						if (commentResponse != null) {
							Toast.makeText(NewsShareActivity.this, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void failure(RetrofitError error) {
						// A network failure closes the screen after showing the bad-network toast.
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView, getResources());
						Toast.makeText(NewsShareActivity.this, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
						finish();
					}
				});
	}
	
	// 刷新评论数并通知列表
			private void updateComment(String shareType) {
				// Counts change only when shareType is null. The activity finishes in every case.
				if(shareType == null){
					int intType = 0;
					if(CommonField.thisItem.isShareContent){
						intType = 1;
					}else if(CommonField.thisItem.feed.hasRef != null && CommonField.thisItem.feed.hasRef){
						intType = 2;
					}else{
						intType = 3;
					}
					
					switch (intType) {
					case 1:
						int commentCount1;
						// Example: a referenced feed with commentCount 3 is stored back as 4.
						commentCount1 = Integer
								.valueOf(CommonField.thisItem.feed.theFeed.commentCount) + 1;
						CommonField.thisItem.feed.theFeed.commentCount = commentCount1;
						break;
					case 2:
						commentCount1 = Integer
								.valueOf(CommonField.thisItem.feed.commentCount) + 1;
						CommonField.thisItem.feed.commentCount = commentCount1;
						break;
					case 3:
						// Uses the same rule as case 3 in getAddComment5, so the count that grows
						// belongs to the document the comment was posted on.
						int commentCount = 0;
						try{
							if (CommonField.thisItem.feed.theFeed.formdocid == null) {
								commentCount = Integer
										.valueOf(CommonField.thisItem.feed.commentCount) + 1;
								CommonField.thisItem.feed.commentCount = commentCount;
							} else {
								commentCount = Integer
										.valueOf(CommonField.thisItem.feed.theFeed.commentCount) + 1;
								CommonField.thisItem.feed.theFeed.commentCount = commentCount;
							}
						} catch(Exception e){
							commentCount = Integer
									.valueOf(CommonField.thisItem.feed.commentCount) + 1;
							CommonField.thisItem.feed.commentCount = commentCount;
						}
						
						
						break;
					}
					
					
					try {
						// Each listener is called only when it is non-null.
						if(listenerFragment_newsList!=null){
							// Both listeners get the cached item's list position, so the list can
							// redraw that row with the new count.
							listenerFragment_newsList.jobDone(CommonField.thisPosition, "updateComment",TAG);
						}
						if(listenerFragment_news!=null){
							listenerFragment_news.jobDone(CommonField.thisPosition, "updateComment",TAG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}

	/**
	 * Required by DoneListener; nothing reports back to this activity, so all four overloads are
	 * empty.
	 */
	@Override
	public void jobDone(Object status) {
		
	}
	@Override
	public void jobDone(int postion, String str, String nextPage) {
		
	}
	@Override
	public void jobDone(int postion, String str, String nextPage, Object obje) {
		
	}
	@Override
	public void jobDone() {
		
	}


}
