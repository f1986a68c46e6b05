package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.entity.AtBody;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.CommentResponse;
import com.garrania.send.SelectTargetActivity;
import com.garrania.video.activity.VideoRecordActivity;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {

	public static VideoRecordActivity videoRecordActivity;
	private String login_userid, userName, str_send_fail;
	public String headIcon;
	private String sessionId;
	private WPService restService;

	public String to;

	private SessionManager session;
	private Context ctx;

	/**
	 * Unicode four-per-em space, appended after each inserted mention name.
	 */
	private String blank = "\u2005";

	public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
	public AtBody atBodyTemp;
	private EditText mEditTextContent;

	private void sendShortVideoInterfaceNew(String mimeType, String type, String srcPath, AddCommentOneBase64Request addCommentOneBase64Request, String jsonStr) {
		restService.addCommenBase64OneV2(sessionId, to, type, addCommentOneBase64Request, new retrofit.Callback<CommentResponse>() {
			@Override
			public void success(CommentResponse addCommentResponse, Response response) {
				if (addCommentResponse != null) {
					if (addCommentResponse.getIsSuccess()) {
						// The target picker is closed only after a successful send.
						if (SelectTargetActivity.selectTargetActivity != null) {
							SelectTargetActivity.selectTargetActivity.finish();
						}
						List<ChatForumInfo> chatList = addCommentResponse.getOther().getChatList();
						String lastrec_forumnoteid = addCommentResponse.getLastrec_forumnoteid();
						String lastsend_forumnoteid = addCommentResponse.getLastsend_forumnoteid();
						// Note-id bookkeeping runs only when the response carries both ids.
						if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
							try {
								donechatforumcommentFontVidioV2(to, addCommentResponse);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						if (chatList != null && chatList.size() > 0) {
							ChatForumInfo mchatForumInfo = chatList.get(0);
							// The first returned entry gets the local source path as its message
							// before it is stored, so the saved chat row points at the local video
							// file.
							mchatForumInfo.setMessage(srcPath);
						}
						try {
							updateChatnewinfo(to, chatList, "video");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ctx, str_send_fail, Toast.LENGTH_SHORT).show();
						kickOutGroupDialog(addCommentResponse);
					}
					// This check runs after both success and failure: a server message equal to
					// this text stops the service before the login flow starts.
					if (addCommentResponse.getMessage().equals("权限不足,请先登录")) {
						sendStopServiceBroadcast();
						loginInterface();
					}
					// The recorder screen closes for any non-null response, whether the send
					// worked or not.
					if (videoRecordActivity != null) {
						videoRecordActivity.finish();
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {

			}
		});
	}

	public void addEditTextContent(AtBody atBody, String atType) {
		String str = "@" + atBody.name + blank;
		if (atType != null) {
			// The AtList2Activity path inserts the name without the leading "@".
			if (atType.equals(AtList2Activity.TAG)) {
				str = atBody.name + blank;
			}
		}
		// The cursor is read before inserting, so it can move to just past the insertion: cursor 3
		// plus "@Ann" and the separator (5 chars) gives 8.
		int beforeSelectionStart = mEditTextContent.getSelectionStart();
		Editable edit = mEditTextContent.getText();// 获取EditText的文字
		this.atBodyTemp = atBody;
		edit.insert(beforeSelectionStart, str);
		mEditTextContent.setFocusable(true);
		mEditTextContent.clearFocus();
		mEditTextContent.requestFocus();
		InputTools.KeyBoard(mEditTextContent, "open");
		mEditTextContent.setSelection(beforeSelectionStart + str.length());
		String temp = "";
		for (AtBody atBody1 : alAtBodys) {
			temp += atBody1.name + "|" + atBody1.userId + "\n";
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initService() {
		// No request logging: requests carry the session id
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
		restService = restAdapter.create(WPService.class);
		this.session = new SessionManager(ctx);
		// The session id is read once here and sent with every later request.
		this.sessionId = session.getUserDetails().get("SessionId");
		login_userid = session.getUserDetails().get("IdUser");
		userName = session.getUserDetails().get("Publishedname");
		headIcon = session.getUserDetails().get("ICON");
	}

}
