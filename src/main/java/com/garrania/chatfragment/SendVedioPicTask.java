/*
 * Uploads one chat attachment (an image or a video) as a multipart POST, shows the progress on a
 * list row's progress bar and reports the result through a main-thread Handler. The constructor
 * must run first: it binds the row views, gets the ORMLite DAO and reads the session id that the
 * upload URL needs. doInBackground queues a reset message, builds the URL from the session id,
 * docId, optional URL-encoded text, a timestamp and optional reply fields, and then calls
 * uploadFile. Only an HTTP 200 whose JSON reports success and carries a non-empty chat list counts
 * as success. In that case each returned record is stored and the list goes to the chat fragment;
 * every other outcome marks the local message as failed.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.fileupinfo.Config;
import com.garrania.rest.CommentResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import retrofit.RestAdapter;

public class SendVedioPicTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    private ChatForumInfo info;
    private View view;
    private MyProgressBar list_pb;
    private WPService restService;
    private String sessionId;
    private SessionManager session;
    private List<ChatForumInfo> infos;
    private String serverUrl;//upload url
    private String docId;
    private String userid;
    private Button list_bt_reload;
    private View ll_rp;
    /**
     * Set in uploadFile once the file part is added, so the progress listener divides by the
     * length of the whole multipart body.
     */
    private long totalSize = 0;
    private ChatForumInfo reply_item;
    private String file_path;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private ImageView failure_icon;

    /**
     * Bound to the Looper of the thread that builds the task. what=1 means success with the
     * returned list in obj, 2 means failure and 3 resets the row before the upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message type, including the reset message 3.
            if (CommonField.chatFragment != null) {
                CommonField.chatFragment.hiddenReplyShow();//reset reply gui state
            }
            switch (msg.what) {
                case 1:
                    // Removes file_path from ChatActivity.localFileBeans_VedioPic only after a
                    // successful upload.
                    ChatActivity.localFileBeans_VedioPic.remove(file_path);
                    List<ChatForumInfo> list = (List<ChatForumInfo>) msg.obj;
                    if (list_pb != null) {
                        list_pb.setVisibility(View.GONE);
                        failure_icon.setVisibility(View.GONE);
                    }
                    if (CommonField.chatActivity != null) {
                        CommonField.chatActivity.refreshActivityView();
                        if (CommonField.chatFragment != null) {
                            CommonField.chatFragment.sendVidioRefresh(info, list);
                        }
                    }
                    break;
                case 2:
                    // These flags change only the in-memory record here; the DAO is not called.
                    info.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);
                    info.setIsSended("0");
                    if (list_pb != null) {
                        list_pb.setVisibility(View.GONE);
                        failure_icon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Any exception is ignored, for example when no view was given and list_pb is
                    // null.
                    try {
                        list_pb.setProgress(0);
                        failure_icon.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    @Override
    protected String doInBackground(Void... params) {
        String reply = "";
        // Queued before the URL is built, so the reset reaches the UI thread ahead of any progress
        // or result message.
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
        String requestMassge = info.getMessage();
        // Without message text the crmk parameter is left out. c_forumnoteid is always the current
        // time in milliseconds.
        if (requestMassge == null) {
            serverUrl = Config.FILE_UPLOAD_URL
                    + "?session_id=" + sessionId
                    + "&docId=" + docId
                    + "&c_forumnoteid=" + System.currentTimeMillis();
        } else {
            String encodedMessage;
            try {
                // Spaces become '+' and reserved characters are percent-encoded, for example "a
                // b&c" becomes "a+b%26c".
                encodedMessage = URLEncoder.encode(requestMassge, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this raw-text fallback is not expected to
                // run.
                encodedMessage = requestMassge;
            }
            serverUrl = Config.FILE_UPLOAD_URL
                    + "?session_id=" + sessionId
                    + "&docId=" + docId
                    + "&crmk=" + encodedMessage
                    + "&c_forumnoteid=" + System.currentTimeMillis();

        }
        // Reply parameters are added after c_forumnoteid, only when the task was built with a
        // reply target.
        if (reply_item != null) {
            String id = reply_item.getId();
            serverUrl += "&re_forumnoteid=" + id + "&command_text=reply";
        }
        // The response body, or "" on failure, is returned but onPostExecute ignores it; results
        // reach the UI only through the handler.
        reply = uploadFile();
        return reply;
    }

    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPreExecute() {
        if (list_pb != null) {
            list_pb.setVisibility(View.VISIBLE);
            list_pb.setProgress(0);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // updating progress bar value
        if (list_pb != null) {
            // Values below 100 move the bar, and 100 or more hides it. For example, 5000 of 10000
            // bytes gives 50.
            if (progress[0] < 100) {
                list_pb.setProgress(progress[0]);
            } else {
                list_pb.setVisibility(View.GONE);
            }
        }

    }

    public View getView() {
        return view;
    }

    /**
     * Lets a running task report into another row view by rebinding the bar and failure icon.
     */
    public void setView(View view) {
        this.view = view;
        list_pb = (MyProgressBar) view.findViewById(R.id.pb_progress_video);
        failure_icon = (ImageView) view.findViewById(R.id.failure_icon);
    }

    public SendVedioPicTask(Context context, ChatForumInfo info, View view, String docId, String file_path, ChatForumInfo reply_item) {
        super();
        this.context = context;
        this.info = info;
        this.docId = docId;
        this.view = view;
        this.file_path = file_path;
        this.reply_item = reply_item;
        // With a null view, list_pb and failure_icon stay null, and the list_pb checks skip the UI
        // updates.
        if (view != null) {
            list_pb = (MyProgressBar) view.findViewById(R.id.pb_progress_video);
            failure_icon = (ImageView) view.findViewById(R.id.failure_icon);
        }
        try {
            // On SQLException only the stack trace is printed and chatForumInfoDao stays null.
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao5();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Must run in the constructor so sessionId is set before doInBackground uses it.
        initService();
    }


    private void initService() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = adapter.create(WPService.class);
        // session manager
        session = new SessionManager(context);
        // get user data from session
        sessionId = session.getUserDetails().get("SessionId");
    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {
        String responseString = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serverUrl);
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Turns the byte count into a percentage of totalSize. For example, 2500
                        // of 10000 bytes gives (2500/10000)*100 = 25.
                        publishProgress((int) ((num / (float) totalSize) * 100));

                    }
                });
        File sourceFile = new File(info.getFile());
        // Adding file data to http body
        entity.addPart("fileToUpload", new FileBody(sourceFile));
        // Computed after the file part is added and before execute, so the listener divides by the
        // final body size.
        totalSize = entity.getContentLength();
        httppost.setEntity(entity);
        try {
            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                responseString = EntityUtils.toString(r_entity);
                // Gson maps the body to CommentResponse; a parse error falls into the catch below
                // as a failure.
                CommentResponse result = new Gson().fromJson(
                        responseString, CommentResponse.class);
                // A success with a null or empty chat list is reported to the handler as a
                // failure.
                if (result.getIsSuccess()) {
                    List<ChatForumInfo> list = result.getOther().getChatList();
                    if (list != null && list.size() > 0) {
                        // insert into db
                        for (ChatForumInfo jsonInfo : list) {
                            insertDbChatForumInfo(jsonInfo);
                            // The status is set after create, on the object that is then sent to
                            // the handler.
                            jsonInfo.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);

                        }
                        Message message = Message.obtain();
                        message.obj = list;
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        } finally {
            // In finally, so the connection manager is shut down on success, failure and exception
            // alike.
            httpclient.getConnectionManager().shutdown();
        }
        return responseString;
    }

    // insert into db
    private void insertDbChatForumInfo(ChatForumInfo jsonInfo) {
        // Each returned record is stamped with this task's docId before it is inserted.
        jsonInfo.setDocId(docId);
        HashMap<String, Object> re_obj = jsonInfo.getReply_item();
        // A reply map in the server record is processed by AndroidMethod.doneReplyShareObjHashMap
        // before the insert.
        if (re_obj != null) {
            AndroidMethod.doneReplyShareObjHashMap(jsonInfo, re_obj);
        }
        try {
            chatForumInfoDao.create(jsonInfo);
            // vedio file
            if ("video/mp4".equals(jsonInfo.getMime())) {
                String snpic_path = AndroidMethod.getSnFilename(jsonInfo.getFileName(), jsonInfo.getFile());
                File snPicFile = new File(snpic_path);
                File outFile = new File(AndroidMethod.getPrivateDir(context) + "/hmc/video/");
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                File inFile = new File(file_path);
                FileUtils.copyFile(inFile, snPicFile);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
