/*
 * Uploads one local file in 10 MB pieces, resuming from the block count the server reports, and
 * mirrors progress into a list row and a grid cell. The constructor records the file's size and
 * name and binds the views. doInBackground computes the MD5, splits the file into a cache folder,
 * asks the server how many blocks it already holds, then posts the remaining pieces in order and
 * returns the last response. Byte counts from AndroidMultiPartEntity flow through publishProgress
 * into onProgressUpdate. Prepare, success, failure, pause and cancel all go through one Handler,
 * which sets the entity's status, notifies the adapter and deletes piece files. The static
 * CollectActivity fields collection_id, docId and tableId are read and written as shared state.
 */
package com.garrania.collect.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.R;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.adapter.CollectListAdapter;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileCutUtils;
import com.garrania.common.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件的 AsyncTask
 *
 */
public class CollectUploadFileTask_binary extends AsyncTask<Void, Long, UploadFileBlock.UploadFileBlockResponse> {
    /**
     * Folder that holds the split pieces; the constructor creates it if it is missing.
     */
    private String fileCathePath = AndroidMethod.getPrivateDir2().getPath() + "/fileTemp/";//上传文件缓存区域的路径
    private List<File> fileList;
    private String sessionId;//用户session id
    private LocalFileBean localFileBean;//要操作的文件封装类

    /**
     * Ends with "?", so every request appends session_id first and joins the other parameters with
     * "&".
     */
    private final String defaultUrl = com.garrania.common.CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/upload_file_block.php?";
    /**
     * Message codes for the handler below; only the handler reads them.
     */
    private final int UPLOAD_SUCCESS = 101;//上传成功
    private final int UPLOAD_FAILED = 102;//上传失败
    private final int UPLOAD_PREPARE = 103;//准备上传，在分割文件
    private final int UPLOAD_PAUSE = 104;//暂停上传
    private final int UPLOAD_CANCELED = 105;//取消上传

    private String fileLocalPath;//要 操作的 文件的地址
    private String fileName;  //文件名（非路径）
    private String strMd5;    //文件md5

    private CollectListAdapter listAdapter;//列表适配器
    private ElementEntity elementEntity;

    private long fileTotalSize;//文件大小
    private int totalpieces; //文件分割后的总数
    private FileCutUtils fileCutUtils; //文件分割类
    /**
     * -1 means the server has not been asked yet; otherwise it is the zero-based index of the next
     * piece to send, and it reaches totalpieces when all are sent.
     */
    private int index;    //文件已上传分切的序号
    /**
     * Last byte count shown, kept so that rebinding a view can republish the current progress.
     */
    private long uploadedSize;  //文件已上传的量
    private Gson gson;
    private String str_pls_wait, str_uploading;

    /**
     * Rebinds the list row when the adapter hands over a different view: the old row's upload
     * widgets are hidden, then the widgets are looked up in the new one.
     */
    public void setList_View(View list_view) {
        if (list_view == null) return;
        if ((this.list_view != list_view)) {
            //清空旧的列表视图
            if (list_view_upload != null) list_view_upload.setVisibility(View.GONE);
            if (list_bt_reload != null) list_bt_reload.setVisibility(View.GONE);

            //加载新的列表视图
            this.list_view = list_view;
            list_view_upload = list_view.findViewById(R.id.list_view_upload);
            list_tv_progress = (TextView) list_view.findViewById(R.id.list_tv_progress);
            list_pb = (MyProgressBar) list_view.findViewById(R.id.list_pb_upload);
            list_bt_reload = (TextView) list_view.findViewById(R.id.list_bt_reload);
            list_iv_pause = (ImageView) list_view.findViewById(R.id.list_iv_pause);
        }

        // Runs even when the view is unchanged, so a rebound row shows the current progress at
        // once.
        publishProgress(uploadedSize, fileTotalSize);
    }

    public void setGrid_View(View grid_view) {
        if (grid_view == null) return;
        if ((this.grid_view != grid_view)) {
            //清空旧的列表视图
            if (grid_view_upload != null) grid_view_upload.setVisibility(View.GONE);
            // In the grid the reload button is made INVISIBLE rather than GONE, so it keeps its
            // space in the cell.
            if (grid_bt_reload != null) grid_bt_reload.setVisibility(View.INVISIBLE);

            //加载新的列表视图
            this.grid_view = grid_view;
            grid_view_upload = grid_view.findViewById(R.id.grid_view_upload);
            grid_tv_progress = (TextView) grid_view.findViewById(R.id.grid_tv_progress);
            grid_pb = (MyProgressBar) grid_view.findViewById(R.id.grid_pb_upload);
            grid_bt_reload = (TextView) grid_view.findViewById(R.id.grid_bt_reload);
            grid_iv_pause = (ImageView) grid_view.findViewById(R.id.grid_iv_pause);
        }

        publishProgress(uploadedSize, fileTotalSize);
    }

    private Context context;

    public CollectUploadFileTask_binary(Context context, String sessionId, View list_view,
                                        CollectListAdapter listAdapter, View grid_view, ElementEntity elementEntity, LocalFileBean localFileBean) {
        this.context = context;
        this.sessionId = sessionId;
        // The element's url is used as a local file path; size, name and MD5 are all read from it.
        this.fileLocalPath = elementEntity.getElement().url;

        this.listAdapter = listAdapter;
        this.elementEntity = elementEntity;
        this.localFileBean = localFileBean;

        //创建文件切片路径
        File fileCutCathe = new File(fileCathePath);
        if (!fileCutCathe.exists()) fileCutCathe.mkdirs();
        //获取文件切片对象
        fileCutUtils = new FileCutUtils(fileCathePath);

        File file = new File(fileLocalPath);
        // File.length() gives 0 for a missing file. The MD5 is computed in doInBackground.
        fileTotalSize = file.length();//文件大小
        fileName = file.getName();//文件名

        // Starting at -1 makes doInBackground ask the server for resumed blocks before sending any
        // piece.
        index = -1; //初始为-1
        uploadedSize = 0; //已上传为0
        gson = new Gson();

        str_pls_wait = context.getString(R.string.str_pls_wait);
        str_uploading = context.getString(R.string.Uploading);
        // Views are bound here so the prepare message from onPreExecute finds the widgets.
        setList_View(list_view);
        setGrid_View(grid_view);
    }

    @Override
    protected void onPreExecute() {
        // Shows the please-wait text and resets both bars to 0 before the split starts.
        Message message = Message.obtain();
        message.obj = str_pls_wait;
        message.what = UPLOAD_PREPARE;
        handler.sendMessage(message);
    }

    @Override
    protected UploadFileBlock.UploadFileBlockResponse doInBackground(Void... params) {
        // Sent from the worker thread; the Handler was created with the task and runs
        // handleMessage on that thread's Looper.
        Message message = Message.obtain();
        message.obj = (str_uploading);
        message.what = UPLOAD_PREPARE;
        handler.sendMessage(message);

        // Reset on each run, so the server is always asked which blocks it already has.
        index = -1;

        try {
            // The MD5 is computed once per task object and is then reused in every request.
            if (strMd5 == null) strMd5 = AndroidMethod.getFileMD5(new File(fileLocalPath));//文件md5
            //获取分切文件并存储到本地，每块 10 MB
            totalpieces = fileCutUtils.getSplitFile(new File(fileLocalPath), strMd5, 10485760L, new File(fileCathePath));
            //获取切片文件列表
            fileList = fileCutUtils.getFileList();

            // Trace: totalpieces 3 and server reports 1 → index 1, piece 1 sent as block 2, index
            // 2, block 3 sent, index 3 equals totalpieces, so that response is returned. If the
            // server reports 3 or more, the loop ends at once and null is returned.
            while (index < totalpieces) {
                // Checked between pieces; a cancel during a piece is handled by the progress
                // listener in uploadFile.
                if (isCancelled()) return null; //判断任务未结束

                if (index < 0) {
                    index = getUpLoadedBlock();// 从服务器获取文件已上传的块序号
                    continue;
                }
                String json = uploadFile(fileList.get(index)); //上传文件切片
                // Null means a non-200 status or an exception, and the upload ends as failed.
                if (json == null) return null;
                UploadFileBlock.UploadFileBlockResponse response = gson.fromJson(json, UploadFileBlock.UploadFileBlockResponse.class);
                if (!response.isSuccess) return null;
                index++;
                // Only the last piece's response is returned; onPostExecute reads the saved item
                // data from it.
                if (index == totalpieces) return response;
            }

        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[1] is not read; the total always comes from fileTotalSize.
        uploadedSize = values[0];

        if (list_view_upload != null) list_view_upload.setVisibility(View.VISIBLE);
        if (grid_view_upload != null) grid_view_upload.setVisibility(View.VISIBLE);

        // Example: 5242880 of 20971520 bytes gives 25.00. A zero size gives NaN or Infinity, which
        // BigDecimal rejects, so percent stays 0.
        double percent = 0;
        try {
            BigDecimal bigDecimal = new BigDecimal(Long.valueOf(uploadedSize).doubleValue() / Long.valueOf(fileTotalSize).doubleValue() * 100d);
            percent = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e1) {
        }
        // Only the bar is null-checked; the text view comes from the same lookup in setList_View.
        if (list_pb != null) {
            list_tv_progress.setText(AndroidMethod.getFormatSize(uploadedSize) + "/" + AndroidMethod.getFormatSize(fileTotalSize));
            list_pb.setProgress((int) percent);
        }
        if (grid_pb != null) {
            grid_tv_progress.setText(AndroidMethod.getFormatSize(uploadedSize) + "/" + AndroidMethod.getFormatSize(fileTotalSize));
            grid_pb.setProgress((int) percent);
        }
    }

    @Override
    protected void onPostExecute(UploadFileBlock.UploadFileBlockResponse response) {
        try {
            // Null comes from every failure path in doInBackground.
            if (response == null || !response.isSuccess)
                handler.sendEmptyMessage(UPLOAD_FAILED);
            else {
                ElementEntity element_n = this.elementEntity;
                Element ele = new Element();

                UploadFileBlock.CollectelemItem collectelem_item = response.collectelem_item;
                UploadFileBlock.Item item = response.item;
                UploadFileBlock.ForumnoteItem forumnote_item = response.forumnote_item;

                if (collectelem_item != null) {
                    // Stored statically so later uploads in uploadFile post into the same
                    // collection.
                    CollectActivity.collection_id = String.valueOf(collectelem_item.collect_id);
                    ele.collect_id = collectelem_item.collect_id;
                    ele.subject = collectelem_item.subject;
                    ele.id = collectelem_item.id;
                }

                if (item != null) {
                    ele.enterdate = item.enterdate;
                    ele.elem_sn = item.sn;
                    ele.wffilename = item.wffilename;
                    ele.wfextension = item.wfextension;
                    ele.wfsize = item.wfsize;
                    ele.picwidth = item.picwidth;
                    ele.picheight = item.picheight;
                    ele.videourl = item.videourl;
                }
                // wfextension comes from item; if item was absent it is null and the last branch
                // is used.
                if (forumnote_item != null) {
                    ele.wfemltableid = forumnote_item.wfemltableid;//有可能变，需要放回去
                    // If the file object is absent this throws, and the catch below reports the
                    // upload as failed.
                    ele.fileSn = forumnote_item.file.fileSn;

                    if (ele.wfextension != null && ele.wfextension.startsWith("image/")) {//image
                        ele.url = forumnote_item.file.file;
                        ele.wfeml_url = forumnote_item.file.file;
                    } else if (ele.wfextension != null && ele.wfextension.startsWith("video/")) {//video
                        ele.url = forumnote_item.file.vdoThumbnail;
                        ele.wfeml_url = forumnote_item.file.file;
                        ele.thumbnails = forumnote_item.file.vdoThumbnail;
                    } else {
                        ele.url = forumnote_item.file.file;
                        ele.wfeml_url = forumnote_item.file.file;
                    }
                }

                element_n.setElement(ele);
                element_n.setChecked(false);
                element_n.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
                // tableId is taken only while it is still 0, from the first response that carries
                // a non-zero id.
                if (CollectActivity.tableId == 0 && forumnote_item != null && forumnote_item.wfemltableid != 0) {
                    CollectActivity.tableId = forumnote_item.wfemltableid;
                }

                Message message = Message.obtain();
                message.obj = ele;
                message.what = UPLOAD_SUCCESS;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception while building the element also turns into a failure message.
            handler.sendEmptyMessage(UPLOAD_FAILED);
        }
    }

    /**
     * 要对 上传文件操作的Handler 暂停和取消
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS://上传成功
                    // uploadFile already deletes each piece after sending; this removes any still
                    // on disk.
                    deleteBlockFiles();

                    elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
                    listAdapter.uploadFileSuccess(fileLocalPath, elementEntity, localFileBean);
                    try {
                        // For video, the local original is copied to the path getSnFilename builds
                        // from the server file name and video url. Errors here are swallowed after
                        // the adapter has already been told of success.
                        Element element = (Element) msg.obj;
                        if (element.wfextension.startsWith("video/")) {
                            String formatCachePath = AndroidMethod.getSnFilename(element.wffilename, element.videourl);
                            File dir = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
                            if (!dir.exists())
                                dir.mkdirs();

                            com.garrania.common.FileUtils.copyFile(new File(fileLocalPath), new File(formatCachePath));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case UPLOAD_FAILED://上传失败
                    deleteBlockFiles();

                    elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);
                    listAdapter.uploadFileFailed(fileLocalPath, elementEntity, localFileBean);
                    break;
                case UPLOAD_PREPARE://上传准备
                    String info;
                    // The background thread passes the uploading text; any other payload falls
                    // back to the please-wait text.
                    if (msg.obj != null && (msg.obj instanceof String))
                        info = msg.obj.toString();
                    else info = str_pls_wait;

                    if (list_pb != null) {
                        list_view_upload.setVisibility(View.VISIBLE);
                        list_bt_reload.setVisibility(View.GONE);
                        list_tv_progress.setText(info);
                        list_pb.setProgress(0);
                        list_iv_pause.setVisibility(View.VISIBLE);
                        list_iv_pause.setImageResource(R.drawable.voice_playing);
                    }
                    if (grid_pb != null) {
                        grid_view_upload.setVisibility(View.VISIBLE);
                        grid_bt_reload.setVisibility(View.INVISIBLE);
                        grid_tv_progress.setText(info);
                        grid_pb.setProgress(0);
                        grid_iv_pause.setVisibility(View.VISIBLE);
                        grid_iv_pause.setImageResource(R.drawable.voice_playing);
                    }

                    break;
                case UPLOAD_PAUSE://暂停上传
                    deleteBlockFiles();

                    elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_PAUSE);
                    listAdapter.pauseUploadFile(fileLocalPath, elementEntity, localFileBean);
                    break;
                case UPLOAD_CANCELED://取消上传
                    deleteBlockFiles();
                    elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_CANCELED);
                    listAdapter.cancelUploadFile(fileLocalPath, elementEntity, localFileBean);
                    break;

            }
        }
    };

    /**
     * 供activity调用，结束上传任务 boolean pause当为true，暂停；false,取消
     */
    public void cancelTask(boolean pause) {
        // The status message is queued before cancel(true). After a cancel AsyncTask skips
        // onPostExecute, so this message is the only status update for a pause or cancel.
        if (pause)//暂停
            handler.sendEmptyMessage(UPLOAD_PAUSE);
        else
            handler.sendEmptyMessage(UPLOAD_CANCELED);
        cancel(true);
    }

    /**
     * 获取已上传的文件块数，从服务器上面获取
     */
    private int getUpLoadedBlock() {
        // Sent without file_block, so the server is asked how many blocks of this MD5 it already
        // holds.
        String url = defaultUrl + "session_id=" + sessionId;
        url += "&file_md5=" + strMd5;
        url = url.replaceAll(" ", "%20");

        // Stays 0 on an exception, a non-200 status, an unsuccessful reply or a count of 0 or
        // less, so the upload restarts from the first piece.
        int num = 0;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(resEntity);
                UploadFileBlock.UploadFileBlockResponse fileBlockResponse = gson.fromJson(json, UploadFileBlock.UploadFileBlockResponse.class);
                if (fileBlockResponse.isSuccess && fileBlockResponse.file_block > 0) {
                    num = fileBlockResponse.file_block;
                }
            }
        } catch (Exception e) {
        } finally {
            // Shut down in finally, so the client is released on both success and error.
            httpclient.getConnectionManager().shutdown();
        }

        return num;
    }

    /**
     * 上传一个文件切片，返回服务器的响应
     */
    @SuppressWarnings("deprecation")
    private String uploadFile(File file) {
        // Block numbers sent are one-based: index 0 goes as file_block=1 with
        // file_block_total=totalpieces.
        String url_str = defaultUrl + "session_id=" + sessionId;

        url_str += "&type=collect";
        url_str += "&file_name=" + encodeParam(fileName);
        url_str += "&file_md5=" + strMd5;
        url_str += "&file_block=" + (index + 1);//下标从1开始
        url_str += "&file_block_total=" + totalpieces;

        // Optional parameters are appended only when they are non-blank after trimming.
        if (CollectActivity.collection_id != null && CollectActivity.collection_id.trim().length() > 0)
            url_str += "&collect_id=" + CollectActivity.collection_id.trim();

        if (CollectActivity.docId != null && CollectActivity.docId.trim().length() > 0)
            url_str += "&formdocid=" + CollectActivity.docId.trim();
        if (elementEntity.getElement().subject != null && elementEntity.getElement().subject.trim().length() > 0)
            url_str += "&file_rmk=" + encodeParam(elementEntity.getElement().subject);

        // encodeParam already turns spaces into "+", so this only affects the values that are not
        // encoded.
        url_str = url_str.replaceAll(" ", "%20");
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url_str);
        // Progress is the bytes of earlier pieces plus this request's count: index 2 with num 1000
        // gives 20971520 + 1000 = 20972520. num counts the whole multipart body, including part
        // headers and boundaries. Shutting the connection on cancel makes execute throw, so json
        // stays null.
        AndroidMultiPartEntity multipartContent = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                if (isCancelled()) {//取消上传
                    httpclient.getConnectionManager().shutdown();//断开连接
                }
                publishProgress((long) index * 10485760L + num, fileTotalSize);
            }
        });

        // 用 FileBody 传输文件切片
        multipartContent.addPart("fileToUpload", new FileBody(file, fileName, "application/octet-stream", null));
        httppost.setEntity(multipartContent);
        String json = null;
        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200) {
                json = EntityUtils.toString(resEntity);
            }
        } catch (Exception e) {
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // The piece is deleted after the attempt whether or not it succeeded; a new run splits the
        // file again.
        if (file.exists()) {
            file.delete();//上传完成后删除该文件
        }
        return json;
    }

    /**
     * UTF-8 is always supported on Java, so the fallback of the raw value is not reached in
     * practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 删除分切后的文件 切片文件夹
     */
    private void deleteBlockFiles() {
        // Removes each listed piece file; the cache folder itself is kept.
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                if (file.exists())
                    file.delete();
            }
        }
    }

    /**
     * View references are set by setList_View and setGrid_View and are null until then, which is
     * why the UI code checks them before use.
     */
    private ImageView list_iv_pause, grid_iv_pause;
    private View list_view_upload, grid_view_upload;
    private TextView list_tv_progress, grid_tv_progress;
    private MyProgressBar list_pb, grid_pb;
    private TextView list_bt_reload, grid_bt_reload;
    private View list_view, grid_view;
}
