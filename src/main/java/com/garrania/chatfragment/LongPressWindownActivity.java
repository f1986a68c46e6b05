/*
 * Shows a full-width popup of actions for one long-pressed chat message and carries out the one
 * the user picks. onCreate sizes the window first. It then reads the message, app id, admin flag
 * and group id from the launching Intent, and the user id, server domain and session id from
 * SessionManager. It builds a Retrofit service on that domain, hides the actions this message does
 * not qualify for, and asks the server for a personal tag id. Most clicks call the shared chat
 * fragment held in CommonField, copy to the clipboard or start another activity, then close the
 * popup. Assigning work for a message with a file first downloads it on a background thread, which
 * posts back through handler_task before IssueWorkActivity opens.
 */
package com.garrania.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.work.HavaReadedActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.searchchat.bean.ExMember;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LongPressWindownActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_reply;
	private LinearLayout ll_reply_item;
	private LinearLayout ll_top;
	private LinearLayout ll_top_pic;
	private LinearLayout ll_copy;
	private LinearLayout ll_copy_pic;
	private LinearLayout ll_forward;
	private LinearLayout ll_forward_pic;
	private LinearLayout ll_delete;
	private LinearLayout ll_delete_pic;
	private LinearLayout ll_withdraw;
	private LinearLayout ll_withdraw_pic;
	private LinearLayout ll_more_select;
	private LinearLayout ll_more_select_pic;
	private LinearLayout ll_work_assigned;
	private LinearLayout ll_work_assigned_pic;

	private LinearLayout ll_todo;
	private LinearLayout ll_todo_pic;

	private LinearLayout ll_pic_to_font;
	private LinearLayout ll_pic_to_font_pic;

	private LinearLayout ll_msg;
	private LinearLayout ll_msg_pic;

	private LinearLayout ll_cancel;
	private TextView line_copy;
	/**
	 * The message every action works on, taken from the "chatForumInfo" Intent extra; MyThread
	 * writes its downloaded file details back into this same object.
	 */
	private ChatForumInfo chatForumInfo;
	private String appId;
	private Boolean isadmin;
	private String login_userid;
	private Context ctx;
	private WPService restService;
	/**
	 * Both are static, so they are shared by every instance and overwritten each time
	 * getIntentValue runs.
	 */
	private static String endpoint;
	private static String sessionId;
	private String groupId;
	/**
	 * Stays null until the getPersonalTag callback succeeds with at least one tag; buildTodo sends
	 * whatever value it holds at that moment.
	 */
	private String keywordtagid;
	/**
	 * Sent as the task colour (wfcolor) when buildTodo creates a task.
	 */
	private String taskColor = "#3a87ad";
	/**
	 * Created at the end of initView; the network callbacks and handler_task stop it once a result
	 * arrives.
	 */
	private WaitDialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: getIntentValue must run before initView, which reads chatForumInfo,
		// appId, isadmin and login_userid, and before getPersonalTag, which needs restService,
		// sessionId and groupId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longpress_windown);
		this.ctx = this;
		setLocation();
		getIntentValue();
		initView();
		getPersonalTag(true);
	}

	/**
	 * Asks for tags of type "1", filtered by the active flag and the current group, and keeps only
	 * the first tag's keywordtagid. An empty list, an unsuccessful result or a network failure
	 * leaves the field unchanged, and any exception thrown while building or sending the request
	 * is caught and discarded.
	 */
	public void getPersonalTag(boolean isactive) {
		try {
			GetHotKeysRequest request = new GetHotKeysRequest();
			request.tagtypeid = "1";
			request.isactive = isactive;
			request.groupid = groupId;
			restService.getPersonalTags(sessionId, request, new retrofit.Callback<GetHotKeysResult>() {
				@Override
				public void success(GetHotKeysResult jsonObject, Response response2) {
					if (jsonObject != null && jsonObject.isSuccess) {
						ArrayList<GetHotKeysResult.Tag> items = jsonObject.items;
						if (items != null && items.size() > 0) {
							GetHotKeysResult.Tag tag = items.get(0);
							keywordtagid = tag.keywordtagid;
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}

	}

	/**
	 * Binds each action row together with its clickable inner "_pic" view. Only the inner views
	 * and the cancel row get the click listener. The rules below then hide the rows that do not
	 * apply to this message.
	 */
	private void initView() {
		ll_reply = (LinearLayout) this.findViewById(R.id.ll_reply);
		ll_reply_item = (LinearLayout) this.findViewById(R.id.ll_reply_item);
		ll_reply_item.setOnClickListener(this);

		ll_top = (LinearLayout) this.findViewById(R.id.ll_top);
		ll_top_pic = (LinearLayout) this.findViewById(R.id.ll_top_pic);
		ll_top_pic.setOnClickListener(this);

		ll_copy = (LinearLayout) this.findViewById(R.id.ll_copy);
		ll_copy_pic = (LinearLayout) this.findViewById(R.id.ll_copy_pic);
		ll_copy_pic.setOnClickListener(this);

		ll_forward = (LinearLayout) this.findViewById(R.id.ll_forward);
		ll_forward_pic = (LinearLayout) this.findViewById(R.id.ll_forward_pic);
		ll_forward_pic.setOnClickListener(this);

		ll_delete = (LinearLayout) this.findViewById(R.id.ll_delete);
		ll_delete_pic = (LinearLayout) this.findViewById(R.id.ll_delete_pic);
		ll_delete_pic.setOnClickListener(this);

		ll_withdraw = (LinearLayout) this.findViewById(R.id.ll_withdraw);
		ll_withdraw_pic = (LinearLayout) this.findViewById(R.id.ll_withdraw_pic);
		ll_withdraw_pic.setOnClickListener(this);

		ll_more_select = (LinearLayout) this.findViewById(R.id.ll_more_select);
		ll_more_select_pic = (LinearLayout) this.findViewById(R.id.ll_more_select_pic);
		ll_more_select_pic.setOnClickListener(this);

		ll_work_assigned = (LinearLayout) this.findViewById(R.id.ll_work_assigned);
		ll_work_assigned_pic = (LinearLayout) this.findViewById(R.id.ll_work_assigned_pic);
		ll_work_assigned_pic.setOnClickListener(this);

		ll_todo = (LinearLayout) this.findViewById(R.id.ll_todo);
		ll_todo_pic = (LinearLayout) this.findViewById(R.id.ll_todo_pic);
		ll_todo_pic.setOnClickListener(this);

		ll_pic_to_font = (LinearLayout) findViewById(R.id.ll_pic_to_font);
		ll_pic_to_font_pic = (LinearLayout) findViewById(R.id.ll_pic_to_font_pic);
		ll_pic_to_font_pic.setOnClickListener(this);

		ll_msg = (LinearLayout) this.findViewById(R.id.ll_msg);
		ll_msg_pic = (LinearLayout) this.findViewById(R.id.ll_msg_pic);
		ll_msg_pic.setOnClickListener(this);

		ll_cancel = (LinearLayout) this.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);

		line_copy = (TextView) this.findViewById(R.id.line_copy);

		String mime = chatForumInfo.getMime();
		String _userid = chatForumInfo.getUserid();
		String share_docid = chatForumInfo.getShare_docid();

		String id = chatForumInfo.getId();

		// Pinning to the top is offered only when appId is "1" and the user is an admin; isadmin
		// comes from getBooleanExtra with a false default, so it is never null.
		if (!"1".equals(appId) || !isadmin) {
			ll_top.setVisibility(View.GONE);
		}

		// Any message with a mime type (an attachment) loses Copy. A shared document keeps Copy
		// unless its URL contains "&action=userhome", and always loses Work assigned.
		if (mime != null) {
			ll_copy.setVisibility(View.GONE);
		} else if (share_docid != null) {
			String url = chatForumInfo.getUrl();
			if (url.contains("&action=userhome")) {
				ll_copy.setVisibility(View.GONE);
			}

			ll_work_assigned.setVisibility(View.GONE);
		}

		// The picture-to-text row is made visible only for png, jpeg, gif or octet-stream mime
		// types.
		if ("image/png".equals(mime) || "image/jpeg".equals(mime) || "image/gif".equals(mime) || "application/octet-stream"
				.equals(mime)) {
			ll_pic_to_font.setVisibility(View.VISIBLE);
		}

		// Withdraw is offered only for the current user's own messages.
		if (!login_userid.equals(_userid)) {
			ll_withdraw.setVisibility(View.GONE);
		}

		// A message with neither a mime type nor an id keeps only Copy, Delete, the to-do row and
		// Cancel. Delete and Copy get different backgrounds because they are now the only grouped
		// buttons left.
		if (mime == null && id == null) {
			ll_top.setVisibility(View.GONE);
			ll_forward.setVisibility(View.GONE);
			ll_withdraw.setVisibility(View.GONE);
			ll_more_select.setVisibility(View.GONE);
			ll_work_assigned.setVisibility(View.GONE);
			ll_msg.setVisibility(View.GONE);
			line_copy.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_delete_pic.setBackgroundResource(R.drawable.title_background);
			ll_copy_pic.setBackgroundResource(R.drawable.dialog_btn2);
		}
		waitDialog = new WaitDialog(this);
	}

	/**
	 * Intent extras come first, then the stored session values. isadmin falls back to false when
	 * the extra is absent.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		chatForumInfo = (ChatForumInfo) intent.getSerializableExtra("chatForumInfo");
		appId = intent.getStringExtra("appId");
		isadmin = intent.getBooleanExtra("isadmin", false);
		groupId = intent.getStringExtra("groupId");
		SessionManager session = new SessionManager(this);
		login_userid = session.getUserDetails().get("IdUser");
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

		// The endpoint is the stored session domain.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);
	}

	/**
	 * The window is made as wide as the screen, and its vertical offset is set to the full screen
	 * height. The final position depends on the window's gravity from its theme or layout.
	 */
	private void setLocation() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		layoutParams.width = screenWidth;
		layoutParams.y = screenHeight;
		window.setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Created for every click but used only by the forward case.
		Intent intentData = new Intent();
		switch (v.getId()) {
			case R.id.ll_reply_item: {
				// The static chat fragment may be null, for example when no chat screen holds it.
				// The action is then skipped, but the popup still closes.
				if (CommonField.chatFragment != null) {
					CommonField.chatFragment.replyShow(chatForumInfo);

				}
				finish();
			}
			break;
			case R.id.ll_top_pic:
				if (CommonField.chatFragment != null) {
					CommonField.chatFragment.stickyOnTop(chatForumInfo);
				}
				finish();
				break;
			// Plain messages copy their text; shared documents (share_docid set) copy their URL
			// instead.
			case R.id.ll_copy_pic: {
				ClipboardManager copy = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
				String share_docid = chatForumInfo.getShare_docid();
				if (share_docid == null) {
					copy.setText(chatForumInfo.getMessage());
				} else {
					String url = chatForumInfo.getUrl();
					copy.setText(url);
				}
				finish();
			}
			break;
			// Forwarding takes a list, so the single message is wrapped in a one-item list under
			// "list_checked", with "chat" as the source flag.
			case R.id.ll_forward_pic: {
				intentData.setClass(LongPressWindownActivity.this, Forwarding2Activity.class);
				List<ChatForumInfo> list_checked = new ArrayList<ChatForumInfo>();
				list_checked.add(chatForumInfo);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list_checked", (Serializable) list_checked);
				intentData.putExtras(bundle);
				intentData.putExtra("the_flag", "chat");
				startActivity(intentData);
				finish();
			}
			break;
			// "D" and "C" select the delete and withdraw modes of the same fragment method.
			case R.id.ll_delete_pic:
				if (CommonField.chatFragment != null) {
					CommonField.chatFragment.delChatForumInfofromadapter(chatForumInfo, "D");
				}
				finish();
				break;
			case R.id.ll_withdraw_pic:
				if (CommonField.chatFragment != null) {
					String _userid = chatForumInfo.getUserid();
					// Ownership is checked again here even though initView already hides this row
					// for other users' messages.
					if (login_userid.equals(_userid)) {
						try {
							if (CommonField.chatFragment != null) {
								CommonField.chatFragment.delChatForumInfofromadapter(chatForumInfo, "C");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				finish();
				break;
			case R.id.ll_more_select_pic: {
				// Switches the shared adapter instance into multi-select mode.
				ChatForumArrayAdapter.chatForumArrayAdapter.clickMoreSelect();
				finish();
			}
			break;
			case R.id.ll_work_assigned_pic: {
				// A message with a file is downloaded first, and the popup stays open until
				// handler_task starts IssueWorkActivity. A message without one goes straight
				// there.
				if (chatForumInfo.getFile() != null) {
					new Thread(new MyThread(chatForumInfo)).start();
				} else {
					Intent intent = new Intent(LongPressWindownActivity.this, IssueWorkActivity.class);
					intent.putExtra("chatForumInfoItem", chatForumInfo);
					intent.putExtra("appId", appId);
					startActivity(intent);
					finish();
				}
			}
			break;
			case R.id.ll_todo_pic: {
				// Uses the same one-item "list_checked" form as forwarding, but sends it to tag
				// management.
				List<ChatForumInfo> list_checked1 = new ArrayList<ChatForumInfo>();
				list_checked1.add(chatForumInfo);
				Intent intent1 = new Intent(this, TagManagementActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("list_checked", (Serializable) list_checked1);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				finish();
			}
			break;

			case R.id.ll_pic_to_font_pic: {
				Intent intent = new Intent(LongPressWindownActivity.this, PicToFontActivity.class);
				intent.putExtra("taskChat", chatForumInfo);
				intent.putExtra("docId", chatForumInfo.getDocId());
				startActivity(intent);
				finish();
			}
			break;
			// The read-status screen opens only when the message has at least one member; the
			// popup closes either way.
			case R.id.ll_msg_pic: {
				List<ExMember> members = chatForumInfo.getMembers();
				if (members != null && members.size() > 0) {
					Intent intent = new Intent(LongPressWindownActivity.this, HavaReadedActivity.class);
					intent.putExtra("taskChat", chatForumInfo);
					intent.putExtra("docId", chatForumInfo.getDocId());
					startActivity(intent);
				}
				finish();
			}
			break;
			case R.id.ll_cancel:
				finish();
				break;
		}
	}

	/**
	 * Builds a task from this message with the current user as its only admin member, posts it
	 * with addDocTask, and on success opens TaskDetailActivity for the created document. Both
	 * callbacks stop waitDialog.
	 */
	private void buildTodo() {
		IssueWorkRequest issueWork = new IssueWorkRequest();

		issueWork.chat_docId = chatForumInfo.getDocId();
		ArrayList<String> noteIds = new ArrayList<String>();
		noteIds.add(chatForumInfo.getId());
		issueWork.forumnoteids = noteIds;
		issueWork.wfcolor = taskColor;
		issueWork.keywordtagid = keywordtagid;

		String title = chatForumInfo.getMessage();
		// message_body is cleared only when the message has text.
		if (title != null) {
			issueWork.msubject = title;
			issueWork.message_body = "";
		}
		// A subject that is blank after trimming, for example "  ", is replaced with a fixed
		// placeholder title.
		if (issueWork.msubject.trim().length() == 0) {
			issueWork.msubject = "无标题";
		}
		issueWork.wfstateseq = 2;
		issueWork.UserIntField6 = "1";
		issueWork.members = new ArrayList<>();
		Member member = new Member();
		member.userid = login_userid;
		member.isadmin = 1;
		issueWork.members.add(member);

		restService.addDocTask(sessionId, issueWork, new retrofit.Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse response, Response response2) {
				waitDialog.stopProgressDialog();
				if (response.isSuccess) {
					DocTaskItem item = response.item;
					if (item != null) {
						// The "" + concatenation turns formdocid into a String, whatever its
						// declared type, for the "docId" extra.
						String formdocid = "" + item.formdocid;
						Intent intent = new Intent();
						intent.setClass(ctx, TaskDetailActivity.class);

						intent.putExtra("docId", formdocid);
						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * Created while the activity is built on the main thread, so its messages are handled on the
	 * UI thread. That lets MyThread hand over its result safely. Only what == 1 is acted on, and
	 * it opens IssueWorkActivity with the updated message.
	 */
	Handler handler_task = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ChatForumInfo item = (ChatForumInfo) msg.obj;
			if (msg.what == 1) {
				waitDialog.stopProgressDialog();
				Intent intent = new Intent(LongPressWindownActivity.this, IssueWorkActivity.class);

				intent.putExtra("chatForumInfoItem", item);
				intent.putExtra("appId", appId);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void finish() {
		// Calling overridePendingTransition(0, 0) right after super.finish turns off the closing
		// animation.
		super.finish();
		// 进入时的动画在进入前设定，离开时的动画在关闭前设定
		overridePendingTransition(0, 0);
	}

	/**
	 * Downloads the message's file with Apache HttpClient and handles it only on status 200.
	 * Images, and files with no mime type, are decoded and saved again as a bitmap under the image
	 * folder, and the bitmap is released afterwards. mp4 files go to the video folder; anything
	 * else goes to the file folder under the name's prefix. It then records the saved path and
	 * file type on the message and posts it with what = 1. On any other status or an exception
	 * nothing is posted, so the popup stays open.
	 */
	public class MyThread implements Runnable {
		private ChatForumInfo info;

		public MyThread(ChatForumInfo cfi) {
			this.info = cfi;
		}

		public void run() {
			String mime0 = info.getMime();
			String filename = info.getFileName();
			String prefix = AndroidMethod.getFilePrefix(filename);
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(info.getFile());
			HttpResponse response;
			try {
				response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					byte[] bytefile = EntityUtils.toByteArray(response.getEntity());
					String fullFileName = "";
					if (mime0 == null
							|| ("image/png".equals(mime0) || "image/jpeg".equals(mime0) || "image/gif".equals(mime0))) {
						Bitmap mBitmap = BitmapFactory.decodeByteArray(bytefile, 0, bytefile.length);
						fullFileName = AndroidMethod.writeBitmapToSD(mBitmap, "hmc/task/image/");
						AndroidMethod.clearBmpMemory(mBitmap);
						info.setImg(fullFileName);
						info.fileType = CommonField.FileType.TYPE_IMG;
					} else if ("video/mp4".equals(mime0)) {
						fullFileName = AndroidMethod.writeFileToSD(bytefile, "hmc/task/video/", prefix);
						info.fileType = CommonField.FileType.TYPE_VIDEO;
					} else {
						fullFileName = AndroidMethod.writeFileToSD(bytefile, "hmc/task/file/", prefix);
						info.fileType = CommonField.FileType.TYPE_FILE;
					}
					info.fullFileName = fullFileName;
					android.os.Message msg = android.os.Message.obtain();
					msg.obj = info;
					msg.what = 1;
					handler_task.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
