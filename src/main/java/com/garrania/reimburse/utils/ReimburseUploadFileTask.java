/*
 * Uploads one local image file for an ElementEntity as a multipart POST, showing progress in a
 * list row. The constructor reads the file path and the image size and resets the row to an
 * uploading state. doInBackground builds the URL and posts the file. On success it builds a new
 * ElementEntity from the JSON reply and puts it at the front of ReimburseActivity.entities. The
 * result is passed through a Handler to the adapter: on success the adapter refreshes the row, and
 * on failure the entity is marked failed and the row shows its failure state.
 */
package com.garrania.reimburse.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.CommonField;
import com.garrania.reimburse.ReimburseActivity;
import com.garrania.reimburse.adapter.ReimburseAdapter;
import com.garrania.reimburse.adapter.ReimburseAdapter.ViewHolder;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ReimburseUploadFileTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    /**
     * The session and collect query is appended to this base in doInBackground.
     */
    private String serverUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
    private String sessionId;
    /**
     * The multipart body length, filled in before the request runs; the progress listener divides
     * by it.
     */
    private long totalSize = 0;
    private String path;
    private String collectId;

    private ElementEntity newEntity;
    private ElementEntity entity;

    /**
     * UPLOADPREPARE is sent but has no case in handleMessage, so it causes no change.
     */
    private static final int UPLOADSUCCESS = 101;
    private static final int UPLOADFAILED = 102;
    private static final int UPLOADPREPARE = 103;

    private int picwidth;
    private int picheight;

    private ViewHolder vh;

    /**
     * The upload source is the path in the entity's element url. adapter is assigned before
     * setView because setView reads adapter.strUploading.
     */
    public ReimburseUploadFileTask(Context context, String sessionId, ElementEntity entity, String collectId, ViewHolder vh, ReimburseAdapter adapter) {
        this.context = context;
        String url = entity.getElement().url;
        this.path = url;
        this.sessionId = sessionId;
        this.entity = entity;
        this.collectId = collectId;
        this.adapter = adapter;

        setView(vh);

        //获取图片宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded here, so outWidth and outHeight are filled without loading
        // the pixels.
        options.inJustDecodeBounds = true; //仅边框
        BitmapFactory.decodeFile(path, options);
        picwidth = options.outWidth;
        picheight = options.outHeight;
    }

    /**
     * Resets the given row to the uploading look: progress at 0, failure text hidden, item rows
     * hidden, uploading text shown. A null holder stores null and changes no views.
     */
    public void setView(ViewHolder vh) {
        this.vh = vh;
        if (vh != null) {
            vh.iv_target.setImageResource(R.drawable.issuenews_add);
            vh.pb_upload.setVisibility(View.VISIBLE);
            vh.tv_failed.setVisibility(View.GONE);
            vh.ll_upload.setVisibility(View.VISIBLE);
            vh.ll_item1.setVisibility(View.GONE);
            vh.ll_item2.setVisibility(View.GONE);
            vh.tv_upload.setVisibility(View.VISIBLE);
            vh.iv_arrow.setVisibility(View.GONE);
            vh.ll_item1.setVisibility(View.GONE);
            vh.ll_item2.setVisibility(View.GONE);
            vh.pb_upload.setProgress(0);
            vh.tv_upload.setText(adapter.strUploading);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        //调用接口
        handler.sendEmptyMessage(UPLOADPREPARE);
        // The query is added to serverUrl, so the URL ends with session_id and collectId.
        serverUrl = serverUrl + "session_id=" + sessionId + "&collectId=" + collectId;
        return uploadFile();
    }

    @Override
    protected void onPostExecute(String result) {
        // Only the progress bar is hidden here; the success and failure views are set by the
        // handler.
        if (vh != null) vh.pb_upload.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (vh != null) vh.pb_upload.setProgress(progress[0]);
    }

    /**
     * There are four outcomes. A 200 reply with isSuccess sends UPLOADSUCCESS and returns an empty
     * string. A 200 reply without it sends UPLOADFAILED and returns an empty string. Another
     * status sends UPLOADFAILED and returns the code as text. An exception sends UPLOADFAILED and
     * returns "Exception".
     */
    private String uploadFile() {
        String responseString = "Exception";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serverUrl);
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                // Example: 512 bytes sent out of a totalSize of 2048 gives (512 / 2048) * 100 = 25
                // percent.
                publishProgress((int) ((num / (float) totalSize) * 100));
            }
        });
        File sourceFile = new File(path);
        // Adding file data to http body
        entity.addPart("fileToUpload", new FileBody(sourceFile));
        // This is set after the file part is added, so the length includes the file, and before
        // execute, so the listener never divides by the initial 0.
        totalSize = entity.getContentLength();
        httppost.setEntity(entity);
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // Server response
                String responseData = EntityUtils.toString(r_entity);
                UploadBinaryResponse response_d = new Gson().fromJson(responseData, UploadBinaryResponse.class);
                // The new Element copies the server's collect element and file fields, so the new
                // entity describes the stored copy and not the local file.
                if (response_d.isSuccess) {
                    Element e = null;
                    newEntity = new ElementEntity();
                    e = new Element();
                    e.id = response_d.wfcollectelem.id;
                    e.collect_id = response_d.wfcollectelem.collect_id;
                    e.collect_id = response_d.wfcollectelem.collect_id;
                    e.creatoruserid = response_d.wfcollectelem.creatoruserid;
                    e.wfemltableid = response_d.wfcollectelem.wfemltableid;
                    e.enterdate = response_d.wfcollectelem.enterdate;
                    e.elem_sn = response_d.wfcollectelem.elem_sn;
                    e.subject = response_d.wfcollectelem.subject;
                    e.messagebody = response_d.wfcollectelem.messagebody;
                    e.geoname = response_d.wfcollectelem.geoname;

                    e.fileSn = response_d.file.sn;
                    e.wffilename = response_d.file.wffilename;
                    e.wfextension = response_d.file.wfextension;
                    e.wfsize = response_d.file.wfsize;
                    e.url = response_d.file.url;
                    e.videourl = response_d.file.videourl;
                    e.thumbTimeIndex = response_d.file.thumbTimeIndex;

                    // Only a MIME type starting with image/ gets wfeml_url and the local width and
                    // height, stored as strings.
                    if (e.wfextension.startsWith("image/")) {
                        e.wfeml_url = response_d.file.url;
                        e.picwidth = picwidth + "";
                        e.picheight = picheight + "";
                    }

                    newEntity.setElement(e);
                    newEntity.setChecked(false);
                    newEntity.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
                    // The upload is marked done, and the new entity's picture-detail status is set
                    // to going.
                    newEntity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_GOING;
                    // ocr list
                    ReimburseActivity.entities.add(0, newEntity);
                    handler.sendEmptyMessage(UPLOADSUCCESS);
                } else handler.sendEmptyMessage(UPLOADFAILED);
                // Returning here skips the failure message at the end of the method, whichever
                // message was sent above.
                return "";
            } else {
                responseString = statusCode + "";
                // On a non-200 reply the body is read and discarded, and the status code becomes
                // the return value.
                if (r_entity != null) r_entity.consumeContent();
            }
        } catch (Exception e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Only a non-200 reply or an exception reaches this point, and both are reported as
        // failed.
        handler.sendEmptyMessage(UPLOADFAILED);
        return responseString;
    }

    private ReimburseAdapter adapter;
    /**
     * A Handler created without a Looper runs its messages on the thread that builds the task, so
     * the row views are changed there and not on the worker thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A cancelled task ignores every message, so adapter.tasks and the row stay as they
            // are.
            if(isCancelled()) return;

            switch (msg.what){
                case UPLOADSUCCESS:
                    // The path is removed from adapter.tasks before the refresh, and both the old
                    // and the new entity are passed to the adapter.
                    adapter.tasks.remove(path);
                    adapter.successToRefresh(path, entity, newEntity);
                    break;

                case UPLOADFAILED:
                    // The entity is marked failed and its path is removed from adapter.tasks. A
                    // bound row hides progress and the item rows and shows the failure text.
                    entity.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);
                    adapter.tasks.remove(path);
                    if(vh != null) {
                        vh.pb_upload.setVisibility(View.GONE);
                        vh.tv_failed.setVisibility(View.VISIBLE);
                        vh.ll_item1.setVisibility(View.GONE);
                        vh.ll_item2.setVisibility(View.GONE);
                        vh.iv_target.setImageResource(R.drawable.issuenews_add);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }
}
