/*
 * Uploads one local file to the server in blocks on a background thread and reports each stage to
 * an UploadFileListener. The constructor records the file's size, name and MD5. doInBackground
 * splits the file into block files in a private cache folder, asks the server how many blocks it
 * already holds for that MD5, then posts the remaining blocks one at a time, and each block's
 * response gates the next. Progress flows from the multipart entity through publishProgress into
 * onProgressUpdate, and the last block's JSON response reaches onPostExecute, which reports
 * success or failure. cancelTask removes the block files, notifies the listener and cancels the
 * task; the listener must be set before execute to receive the early callbacks.
 */
package com.garrania.collect.upload;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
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

/**
 * Params are unused, progress values are byte counts, and the result is the raw JSON of the final
 * successful block response or null.
 */
public class UploadFileTask_binary extends AsyncTask<Void, Long, String> {

    /**
     * Folder for the block files; the constructor creates it if missing, and doInBackground passes
     * it to the splitter as its output folder.
     */
    private final String fileCathePath = AndroidMethod.getPrivateDir2().getPath() + "/fileTemp/";

    private UploadFileListener uploadFileListener;
    private String sessionId, fileLocalPath, collect_id, doc_id, file_rmk, strMd5, fileName;
    private long fileTotalSize;
    /**
     * Otherwise index is the zero-based position in fileList of the next block to send; the server
     * sees it as index + 1.
     */
    private int index, totalpieces;//index小于0表示需要获取已上传的文件块数,默认初始化为-1
    private List<File> fileList;
    private Gson gson;
    /**
     * Both the resume query and every block upload post to this endpoint, with query parameters
     * appended directly after the trailing '?'.
     */
    private final String defaultUrl = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/upload_file_block.php?";

    /**
     * Runs on the calling thread and reads the whole file for its MD5 there; that MD5 identifies
     * the file in every request.
     */
    public UploadFileTask_binary(String sessionId, String collect_id, String doc_id, String file_rmk, String fileLocalPath) {
        this.sessionId = sessionId;
        this.collect_id = collect_id;
        this.doc_id = doc_id;
        this.file_rmk = file_rmk;
        this.fileLocalPath = fileLocalPath;
        File fileCathe = new File(fileCathePath);
        if(!fileCathe.exists()){
            fileCathe.mkdirs();
        }
        File file = new File(fileLocalPath);
        fileTotalSize = file.length();
        strMd5 = AndroidMethod.getFileMD5(file);
        fileName = file.getName();
        index = -1;
        gson = new Gson();
    }

    @Override
    protected void onPreExecute() {
        if(uploadFileListener != null){
            uploadFileListener.onPreExecute();
        }
    }

    @Override
    protected String doInBackground(Void... unused) {
        if(uploadFileListener != null){
            uploadFileListener.startUpload();
        }
        // Starting at -1 makes the first loop pass ask the server for its stored block count
        // before any upload.
        this.index = -1;
        try {
            FileCutUtils fileCutUtils = new FileCutUtils(fileCathePath);
            // The 10485760-byte block size given here must match the multiplier used by the
            // progress listener in uploadFile.
            totalpieces = fileCutUtils.getSplitFile(new File(fileLocalPath),strMd5, 10485760L, new File(fileCathePath));
            fileList = fileCutUtils.getFileList();
            while(index <  totalpieces){
                // Checked before every request, so cancelTask stops the loop between blocks.
                if(this.isCancelled()){
                    return null;
                }
                if(index < 0){
                    // Yields 0 when nothing is stored or the query fails, so uploading then starts
                    // at the first block; if it reports totalpieces or more, the loop ends and
                    // null is returned.
                    index = getUpLoadedBlock();
                }else{
                    String strResult  = uploadFile(fileList.get(index));
                    // A null result means a non-200 status or a request error; any failed block
                    // ends the whole run with null, which onPostExecute reports as a failure.
                    if(strResult != null){
                        UploadFileBlock.UploadFileBlockResponse response = gson.fromJson(strResult, UploadFileBlock.UploadFileBlockResponse.class);
                        if(response.isSuccess){
                            index++;
                            if(index == totalpieces){
                                return strResult;
                            }
                        }else {
                            return null;
                        }
                    }else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {}
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (uploadFileListener != null) {
            double value = new BigDecimal(Long.valueOf(values[0]).doubleValue() / Long.valueOf(fileTotalSize).doubleValue() * 100.0).setScale(2, 4).doubleValue();
            uploadFileListener.onProgressUpdate(value, values[0], fileTotalSize);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if(uploadFileListener != null){
            if(result != null){
                try {
                    UploadFileBlock.UploadFileBlockResponse response = gson.fromJson(result, UploadFileBlock.UploadFileBlockResponse.class);
                    if(response.isSuccess){
                        uploadFileListener.uploadSuccess(fileLocalPath, response);
                    }else {
                        deleteBlockFiles();
                        uploadFileListener.uploadFailed(fileLocalPath, response.message);
                    }
                }catch (Exception ex){
                    deleteBlockFiles();
                    uploadFileListener.uploadFailed(fileLocalPath, ex.getMessage());
                }
            }else {
                deleteBlockFiles();
                uploadFileListener.uploadFailed(fileLocalPath, "result = null");
            }
        }
    }

    /**
     * isPause only selects which listener callback fires; both paths delete the block files first,
     * then cancel(true) interrupts the background thread.
     */
    public void cancelTask(boolean isPause){
        deleteBlockFiles();
        if(uploadFileListener != null){
            if(isPause){
                uploadFileListener.onPause(fileLocalPath);
            }else {
                uploadFileListener.onCancelled(fileLocalPath);
            }
        }
        this.cancel(true);
    }

    /**
     * Posts session_id and file_md5 only; a 200 response whose JSON is successful with file_block
     * > 0 yields that count, and every other outcome yields 0. The connection manager is shut down
     * in all cases.
     */
    private int getUpLoadedBlock(){
        int file_block = 0;
        String urlFormString = defaultUrl +"session_id="+sessionId;
        urlFormString += "&file_md5=" + strMd5;
        urlFormString = urlFormString.replaceAll(" ", "%20");
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlFormString);
        try {
            HttpResponse response = httpclient.execute(httpPost);
            final HttpEntity entity = response.getEntity();
            if(response.getStatusLine().getStatusCode() == 200){
                String strResult = EntityUtils.toString(entity);
                UploadFileBlock.UploadFileBlockResponse uploadFileResponse = gson.fromJson(strResult, UploadFileBlock.UploadFileBlockResponse.class);
                if(uploadFileResponse.isSuccess && uploadFileResponse.file_block > 0){
                    file_block = uploadFileResponse.file_block;
                }
            }
        } catch (Exception e){
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return file_block;
    }

    private String uploadFile(File f) {
        String result = null;
        // file_block is 1-based (index + 1); file_name and file_rmk are URI-encoded while the
        // other values only have spaces replaced with %20, and the optional ids are added only
        // when non-blank.
        String urlFormString = defaultUrl + "session_id=" + sessionId;
        urlFormString += "&type=collect";
        urlFormString += "&file_name=" + Uri.encode(fileName);
        urlFormString += "&file_md5=" + strMd5;
        urlFormString += "&file_block=" + (index +1);
        urlFormString += "&file_block_total=" + totalpieces;
        if(collect_id != null && collect_id.trim().length() > 0){
            urlFormString += "&collect_id=" + collect_id.trim();
        }
        if(doc_id != null && doc_id.trim().length() > 0){
            urlFormString += "&formdocid=" + doc_id.trim();
        }
        if(file_rmk != null && file_rmk.trim().length() > 0){
            urlFormString += "&file_rmk=" + Uri.encode(file_rmk);
        }
        urlFormString = urlFormString.replaceAll(" ", "%20");

        final HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlFormString);
        // num counts bytes of the current block, so earlier blocks are added as index * 10485760;
        // example: index 2 and num 1000 publish 20972520. Shutting down the client on cancel
        // aborts the post in progress.
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                if (isCancelled()) {
                    httpclient.getConnectionManager().shutdown();
                }
                publishProgress(index*10485760L+num, fileTotalSize);
            }
        });
        FileBody fileBody = new FileBody(f, fileName, "application/octet-stream", null);
        entity.addPart("fileToUpload", fileBody);
        httpPost.setEntity(entity);
        try {
            HttpResponse response = httpclient.execute(httpPost);
            final HttpEntity entitys = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(entitys);
            }
        } catch (Exception e){
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // The block file is deleted after every attempt, successful or not.
        if(f.exists()){
            f.delete();
        }
        return result;
    }

    public void setUploadFileListener(UploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    /**
     * Removes any block files still on disk; blocks already sent were deleted by uploadFile.
     */
    private void deleteBlockFiles(){
        if(fileList != null && fileList.size() > 0){
            for (File f : fileList){
                if(f.exists()){
                    f.delete();
                }
            }
        }
    }

    /**
     * onPreExecute, progress and result callbacks run on the UI thread; startUpload runs on the
     * background thread, and onPause/onCancelled on whichever thread calls cancelTask.
     */
    public interface UploadFileListener{
        void onPreExecute();
        void startUpload();
        void onProgressUpdate(double percent, long uploadedBytes, long totalBytes);
        void onPause(String filePath);
        void onCancelled(String filePath);
        void uploadFailed(String filePath, String msg);
        void uploadSuccess(String filePath, UploadFileBlock.UploadFileBlockResponse uploadFileResponse);
    }
}
