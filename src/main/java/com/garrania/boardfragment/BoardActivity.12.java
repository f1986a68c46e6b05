package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.quavebex.netty.client.NettyTcpClient;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformPageBoxAdapter1;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.boardfragment.bean.TCPResponse;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.popup.DformTvPopupWindow;
import com.garrania.boardfragment.popup.PercentagePopupWindow;
import com.garrania.boardfragment.utils.MySlidingDrawer;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.upload.UploadFileBlock;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

    private Activity context;

    private WaitDialog waitDialog;
    private WPService restService;

    private DformGetResponse.Item currentDformItem;
    private String sessionId;
    private String groupid;
    private String tagid;
    private String dform_id;

    private PercentagePopupWindow percentagePopupWindow;
    private DformPageGetResponse.Items item1;

    private DformTvPopupWindow dformTvPopupWindow;
    private String uploadImageFrom = "";

    private RelativeLayout rl_ad_view;

    private String str_ask_failure, str_uploading;
    private DformPageGetResponse.Keyword autoNewKeyword;

    private boolean isFromPageWithTagId;

    private LinearLayout ll_type_float;
    private View board_bottom;
    private View viewTemp;

    private MySlidingDrawer slidingDrawer_horizontal;
    private Fragment fragment_horizontal;

    private Fragment fragment_vertical;
    private MySlidingDrawer slidingDrawer_vertical;

    private ImageView iv_refresh,iv_share,iv_tv_select;

    private List<AsyncTask> tasks;
    private FloatMenu floatMenu;

    private String str_width, str_height;
    private TextView tv_location_or_size;

    private LinearLayout ll_change_edit_mode, ll_more;

    private TextView tv_complete;
    private LinearLayout ll_title;

    public void uploadVideoToServer(final String videoPthString) {
        waitDialog.startProgressDialog(null);

        int w = 0;
        int h = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPthString);
        Bitmap bitmap = mmr.getFrameAtTime();
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        // Width and height come from the first decodable frame and stay 0 when none can be read;
        // they are copied into finals so the listener can use them.
        final int width = w;
        final int height = h;

        final BoardVideoUploadTask task = new BoardVideoUploadTask(this.sessionId, videoPthString, currentDformItem, uploadImageFrom);
        task.setUploadFileListener(new BoardVideoUploadTask.UploadFileListener() {
            @Override
            public void onProgressUpdate(String taskPath, int percent, long reallyUpload, long fileSize) {
                uploadWaitDialogProgress(percent);
            }

            @Override
            public void onPause(String uploadtype, String path) {

            }

            @Override
            public void onCancelled(String uploadtype, String uploadfilepath) {
                tasks.remove(task);
            }

            @Override
            public void uploadFailed(String uploadtype, String uploadfilepath, String error) {
                tasks.remove(task);
                waitDialog.stopProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreExecute(String uploadfilepath) {
            }

            @Override
            public void startUpload(String path) {
            }

            @Override
            public void uploadSuccess(String uploadtype, String path, UploadFileBlock.UploadFileBlockResponse r) {
                tasks.remove(task);
                waitDialog.stopProgressDialog();
                if (r.forumnote_item != null && r.forumnote_item.file != null && r.forumnote_item.file.file != null && uploadtype != null) {
                    String vdoSrc = r.forumnote_item.file.file;
                    String thumb = r.forumnote_item.file.vdoThumbnail;

                    int elem_id = 0;
                    if (r.item != null) elem_id = r.item.id;

                    int wfemltableid = 0;
                    if (r.collectelem_item != null) {
                        wfemltableid = r.collectelem_item.wfemltableid;
                    }

                    // uploadImageFrom picks where the uploaded video goes; any other value leaves
                    // the upload unused.
                    if (uploadImageFrom != null) {
                        if ("dformpageadd".equals(uploadImageFrom)) {
                            dforomPageAddPopupWindow.setImageUrl(vdoSrc, thumb, "" + elem_id, "" + wfemltableid);
                        } else if ("dform_main".equals(uploadImageFrom)) {//向服务器添加视频page
                            addNewVideoDformPageToServer(vdoSrc, thumb, "" + elem_id, "" + wfemltableid, width, height);
                        } else if ("dformpageReplaceVideo".equals(uploadImageFrom)) {
                            DformPageSetRequest request = new DformPageSetRequest();
                            request.dform_id = currentDformItem.dform_id;
                            request.docpage_Id = item1.docpage_Id;

                            // Round-trips through JSON to turn the response's contenthtml into the
                            // request's Contenthtml type, so the fields set below land on a new
                            // object and item1 is left unchanged. item1 must still be set here;
                            // resetMenu clears it.
                            String contenthtmlString = gson.toJson(BoardActivity.this.item1.contenthtml);
                            DformPageSetRequest.Contenthtml t = gson.fromJson(contenthtmlString, DformPageSetRequest.Contenthtml.class);
                            request.contenthtml = t;
                            request.contenthtml.thumburl = thumb;
                            request.contenthtml.url = vdoSrc;
                            request.contenthtml.elem_id = "" + elem_id;
                            request.contenthtml.wfemltableid = "" + wfemltableid;
                            replaceDformPageImg(request);
                        }
                    }
                }
            }
        });
        // Each upload gets its own cached pool; the task is tracked so finish can cancel it.
        task.executeOnExecutor(Executors.newCachedThreadPool());
        tasks.add(task);
    }

    private void uploadWaitDialogProgress(Integer... values) {
        if (waitDialog.isShowing()) {
            // Shows the uploading text with the percent on the next line, e.g. 42 gives
            // "<uploading>\n42%"; nothing is updated once the dialog is closed.
            waitDialog.setChangetext(str_uploading + "\n" + values[0] + "%");
        }
    }

    private AudioManager mAudioManager;
    private HashMap<Integer, NettyTcpClient> nettyTcpClientHashMap = new HashMap<>();

    /*
     * 创建TCP客户端
     * */
    public void setTcpClient(GetOnlineDevicesResponse.Item item, int index) {
        NettyTcpClient nettyTcpClient = new NettyTcpClient.Builder()
                .setHost(item.sourceipaddr)//设置服务端地址
                .setTcpPort(item.port_number)//设置服务端端口号
                .setMaxReconnectTimes(1)//设置最大重连次数
                .setReconnectIntervalTime(1)//设置重连间隔时间
                .setIndex(index)//设置客户端标识.(因为可能存在多个tcp连接)
                .setSendheartBeat(true)//设置是否发送心跳
                .setHeartBeatInterval(2)//设置心跳间隔时间
                .setHeartBeatData("HeartBeatData")//设置心跳数据
                .setMaxPacketLong(1024 * 100)//设置接收数据的大小
                .build();
        nettyTcpClient.setListener(this);//设置TCP监听
        // A client built with an index already in the map replaces the earlier one.
        nettyTcpClientHashMap.put(index, nettyTcpClient);
    }

    private synchronized void connect(int index) {
        //先断开所有已连接的客户端
        for (int i = 0; i < nettyTcpClientHashMap.size(); i++) {
            NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(i);
            if (nettyTcpClient.getConnectStatus()) {
                nettyTcpClient.disconnect();
            }
        }

        // Pauses 100 ms between the disconnects above and the connect below.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(index);
        // An unknown index returns here after every other client has already been disconnected.
        if (nettyTcpClient == null) {
            return;
        }

        if (!nettyTcpClient.getConnectStatus()) {
            nettyTcpClient.connect();
        }
    }

    /**
     * 发送数据
     */
    private void sendJsonToServe(String msg, int index) {
        NettyTcpClient client = nettyTcpClientHashMap.get(index);
        if (client == null) {
            // Toasts are posted to the UI thread because this can be called from other threads.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "沒有創建連接", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        if (!client.getConnectStatus()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "未連接,請先連接", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        // The send result is not used.
        client.sendMsgToServer(msg, flag -> {

        });
    }

    Gson gsonT;

    @Override
    public void onMessageResponseClient(String msg, int index) {
        TCPResponse tcpResponse = null;
        // Messages that are not valid TCPResponse JSON are ignored; only successful responses are
        // reported.
        try {
            tcpResponse = gsonT.fromJson(msg, TCPResponse.class);
        } catch (Exception e) {

        }

        if (tcpResponse != null && tcpResponse.isSuccess) {
            // Listener callbacks arrive off the UI thread, so popup updates are posted to it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dformTvPopupWindow.sendSuccess(index);
                }
            });

        }
    }

    @Override
    public void onClientStatusConnectChanged(final int statusCode, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 1 means connected; every other code is treated as a disconnect.
                if (statusCode == 1) {
                    Toast.makeText(context, "connected", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.connected(index);
                } else {
                    Toast.makeText(context, "connect reject", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.disConnected(index);
                }
            }
        });
    }

    public ArrayList<DformPageBoxAdapter1> dformPageBoxAdapters;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goback();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FX_FOCUS_NAVIGATION_UP);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FX_FOCUS_NAVIGATION_UP);
                break;
        }
        // Every key is consumed, so volume keys must adjust the music stream here themselves and
        // back always goes through goback.
        return true;
    }

    private Vibrator vibrator;
    private boolean isEditMode;

    /**
     * Clears the selected page and returns the toolbars and menu to their default state.
     */
    private void resetMenu() {
        item1 = null;
        setBoardFloatIsVisble(View.GONE);
        setBoardBottomIsVisble(View.VISIBLE);
        setFloatMenuHid();
        judgeShowOrHideCompleteView();
    }

    public void setFloatMenuHid() {
        if (floatMenu != null && floatMenu.isShowing()) {
            floatMenu.dismiss();
        }
    }

    private void onlongclickShake() {//长按震动
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(25);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is updated and the form redrawn before the superclass handles the change.
        percentagePopupWindow.onConfigurationChanged(newConfig);
        dealDform(currentDformItem);
        super.onConfigurationChanged(newConfig);
    }

    private void setTextToView(TextView tv_text, String text) {
        // Null or blank text clears the view; other text is shown trimmed.
        if (text != null && text.trim().length() > 0) {
            text = text.trim();
            tv_text.setText(text);
        } else {
            tv_text.setText("");
        }
    }

    private void setTagNameToView(TextView tv_text, DformPageGetResponse.Items dformpageItems) {

        if (dformpageItems != null) {
            // A non-blank page name is used before any title derived from selectjson.
            if (dformpageItems.dformpage_name != null && dformpageItems.dformpage_name.trim().length() > 0) {
                tv_text.setText(dformpageItems.dformpage_name.trim());
            } else if (dformpageItems.contenthtml != null && dformpageItems.contenthtml.selectjson != null) {
                // "" + null gives "null", which matches none of the cases below and falls through
                // to an empty title.
                String search_part = ("" + dformpageItems.contenthtml.selectjson.search_part).trim();
                String search_type = "" + dformpageItems.contenthtml.selectjson.search_type;
                // search_type favourite wins over any search_part value.
                if ("favourite".equals(search_type)) {
                    tv_text.setText(R.string.favourite_m);
                } else if ("unread".equals(search_part)) {
                    tv_text.setText(R.string.recent_add);
                } else if ("today".equals(search_part)) {
                    tv_text.setText(R.string.today);
                } else if ("overdue".equals(search_part)) {
                    tv_text.setText(R.string.overdue);
                } else if ("next".equals(search_part)) {
                    tv_text.setText(R.string.str_recently_expired);
                } else if ("unscheduled".equals(search_part)) {
                    tv_text.setText(R.string.unscheduled);
                } else {
                    tv_text.setText("");
                }
            } else {
                tv_text.setText("");
            }
        } else {
            tv_text.setText("");
        }

        // A positive count is appended to whatever title was set, e.g. name "Today" with 3 items
        // shows "Today(3)".
        if (dformpageItems != null && dformpageItems.itemCount > 0) {
            tv_text.append("(" + dformpageItems.itemCount + ")");
        }
    }

    private void doMovingOrChangingSize(View v, boolean isMoving) {
        String str = "";
        if (isMoving) {
            // E.g. a view at left 120, top 40 shows "X:120 Y:40".
            str = "X:" + v.getLeft() + " Y:" + v.getTop();
        } else {
            str = str_width + ":" + v.getWidth() + " " + str_height + ":" + v.getHeight();
        }
        tv_location_or_size.setText(str);
        tv_location_or_size.setVisibility(View.VISIBLE);
    }

    private void doMoveOrChangeSizeComplete() {
        tv_location_or_size.setVisibility(View.GONE);
    }

    private void setBoardBottomIsVisble(int visible) {
        // Shown only in edit mode, for an editable item, when VISIBLE is requested; when opened
        // from NFCActivity it always stays hidden.
        if (isEditMode && currentDformItem != null && currentDformItem.edit && visible == View.VISIBLE) {
            if (from != null && from.equals("NFCActivity")) {
                board_bottom.setVisibility(View.GONE);
            } else board_bottom.setVisibility(View.VISIBLE);
        } else {
            board_bottom.setVisibility(View.GONE);
        }
    }

    private void setBoardFloatIsVisble(int visible) {
        // Same rule as the bottom bar, without the NFCActivity exception.
        if (isEditMode && currentDformItem != null && currentDformItem.edit && visible == View.VISIBLE) {
            ll_type_float.setVisibility(View.VISIBLE);
        } else {
            ll_type_float.setVisibility(View.GONE);
        }
    }

    private Gson gson;

    private void autoNewDformPage(DformGetResponse.Item item) {
        DformPageSetRequest request = AndroidMethod.getAutoNewDformPageRequest(item);

        request.groupid = groupid;
        request.tagid = tagid;
        // A non-blank tag id from the previous page replaces the generated one and drops type and
        // listName from the request; a blank one keeps the generated request.
        if (this.isFromPageWithTagId) {
            if (tagIdFromLastPage != null && tagIdFromLastPage.trim().length() > 0) {
                request.contenthtml.selectjson.tagid = tagIdFromLastPage;
                request.type = null;
                request.listName = null;
            }
        }

        restService.setDformPage(this.sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse popuResult, Response response) {

                if (popuResult != null) {
                    if (popuResult.isSuccess) {
                        // The try also covers autoNewMatter, so a missing item or tag id, or a tag
                        // id that is not an integer, ends in the tag-id toast.
                        try {
                            // With a tag id from the previous page the board is refreshed;
                            // otherwise a matter is created under the tag id the server returned.
                            if (isFromPageWithTagId) {
                                autoNewKeyword = popuResult.item.keyword;
                                refreshBoard();
                            } else {
                                autoNewMatter(item.dform_id, popuResult.item.contenthtml.selectjson.tagid);
                            }
                        } catch (Exception e) {
                            waitDialog.stopProgressDialog();
                            Toast.makeText(BoardActivity.this, "未获取到标签ID", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(BoardActivity.this, popuResult.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void autoNewMatter(String dform_id, String keywordtagid) {

        AddMatterRequest addMatterRequest = new AddMatterRequest();
        // keywordtagid must parse as an int; NumberFormatException propagates to the caller.
        addMatterRequest.keywordtagid = Integer.parseInt(keywordtagid);
        // Subject and body are both the form name.
        addMatterRequest.msubject = currentDformItem.dform_name;
        addMatterRequest.message_body = addMatterRequest.msubject;
        addMatterRequest.groupid = groupid;

        waitDialog.startProgressDialog(null);
        restService.addMatter(this.sessionId, addMatterRequest, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse fileUploadRecord, Response response) {
                waitDialog.stopProgressDialog();

                if (fileUploadRecord != null) {
                    if (fileUploadRecord.isSuccess) {
                        Intent intent = new Intent(BoardActivity.this, CollectActivity.class);
                        MatterResponse.Matter matter = fileUploadRecord.item;

                        // collect_id is sent only when the matter has collections.
                        if (matter.collections != null) {
                            intent.putExtra("collect_id", "" + matter.collections.collect_id);
                        }

                        intent.putExtra("collectType", "image");
                        intent.putExtra("activityName", "autoNewBoard");
                        intent.putExtra("docId", "" + matter.formdocid);
                        intent.putExtra("mode", "edit");
                        intent.putExtra("dform_id", dform_id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + fileUploadRecord.message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String tagIdFromLastPage;
    private String from;

    private DformPageAddPopupWindow dforomPageAddPopupWindow;

    @Override
    public void finish() {
        super.finish();
        CommonField.boardActivity = null;

        stopBoxAudio();

        // stopBoxAudio must run before this clear, since it stops audio only through the adapters
        // still in the list.
        dformPageBoxAdapters.clear();

        // Only one of these is told about the closed item; the chat fragment takes precedence over
        // the NFC activity.
        if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null) {
            CommonField.chatNewFrangment.tonggaoFragment.setToReaded(currentDformItem);
        } else if (CommonField.nfcActivity != null) {
            CommonField.nfcActivity.getNextUnread(currentDformItem);
        }

        // Cancels uploads still running so their listeners do not touch this activity after it
        // finishes; finished, failed and cancelled tasks remove themselves from the list.
        if (tasks != null && tasks.size() > 0) {
            for (AsyncTask tsk : tasks) {
                tsk.cancel(true);
            }
            tasks.clear();
        }

        GSYVideoManager.releaseAllVideos();
    }

    public void stopBoxAudio() {
        for (DformPageBoxAdapter1 dformPageBoxAdapter : dformPageBoxAdapters) {
            dformPageBoxAdapter.stopCurrentBoxAudio("-1");
        }
    }

    public void showHideAdview(boolean show) {
        if (show) {
            rl_ad_view.setVisibility(View.VISIBLE);
        } else {
            rl_ad_view.setVisibility(View.GONE);
        }
    }

    private void askingDformData() {
        // While form data is loading only the title row stays visible; every action is hidden.
        ll_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.GONE);
        iv_tv_select.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        ll_change_edit_mode.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);
        tv_complete.setVisibility(View.GONE);
    }

    private void showViewByMode() {

        ll_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
        iv_tv_select.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);

        setBoardFloatIsVisble(View.GONE);
        setBoardBottomIsVisble(isEditMode ? View.VISIBLE : View.GONE);

        // Edit mode shows more and complete and hides the mode switch; view mode does the reverse.
        if (isEditMode) {
            ll_change_edit_mode.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
            tv_complete.setVisibility(View.VISIBLE);
        } else {
            ll_change_edit_mode.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            tv_complete.setVisibility(View.GONE);
        }

        // Drawers are offered only outside edit mode.
        setSlidingDrawerVisible(!isEditMode);
    }

    private void setSlidingDrawerVisible(boolean visible) {
        String formdocId = null;
        // The form doc id comes from the first keyword; null keywords, an empty list or a null id
        // all count as none.
        try {
            formdocId = currentDformItem.keywords.get(0).formdocid.trim();
        } catch (Exception e) {

        }
        // The drawers are shown only when a doc id exists and not in edit mode; otherwise both
        // drawers and the spacer are hidden.
        if (formdocId != null && formdocId.length() > 0 && visible) {
            setSlidingDrawerWithConfiguration(getResources().getConfiguration(), formdocId);
        } else {
            viewTemp.setVisibility(View.GONE);
            slidingDrawer_horizontal.setVisibility(View.GONE);
            slidingDrawer_vertical.setVisibility(View.GONE);
        }
    }

    private void setSlidingDrawerWithConfiguration(Configuration newConfig, String formdocId) {
        // Each chat fragment is created only once while it stays attached; the horizontal drawer
        // starts open and the vertical one closed.
        if (fragment_horizontal == null || !fragment_horizontal.isAdded()) {
            fragment_horizontal = initChatFragment(R.id.content_horizontal, formdocId);
            slidingDrawer_horizontal.open();
            // viewTemp takes the horizontal drawer's width and, below, its visibility, so it
            // reserves that drawer's space.
            viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getLayoutParams().width;
            viewTemp.requestLayout();
        }

        if (fragment_vertical == null || !fragment_vertical.isAdded()) {
            fragment_vertical = initChatFragment(R.id.content_vertical, formdocId);
            slidingDrawer_vertical.close();
        }

        // Landscape shows the horizontal drawer and portrait the vertical one, never both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向
            slidingDrawer_horizontal.setVisibility(View.VISIBLE);
            slidingDrawer_vertical.setVisibility(View.GONE);
        } else {//竖向
            slidingDrawer_horizontal.setVisibility(View.GONE);
            slidingDrawer_vertical.setVisibility(View.VISIBLE);
        }
        viewTemp.setVisibility(slidingDrawer_horizontal.getVisibility());
    }

    private void initSlidingDrawer() {
        initSlidingDrawer_horizontal();
        initSlidingDrawer_vertical();

        // Both drawers stay hidden until form data decides whether to show them.
        slidingDrawer_horizontal.setVisibility(View.GONE);
        slidingDrawer_vertical.setVisibility(View.GONE);
        viewTemp.setVisibility(slidingDrawer_horizontal.getVisibility());
    }
}
