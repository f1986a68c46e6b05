/*
 * Shows a pop-up menu for one draft post and carries out delete, edit and send on it. The draft,
 * its database DAO and the listeners to notify come in through public static fields that the
 * opener sets before starting the activity. Delete takes two launches of this activity, the second
 * in confirm mode. Sending runs off the UI thread: the draft's files are uploaded one at a time
 * through UploadFileTask, each completion returns through jobDone and starts the next, and after
 * the last one setNewsFeed posts the text, collect id, position and target groups to the server.
 */
package com.garrania.draft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirovex.bean.ImageBean;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.DianpingPositionListActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.model.GaodePositionListItem;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SetNewsFeedRequest;
import com.garrania.model.SetNewsFeedResult;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.setup.SetupFragment;

import java.sql.SQLException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 点击草稿箱之后的下拉菜单
 * 
 */
public class DraftListMenuActivity extends Activity implements View.OnClickListener, DoneListener
{
	private static final String TAG = IssueNewsActivity.class.getSimpleName();
	private Intent intent;
	private String senderid, wfformdocid;
	/**
	 * Shared by every instance, so the confirm-mode instance started from the delete button still
	 * sees the same draft and DAO without extras.
	 */
	public static IssueInfo issueInfo;
	public static Dao<IssueInfo, Integer> issueInfoDao;
	/**
	 * collect_id stays null until the first upload response carries a wfcollectelem; later uploads
	 * and the final post reuse that id.
	 */
	private String actiontoken, collectType, uploadBuffer, collect_id, idUser, sessionId, endpoint;

	private Button button_edit, button_report, button_del, button_favourite, button_send, button_quit;
	private LinearLayout ll_buttonDel, ll_buttonEdit;
	/**
	 * Read from the "delConfirm" extra; it picks the layout and decides whether the delete button
	 * asks again or deletes.
	 */
	private Boolean delConfirm = false; // 是否确认删除

	private SessionManager session;
	private WaitDialog waitDialog;
	private Bean bean;
	private ArrayList<ImageBean> listImages;

	private WPService restService;

	// 是否发布成功
	private static Boolean sendSuccess = false;

	/**
	 * Static listeners set by other screens; doneListener is called without a null check, so it
	 * must be set before a confirmed delete.
	 */
	public static DoneListener doneListener;
	public static SetupFragment setupFragmentListener;
	public static DraftListNewActivity draftListActivityListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// The first launch has no extra and opens in normal mode; only the relaunch from the
		// delete button passes true.
		delConfirm = intent.getBooleanExtra("delConfirm", false);

		if (delConfirm)
			setContentView(R.layout.activity_newlist_del_menu);
		else
			setContentView(R.layout.activity_draftlist_menu);

		waitDialog = new WaitDialog(this);

		// A draft with a non-blank video path switches uploads to the video file instead of the
		// element images.
		if (issueInfo != null && issueInfo.getVideoPath() != null && issueInfo.getVideoPath().trim().length() > 0)
		{
			collectType = "video";
		}

		// Stretches the menu window to the screen width and sets its y offset to the full screen
		// height; where that places it depends on the window's gravity.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;
		wl.y = dm.heightPixels;
		getWindow().setAttributes(wl);

		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		idUser = session.getUserDetails().get("IdUser");
		senderid = intent.getStringExtra("senderid");
		wfformdocid = intent.getStringExtra("wfformdocid");

		// Every request goes to the "Domain" stored in the session, with Retrofit logging turned
		// off.
		RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = adapter.create(WPService.class);

		// Edit, send, report and favourite may be absent from a layout, so they are null-checked;
		// delete and quit are used directly and must exist in both layouts.
		button_favourite = (Button) findViewById(R.id.button_favourite);
		if (button_favourite != null)
		{
			button_favourite.setOnClickListener(this);
		}

		button_send = (Button) findViewById(R.id.button_send);
		if (button_send != null)
		{
			button_send.setOnClickListener(this);
		}

		button_report = (Button) findViewById(R.id.button_report);
		if (button_report != null)
		{
			button_report.setOnClickListener(this);
		}

		ll_buttonDel = (LinearLayout) findViewById(R.id.ll_buttonDel);
		ll_buttonEdit = (LinearLayout) findViewById(R.id.ll_buttonEdit);

		button_del = (Button) findViewById(R.id.button_del);
		button_del.setOnClickListener(this);
		if (delConfirm)
		{
			button_del.setText(getString(R.string.delete_draft));
		}

		button_edit = (Button) findViewById(R.id.button_edit);

		button_quit = (Button) findViewById(R.id.button_quit);
		button_quit.setOnClickListener(this);

		if (button_edit != null)
		{
			button_edit.setOnClickListener(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch not consumed by a button closes the menu, so tapping outside the buttons works
		// as cancel.
		finish();
		return true;
	}

	@Override
	public void onClick(View v)
	{

		intent = new Intent();

		switch (v.getId())
		{
			/**
			 * 删除
			 */
			case R.id.button_del:
				// Second press: the listener receives the draft with action "delDraft" and does
				// the deletion; this menu only closes.
				if (delConfirm)
				{
					doneListener.jobDone(-1, "delDraft", "DraftListMenuActivity", issueInfo);
					finish();
				}
				else
				{
					// First press: reopens this same activity in confirm mode and closes the
					// current one, so the user sees the confirm layout.
					intent.putExtra("delConfirm", true);
					intent.setClass(this, DraftListMenuActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.button_edit:
				// The draft goes to the editor through its static field rather than the intent;
				// the "from" extra tells the editor where it came from.
				IssueNewsActivity.draftIssueInfo = issueInfo;
				intent = new Intent(this, IssueNewsActivity.class);
				intent.putExtra("from", "DraftListMenuActivity");
				this.startActivity(intent);
				finish();
				break;
			case R.id.button_quit:

				finish();

				break;
			/**
			 * 发送
			 */
			case R.id.button_send:

				doSend();

				break;

		}
	}

	// 发送
	private void doSend()
	{
		// The dialog is shown on the UI thread before the work moves to a new thread; it is closed
		// by the server callbacks or by a failed upload.
		waitDialog.startProgressDialog(getString(R.string.Sending));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				doIt();
			}
		}).start();
	}

	private void doIt()
	{
		// Rebuilds the image list from the draft and restarts both counters, so a second send
		// starts from the first image again.
		addImgPathToList();

		int totalImgs = (listImages != null) ? listImages.size() : 0;
		imageUploadSuccessNum = 0;
		listImagesIndex = 0;

		doBinary();
	}

	/**
	 * Both counters rise together, only after a successful upload, so listImagesIndex always
	 * points at the next file to upload.
	 */
	private int imageUploadSuccessNum = 0;
	private int listImagesIndex = 0;

	/**
	 * Uploads one file per call. jobDone calls this again after each successful upload, and once
	 * the count reaches the total the post is sent. With no images the post is sent straight away.
	 * An upload that fails or returns isSuccess false ends the chain without sending, closes the
	 * progress dialog and says the picture could not be sent; the draft stays.
	 */
	private void doBinary()
	{
		int totalImgs = (listImages != null) ? listImages.size() : 0;

		if (totalImgs <= 0 || imageUploadSuccessNum >= totalImgs)
		{
			setNewsFeed("");
		}
		else
		{
			String filePath = null;
			Boolean isThumbnail = false;

			if (collectType != null && collectType.equals("video"))
			{
				filePath = issueInfo.getVideoPath();
			}
			else
			{
				// In video mode the file is the draft's video path whatever the index; otherwise
				// it is the image at the current index.
				filePath = listImages.get(listImagesIndex).getImageUri();
			}

			bean = new Bean(filePath, null, isThumbnail);
			Log.e("uploadFile", filePath + "  index:" + listImagesIndex);
			// The collect_id passed here is null on the first upload and, after that, the id
			// returned by an earlier upload.
			UploadFileTask uploadFile = new UploadFileTask(sessionId, collect_id, bean, null);
			uploadFile.doneListener = this;
			uploadFile.execute();

		}
	}

	// 把草稿里各元素的图片地址放入 listImages
	public void addImgPathToList()
	{
		try
		{
			listImages = new ArrayList<ImageBean>();
			// Each element's smallUrl becomes an image URI; if the draft or its element list is
			// null the exception is swallowed and the list stays empty, so the post is sent with
			// no uploads.
			for (GetNewsFeedListResult.Elem imgBean : issueInfo.al_elems)
			{
				ImageBean imageBean = new ImageBean();
				imageBean.setImageUri(imgBean.smallUrl);
				listImages.add(imageBean);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 *  设置 定位 信息
	 */
	private void setPostion(SetNewsFeedRequest setNewsFeedRequest)
	{
		// 用户已经选择了某个 位置，获取 位置信息
		GaodePositionListItem dianping = DianpingPositionListActivity.selectedPostion;
		if (dianping != null)
		{
			// A name equal to the "no location" label is not sent; a special item fills
			// loc_locname, any other fills loc_shopname.
			if (dianping != null && dianping.name != null && !dianping.name.equals(getString(R.string.no_location)))
			{
				if (dianping.spec)
				{
					setNewsFeedRequest.data.loc_locname = dianping.name;// 备用
				}
				else
					setNewsFeedRequest.data.loc_shopname = dianping.name;
			}
			// A non-blank address overwrites loc_locname, even when the name was just put there.
			if (dianping.address != null && dianping.address.trim().length() > 0)
			{
				setNewsFeedRequest.data.loc_locname = dianping.address;
			}
			SaveTaskRequest.UserGeoField1 geo = new SaveTaskRequest.UserGeoField1();

			// String.valueOf never returns null, so the check below only rejects a blank result;
			// coordinates are joined by one space, for example "31.2 121.4".
			String str_latitude = String.valueOf(dianping.latitude);
			String str_longitude = String.valueOf(dianping.lontitude);
			if (str_latitude != null && str_latitude.trim().length() > 0)
			{
				geo.latitude = str_latitude;
				geo.longitude = str_longitude;
				setNewsFeedRequest.data.UserGeoField1 = str_latitude + " " + str_longitude;// back up
			}
		}
	}

	/**
	 * 设置 目标人群
	 */
	private void setTargetGroup(SetNewsFeedRequest setNewsFeedRequest)
	{
		// The remind value must not be null; an empty string means no groups were chosen.
		String group_ids = issueInfo.getRemindBodysValue();
		// The new array copies every id and gains one empty slot after them, as the editor sends it.
		// Example: "1,2,3" becomes ["1", "2", "3", null]; no ids give [null].
		String[] group_idList = group_ids.length() > 0 ? group_ids.split(",") : new String[0];
		if (group_idList != null)
		{
			int l = group_idList.length + 1;
			String[] group_idList_new = new String[l];
			for (int i = 0; i < l; i++)
			{
				if (i < (l - 1))
					group_idList_new[i] = group_idList[i];
			}
			group_idList = group_idList_new;
		}
		else
			group_idList = new String[1];

		if (group_idList.length > 0)
			setNewsFeedRequest.targetgroupid = group_idList;
	}

	// 跳转至发布成功页面
	public void gotoSuccessActivity()
	{
		if (NewsListFragment.listenerFragment_me != null)
			NewsListFragment.listenerFragment_me.jobDone();
		// The success screen receives the draft's text and image list through its static fields
		// before it is started.
		NewsSendSuccessActivity.text = issueInfo.getEnterText().toString().trim();
		NewsSendSuccessActivity.listImages = listImages;
		Intent intent = new Intent();
		intent.setClass(this, NewsSendSuccessActivity.class);
		startActivity(intent);

		finish();
	}

	/**
	 * 发送消息
	 */
	private void setNewsFeed(String docId)
	{
		SetNewsFeedRequest setNewsFeedRequest = new SetNewsFeedRequest();

		// doBinary always passes "", so docId is left unset when a post comes from this menu.
		if (docId != null && docId.trim().length() > 0)
		{
			setNewsFeedRequest.docId = docId;
		}

		setNewsFeedRequest.appid = "5";
		setNewsFeedRequest.data.msubject = issueInfo.getEnterText();// 文本
		// The id from the uploads links the post to its pictures or video; with no uploads it
		// stays null.
		setNewsFeedRequest.data.UserIntField2 = collect_id;// 图片或者视频ID（数字）
		setNewsFeedRequest.data.wfstateseq = issueInfo.getWhoLookValue();// 哪些人可看

		setPostion(setNewsFeedRequest);

		// 设置 目标人群
		setTargetGroup(setNewsFeedRequest);

		// The Retrofit callback runs on the main thread, which lets it show toasts and start
		// activities directly.
		restService.setNewsFeed(sessionId, setNewsFeedRequest, new Callback<SetNewsFeedResult>()
		{

			@Override
			public void success(SetNewsFeedResult result, Response response)
			{
				try
				{
					String msg = "";
					if (result.isSuccess != null && result.isSuccess)
					{
						msg = getString(R.string.news_send_success);
						sendSuccess = true;
						// The local draft is deleted on success and also when the server reports
						// failure. In the failure branch the toast shows the server's message and
						// the menu stays open instead of the success page.
						issueInfoDao.delete(issueInfo);
						DraftListActivity.noReadDraftNum--;
						// The unread count stops at zero.
						if (DraftListActivity.noReadDraftNum < 0)
							DraftListActivity.noReadDraftNum = 0;
						session.setNoReadDraftNumToSession(String.valueOf(DraftListNewActivity.noReadDraftNum));

						// 刷新未读 数目
						if (draftListActivityListener != null)
							draftListActivityListener.refreshList();
						if (setupFragmentListener != null)
							setupFragmentListener.refreshDraftNumView();
					}
					else
					{
						issueInfoDao.delete(issueInfo);
						DraftListActivity.noReadDraftNum--;
						if (DraftListActivity.noReadDraftNum < 0)
							DraftListActivity.noReadDraftNum = 0;
						session.setNoReadDraftNumToSession(String.valueOf(DraftListActivity.noReadDraftNum));
						if (setupFragmentListener != null)
							setupFragmentListener.refreshDraftNumView();
						msg = result.message;
					}

					Toast.makeText(DraftListMenuActivity.this, msg, Toast.LENGTH_LONG).show();
					waitDialog.stopProgressDialog();
					// Only a successful reply moves on to the success screen; otherwise the menu
					// stays open after the toast.
					if (result.isSuccess != null && result.isSuccess)
						gotoSuccessActivity();

				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				// A network failure keeps the local draft and the unread count as they were.
				waitDialog.stopProgressDialog();
				Toast.makeText(DraftListMenuActivity.this, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The other DoneListener callbacks carry nothing this menu acts on.
	 */
	@Override
	public void jobDone()
	{

	}

	@Override
	public void jobDone(Object data)
	{

	}

	@Override
	public void jobDone(int resultCode, String action, String from, Object data)
	{

		// Only upload results from UploadFileTask are handled here; any other action is ignored.
		if (action.equals("uploadFile") && from.equals("UploadFileTask"))
		{
			Bean result = (Bean) data;
			if (result.isOk())
			{
				String responseString = result.responseString;
				Gson gson = new Gson();
				// The response body is JSON; its isSuccess flag decides whether the chain
				// continues.
				UploadBinaryResponse uploadBinaryResponse = gson.fromJson(responseString, UploadBinaryResponse.class);
				Log.e("uploadFile", responseString + "   " + uploadBinaryResponse.isSuccess);

				if (uploadBinaryResponse.isSuccess)
				{
					if (uploadBinaryResponse.wfcollectelem != null)
					{
						// Each successful upload may replace collect_id; the last one that returns
						// a wfcollectelem is the one posted.
						collect_id = "" + uploadBinaryResponse.wfcollectelem.collect_id;
					}
					imageUploadSuccessNum++;
					listImagesIndex++;
					doBinary();
					return;
				}
			}
			waitDialog.stopProgressDialog();
			Toast.makeText(this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void jobDone(int resultCode, String action, String from)
	{

	}

	@Override
	public void finish()
	{
		super.finish();
		// Turns off the closing animation for every exit, including the self-relaunch in the
		// delete flow.
		overridePendingTransition(0, 0);
	}
}
