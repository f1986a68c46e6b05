/*
 * Uploads one local file by cutting it into 2 MB block files in a cache directory and sending each
 * block base64-encoded through the Retrofit service. Only the first block starts in
 * doInBackground; each later block is sent from the success callback of the one before, so blocks
 * go strictly in order and doInBackground returns before the upload ends. Results go through
 * sendMessage to a Handler, which calls the UploadFileListener, so the listener should be set
 * before execute. cancelUpload sets a flag that stops the chain before the next block.
 */
package com.garrania.collect.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.garrania.WPService;
import com.garrania.collect.upload.UploadFileBlock.UploadFileBlockRequest;
import com.garrania.collect.upload.UploadFileBlock.UploadFileBlockResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.FileCutUtils;
import com.garrania.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadFileTask_base64 extends AsyncTask<Void, Integer, String> {
    private final static int UPLOADSUCCESS = 101;
    private final static int UPLOADFAILED = 102;

    /**
     * Working directory for the block files made by FileCutUtils; doInBackground creates it when
     * it is missing.
     */
    private final String fileCathePath = AndroidMethod.getPrivateDir2().getPath() + "/fileTemp/";

    /**
     * Zero-based index of the block in flight; the server receives index + 1.
     */
    private int index = 0;
    private int totalpieces;
    private String collect_id;
    private String doc_id;
    private String file_rmk;
    private long fileTotalSize = 0;
    /**
     * MD5 of the whole file, sent with every block together with the file name.
     */
    private String strMd5 = null;

    private List<File> fileList;
    private String fileLocalPath;
    private String fileName = null;

    private String sessionId;
    private WPService restService;

    /**
     * Checked before each block is sent and before uploadSuccess is called; an in-flight request
     * is not aborted.
     */
    private boolean isCancelled = false;

    public interface UploadFileListener {
        void onPreExecute();

        void onProgressUpdate(int numberOfBlock, int totalpieces, long FileBlockSize, long FileTotalSize);

        void onCancelled();

        void uploadFailed(String filePath, String errorMessage);

        void uploadSuccess(String filePath, UploadFileBlockResponse uploadFileBlockResponse);
    }

    private UploadFileListener uploadFileListener;

    public void setUploadFileListener(UploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    public UploadFileTask_base64(WPService restService, String sessionId, String collect_id, String doc_id, String file_rmk, String fileLocalPath) {
        this.restService = restService;
        this.sessionId = sessionId;
        this.collect_id = collect_id;
        this.doc_id = doc_id;
        this.file_rmk = file_rmk;
        this.fileLocalPath = fileLocalPath;
    }

    @Override
    protected void onPreExecute() {
        if (uploadFileListener != null) {
            uploadFileListener.onPreExecute();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Resets the position so each run starts from the first block.
        index = 0;

        File targetFileDir = new File(fileCathePath);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }

        File file = new File(fileLocalPath);
        try {
            fileTotalSize = file.length();
            strMd5 = AndroidMethod.getFileMD5(file);
            fileName = file.getName();

            FileCutUtils cutUtils = new FileCutUtils(fileCathePath);
            // split into 2 MB blocks
            totalpieces = cutUtils.getSplitFile(file, strMd5, 2097152L, targetFileDir);
            fileList = cutUtils.getFileList();
            // Starts the chain with block 0. An empty block list throws here and is reported
            // through the catch as a failure with the exception message.
            uploadFile(fileList.get(index));
        } catch (Exception ex) {
            sendMessage(UPLOADFAILED, ex.getMessage());
        }
        return null;
    }

    /**
     * Notifies the listener at once. A failure that arrives later is still passed to uploadFailed,
     * because that branch does not check the flag.
     */
    public void cancelUpload() {
        isCancelled = true;
        if (uploadFileListener != null) {
            uploadFileListener.onCancelled();
        }
    }

    private String uploadFile(final File file) {
        if (isCancelled)
            return null;

        UploadFileBlockRequest uploadFileBlockRequest = new UploadFileBlockRequest();
        // Reads and encodes the whole block in memory; a 2097152-byte block becomes a string of
        // 2796204 characters.
        uploadFileBlockRequest.imageData = AndroidMethod.doBase64Coder(file.getPath());
        restService.uploadFileBlock(sessionId, "collect", fileName, collect_id, doc_id, index + 1, totalpieces, strMd5,file_rmk, uploadFileBlockRequest, new Callback<UploadFileBlockResponse>() {
            @Override
            public void success(UploadFileBlockResponse uploadFileBlockResponse, Response response) {
                if (uploadFileBlockResponse != null) {
                    if (uploadFileBlockResponse.isSuccess) {
                        if (uploadFileListener != null) {
                            // Progress is reported before the index advances, so the first success
                            // reports block 1 of totalpieces.
                            uploadFileListener.onProgressUpdate(index + 1, totalpieces, file.length(), fileTotalSize);
                        }
                        index++;
                        // Example with 3 pieces: after the third success the index is 3, which is
                        // not below 3, so the last response is posted as the overall success.
                        if (index < totalpieces) {
                            uploadFile(fileList.get(index));
                        } else {
                            sendMessage(UPLOADSUCCESS, uploadFileBlockResponse);
                        }
                    } else {
                        sendMessage(UPLOADFAILED, uploadFileBlockResponse.message);
                    }
                }else{
                    // A null body with a successful HTTP exchange is treated as a failure,
                    // reported with the response's reason phrase.
                    sendMessage(UPLOADFAILED, response.getReason());
                }


            }

            @Override
            public void failure(RetrofitError error) {
                sendMessage(UPLOADFAILED, error.getMessage());
            }
        });
        return null;
    }

    /**
     * Same canonical containment check as in QuickToDoUploadFileTask: the target must resolve to a
     * path under dir plus a separator.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * The message carries either the final response or an error string in obj; the handler casts
     * it according to what.
     */
    private void sendMessage(int what, Object object) {
        Message messageRun = Message.obtain();
        messageRun.what = what;
        messageRun.obj = object;
        handler.sendMessage(messageRun);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Bound to the Looper of the thread that constructs the task, which is where the listener
     * callbacks run.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADSUCCESS:
                    UploadFileBlockResponse uploadFileBlockResponse = (UploadFileBlockResponse) msg.obj;
                    if (uploadFileListener != null && !isCancelled) {
                        uploadFileListener.uploadSuccess(fileLocalPath, uploadFileBlockResponse);
                    }

                    try {
                        // The video copy runs even after cancellation. Any exception here,
                        // including a missing item, is swallowed, so a failed copy does not affect
                        // the reported success.
                        if (uploadFileBlockResponse.item.wfextension.startsWith("video/")) {
                            String str = AndroidMethod.getSnFilename(uploadFileBlockResponse.item.wffilename, uploadFileBlockResponse.item.videourl);
                            File destFile = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
                            if (!destFile.exists()) {
                                destFile.mkdirs();
                            }
                            File target = new File(str);
                            if (isInsideDir(destFile, target)) {
                                FileUtils.copyFile(new File(fileLocalPath), target);
                            }
                        }
                    }catch (Exception e){

                    }
                    break;
                case UPLOADFAILED:
                    if (uploadFileListener != null) {
                        // String concatenation turns a null error message into the text "null"
                        // instead of passing null.
                        uploadFileListener.uploadFailed(fileLocalPath, msg.obj + "");
                    }
                    break;
            }
        }
    };
}
