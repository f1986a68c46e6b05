package com.garrania.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.brirovex.bean.ImageBean;
import com.draberex.bean.FileBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.MyGridView;
import com.garrania.common.WaitDialog;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.myaddress.SendEntity;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.adapter.AnnouncementListAdapterGV;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
    public static final String TAG;
    private static String sessionId;
    private static WPService restService;
    public static PlaceholderFragment placeholderFragment;
    public MyScale scale;
    public static Context context;
    public String headIcon;
    public PhotoSelectActivity photoSelectActivity;

    private Dao<NewsFeedback, Integer> stuDao;
    private List<NewsFeedback> db_items;
    private List<NewsFeedback> sub_db_items;

    private WaitDialog waitDialog;
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<>();

    private int send_flag = 0; // 0: no message sent; > 0: message sent

    public void getNewsMessage1(String announceType, String docId) {
        ArrayList<String> docIds = new ArrayList<>();
        docIds.add(docId);
        AnnouncementsGet.AnnouncementsGetRequest request = new AnnouncementsGet.AnnouncementsGetRequest();
        request.type = announceType;
        request.setDocids(docIds);

        // Requests a single document. On success, the data is rebuilt, the headers are removed,
        // and the list is redrawn, in that order.
        restService.announcementsGet(sessionId, request, new Callback<AnnouncementsGet.AnnouncementsGetResult>() {
            @Override
            public void success(AnnouncementsGet.AnnouncementsGetResult announcementsGetResult, Response response) {
                if (announcementsGetResult != null && announcementsGetResult.items != null) {
                    initData(announcementsGetResult.items);
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String failed = context.getString(R.string.Failed);
                Toast.makeText(context, failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds newsListItemsTemp from the response. item.elems ends up as the last collection's
     * elements. scale is computed from the first element of each collection, so it keeps the value
     * from the last non-empty collection seen. i is the 1-based position of the item.
     */
    private void initData(ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> items) {

        AnnouncementsGet.AnnouncementsGetResult.Elem elem_selected = null;
        newsListItemsTemp.clear();
        int i = 0;
        for (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item : items) {
            for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : item.collections) {
                int size = collection.elems.size();
                item.elems = collection.elems;
                int j = 0;
                for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : item.elems) {
                    j++;
                    String url = elem.url;
                    if (j == 1) {
                        elem_selected = elem;
                        scale = getContainerScale(item, size, j, 0, elem_selected);
                    }
                }
            }
            i++;
            addToPushItemImages(null, item);

            newsListItemsTemp.add(item);
            getFeedBack1(item, i);
        }
    }

    /**
     * Fetches up to 100 top-level entries, each with up to 50 replies, for the item's form
     * document. On success it caches them and attaches the stored list to the item. The result
     * arrives after the list has already been drawn.
     */
    public void getFeedBack1(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int temp_i) {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.docId = item.formdocid;
        chatForumRequest.itemsLimit = "100";
        chatForumRequest.reply_itemsLimit = "50";
        Gson gson = new Gson();
        String js = gson.toJson(chatForumRequest);
        restService.getChatForumV3(sessionId, chatForumRequest, new Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                if (chatForumResponse != null && chatForumResponse != null && chatForumResponse.isSuccess) {
                    saveToDB(item.formdocid, chatForumResponse);
                    // db_items was just filled by saveToDB through getDbItems for this document.
                    // The assignment must stay directly after that call.
                    item.feedbacks = (ArrayList<NewsFeedback>) db_items;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.print(error.toString());
            }
        });
    }

    /**
     * Replaces every cached row for this document with the server's copy. It deletes first and
     * then inserts, so rows no longer returned by the server disappear. A row that fails to insert
     * is logged and skipped, and the rest are still stored.
     */
    private void saveToDB(String feedDocId, ChatForumResponse chatForumResponse) {

        deleteDbItems(feedDocId);

        for (ChatForumInfo chatForumInfo : chatForumResponse.other.chatList) {
            NewsFeedback feedback = new NewsFeedback();
            feedback.setForumnoteid(chatForumInfo.id);
            feedback.setFormdocid(chatForumInfo.formdocid);
            feedback.setRe_forumnoteid(chatForumInfo.re_forumnoteid);
            feedback.setUserid(chatForumInfo.userid);
            feedback.setCommentCount(chatForumInfo.commentCount);
            feedback.setContent(chatForumInfo.message);
            feedback.setName(chatForumInfo.username);
            feedback.setIcon(chatForumInfo.userIcon);
            feedback.setLikeCount(chatForumInfo.likeCount);
            feedback.setImage(chatForumInfo.img);
            feedback.setFile(chatForumInfo.file);
            feedback.setImageH(chatForumInfo.imageH);
            feedback.setImageW(chatForumInfo.imageW);
            feedback.setDateTime(chatForumInfo.dateTime);
            feedback.setIsLiked(chatForumInfo.isLiked);
            // Type 1 marks rows stored from this fetch, for both top-level entries and replies.
            feedback.setType(1);

            setChatStyle(chatForumInfo, feedback);

            try {
                stuDao.create(feedback);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (chatForumInfo.reply_items != null && chatForumInfo.reply_items.items != null && chatForumInfo.reply_items.items.size() > 0) {
                for (ChatForumInfo chatReplyForumInfo : chatForumInfo.reply_items.items) {
                    NewsFeedback feedback2 = new NewsFeedback();
                    feedback2.setForumnoteid(chatReplyForumInfo.id);
                    feedback2.setFormdocid(chatReplyForumInfo.formdocid);
                    // The reply's parent link is taken from the enclosing entry's id, not from the
                    // reply's own field. getSubDbItems finds replies by exactly this value.
                    feedback2.setRe_forumnoteid(chatForumInfo.id);
                    feedback2.setUserid(chatReplyForumInfo.userid);
                    feedback2.setCommentCount(chatReplyForumInfo.commentCount);
                    feedback2.setContent(chatReplyForumInfo.message);
                    feedback2.setName(chatReplyForumInfo.username);
                    feedback2.setIcon(chatReplyForumInfo.userIcon);
                    feedback2.setLikeCount(chatReplyForumInfo.likeCount);
                    feedback2.setImage(chatReplyForumInfo.img);
                    feedback2.setFile(chatReplyForumInfo.file);
                    feedback2.setImageH(chatReplyForumInfo.imageH);
                    feedback2.setImageW(chatReplyForumInfo.imageW);
                    feedback2.setDateTime(chatReplyForumInfo.dateTime);
                    feedback2.setIsLiked(chatReplyForumInfo.isLiked);
                    feedback2.setType(1);
                    setChatStyle(chatReplyForumInfo, feedback2);

                    try {
                        stuDao.create(feedback2);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reloads db_items from the table so callers see the stored, sorted rows rather than the
        // raw response.
        getDbItems(feedDocId);
    }

    private static void setChatStyle(ChatForumInfo chatForumInfo, NewsFeedback feedback) {
        feedback.setMime(chatForumInfo.getMime());
        feedback.setFileName(chatForumInfo.getFileName());
        feedback.setFilesize(chatForumInfo.getFilesize());
        feedback.setVdoThumbnail(chatForumInfo.getVdoThumbnail());
    }

    private void getDbItems(String dos_id) {
        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
            String docId = dos_id;
            // The lookup key is cut at the first '.', so "123.45" is queried as "123".
            // deleteDbItems derives its key through AndroidMethod.delZeroMethod instead. Both must
            // produce the stored formdocid, or old rows survive the refresh.
            if (dos_id.contains(".")) {
                docId = docId.substring(0, docId.indexOf("."));
            }

            // Top-level entries are the rows with no parent link, newest first.
            queryBuilder.orderBy("dateTime", false).where().eq("formdocid", docId).and().isNull("re_forumnoteid");

            db_items = queryBuilder.query();
            getSubDbItems();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void getSubDbItems() {
        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder1 = stuDao.queryBuilder();

            for (NewsFeedback feedback : db_items) {
                feedback.subChatList = new ArrayList<NewsFeedback>();
                queryBuilder1.orderBy("dateTime", false).
                        where().eq("re_forumnoteid", feedback.getForumnoteid()).
                        and().isNotNull("re_forumnoteid");

                sub_db_items = new ArrayList<NewsFeedback>();
                feedback.subChatList = sub_db_items = queryBuilder1.query();
                // The comment count becomes the number of stored replies, which the request caps
                // at 50. It is set before the input row below is added, so that row is not
                // counted.
                feedback.setCommentCount(sub_db_items.size());
                // An input placeholder carrying the current user's icon is appended only to
                // threads that already have replies.
                if (sub_db_items.size() > 0) {
                    NewsFeedback feedback2 = new NewsFeedback();
                    feedback2.isInput = true;
                    feedback2.setIcon(headIcon);
                    sub_db_items.add(feedback2);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteDbItems(String sd_id) {

        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
            String docId = AndroidMethod.delZeroMethod(sd_id);
            queryBuilder.where().eq("formdocid", docId);
            // db_items briefly holds the rows being deleted. saveToDB replaces it through
            // getDbItems at the end.
            db_items = queryBuilder.query();
            stuDao.delete(db_items);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both headers are removed before the list is redrawn, and only when the list view exists.
     */
    private void clearHeader() {
        ListView listView = placeholderFragment.listView;
        if (listView != null) {
            listView.removeHeaderView(placeholderFragment.header1);
            listView.removeHeaderView(placeholderFragment.header2);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logging only. Errors are caught so touch dispatch always continues to super.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                Log.e("POS", y + "---" + placeholderFragment.bottomTop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes open panels in priority order: first the expression pages, then the plus
        // panel, then it restores the no-message bar. Each case consumes the event. Only when none
        // applies does back behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int visible = placeholderFragment.ll_anniu_nomsg.getVisibility();
            int visible2 = placeholderFragment.page_select.getVisibility();
            int visible3 = placeholderFragment.viewPager1.getVisibility();
            if (visible2 == View.VISIBLE) {
                placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                return true;
            } else if (visible3 == View.VISIBLE) {
                placeholderFragment.plusBtn.setVisibility(View.VISIBLE);
                placeholderFragment.dePlusBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                return true;
            }else if (visible == View.GONE) {
                placeholderFragment.ll_anniu.setVisibility(View.GONE);
                placeholderFragment.rl_image.setVisibility(View.GONE);
                placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showPhotoDialog(Bitmap bitmap) {

        try {

            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.photo_single);

            LinearLayout ll_photo = (LinearLayout) dialog
                    .findViewById(R.id.ll_photo);
            ll_photo.setBackgroundColor(android.graphics.Color.WHITE);
            ImageView iv_photo = (ImageView) dialog
                    .findViewById(R.id.iv_photo);
            iv_photo.setImageBitmap(bitmap);

            dialog.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    ArrayList<ImageBean> images;
    private int sendpic_count;

    /**
     * Uploads pictures one at a time, in the order given. The list is reversed and then read from
     * its last index down, so [A, B, C] becomes [C, B, A] and is sent as index 2 (A), then 1 (B),
     * then 0 (C). The next upload starts only from onPostExecute after the server reports success,
     * so a failed upload ends the batch and later pictures are not sent. An empty list gives a
     * count of -1, and nothing is sent.
     */
    public void sendAnnounmentPic(ArrayList<ImageBean> images) {
        Collections.reverse(images);
        this.images = images;
        sendpic_count = images.size() - 1;
        recursiveSend(sendpic_count, this.images);
    }

    // recursive upload
    private void recursiveSend(int sendpic_count, ArrayList<ImageBean> pics2) {
        // A negative index ends the chain. Each call starts at most one upload.
        if (sendpic_count >= 0) {
            ImageBean bean = pics2.get(sendpic_count);
            String uri = bean.getImageUri();
            String des = bean.getMark();
            useUploadPic(uri, des);
        }
    }

    private void useUploadPic(String imgUri, String des) {
        long millisecond = System.currentTimeMillis();
        // The client note id is the current epoch milliseconds as a decimal string. Two sends in
        // the same millisecond get the same id.
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("pic", imgUri, des, c_forumnoteid).execute();
    }

    public void sendFileMsg(FileBean fileBean) {
        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("file", fileBean.filePath, fileBean.mark
                , c_forumnoteid).execute();
    }

    public void sendAnnounmentVideo(String imgUri) {
        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        // "vidio" is the type key that uploadFile and onPostExecute test for. All three spellings
        // must match, or the upload gets no URL and the video is not copied afterwards.
        new UploadFileToServer("vidio", imgUri,
                "", c_forumnoteid).execute();
    }

    public void sendAnnounmentMap(String imgUri, SendEntity sendEntity) {

        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("map", imgUri, sendEntity,
                c_forumnoteid).execute();
    }

    /**
     * Posts one attachment as multipart to the file upload endpoint off the main thread, then
     * updates the list on the main thread. type_flag picks the query parameters: "pic", "vidio"
     * and "file" send a comment, "voice" sends a duration, and "map" sends address, xy and zoom.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        private String type_flag;
        private String filePath;
        private String des;
        private String c_forumnoteid, formdocid;
        private SendEntity sendEntity;

        public UploadFileToServer(String type_flag, String filePath,
                                  String des, String c_forumnoteid) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.des = des;
            this.c_forumnoteid = c_forumnoteid;
            // The target document is fixed when the task is built. If CommonField.thisAnnouncement
            // changes while the upload runs, the attachment still goes to the original document.
            // thisAnnouncement must be non-null here.
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        private String duration;

        /**
         * Voice constructor. des stays null, which is harmless because the voice URL does not
         * include a comment.
         */
        public UploadFileToServer(String type_flag, String filePath,
                                  String c_forumnoteid, String duration,String voice_des) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.duration = duration;
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        public UploadFileToServer(String type_flag, String filePath,

                                  SendEntity sendEntity, String c_forumnoteid) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.sendEntity = sendEntity;
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            Gson gson = new Gson();

            CommentResponse commentResponse = null;
            try {
                commentResponse = gson.fromJson(result, CommentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (commentResponse != null) {

                boolean is_Success = commentResponse.getIsSuccess();
                if (is_Success) {

                    // Counts successful sends. This holds even when the server returns no chat
                    // entries.
                    send_flag++;// 标记已经发送
                    List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                    if(chatList!=null && chatList.size()>0){
                        // Only a successfully uploaded picture's local file is deleted. Video,
                        // file and map sources are kept, and the video is copied below.
                        if (filePath != null && filePath.length() > 0) {
                            if ("pic".equals(type_flag))
                                new File(filePath).delete();
                        }
                        // The list is refreshed only when the server echoed back at least one chat
                        // entry.
                        placeholderFragment.updateSingle("addComment");
                        placeholderFragment.listenerFragment.jobDone(CommonField.thisPosition, "addComment", TAG, CommonField.thisAnnouncement);
                        placeholderFragment.getNewsFeedForum("");
                    }

                    // The picture chain moves on after any successful response, whether or not
                    // chatList had entries.
                    if ("pic".equals(type_flag)) {
                        sendpic_count--;
                        recursiveSend(sendpic_count, images);
                    } else if ("vidio".equals(type_flag))// up finished, copy file to the hmc/video dir.
                        try {
                            // copyToVideoDir reads chatList.get(0). A null or empty list throws,
                            // and this catch absorbs it.
                            copyToVideoDir(chatList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    // This runs after the first successful upload of any type. For a picture
                    // batch, the selector closes while the remaining pictures are still uploading.
                    if (photoSelectActivity != null) {
                        photoSelectActivity.waitDialog.stopProgressDialog();
                        photoSelectActivity.finish();
                    }
                    if (EnterTextActivity.enterTextActivity != null) {
                        EnterTextActivity.enterTextActivity.finish();
                        EnterTextActivity.enterTextActivity = null;
                    }

                }else {
                    if ("pic".equals(type_flag)) {

                    } else if ("map".equals(type_flag)) {

                    } else if ("voice".equals(type_flag)) {

                    } else if ("file".equals(type_flag)) {

                    }
                }

            }

            super.onPostExecute(result);

        }

        private void copyToVideoDir(List<ChatForumInfo> chatList) throws Exception {
            // The destination name comes from the server's file name and file fields for the first
            // returned entry. The directory is created first so the copy has a parent.
            ChatForumInfo feedBack = chatList.get(0);
            String videoFileName = feedBack.getFileName();
            String fileName = feedBack.getFile();
            String snf = AndroidMethod.getSnFilename(videoFileName, fileName);
            File videoDir = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
            if (!videoDir.exists())
                videoDir.mkdirs();
            FileUtils.copyFile(new File(filePath), new File(snf));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(Void... params) {

            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            // Only an HTTP 200 body is returned as-is. Any other status, or an exception, yields
            // plain text. onPostExecute cannot read that text as a CommentResponse, so nothing is
            // updated.
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            String url = null;

            try {
                // For voice and map, des is null and the encode throws. The catch leaves des null,
                // and those URLs do not use it.
                des = URLEncoder.encode(des, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if ("pic".equals(type_flag) || "vidio".equals(type_flag) || "file".equals(type_flag)) {
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid
                        + "&comment=" + des + "&c_forumnoteid=" + c_forumnoteid;
            } else if ("voice".equals(type_flag)) {

                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid + "&duration=" + duration
                        + "&c_forumnoteid=" + c_forumnoteid;


            } else if ("map".equals(type_flag)) {


                String address = "";
                String xy = "";
                String zoom = "";

                // If encoding fails partway, the remaining parts stay empty strings and the
                // request is still sent.
                try {

                    address = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
                    xy = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
                    zoom = URLEncoder.encode(sendEntity.getZoom() + "", "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid + "&comment="
                        + address + "&c_forumnoteid=" + c_forumnoteid
                        + "&xy=" + xy + "&intzoom=" + zoom;
            }

            HttpPost httppost = new HttpPost(url);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }

                        });

                // filePath must name a readable file for every type, including map.
                File sourceFile = new File(filePath);

                entity.addPart("fileToUpload", new FileBody(sourceFile));
                entity.addPart("website",
                        new StringBody("www.androidhive.info"));

                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response

                    responseString = EntityUtils.toString(r_entity);

                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }



    /**
     * The listener fields are static, so every instance shares the last value assigned.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {

        public static DoneListener commentListLevel2_doneListener;
        public String from;
        public static DoneListener listenerFragment_news;
        public static DoneListener listenerFragment;
        private View headerView, footerView, footerNorecord, headerLoad;
        private View header1;
        private View header2;
        public static LinearLayout ll_groupimg_item;
        public AnnouncementListAdapterGV gvAdapter;

        private boolean fromBody;

        private ArrayList<GetNewsFeedListResult.Feed> feeds;
        public static final int INITDATAOVER = 1;

        private String formdocid;
        private List<NewsFeedback> db_items;
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private ArrayList<GridView> grids;
        private ImageLoaderConfiguration configuration;
        private Bean bean;
        private boolean gotoReview;
        private int[] expressionImages;
        private String[] expressionImageNames;
        private int[] expressionImages1;
        private String[] expressionImageNames1;
        private int[] expressionImages2;
        private String[] expressionImageNames2;
        private int[] expressionImages3;
        private String[] expressionImageNames3;
        private static int listImagesIndex;
        private int bottomTop, bottomLeft;
        private int dp250, dp165;
        private GridView gView1;
        private GridView gView2;
        private GridView gView3;
        private GridView gView4;
        private ImageButton dePlusBtn;
        private ImageButton imageIbtn;
        private ImageButton cameraIbtn;
        private ImageView click_remove;
        private String docID;
        private Activity activity;
        private String content;
        public static String uploadBuffer;
        private Button et_sendmessage_nomsg;
        private ImageButton biaoqingfocuseBtn, biaoqingBtn;
        private String appid_ref;

        private String appid;
        private MyGridView gv;

    }
}
