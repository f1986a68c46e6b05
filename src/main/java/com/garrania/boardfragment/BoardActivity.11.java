package com.garrania.boardfragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.quavebex.netty.client.NettyTcpClient;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DeleteDformRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.GetOnlineDevicePoject;
import com.garrania.boardfragment.bean.GetOnlineDeviceStore;
import com.garrania.boardfragment.bean.GetOnlineDevicesRequest;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.boardfragment.bean.TodoTagSetBoardRequest;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.popup.DformSetPopupWindow;
import com.garrania.boardfragment.popup.DformTvPopupWindow;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.tagmanage.TagSelectActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    private WPService restService;
    private Activity context;

    private WaitDialog waitDialog;

    private Gson gson;
    private String sessionId;
    private String from;
    private String str_bad_net;
    private String str_allows_one_section;
    private RelativeLayout rv_dform_main;
    private LinearLayout ll_dform_main;
    private String str_ask_failure;

    private DformSetPopupWindow dformSetPopupWindow;
    private DformPageAddPopupWindow dforomPageAddPopupWindow;

    private boolean isFromPageWithTagId = false;
    private DformGetResponse.Item currentDformItem;//当前版面内容
    private DformPageGetResponse.Items item1;
    private String str_create_cover_success;

    private String uploadImageFrom = "";
    private int pointX, pointY;

    private int currentPointX, currentPointY;//缓存更新文本时的位置
    private EditText quickAddEditText;
    private String dform_id;
    private List<AsyncTask> tasks;
    private String str_no_more_data;
    private String str_click_two_input_text;
    private FloatMenu floatMenu;
    private DformTvPopupWindow dformTvPopupWindow;

    private CheckBox cb_bold;
    private CheckBox cb_italic;
    private CheckBox cb_throughline;
    private CheckBox cb_underline;
    private HashMap<Integer, NettyTcpClient> nettyTcpClientHashMap = new HashMap<>();
    private List<GetOnlineDevicesResponse.Item> tcpItems = new ArrayList<>();
    private List<DragScaleView> dragScaleViews = new ArrayList<>();
    private List<String> font_style_T = new ArrayList<>();
    CountDownTimer cd;


    /**
     * Returns true, after a toast, when this board has device_type "0" (trimmed) and already holds
     * a section; such a board allows only one section. Any other device_type, or a null one, never
     * blocks.
     */
    private boolean notContinue() {
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            if (dragScaleViews.size() > 0) {
                Toast.makeText(context, str_allows_one_section, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /*
     * 定义对控件的截图方法
     */
    private void viewSaveToImage(View view) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // 开启控件的缓存
        view.setDrawingCacheEnabled(true);

        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // 获得截图
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap bitmap = viewConversionBitmap(view);

        if (bitmap != null) {
            // uploadPic reads uploadImageFrom to decide on the wait dialog, and the task reports
            // it back, so it must be set first. On success, "dform_cover" refreshes board data and
            // shows the cover toast.
            uploadImageFrom = "dform_cover";
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] picbyte = changePicTobyte(bitmap);
            // The ".jpg" name matches the JPEG encoding done by changePicTobyte.
            String fileName = System.currentTimeMillis() + ".jpg";
            uploadPic(picbyte, width, height, fileName);
        }

        // 销毁截图
        view.destroyDrawingCache();
    }

    /*
     * 将View转变为Bitmap
     */
    public Bitmap viewConversionBitmap(View mView) {
        int w, h;
        // A device_type "0" board is captured at its stored content size, but only when both
        // dimensions are positive. Every other case uses the screen size oriented to the current
        // configuration: with deviceWidth 1080 and deviceHeight 1920 it is 1080x1920 in portrait
        // and 1920x1080 in landscape.
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            if (currentDformItem.contentWidth > 0 && currentDformItem.contentHeight > 0) {
                w = currentDformItem.contentWidth;
                h = currentDformItem.contentHeight;
            } else {
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    w = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                    h = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                } else {
                    w = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                    h = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                }
            }
        } else {
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                w = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                h = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            } else {
                w = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                h = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The view is laid out to exactly w x h before drawing, so the capture has the target size
        // whatever its on-screen size is. The white fill shows through transparent areas, since
        // JPEG has no alpha.
        mView.layout(0, 0, w, h);
        mView.draw(canvas);

        return bitmap;
    }

    public void deleteDform() {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DeleteDformRequest dfr = new DeleteDformRequest();
        dfr.dform_id = currentDformItem.dform_id;
        // The delete request sends the board id with dform_status 3.
        dfr.dform_status = 3;
        restService.deleteDform(sessionId, dfr, new Callback<DformSetResponse>() {

            @Override
            public void success(final DformSetResponse dformSetResponse, Response arg1) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    // String concatenation turns a null message into the text "null".
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    // The server message is shown either way, but data is refreshed and the screen
                    // closed only when isSuccess is true.
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        finish();
                    }
                } else
                    Toast.makeText(context, str_ask_failure + "\n" + arg1.getReason(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * A blank edit box is removed and rebuilt, while one with text is kept and only
     * doScaleViewBg(null) runs. Removal is tried on both containers because only one of them holds
     * the box.
     */
    private void createNewEditView() {
        if (quickAddEditText != null) {
            if (!"".equals(quickAddEditText.getText().toString().trim())) {
                doScaleViewBg(null);
                return;
            } else {
                try {
                    rv_dform_main.removeView(quickAddEditText);
                    ll_dform_main.removeView(quickAddEditText);
                } catch (Exception e2) {

                }
                quickAddEditText = null;
            }
        }

        // The style state and checkboxes are reset so each new text box starts unstyled.
        font_style_T.clear();
        cb_italic.setChecked(false);
        cb_bold.setChecked(false);
        cb_throughline.setChecked(false);
        cb_underline.setChecked(false);

        quickAddEditText = new EditText(context);
        // The size is in raw pixels, so it is not scaled by screen density.
        quickAddEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        // device_type "0" boards stack full-width text in the linear layout. Other boards place it
        // at pointX/pointY through margins in the relative layout, so the params type must match
        // the container chosen below.
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            quickAddEditText.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.topMargin = pointY;
            linearParams.leftMargin = pointX;
            quickAddEditText.setLayoutParams(linearParams);
        }

        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            ll_dform_main.addView(quickAddEditText);
        } else
            rv_dform_main.addView(quickAddEditText);

        quickAddEditText.setFocusable(true);
        quickAddEditText.setFocusableInTouchMode(true);
        quickAddEditText.requestFocus();
        quickAddEditText.setSelection(quickAddEditText.getText().toString().length());
        // The creation position is cached here, so later text updates use where the box was made
        // even if pointX/pointY change.
        currentPointX = pointX;
        currentPointY = pointY;
        quickAddEditText.setText(str_click_two_input_text);

        // The page is created on the server at once, holding the placeholder text.
        addNewTextDformPageToServer();
    }

    private String tagid;

    /**
     * While the float menu is showing, back only closes it. Otherwise the calling screen named by
     * from is notified before finishing, and only if its static instance still exists.
     */
    private void goback() {
        if (floatMenu != null && floatMenu.isShowing()) {
            floatMenu.dismiss();
            doScaleViewBg(null);
            return;
        }

        if (isFromPageWithTagId && from != null) {//如果是从todo进来需要更新相关数据
            if (from.equals("QuickToDoActivity") && QuickToDoActivity.quickToDoActivity != null) {
                QuickToDoActivity.quickToDoActivity.createDformAndBindLabelSuccess(currentDformItem, autoNewKeyword);
            } else if (from.equals("TagSelectActivity") && TagSelectActivity.tagSelectActivity != null) {
                TagSelectActivity.tagSelectActivity.createDformAndBindLabelSuccess(currentDformItem, autoNewKeyword);
            }
        } else if (from != null && from.equals("DisCordActivity") && CommonField.disCordActivity != null) {
            CommonField.disCordActivity.notifyNote();
        }
        cd.cancel();
        finish();
    }

    private void getOnlineDevices() {//请求在线设备
        // The old devices and clients are dropped before each request so that a new result never
        // mixes with a previous one.
        tcpItems.clear();
        nettyTcpClientHashMap.clear();
        GetOnlineDevicesRequest dfr = null;
        // A store id takes priority over a project id, and null or "0" counts as absent. With
        // neither present, the popup is closed and no request is sent.
        if (currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id)) {
            GetOnlineDeviceStore store = new GetOnlineDeviceStore();
            store.store_id = currentDformItem.store_id;
            dfr = store;
        } else if (currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id)) {
            GetOnlineDevicePoject poject = new GetOnlineDevicePoject();
            poject.project_id = currentDformItem.project_id;
            dfr = poject;
        } else {//错误数据
            dformTvPopupWindow.dismiss();
            return;
        }

        restService.getOnlineDevices(sessionId, dfr, new Callback<GetOnlineDevicesResponse>() {
            @Override
            public void success(GetOnlineDevicesResponse dsr, Response arg1) {
                if (dsr == null) {
                    dformTvPopupWindow.setMsg(str_ask_failure);
                } else {
                    if (dsr.isSuccess) {
                        // A null or empty list shows the no-data message and starts no TCP
                        // clients.
                        if (dsr.items == null || dsr.items.size() <= 0) {
                            dformTvPopupWindow.setMsg(str_no_more_data);
                            return;
                        }
                        for (int i = 0; i < dsr.items.size(); i++) {
                            GetOnlineDevicesResponse.Item item = dsr.items.get(i);
                            tcpItems.add(item);
                        }
                        dformTvPopupWindow.setData(tcpItems);

                        if (tcpItems.size() > 0) {
                            for (int i = 0; i < tcpItems.size(); i++) {
                                // Each device is passed with its list index, the same order shown
                                // by the popup.
                                setTcpClient(tcpItems.get(i), i);
                            }
                        } else {
                            dformTvPopupWindow.setMsg(str_no_more_data);
                        }
                    } else {
                        dformTvPopupWindow.setMsg(str_ask_failure);
                    }
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                dformTvPopupWindow.setMsg(str_ask_failure);
            }
        });
    }

    public void getDocTodoTagSet_board(String tagid) {//获取活动列表（标签）
        TodoTagSetBoardRequest dfr = new TodoTagSetBoardRequest();
        dfr.tagid = tagid;
        dfr.isdeleted = 0;

        restService.getDocTodoTagSet_board(sessionId, dfr, new Callback<TodoTagSet.TodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.TodoTagSetResponse dsr, Response arg1) {
                // Every non-success or empty result passes null, so the popup does not keep
                // entries from an earlier tag.
                if (dsr.isSuccess) {
                    if (dsr.items != null && dsr.items.size() > 0) {
                        dforomPageAddPopupWindow.setListSet(dsr.items);
                    } else {
                        dforomPageAddPopupWindow.setListSet(null);
                    }
                } else {
                    dforomPageAddPopupWindow.setListSet(null);
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
                dforomPageAddPopupWindow.setListSet(null);
            }
        });
    }

    public byte[] changePicTobyte(Bitmap myBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The board snapshot is encoded at JPEG quality 50, lower than the 70 used for picked
        // files.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] picbyte = stream.toByteArray();
        return picbyte;
    }

    public void uploadPicToServer(String filepath) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = AndroidMethod.getFileNameFromPath(filepath);
        // Falls back to a millisecond-based name when the path yields none.
        if (fileName == null)
            fileName = System.currentTimeMillis() + ".jpg";

        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        int width = 0, height = 0;
        // A file that cannot be decoded is skipped silently, with no dialog and no upload.
        if (bitmap == null) {
            return;
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] picbyte = baos.toByteArray();
        uploadPic(picbyte, width, height, fileName);
    }

    private DformPageGetResponse.Keyword autoNewKeyword;

    private String elem_id_T, wfemltableid_T;

    private void uploadPic(byte[] pic_byte, int width, int height, String fileName) {
        // Only these sources use the blocking wait dialog. The popup sources show progress in
        // their own bars instead, matching the routing in uploadProgress.
        if (uploadImageFrom != null && ("dform_main".equals(uploadImageFrom) || "dformpageReplaceImg".equals(uploadImageFrom) || "dform_cover".equals(uploadImageFrom)))
            waitDialog.startProgressDialog(null);


        BoardPicUploadTask boardPicUploadTask = new BoardPicUploadTask(sessionId, pic_byte, width, height
                , currentDformItem, uploadImageFrom, fileName, elem_id_T, wfemltableid_T);

        boardPicUploadTask.setOnMyListener(new BoardPicUploadTask.OnMyListener() {
            @Override
            public void uploadProgress(String fromWhere, Integer... values) {
                if (fromWhere != null) {
                    if ("dformpageadd".equals(fromWhere))
                        dforomPageAddPopupWindow.setProgressBar(values[0]);
                    else if ("dformset".equals(fromWhere))
                        dformSetPopupWindow.setProgressBar(values[0]);
                    else if ("dformpageadd_gb".equals(fromWhere))
                        dforomPageAddPopupWindow.setBgProgressBar(values[0]);
                    else
                        uploadWaitDialogProgress(values);
                }
            }

            @Override
            public void uploadSuccess(String fromWhere, UploadBinaryResponse binaryResponse, int width, int height) {
                // The task is removed from tasks on success and on failure alike, so tasks holds
                // only uploads still running.
                tasks.remove(boardPicUploadTask);
                waitDialog.stopProgressDialog();
                if (binaryResponse.file.url != null && fromWhere != null) {
                    if ("dformpageadd".equals(fromWhere)) {
                        dforomPageAddPopupWindow.setImageUrl(binaryResponse.file.url, null, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "");
                    } else if ("dformpageReplaceImg".equals(fromWhere)) {
                        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
                        dformPageSetRequest.dform_id = currentDformItem.dform_id;
                        dformPageSetRequest.docpage_Id = item1.docpage_Id;
                        // The Gson round trip converts the page content to the request type as a
                        // new object, so setting img and the element ids does not change item1.
                        String contentStr = gson.toJson(item1.contenthtml);
                        dformPageSetRequest.contenthtml = gson.fromJson(contentStr, DformPageSetRequest.Contenthtml.class);
                        dformPageSetRequest.contenthtml.img = binaryResponse.file.url;
                        dformPageSetRequest.contenthtml.elem_id = binaryResponse.wfcollectelem.id + "";
                        dformPageSetRequest.contenthtml.wfemltableid = binaryResponse.wfcollectelem.wfemltableid + "";
                        replaceDformPageImg(dformPageSetRequest);
                    } else if ("dformset".equals(fromWhere)) {
                        dformSetPopupWindow.setImageUrl(binaryResponse.file.url);
                    } else if ("dformpageadd_gb".equals(fromWhere)) {
                        dforomPageAddPopupWindow.setBgImageUrl(binaryResponse.file.url, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "");
                    } else if ("dform_main".equals(fromWhere)) {
                        addNewImageDformPageToServer(binaryResponse.file.url, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "", width, height);
                    } else if ("dform_cover".equals(fromWhere)) {
                        // runOnUiThread makes the board refresh and the toast run on the main
                        // thread, whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidMethod.updateBoardData(BoardActivity.this);
                                Toast.makeText(BoardActivity.this, str_create_cover_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void uploadFailed(String fromWhere, String info) {
                tasks.remove(boardPicUploadTask);
                waitDialog.stopProgressDialog();
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });

        // Each upload gets its own cached pool, so uploads run in parallel instead of queueing on
        // the default AsyncTask executor. The task is recorded in tasks once it has started.
        boardPicUploadTask.executeOnExecutor(Executors.newCachedThreadPool());
        tasks.add(boardPicUploadTask);
    }

}
