/*
 * Lets the user add a remark and publish either a web-page share, whose details come in intent
 * extras, or a repost of the feed item held in CommonField.thisItem, with a chosen visibility.
 * onCreate fills the preview from one of these two sources and builds a Retrofit service from the
 * session's domain. Tapping the action bar's confirm area calls setNewsFeed1, whose callback goes
 * on to newsFeedSetRepost or getAddComment5 and, when a comment is posted, to updateComment. A
 * second chain, getAddDoc1 → getDocSaveV2 → doConfirm3 → doSubmit4, walks a create, save, confirm
 * and submit document workflow, passing docId and actiontoken forward through fields. The steps
 * share the session id, the visibility code in whoLookValue and the static CommonField.thisItem,
 * whose comment count is changed in place.
 */
package com.garrania.newsmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garrania.merchantspush.activity.BusinessActivity;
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
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.rest.CommentResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener only for the visibility row; the action-bar buttons go through
 * actionBarListener, and the DoneListener methods have empty bodies.
 */
public class BusinessShareActivity extends BaseYSJActivity implements
		OnClickListener,DoneListener {
	private static final String TAG = "BusinessShareActivity";
	private EditText editText_text;
	private TextView textView_title, textView_time;
	private LinearLayout ll_whoLook;
	private TextView textView_whoLook;
	/**
	 * Label shown in the visibility row and handed to WhoLookActivity; onCreate replaces this
	 * initial text with the localized Public string.
	 */
	private String whoLookString = "公开";
	/**
	 * Visibility code sent as wfstateseq in setNewsFeed1 and as UserIntField1 in getDocSaveV2; it
	 * starts at the Public code, and onActivityResult maps the other choices to 2, 4 or 5.
	 */
	private String whoLookValue = "6";
	/**
	 * Share kinds used as the request appid; SHARE_NEWS is also written into UserIntField1 for
	 * both kinds.
	 */
	public static final String SHARE_WEB = "6";
	public static final String SHARE_NEWS = "5";
	public static String shareType;
	public static final int SELECT_WHOLOOK = 10;
	private SessionManager session;
	private LinearLayout mLoginStatusView;
	private String sessionId;
	private LinearLayout ll_main;
	private String endpoint;
	private String id_user;
	private WPService restService;
	private ToggleButton toggleBtn;
	private String docId, actiontoken;
	private Intent intent;
	private ImageView squareImage_head,imageView_icon;
	/**
	 * Static references to fragment listeners, filled from NewsListFragment and BusinessActivity
	 * in onCreate.
	 */
	public static  DoneListener listenerFragment_newsList ;
	public static  DoneListener listenerFragment_news ;
	public static  DoneListener listenerFragment_business ;
	private String from,appid;
	private String htmlurl;// 网页链接
	/**
	 * Preview data: feed is set only for a feed share, while the three strings feed both the
	 * preview views and the web-share request.
	 */
	GetNewsFeedListResult.Feed feed=null;
	String sender_name ="";
	String msubject="";
	String picUrl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_share);
		session = new SessionManager(getApplicationContext());
		// Domain becomes the Retrofit base URL; SessionId and IdUser are sent with the requests
		// below.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_user = session.getUserDetails().get("IdUser");
		// Logging is off, and every request in this class goes through this one service instance.
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build().create(WPService.class);
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
		setActionBar(actionBar);
		editText_text = (EditText) findViewById(R.id.editText_text);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_time = (TextView) findViewById(R.id.textView_time);
		squareImage_head = (ImageView) findViewById(R.id.squareImage_head);
		imageView_icon = (ImageView) findViewById(R.id.imageView_icon);
		intent = getIntent();
		from = intent.getStringExtra("from");
		appid=intent.getStringExtra("appid");
		
		// Only a from value of "ShareActivity" loads web data; any other non-null value leaves the
		// strings empty and feed null.
		if(from!=null){//来自 ShareActivity 的网页分享
			if(from.equals("ShareActivity")){
				htmlurl = intent.getStringExtra("htmlurl");
				sender_name = intent.getStringExtra("htmlTittle");
				picUrl= intent.getStringExtra("htmlImageUrl");
				msubject = intent.getStringExtra("htmlContext");
				textView_title.setText(sender_name);
				textView_time.setText(msubject);
			}
		}else{//来自动态列表的普通分享
			// For a feed share the title prefers the store name, so a feed with store set shows
			// stores_name instead of sender_name.
			feed = CommonField.thisItem.feed;
			sender_name = feed.sender_name;
			if (feed.store != null) {
				sender_name = feed.store.stores_name;
			}
			msubject = feed.msubject;
			// An item with no images throws here; the exception is caught and picUrl stays an
			// empty string.
			try {
				picUrl = CommonField.thisItem.images.get(0).smallUrl;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(feed!=null){
			// An appid of "6" or "6.0" marks a feed that is itself a web share, so its page title
			// and text are read from UserVarcharField2 and message_body.
			if(appid!=null&&(appid.equals("6")||appid.equals("6.0"))){
				sender_name=feed.UserVarcharField2;
				msubject=feed.message_body;
			}
		}
		// Set again here so the feed branch, which does not touch the views itself, also shows its
		// title and text.
		textView_title.setText(sender_name);
		textView_time.setText(msubject);
		// The thumbnail is a 70 dp square, converted to pixels and used for both width and height.
		int w = AndroidMethod.dip2px(this, 70.0F);
		int h = w;
		// If the load cannot even be started the thumbnail is hidden; later load errors show the
		// placeholder instead.
		try {
			 Picasso.with(this).load(picUrl).resize(w, h).centerCrop()
					 .placeholder(R.drawable.contact_picture_placeholder)
					 .error(R.drawable.contact_picture_placeholder).into(squareImage_head);
		} catch (Exception e) {
			squareImage_head.setVisibility(View.GONE);
		}
		whoLookString =getString(R.string.Public); 
		textView_whoLook = (TextView) findViewById(R.id.textView_whoLook);
		textView_whoLook.setText(whoLookString);
		ll_whoLook = (LinearLayout) findViewById(R.id.ll_whoLook);
		ll_whoLook.setOnClickListener(this);
		mLoginStatusView = (LinearLayout) findViewById(R.id.progress_bar);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		listenerFragment_newsList = NewsListFragment.listenerFragment;
		listenerFragment_business = BusinessActivity.PlaceholderFragment.listenerFragment_business;
		toggleBtn = (ToggleButton) findViewById(R.id.toggleBtn);
		// Starts unchecked, so newsFeedSetRepost posts the remark as a comment only after the user
		// turns this on.
		toggleBtn.setChecked(false);
	}
	
	// 设置actionber
	private void setActionBar(ActionBar actionBar) {
		LinearLayout back_actionBar = (LinearLayout) actionBar
				.getCustomView().findViewById(R.id.back_actionBar);
		TextView textView_title =(TextView) actionBar
				.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.share_news));
		back_actionBar.setOnClickListener(actionBarListener);
		LinearLayout ok_linner =(LinearLayout) actionBar
				.getCustomView().findViewById(R.id.title_linner);
		ok_linner.setOnClickListener(actionBarListener);
	}

	OnClickListener actionBarListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_actionBar:
				// Hides the soft keyboard first so it does not stay open after the activity
				// closes.
				AndroidMethod.openCloseSoftKey(getApplicationContext(),
						editText_text, false);
				finish();
				break;
			case R.id.title_linner:
				// A web share goes out as SHARE_WEB when appid is 6 or 6.0, otherwise as
				// SHARE_NEWS; with no from extra the item in CommonField.thisItem is reposted as
				// SHARE_NEWS.
				if(from!=null){
					if(from.equals("ShareActivity")||appid.equals("6")||appid.equals("6.0")){
						if(appid!=null&&(appid.equals("6")||appid.equals("6.0"))){
							// finish() runs right after the request is queued, so the activity
							// closes without waiting; the toast and follow-up calls come from the
							// callback.
							setNewsFeed1(SHARE_WEB);
							finish();
						}else{
							setNewsFeed1(SHARE_NEWS);
							finish();
						}
					}
				}else{
					
					setNewsFeed1(SHARE_NEWS);
					finish();
				}
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Maps the label chosen in WhoLookActivity to an icon and a code, e.g. choosing Private
		// gives code "2" and the private icon; an unmatched label updates the text but keeps the
		// old code.
		if (requestCode == SELECT_WHOLOOK) {
			// Cancelling the picker can deliver a null intent; the resulting exception is
			// swallowed and the previous choice stays.
			try {
				String result = intent.getStringExtra("result");
				textView_whoLook.setText(result);
				whoLookString = result;
				if (result.equals(getString(R.string.Public))) {
					imageView_icon.setImageResource(R.drawable.public1);
					// Public reuses SHARE_WEB because both constants hold "6".
					whoLookValue =SHARE_WEB;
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
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_whoLook:
			Intent intent = new Intent();
			// The current label is passed so the picker can show which option is selected.
			intent.putExtra("text", whoLookString);
			intent.setClass(BusinessShareActivity.this, WhoLookActivity.class);
			startActivityForResult(intent, SELECT_WHOLOOK);
			break;
		default:
			break;
		}
	}

	
	// 新建文档，成功后保存分享内容
	private void getAddDoc1() {
		AddDocRequest addDocRequest = new AddDocRequest();
		addDocRequest.appid = SHARE_NEWS;
		restService.addDoc1(sessionId, addDocRequest,
				new Callback<AddDocResult>() {
					@Override
					public void success(final AddDocResult result,
							Response response) {
						if (result != null && result.isSuccess == true) {
							docId = result.docId;
							actiontoken = result.actiontoken;
							getDocSaveV2();
						} else {
							// Most failure paths in the chain end here: progress is hidden and the
							// chain stops without a toast.
							AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
									getResources());
							Log.d(TAG, "addDocs Error:" + result);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}
				});
	}

	/**
	 * Saves the remark, the visibility code and the feed ids into the document created by
	 * getAddDoc1, then moves on to doConfirm3.
	 */
	private void getDocSaveV2() {
		SaveTaskRequest saveTaskRequest = new SaveTaskRequest();
		saveTaskRequest.docId = docId;
		saveTaskRequest.data.actiontoken = actiontoken;
		saveTaskRequest.data.msubject = editText_text.getText().toString()
				.trim();
		saveTaskRequest.data.UserIntField1 = whoLookValue;
		
		// When the item is itself a share, UserIntField4 points at the original feed's document
		// and UserIntField5 at the sharing feed; otherwise both hold the same formdocid.
		boolean isShareContent = CommonField.thisItem.isShareContent;
		String formdocId = isShareContent?CommonField.thisItem.feed.theFeed.formdocid:CommonField.thisItem.feed.formdocid;
		saveTaskRequest.data.UserIntField4 = formdocId;
		saveTaskRequest.data.UserIntField5 = CommonField.thisItem.feed.formdocid;

		restService.saveTask(saveTaskRequest, sessionId,
				new Callback<SaveTaskResult>() {
					@Override
					public void success(final SaveTaskResult result,
							Response response) {
						if (result != null && result.isSuccess == true) {
							// The token returned by save replaces the one from getAddDoc1.
							actiontoken = result.other.actionToken;
							doConfirm3();
						} else {
							AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
									getResources());
							Log.d(TAG, "addDocs Error:" + result);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}
				});

	}

	/**
	 * Asks the server to confirm the saved document; the returned submitData is what doSubmit4
	 * needs, so a failed confirm shows the server message and stops.
	 */
	private void doConfirm3() {
		GetTaskRequest getTaskRequest = new GetTaskRequest();
		getTaskRequest.docId = docId;
		restService.confirmTask(getTaskRequest, sessionId,
				new Callback<ConfirmTaskResult>() {
					@Override
					public void success(ConfirmTaskResult result, Response arg1) {
						if (result.isSuccess) {
							doSubmit4(result);
						} else {
							Toast.makeText(BusinessShareActivity.this,
									result.message, Toast.LENGTH_LONG).show();
							AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
									getResources());
						}
					}

					@Override
					public void failure(RetrofitError arg0) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}
				});
	}

	/**
	 * Copies every submitData field into the submit request unchanged, so the server decides the
	 * next state, worker and action.
	 */
	private void doSubmit4(ConfirmTaskResult confirmTaskResult) {
		SubmitTaskRequest getSubmitRequest = new SubmitTaskRequest();
		getSubmitRequest.actionid = confirmTaskResult.submitData.actionid;
		getSubmitRequest.appid = confirmTaskResult.submitData.appid;
		getSubmitRequest.due_date = confirmTaskResult.submitData.due_date;
		getSubmitRequest.formdocid = confirmTaskResult.submitData.formdocid;
		getSubmitRequest.formtypeid = confirmTaskResult.submitData.formtypeid;
		getSubmitRequest.name = confirmTaskResult.submitData.name;
		getSubmitRequest.nextactionname = confirmTaskResult.submitData.nextactionname;
		getSubmitRequest.nextgroupid = confirmTaskResult.submitData.nextgroupid;
		getSubmitRequest.nextstateseq = confirmTaskResult.submitData.nextstateseq;
		getSubmitRequest.nextworkerid = confirmTaskResult.submitData.nextworkerid;
		getSubmitRequest.senderid = confirmTaskResult.submitData.senderid;
		getSubmitRequest.submitrmk = confirmTaskResult.submitData.submitrmk;
		getSubmitRequest.wfstateseq = confirmTaskResult.submitData.wfstateseq;
		getSubmitRequest.actiontoken = confirmTaskResult.submitData.actiontoken;
		restService.submitTask(getSubmitRequest, sessionId,
				new Callback<GetTaskResult>() {
					@Override
					public void success(GetTaskResult result, Response response) {
						String message = result.message;
						if (result.isSuccess == true) {
							// On success the item is also marked reposted; the toast shows the
							// local success text, or the server message on failure.
							newsFeedSetRepost(null,null);
							message = getString(R.string.share_news_success);
						}
						Toast.makeText(BusinessShareActivity.this, message,
								Toast.LENGTH_LONG).show();
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
						Toast.makeText(BusinessShareActivity.this,
								getString(R.string.bad_net), Toast.LENGTH_LONG)
								.show();
					}
				});
	}
	/**
	 * Posts the share as a new feed entry; wfstateseq carries the visibility code for both kinds.
	 */
	private void setNewsFeed1(final String shareType) {
		SetNewsFeedRequest getNewsFeedRequest = new SetNewsFeedRequest();
		getNewsFeedRequest.data.wfstateseq = whoLookValue;
		if (shareType != null) {
			// A web share stores the page text, typed remark, URL, title and picture in the
			// message and UserVarchar fields.
			if (shareType.equals(SHARE_WEB)) {
				getNewsFeedRequest.appid = SHARE_WEB;
				getNewsFeedRequest.create_new_workgroupid = true;
				getNewsFeedRequest.data.UserIntField1 = SHARE_NEWS;
				getNewsFeedRequest.data.message_body = msubject;
				getNewsFeedRequest.data.msubject = editText_text.getText()
						.toString().trim();
				getNewsFeedRequest.data.UserVarcharField1 = htmlurl;
				getNewsFeedRequest.data.UserVarcharField2 = sender_name;
				getNewsFeedRequest.data.UserVarcharField4 = picUrl;
			} else if (shareType.equals(SHARE_NEWS)) {
				getNewsFeedRequest.appid = SHARE_NEWS;
				getNewsFeedRequest.create_new_workgroupid = true;
				getNewsFeedRequest.data.msubject = editText_text.getText()
						.toString().trim();
				getNewsFeedRequest.data.UserIntField1 = SHARE_NEWS;
				
				// Same original-versus-sharing id rule as getDocSaveV2.
				boolean isShareContent = CommonField.thisItem.isShareContent;
				String formDocId = isShareContent?CommonField.thisItem.feed.theFeed.formdocid:CommonField.thisItem.feed.formdocid;
				
				getNewsFeedRequest.data.UserIntField4 = formDocId;
				getNewsFeedRequest.data.UserIntField5 = CommonField.thisItem.feed.formdocid;
			}
		}
		
		restService.setNewsFeed1(sessionId, getNewsFeedRequest,
				new Callback<DocSaveSubmitResult>() {
					@Override
					public void success(DocSaveSubmitResult result, Response response) {
						String message = result.message;
						if (result.isSuccess == true) {
							// For a web share getAddComment5 gets SHARE_WEB and returns before any
							// request, so no comment is posted.
							if (shareType.equals(SHARE_WEB)) {
								final String content = editText_text.getText()
										.toString().trim();
								getAddComment5(content, result.docId, shareType);
							} else if (shareType.equals(SHARE_NEWS)) {
								// A news share marks the reposted item through newsFeedSetRepost,
								// taking the id from CommonField.thisItem.
								newsFeedSetRepost(null,null);
							}
							message = getString(R.string.share_news_success);
						}
						Toast.makeText(BusinessShareActivity.this, message,
								Toast.LENGTH_LONG).show();
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
						Toast.makeText(BusinessShareActivity.this,
								getString(R.string.bad_net), Toast.LENGTH_LONG)
								.show();

					}
				});

	}
	/**
	 * Marks a feed document as reposted by the current user; with a null shareType the id comes
	 * from CommonField.thisItem, preferring the original feed when the item is a share.
	 */
	private void newsFeedSetRepost(final String resultFormdocid,final String shareType) {
		NewsFeedSetRepostRequest newsFeedSetRepostRequest = new NewsFeedSetRepostRequest();
		String formdocid=null;
		if(shareType==null){
			boolean isShareContent = CommonField.thisItem.isShareContent;
			formdocid=isShareContent?CommonField.thisItem.feed.theFeed.formdocid:CommonField.thisItem.feed.formdocid;
		}else{
			// With a non-null shareType only a non-blank resultFormdocid is used, so "  " leaves
			// formdocid null.
			if(resultFormdocid!=null&&resultFormdocid.trim().length()>0){
				formdocid=resultFormdocid;
			}
		}
		newsFeedSetRepostRequest.formdocid = formdocid;
		newsFeedSetRepostRequest.userid = id_user;
		newsFeedSetRepostRequest.setRepost = true;
		restService.newsFeedSetRepost(sessionId, newsFeedSetRepostRequest,
				new Callback<NewsFeedSetRepostResult>() {
					@Override
					public void success(NewsFeedSetRepostResult result,
							Response arg1) {
						if (result != null && result.isSuccess == true) {
							// With the toggle on, the remark is also posted as a comment and that
							// callback ends the activity; otherwise it ends here.
							if (toggleBtn.isChecked()) {
								getAddComment5(editText_text.getText().toString()
										.trim(), resultFormdocid, shareType);
							} else {
								AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
										getResources());
								finish();
							}

						} else {
							AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
									getResources());
							Log.d(TAG, "addDocs Error:" + result);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
					}
				});
	}
	/**
	 * Posts message as a comment; with a null shareType the target is picked from
	 * CommonField.thisItem in three cases, and a SHARE_WEB call returns without a request.
	 */
	private void getAddComment5(String message,String resultFormdocid, final String shareType) {
		System.out.println("发出Rest请求");
		String formdocid = null;
		if (shareType == null) {
			int count = 0;
			boolean isShareContent = CommonField.thisItem.isShareContent;
			if (isShareContent) {// 被分享
				// Case 1 is an item that is a share, case 2 a feed with hasRef true, case 3 any
				// other feed.
				count = 1;
			} else if (CommonField.thisItem.feed.hasRef != null
					&& CommonField.thisItem.feed.hasRef == true) {
				count = 2;
			} else {
				count = 3;
			}
			switch (count) {
			case 1:// 被分享
				formdocid = CommonField.thisItem.feed.formdocid;
				isShareContent = CommonField.thisItem.isShareContent;
				formdocid = isShareContent?CommonField.thisItem.feed.theFeed.formdocid:CommonField.thisItem.feed.formdocid;
				
				break;
			case 2: 
				// isShareContent is false in this case, so the feed's own formdocid is used.
				formdocid = isShareContent?CommonField.thisItem.feed.theFeed.formdocid:CommonField.thisItem.feed.formdocid;
				break;
			case 3:
				// A feed without theFeed throws on theFeed.formdocid and the catch falls back to
				// the feed's own id.
				try {
					formdocid = CommonField.thisItem.feed.theFeed.formdocid==null?CommonField.thisItem.feed.formdocid:CommonField.thisItem.feed.theFeed.formdocid;
				} catch (Exception e) {
					formdocid = CommonField.thisItem.feed.formdocid;
				}
				break;
			}
		} else if (shareType.equals(SHARE_WEB)) {
			return;
		}
		
		// For any other non-null shareType formdocid is still null when sent.
		restService.addComment(sessionId, message, formdocid,
				new Callback<CommentResponse>() {
					@Override
					public void success(CommentResponse result, Response arg1) {
						// A successful comment bumps the local count and closes the activity
						// through updateComment.
						if (result != null&&result.getIsSuccess()) {
							if (result.getIsSuccess()) {
								updateComment(shareType);
							} else {
								AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
										getResources());
							}
						} 
						// The server's message is toasted whenever a result arrives, whether it
						// succeeded or not.
						if (result != null) {
							Toast.makeText(BusinessShareActivity.this, result.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						AndroidMethod.showProgress(false, ll_main, mLoginStatusView,
								getResources());
						Toast.makeText(BusinessShareActivity.this,
								getString(R.string.bad_net), Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Adds one to the comment count of the same feed getAddComment5 commented on, chosen by the
	 * same three cases, so the shared item shows the new count; it then closes the activity.
	 */
	private void updateComment(String shareType) {
		if (shareType == null) {
	   	 	int count = 0;
	   	 	boolean isShareContent = CommonField.thisItem.isShareContent; 
	        if (isShareContent) {//被分享
	       	 count = 1;
	        } else if (CommonField.thisItem.feed.hasRef!= null
	                && CommonField.thisItem.feed.hasRef == true) {
	       	 count = 2;
	        }
	        else {
	       	 count = 3;
	        }
	
	        switch (count) {
	            case 1://被分享
	           	 // Example: an original feed with commentCount 3 is set to 4.
	           	 int commentCount = Integer.valueOf(CommonField.thisItem.feed.theFeed.commentCount) + 1;
		   		 CommonField.thisItem.feed.theFeed.commentCount=commentCount;
	                break;
	            case 2://分享
	            	commentCount = Integer.valueOf(CommonField.thisItem.feed.commentCount) + 1;
			   		CommonField.thisItem.feed.commentCount=commentCount;
	                break;
	            case 3://原创
	            	try {
	            		// Mirrors getAddComment5 case 3: theFeed's count when it has a formdocid,
	            		// else the feed's own, also when theFeed is null.
	            		if(CommonField.thisItem.feed.theFeed.formdocid==null){
	            			 commentCount = Integer.valueOf(CommonField.thisItem.feed.commentCount) + 1;
					   		CommonField.thisItem.feed.commentCount=commentCount;
	            		}else{
		                	 commentCount = Integer.valueOf(CommonField.thisItem.feed.theFeed.commentCount) + 1;
					   		 CommonField.thisItem.feed.theFeed.commentCount=commentCount;
	            		}
					}catch (Exception e) {
						 commentCount = Integer.valueOf(CommonField.thisItem.feed.commentCount) + 1;
				   		 CommonField.thisItem.feed.commentCount=commentCount;
					}
	                break;
	        }
		}
		// Runs for every shareType, so a successful comment always ends the activity here.
		finish();
	}

	/**
	 * The DoneListener callbacks do nothing in this activity.
	 */
	@Override
	public void jobDone() {
		
	}
	@Override
	public void jobDone(Object object) {
		
	}

	@Override
	public void jobDone(int page_id, String tag, String setting_id) {
		
	}
	@Override
	public void jobDone(int page_id, String tag, String setting_id,
			Object object) {
		
	}
}
