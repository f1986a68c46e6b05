/*
 * Uploads a local file in fixed-size pieces so an interrupted upload can resume where the server
 * left off. The constructor records the file's size, MD5 and name. doInBackground splits the file
 * into 10485760-byte pieces with FileCutUtils, asks getUpLoadedBlock how many pieces the server
 * already holds, and sends the rest one by one through uploadFile. The MD5 identifies the upload
 * in every request, and index, shared by the loop, uploadFile and its progress listener, marks the
 * next piece to send. Progress, results, pause and cancel reach the caller through
 * UploadFileListener, and failure or cancel deletes the piece files from the cache directory.
 */
package com.garrania.boardfragment;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.collect.upload.AndroidMultiPartEntity;
import com.garrania.collect.upload.UploadFileBlock;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileCutUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BoardVideoUploadTask extends AsyncTask<Void, Long, String> {
    private UploadFileListener uploadFileListener;
    private final String defaultUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/upload_file_block.php?";
    /**
     * Pieces are written here, and the constructor creates the directory if it is missing.
     */
    private final String fileCathePath = AndroidMethod.getPrivateDir2().getPath() + "/fileTemp/";//文件分段的缓存目录
    private String fileLocalPath, sessionId, flag, strMd5, fileName;
    private long fileTotalSize;
    private Gson gson;
    private List<File> fileList;

    /**
     * -1 means the server has not yet been asked. Otherwise it is the zero-based index of the next
     * piece, which also equals the number of pieces already accepted.
     */
    private int index;//当前上传的块索引
    /**
     * Piece count returned by FileCutUtils.getSplitFile.
     */
    private int totalpieces;
    private DformGetResponse.Item currentDformItem;

    public BoardVideoUploadTask(String sessionId, String filePath, DformGetResponse.Item currentDformItem, String flag) {
        this.sessionId = sessionId;
        this.fileLocalPath = filePath;
        this.currentDformItem = currentDformItem;
        this.flag = flag;
        File f = new File(fileCathePath);
        if (!f.exists()) f.mkdirs();
        File file = new File(filePath);
        fileTotalSize = file.length();
        // Computed once for the whole file; the resume query and every piece upload carry it as
        // file_md5.
        strMd5 = AndroidMethod.getFileMD5(file);
        fileName = file.getName();
        index = -1;
        gson = new Gson();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs on the background thread, like the rest of doInBackground.
        if (uploadFileListener != null) uploadFileListener.startUpload(flag);
        // Reset so the loop begins by asking the server how far the upload got.
        index = -1;
        String url;
        try {
            FileCutUtils fileCutUtils = new FileCutUtils(fileCathePath);
            // The file is split anew on each run, which matters because uploadFile deletes each
            // piece after sending it.
            totalpieces = fileCutUtils.getSplitFile(new File(fileLocalPath), strMd5, 10485760L, new File(fileCathePath));
            fileList = fileCutUtils.getFileList();
            // Example: with 3 pieces and the server reporting 1 block, index becomes 1. Pieces 1
            // and 2 are then sent as file_block 2 and 3, and the last reply is returned once index
            // reaches 3.
            while (index < totalpieces) {
                if (isCancelled()) return null;
                if (index < 0) {//根据服务器已上传的分块文件来开始上传分块文件
                    // A failed query, or a reply with no positive block count, yields 0, so the
                    // upload starts from the first piece.
                    index = getUpLoadedBlock();
                } else {
                    url = uploadFile(fileList.get(index));
                    if (url != null) {
                        // A reply without success, a non-200 status or a network error ends the
                        // task with null, which onPostExecute reports as a failure. Pieces are not
                        // retried.
                        UploadFileBlock.UploadFileBlockResponse response = gson.fromJson(url, UploadFileBlock.UploadFileBlockResponse.class);
                        if (response != null && response.isSuccess) {
                            index++;
                            // The last piece's JSON reply becomes the task result, and
                            // onPostExecute parses it again.
                            if (index == totalpieces)//全部块传完了成功
                                return url;
                        } else return null;
                    } else return null;
                }
            }
        } catch (Exception ignored) {
        }
        // Exceptions from splitting, parsing or list access are dropped, and the task returns
        // null.
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (uploadFileListener != null) {
            // values[0] is the number of bytes sent so far. Example: 5242880 of 20971520 gives
            // 25.00; a ratio of 33.335% rounds to 33.34, and the int cast then passes 33.
            double percentage = new BigDecimal(Long.valueOf(values[0]).doubleValue()
                    / Long.valueOf(fileTotalSize).doubleValue() * 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            uploadFileListener.onProgressUpdate(flag,  (int)percentage,values[0], fileTotalSize);
        }
    }

    @Override
    protected void onPostExecute(String upLoadResult) {
        // After cancel, AsyncTask calls onCancelled instead of this method, so cancellation
        // reaches the listener only through cancelTask.
        if (uploadFileListener != null) {
            if (upLoadResult != null) {
                try {
                    UploadFileBlock.UploadFileBlockResponse uploadFileBlockResponse = gson.fromJson(upLoadResult, UploadFileBlock.UploadFileBlockResponse.class);
                    // On success nothing is deleted here, because uploadFile already deleted each
                    // piece after sending it.
                    if (uploadFileBlockResponse.isSuccess) {
                        uploadFileListener.uploadSuccess(flag,fileLocalPath, uploadFileBlockResponse);
                    } else {
                        deleteBlockFiles();
                        uploadFileListener.uploadFailed(flag,fileLocalPath, uploadFileBlockResponse.message);
                    }
                } catch (Exception e) {
                    deleteBlockFiles();
                    uploadFileListener.uploadFailed(flag,fileLocalPath, e.getMessage());
                }
            } else {
                deleteBlockFiles();
                uploadFileListener.uploadFailed(flag,fileLocalPath, "result = null");
            }
        }
    }

    /**
     * Deletes the pieces and notifies the listener before cancel(true), which interrupts the
     * background thread if it is running. isPause only chooses between the onPause and onCancelled
     * callbacks.
     */
    public void cancelTask(boolean isPause) {
        deleteBlockFiles();
        if (uploadFileListener != null) {
            if (isPause) uploadFileListener.onPause(flag, fileLocalPath);
            else uploadFileListener.onCancelled(flag, fileLocalPath);
        }
        cancel(true);
    }

    /**
     * Asks the server how many pieces of the file with this MD5 it already holds. The POST has no
     * body; a failure, a reply without success, or a file_block of 0 or less all give 0.
     */
    private int getUpLoadedBlock() {
        String url = defaultUrl + "session_id=" + sessionId;
        url += "&file_md5=" + strMd5;
        // Only spaces are escaped; other characters go through as they are.
        url = url.replaceAll(" ", "%20");
        int result = 0;
        final HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String json = EntityUtils.toString(r_entity);
                UploadFileBlock.UploadFileBlockResponse uploadFileResponse = gson.fromJson(json, UploadFileBlock.UploadFileBlockResponse.class);
                if (uploadFileResponse.isSuccess) {
                    if (uploadFileResponse.file_block > 0) {
                        result = uploadFileResponse.file_block;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    private String uploadFile(File targetFile) {
        String url = defaultUrl + "session_id=" + sessionId;
        // Only "dform_main" adds the type, file name and dform id. Other flags send just the
        // session and piece fields.
        if (flag != null && currentDformItem != null) {
            if ("dform_main".equals(flag))
                url += "&type=collect&fileName=" + fileName + "&dform_id=" + currentDformItem.dform_id;
        }
        url = url + "&file_md5=" + strMd5;
        // file_block is one-based, so piece index 0 is sent as 1.
        url = url + "&file_block=" + (index + 1);
        url = url + "&file_block_total=" + totalpieces;
        url = url.replaceAll(" ", "%20");

        String result = null;
        final HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        AndroidMultiPartEntity.ProgressListener progressListener = new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                if (isCancelled()) {
                    httpclient.getConnectionManager().shutdown();
                }
                // Adds the bytes of all earlier whole pieces to the current piece's count.
                // Example: index 2 and num 1000 give 2 * 10485760 + 1000 = 20972520. The second
                // value, fileTotalSize, is not read by onProgressUpdate.
                publishProgress(index * 10485760L + num, fileTotalSize);
            }
        };
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(progressListener);
        // Every piece is sent under the original file name with a generic binary type, so the
        // server tells pieces apart by file_block and file_md5.
        FileBody fb = new FileBody(targetFile, fileName, "application/octet-stream", null);
        entity.addPart("fileToUpload", fb);
        httppost.setEntity(entity);
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                result = EntityUtils.toString(r_entity);
            }
        } catch (Exception e) {
            result = null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // The piece file is deleted whether or not the send worked.
        if (targetFile.exists()) targetFile.delete();
        return result;
    }

    /**
     * Every callback receives the constructor's flag. startUpload runs on the background thread,
     * progress and results on the main thread, and onPause and onCancelled on whichever thread
     * calls cancelTask.
     */
    public interface UploadFileListener {
        void startUpload(String flag);

        void onProgressUpdate(String flag, int percentage, long current, long total);

        void uploadSuccess(String flag,String fileLocalPath, UploadFileBlock.UploadFileBlockResponse uploadFileBlockResponse);

        void uploadFailed(String flag,String fileLocalPath, String msg);

        void onPreExecute(String flag);

        void onCancelled(String flag, String fileLocalPath);

        void onPause(String flag, String fileLocalPath);

    }

    public void setUploadFileListener(UploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    /**
     * Only pieces from the last split are listed. Pieces already sent were deleted in uploadFile,
     * so this removes the unsent ones.
     */
    private void deleteBlockFiles() {
        //删除所有分块文件
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                if (file.exists()) file.delete();
            }
        }
    }
}
