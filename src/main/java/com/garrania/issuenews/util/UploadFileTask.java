/*
 * Uploads the file named by a Bean as a multipart POST on a background thread and shows percent
 * progress on an optional ProgressBar. Each constructor picks one of two endpoints by setting type
 * and appending query parameters to that endpoint's URL; uploadFile then posts to the URL type
 * selects. onPostExecute stores the raw reply on the bean and notifies doneListener. On a
 * successful JSON reply it may also copy an mp4 to a local path or advance the picture-sending
 * count held by NewsCommentListLevel2Activity. doneListener is called without a null check, so it
 * must be set before the task finishes.
 */
package com.garrania.issuenews.util;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.bean.AndroidMultiPartEntity;
import com.garrania.issuenews.bean.Bean;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.bean.AddComment;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.rest.UploadFileTaskResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadFileTask extends AsyncTask<Void, Integer, String> {
    private Bean bean;
    private ProgressBar pb;
    /**
     * Set by every constructor; an hmc/video directory under it is created before an mp4 copy.
     */
    File rootDir = null;
    public DoneListener doneListener;
    /**
     * Every url_1 constructor appends session_id first, so the parameter follows the trailing '?'
     * directly.
     */
    private String url_1 = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
    private String url_2 = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCommentV3.php?";
    String crmk;
    /**
     * Set from the entity length before execute and read by the progress listener to turn bytes
     * into a percentage.
     */
    private long totalSize = 0;
    String type = "url_2";
    /**
     * Set only by the six-argument constructor: 'map' drops crmk and adds location parameters, and
     * 'pic' delays doneListener until a picture sequence ends.
     */
    String type_flag;
    private SendEntity sendEntity;
    String target_userids;

    /**
     * Builds url_1 for a collection upload. For example, sessionId s1, collectId 7 and crmk 'a b'
     * give ...?session_id=s1&collectId=7&crmk=a+b. A null or blank collectId is skipped, and bean
     * must not be null.
     */
    public UploadFileTask(String sessionId, String collectId, Bean bean, ProgressBar pb) {
        rootDir = AndroidMethod.getPrivateDir2();
        this.type = "url_1";
        this.bean = bean;
        this.pb = pb;

        // sessionId and collectId are appended as given, without URL encoding.
        url_1 = url_1 + "session_id=" + sessionId;

        if (collectId != null && collectId.trim().length() > 0) {
            url_1 += "&collectId=" + collectId;
        }


        this.crmk = bean.crmk;
        // The append is inside the try, so if encoding fails the crmk parameter is left out.
        if (this.crmk != null && this.crmk.trim().length() > 0) {
            try {
                url_1 += "&crmk=" + URLEncoder.encode(crmk, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the previous constructor but sends docId right after session_id; docId must not be
     * null because it is trimmed.
     */
    public UploadFileTask(String sessionId, String collectId, Bean bean, ProgressBar pb, String docId) {
        rootDir = AndroidMethod.getPrivateDir2();
        this.type = "url_1";
        this.bean = bean;
        this.pb = pb;

        url_1 = url_1 + "session_id=" + sessionId + "&docId=" + docId.trim();

        if (collectId != null && collectId.trim().length() > 0) {
            url_1 += "&collectId=" + collectId;
        }


        this.crmk = bean.crmk;
        if (this.crmk != null && this.crmk.trim().length() > 0) {
            try {
                url_1 += "&crmk=" + URLEncoder.encode(crmk, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds url_2 for a comment with an attached file from addComment's values, skipping any that
     * are null or blank.
     */
    public UploadFileTask(String sessionId, AddComment addComment, Bean bean, ProgressBar pb) {
        rootDir = AndroidMethod.getPrivateDir2();
        this.type = "url_2";
        this.bean = bean;
        this.pb = pb;

        String docId = addComment.getDocId();
        String collectId = addComment.getForumnoteid();
        String re_forumnoteid = addComment.getForumnoteid();
        String crmk = addComment.getCrmk();
        String target_userids = addComment.getTarget_userids();

        url_2 = url_2 + "session_id=" + sessionId;
        if (null != docId && docId.trim().length() > 0) {

            url_2 += "&docId=" + docId;
        }

        // The test uses re_forumnoteid but appends collectId; both hold the same getForumnoteid
        // value.
        if (null != re_forumnoteid && re_forumnoteid.trim().length() > 0) {
            url_2 += "&re_forumnoteid=" + collectId;
        }

        // Unlike the url_1 constructors, the append is outside the try, so crmk is still sent raw
        // if encoding fails.
        if (null != crmk && crmk.trim().length() > 0) {
            try {
                crmk = URLEncoder.encode(crmk, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url_2 += "&crmk=" + crmk;
        }


        // The encoded value is kept in the field this.target_userids, and that field is what gets
        // appended.
        if (target_userids != null && target_userids.trim().length() > 0) {
            try {
                this.target_userids = URLEncoder.encode(target_userids, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url_2 += "&target_userids=" + this.target_userids;
        }

    }

    /**
     * Comment variant with type_flag. With 'map' it omits crmk and sends sendEntity's address,
     * coordinates and zoom as comment, xy and intzoom; for example, zoom 15 becomes intzoom=15.
     */
    public UploadFileTask(String sessionId, AddComment addComment, Bean bean, ProgressBar pb, String type_flag, SendEntity sendEntity) {
        rootDir = AndroidMethod.getPrivateDir2();
        this.type = "url_2";
        this.bean = bean;
        this.pb = pb;
        this.type_flag = type_flag;
        this.sendEntity = sendEntity;
        String docId = addComment.getDocId();
        String collectId = addComment.getForumnoteid();
        String re_forumnoteid = addComment.getForumnoteid();
        String crmk = addComment.getCrmk();
        String target_userids = addComment.getTarget_userids();

        url_2 = url_2 + "session_id=" + sessionId;
        if (null != docId && docId.trim().length() > 0) {

            url_2 += "&docId=" + docId;
        }

        if (null != re_forumnoteid && re_forumnoteid.trim().length() > 0) {
            url_2 += "&re_forumnoteid=" + collectId;
        }
        if (!"map".equals(type_flag)) {
            if (null != crmk && crmk.trim().length() > 0) {
                try {
                    crmk = URLEncoder.encode(crmk, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url_2 += "&crmk=" + crmk;
            }
        }


        if (target_userids != null && target_userids.trim().length() > 0) {
            try {
                this.target_userids = URLEncoder.encode(target_userids, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url_2 += "&target_userids=" + this.target_userids;
        }

        if ("map".equals(type_flag)) {
            String strAddr = "";
            String strXY = "";
            String strZoom = "";
            // If any encode throws, such as on a null address, the values not yet encoded stay
            // empty but all three parameters are still appended.
            try {
                strAddr = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
                strXY = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
                strZoom = URLEncoder.encode(sendEntity.getZoom() + "", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            url_2 += "&comment=" + strAddr + "&xy=" + strXY + "&intzoom=" + strZoom;
        }
    }


    @Override
    protected void onPreExecute() {
        // pb is optional, so both UI callbacks check it.
        if (pb != null) pb.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (pb != null) pb.setProgress((int) (progress[0]));
    }

    @Override
    protected void onPostExecute(String result)
    {
        // result is the body on HTTP 200, otherwise the status code as text or 'Exception'. It is
        // stored on the bean before the listener runs, so the listener can read it there.
        Log.e("response", result);
        bean.responseString = result;
        // Every upload except 'pic' reports here at once, whatever the result; 'pic' reports only
        // when the sequence below ends.
        if( !"pic".equals( type_flag ) ) {
            doneListener.jobDone( 0, "uploadFile", "UploadFileTask", bean );
        }
        Gson gson=new Gson();
        UploadFileTaskResponse oNewsDetailDynamicNoteResponse= null;
        try {
            // If parsing throws, the exception is swallowed and the response stays null, so the
            // local handling below is skipped.
            oNewsDetailDynamicNoteResponse = gson.fromJson(result,UploadFileTaskResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(oNewsDetailDynamicNoteResponse!=null&&oNewsDetailDynamicNoteResponse.isSuccess){
            String realPath=bean.getFilePath();
            // Only an mp4 extension triggers local work; the jpg, png and gif branches do nothing.
            String prefix= AndroidMethod.getFilePrefix(realPath);
            if(prefix.equalsIgnoreCase("mp4")){
                try {
                    if(oNewsDetailDynamicNoteResponse.file!=null)
                    {
                        // s is the destination path built from the server's file name and video
                        // URL, and the uploaded video is copied to it.
                        String s= AndroidMethod.getSnFilename(oNewsDetailDynamicNoteResponse.file.wffilename, oNewsDetailDynamicNoteResponse.file.videourl);

                        // The result of mkdirs is not checked; a failed copy ends in the
                        // IOException handler.
                        File fileVideoDir = new File(rootDir + "/hmc/video/" );
                        if (!fileVideoDir.exists()) {
                            fileVideoDir.mkdirs();
                        }
                        FileUtils.copyFile(new File(realPath), new File(s));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(prefix.equalsIgnoreCase("jpg")||prefix.equalsIgnoreCase("png")){

            }else if(prefix.equalsIgnoreCase("gif")){

            }

            // Each successful 'pic' upload decrements the activity's shared sendpic_count and
            // passes the new value to recursiveSend. doneListener fires once the count reaches -1,
            // for example after three uploads starting from 2. If the activity reference is null,
            // nothing changes and doneListener is not called for this upload.
            if(    "pic".equals(type_flag)  &&
                    NewsCommentListLevel2Activity.newsCommentListLevel2Activity!=null )
            {
                NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendpic_count--;
                NewsCommentListLevel2Activity.newsCommentListLevel2Activity.recursiveSend(
                        NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendpic_count);

                if( NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendpic_count == -1 )
                {
                    doneListener.jobDone( 0, "uploadFile", "UploadFileTask", bean );
                }
            }
        }
    }

    @Override
    protected void onCancelled(String s) {
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the UI thread; its return value becomes onPostExecute's argument.
        return uploadFile();
    }

    private String uploadFile() {
        String responseString = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            String _url = "";
            // Every constructor sets type to url_1 or url_2, so one of the two URLs is always
            // chosen.
            if (type.equals("url_1")) {
                _url = url_1;
            } else if (type.equals("url_2")) _url = url_2;
            HttpPost httppost = new HttpPost(_url);

            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

                @Override
                public void transferred(long num)
            {
                    // Turns the running byte total into percent; for example, 51200 of 204800
                    // bytes gives 25.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
       });
            String file_path = bean.getFilePath();
            // Removes every 'file:' in the path; for example, 'file:/sdcard/a.jpg' becomes
            // '/sdcard/a.jpg'.
            if(file_path.contains("file:")) {
                file_path=file_path.replace("file:","");
            }
            File file = new File(file_path);
            entity.addPart("fileToUpload", new FileBody(file));
            // Read after the part is added so the length includes the file, and before execute
            // because the listener divides by it during the write.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success. For any other status the body is dropped and the code is
            // returned as text, such as '404'.
            if (statusCode == 200) {
                responseString = EntityUtils.toString(r_entity);
                bean.setOk(true);
            } else {
                responseString = "" + statusCode;
                bean.setOk(false);
            }
        } catch (Exception e) {
            // Any network or file error is reduced to the string 'Exception' and the bean is
            // marked not ok.
            bean.setOk(false);
            responseString="Exception";
        } finally {
            // Each call makes its own client, so its connections are shut down whether or not the
            // request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        return responseString;
    }

}
