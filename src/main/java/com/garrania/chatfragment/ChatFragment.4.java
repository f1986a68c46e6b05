package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;
import com.garrania.ChatActivity;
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
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    private SessionManager session;
    private WPService restService;

    private String login_userid;
    private String sessionId;

    public String headIcon;

    private String userName;

    private Context ctx;
    private String str_send_fail;
    /**
     * U+2005 (four-per-em space), not a plain space, ends every inserted mention name.
     */
    private String blank = "\u2005";

    public AtBody atBodyTemp;
    public String to;
    public ArrayList<AtBody> alAtBodys = new ArrayList<>();

    public static VideoRecordActivity videoRecordActivity;

    /**
     * Sends a short-video comment to the conversation in "to" and on success stores the returned
     * chat list.
     */
    private void sendShortVideoInterfaceNew(String hasFiles, String lastsend_forumnoteid, String first_video_file,
                                            AddCommentOneBase64Request addCommentOneBase64Request, String hasEmotions) {
        restService.addCommenBase64OneV2(sessionId, to, lastsend_forumnoteid
                , addCommentOneBase64Request, new Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse commentResponse, Response response) {
                        if (commentResponse != null) {
                            if (commentResponse.getIsSuccess()) {
                                if (SelectTargetActivity.selectTargetActivity != null)
                                    SelectTargetActivity.selectTargetActivity.finish();
                                List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();

                                String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                                // This local hides the method parameter; from here on the id comes
                                // from the server reply.
                                String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                                // The reply is stored only when both ids are present; the chat
                                // list below is saved either way.
                                if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
                                    try {
                                        donechatforumcommentFontVidioV2(to, commentResponse);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // the first entry shows the local video path
                                if (chatList != null && chatList.size() > 0) {
                                    chatList.get(0).setMessage(first_video_file);
                                }
                                try {
                                    updateChatnewinfo(to, chatList, "video");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ctx, str_send_fail, Toast.LENGTH_SHORT).show();
                                kickOutGroupDialog(commentResponse);
                            }
                            // session expired: stop the service and log in again
                            if ("权限不足,请先登录".equals(commentResponse.getMessage())) {
                                sendStopServiceBroadcast();
                                loginInterface();
                            }
                            // The recorder closes on any non-null reply; a null reply leaves it
                            // open.
                            if (ChatFragment.videoRecordActivity != null)
                                ChatFragment.videoRecordActivity.finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }
                });
    }

    /**
     * Must run before any request, since the calls use restService and sessionId; missing session
     * keys leave those fields null.
     */
    private void initService() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = adapter.create(WPService.class);
        session = new SessionManager(getActivity());

        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        login_userid = user.get("IdUser");
        userName = user.get("Publishedname");
        headIcon = user.get("ICON");
    }

    public void addEditTextContent(AtBody atBody, String chatbox_Title) {
        // For a name "Bob", atText is "@Bob" plus U+2005, five chars; for an AtList2Activity title
        // it is "Bob" plus U+2005, four chars.
        String name = atBody.name + blank;
        String atText = "@" + name;
        if (chatbox_Title != null && chatbox_Title.equals(AtList2Activity.TAG))
            atText = name;
        int selectionStart = ChatActivity.mEditTextContent.getSelectionStart();

        Editable editable = ChatActivity.mEditTextContent.getText();
        // Only the last inserted mention is kept here; alAtBodys is not changed by this method.
        this.atBodyTemp = atBody;
        editable.insert(selectionStart, atText);
        ChatActivity.mEditTextContent.setFocusable(true);
        // Clearing and then requesting focus makes the field take focus anew even if it already
        // held it, before the keyboard opens.
        ChatActivity.mEditTextContent.clearFocus();
        ChatActivity.mEditTextContent.requestFocus();
        InputTools.KeyBoard(ChatActivity.mEditTextContent, "open");
        // The caret lands just past the inserted mention, e.g. start 3 plus length 5 gives 8.
        ChatActivity.mEditTextContent.setSelection(selectionStart + atText.length());
        String str = "";
        for (AtBody ab : alAtBodys) {
            str += ab.name + "|" + ab.userId + "\n";
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
