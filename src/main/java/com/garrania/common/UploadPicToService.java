/*
 * Uploads one file as a multipart POST on an AsyncTask background thread and returns the server's
 * reply as text. The constructor captures the session, document, note and description values, plus
 * progress widgets looked up in the given view. doInBackground builds the request URL, sends the
 * file and two fixed text parts, and yields the body on HTTP 200 or an error string otherwise.
 * onPostExecute parses that string as a CommentResponse. Cancelling dismisses the dialog given to
 * setDialog and finishes the host, which must then be a Forwarding2Activity.
 */
package com.garrania.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import com.garrania.rest.CommentResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadPicToService extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String filePath;
    private String c_forumnoteid;
    private String sessionId;
    private String docId;
    private String des;
    private String username;
    private String appid;
    TextView  tv_progress;
    ProgressBar progressBar;
    TextView tv_cancel;
    View view;
    AlertDialog alertDialog;

    /**
     * The view must contain tv_progress, progressBar and tv_cancel, because all three are looked
     * up in it here.
     */
    public UploadPicToService(Context context, String filePath, String des,String c_forumnoteid, String sessionId, String docId, String username, String appid,View view) {
        this.context = context;
        this.filePath = filePath;
        this.des = des;
        this.c_forumnoteid = c_forumnoteid;
        this.sessionId = sessionId;
        this.docId = docId;
        this.username = username;
        this.appid = appid;

        tv_progress =view.findViewById(R.id.tv_progress);
        progressBar =view. findViewById(R.id.progressBar);
        tv_cancel=view.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onPreExecute() {
    }
    // 另外一个线程内部调用
    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();


    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {

        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();

        try {
            // The description goes into the query string, so it is URL-encoded as UTF-8; if
            // encoding throws, the unencoded text is used.
            des = URLEncoder.encode(des,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only des is encoded, so sessionId, docId and c_forumnoteid are joined in as given and
        // must already be URL-safe.
        String url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId + "&docId=" + docId+"&crmk="+des+"&c_forumnoteid="+c_forumnoteid;

        HttpPost httppost = new HttpPost(url);
        try {
            // The listener receives byte counts as the body is written, and it does nothing with
            // them.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            File sourceFile = new File(filePath);

            // Adding file data to http body
            entity.addPart("fileToUpload", new FileBody(sourceFile));

            // Extra parameters if you want to pass to server
            entity.addPart("website",
                    new StringBody("www.website.example"));
            entity.addPart("email", new StringBody("someone@mail.example"));

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success. Any other status, e.g. 500, yields the text "Error
            // occurred! Http Status Code: 500" instead of a body, and onPostExecute then tries to
            // parse that text as JSON.
            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }

        } catch (ClientProtocolException e) {
            // Transport failures are returned as the exception's text instead of being thrown, so
            // they reach onPostExecute as a string.
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        } finally {
            // Shutting down the connection manager releases the client's connections, whether the
            // call succeeded or threw.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;

    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Values of 100 or more are ignored, and any exception from the widgets is swallowed.
        if (values[0] < 100) {
            try{
                tv_progress.setText(values[0] + " %");
                progressBar.setProgress(values[0]);
            }catch (Exception e){

            }
        }
    }
    /**
     * Holds the dialog that onCancelled dismisses; it may be left null.
     */
    public void setDialog(AlertDialog dialog) {
        this.alertDialog = dialog;
    }
    @Override
    protected void onCancelled() {
        // Runs on the UI thread after cancel. It closes the dialog, if one was set, then finishes
        // the activity through a cast that throws ClassCastException unless context is a
        // Forwarding2Activity.
        if (isCancelled()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            ((Forwarding2Activity) context).finish();
            return;
        }
        super.onCancelled();
    }
    @Override
    protected void onPostExecute(String result) {
        CommentResponse cr = null;
        Gson gson = new Gson();
        try {
            // Text that is not JSON, such as the error strings above, raises JsonSyntaxException
            // and leaves cr null.
            cr = gson.fromJson(result, CommentResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (cr != null) {
            cr.getIsSuccess();
        }
    }

}
