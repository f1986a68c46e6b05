/*
 * Uploads one in-memory image as a multipart POST to a fixed server script and reports the outcome
 * through OnMyListener. The constructor builds the full query string once, combining the session
 * id with flag-dependent dform parameters from getBoardPicUploadUrl. It also creates a Handler
 * that turns messages into listener calls. doInBackground runs uploadPic, which streams the body
 * with progress callbacks, parses the JSON reply and posts message 1 (success) or 2 (failure) to
 * that Handler. setOnMyListener must be called before execute, because result messages are only
 * sent when a listener is already set.
 */
package com.garrania.boardfragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BoardPicUploadTask extends AsyncTask<Void, Integer, String> {
    /**
     * The base URL ends with "?" so the constructor can append "session_id=" directly, and every
     * later parameter starts with "&".
     */
    private String uploadFileUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
    private HttpPost httppost;
    /**
     * Byte length of the multipart body. uploadPic sets it before the request runs, and the
     * progress listener divides by it.
     */
    private long totalSize = 0;
    private OnMyListener onMyListener;
    /**
     * Carries results from the background thread to the thread that built the task: message 1
     * holds an UploadBinaryResponse, message 2 holds a failure text.
     */
    private Handler handler;

    /**
     * Only handed on to uploadSuccess; nothing in this class measures the image bytes.
     */
    private int imgWidth, imgHeight;
    private String flag;
    private byte[] data;

    public BoardPicUploadTask(String sessionId, byte[] data, int imgW, int imgH, DformGetResponse.Item currentDformItem, String flag, String fileName, String wfcollectelem_id, String wfemltableid) {
        // Handler() without a Looper argument binds to the current thread's Looper, so the task
        // must be constructed on a thread that has one, and the listener calls then run on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        onMyListener.uploadSuccess(BoardPicUploadTask.this.flag, (UploadBinaryResponse) msg.obj, imgWidth, imgHeight);
                        break;
                    case 2:
                        onMyListener.uploadFailed(BoardPicUploadTask.this.flag, (String) msg.obj);
                        break;
                }
            }
        };
        this.data = data;
        this.imgWidth = imgW;
        this.imgHeight = imgH;
        this.flag = flag;
        uploadFileUrl += "session_id=" + sessionId;
        // Example: flag "dform_cover", collect_id "7", dform_id "3" and session "S" give the base
        // URL plus "session_id=S&collect_id=7&cover=true&dform_id=3".
        uploadFileUrl = getBoardPicUploadUrl(uploadFileUrl, currentDformItem, flag, fileName,wfcollectelem_id,wfemltableid);
    }
    //flag:"dform_cover"  dform的封面
    private String getBoardPicUploadUrl(String url, DformGetResponse.Item currentDformItem, String flag, String fileName, String wfcollectelem_id, String wfemltableid) {
        // Appends parameters chosen by flag. A null flag, a null item or a flag matching no branch
        // returns the URL with only the session id.
        if (null == flag || null == currentDformItem) return url;
        if ("dform_cover".equals(flag)) {
            // Cover uploads include collect_id only when the item already has a collections entry
            // with an id.
            if (currentDformItem.collections != null && currentDformItem.collections.collect_id != null) {
                url += "&collect_id=" + currentDformItem.collections.collect_id + "&cover=true&dform_id=" + currentDformItem.dform_id;
            } else {
                url += "&cover=true&dform_id=" + currentDformItem.dform_id;
            }
        } else if ("dformset".equals(flag)) {
            // "dformset" takes the element and table ids from the item's user_input_json, while
            // the page flags below take them from the constructor arguments. In both cases the
            // pair is sent only when neither id is null.
            if (currentDformItem.user_input_json.elem_id != null && currentDformItem.user_input_json.wfemltableid != null) {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id + "&wfcollectelem_id=" + currentDformItem.user_input_json.elem_id + "&wfemltableid=" + currentDformItem.user_input_json.wfemltableid;
            } else {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
            }
        } else if ("dformpageadd".equals(flag)) {
            // The three page flags build identical strings from the wfcollectelem_id and
            // wfemltableid arguments.
            if (wfcollectelem_id != null && wfemltableid != null) {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id + "&wfcollectelem_id=" + wfcollectelem_id + "&wfemltableid=" + wfemltableid;
            } else {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
            }
        } else if ("dformpageReplaceImg".equals(flag)) {
            if (wfcollectelem_id != null && wfemltableid != null) {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id + "&wfcollectelem_id=" + wfcollectelem_id + "&wfemltableid=" + wfemltableid;
            } else {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
            }
        }
        else if ("dformpageadd_gb".equals(flag)) {
            if (wfcollectelem_id != null && wfemltableid != null) {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id + "&wfcollectelem_id=" + wfcollectelem_id + "&wfemltableid=" + wfemltableid;
            } else {
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
            }
        } else if ("dform_main".equals(flag)) {
            url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
        }
        return url;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The listener learns the outcome through handler messages, not through onPostExecute.
        return uploadPic(data);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // onProgressUpdate runs on the main thread, and the null check lets the task run without a
        // listener.
        if (onMyListener != null) {
            onMyListener.uploadProgress(flag, progress);
        }
    }

    private String uploadPic(byte[] data) {
        String result = "";
        // A new client is created for each upload, and its connection manager is shut down in
        // finally whatever the outcome.
        final HttpClient httpclient = new DefaultHttpClient();
        AndroidMultiPartEntity.ProgressListener progressListener = new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                // On cancel, shutting down the connection manager closes the connections the
                // running request uses instead of sending the rest of the body.
                if (isCancelled()) {
                    httpclient.getConnectionManager().shutdown();
                }
                // Example: num 512 of totalSize 2048 gives (512 / 2048.0) * 100 = 25. The float
                // cast keeps the division from truncating to 0.
                publishProgress((int) ((num / (float) totalSize) * 100));
            }
        };
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(progressListener);
        // The server receives a file name built from AndroidMethod.getClockDate2() plus ".jpg".
        // The caller's fileName only goes into the query string.
        ByteArrayBody bab = new ByteArrayBody(data, AndroidMethod.getClockDate2() + ".jpg");
        entity.addPart("fileToUpload", bab);
        // Must run before execute, because transferred divides by totalSize while the body is
        // sent.
        totalSize = entity.getContentLength();
        try {
            httppost = new HttpPost(uploadFileUrl);
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 reads and parses the body. Any other status reports the reason
            // phrase as message 2.
            if (statusCode == 200) {
                result = EntityUtils.toString(r_entity);
                if (onMyListener != null) {
                    Gson gson = new Gson();
                    Message msg = Message.obtain();
                    UploadBinaryResponse response1 = gson.fromJson(result, UploadBinaryResponse.class);
                    // isSuccess in the JSON decides between message 1 with the whole response and
                    // message 2 with the server's message text.
                    if (response1.isSuccess) {
                        msg.what = 1;
                        msg.obj = response1;
                    } else {
                        msg.what = 2;
                        msg.obj = response1.message;
                    }
                    handler.sendMessage(msg);
                }
                // The finally block still shuts the client down after this return.
                return "";
            } else {
                if (onMyListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = response.getStatusLine().getReasonPhrase();
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            if (onMyListener != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after a non-200 status or an exception. It holds the raw body if the
        // failure came after reading it, and "" otherwise.
        return result;
    }

    public interface OnMyListener {
        /**
         * Each call carries one percentage from 0 to 100, tagged with the constructor's flag.
         */
        void uploadProgress(String flag, Integer... progress);

        void uploadSuccess(String flag, UploadBinaryResponse uploadBinaryResponse, int picWidth, int picHeight);

        void uploadFailed(String flag, String msg);
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }
}
