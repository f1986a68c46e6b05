/*
 * Shows a picker window that offers taking a photo, recording video, choosing from the album,
 * picking videos and picking files, and lists the device's JPEG and PNG images in a horizontal
 * strip. onCreate decides which rows appear from the "fromPage" and "selectType" extras, checks
 * permissions, empties three working folders and starts a background MediaStore scan. The scan's
 * result reaches the UI thread through the Handler, which builds the adapter. The static uris list
 * holds the selection that the confirm button forwards to the image editor, and onResume, the back
 * key and onDestroy reset it. Most buttons start another activity and finish, while file picking
 * waits for onActivityResult, which sends the chosen file to the send screen.
 */
package com.garrania.send;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovex.MyIMGEditActivity;
import com.draberex.activity.SendFileActivity;
import com.draberex.bean.FileBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.FileHelper;
import com.garrania.common.FileUtils;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.MiddlePromptDialog;
import com.garrania.send.adapter.SeclectTarget_Adapter;
import com.brirovex.bean.ImageBean;
import com.garrania.video.activity.VideoRecordActivity;

import java.io.File;
import java.util.ArrayList;

public class SelectTargetActivity extends Activity implements View.OnClickListener {
    /**
     * Message code the scan thread posts and the handler matches.
     */
    private final int SCAN_COMPLETE = 101;
    private RecyclerView recyclerView;
    public Button bt_sure;
    private TextView tv;
    /**
     * Backs the adapter; it is replaced in full on each scan result and cleared in onDestroy.
     */
    private ArrayList<ImageBean> images = new ArrayList<>();
    /**
     * Passed as "key_max" when the video picker is opened.
     */
    public static final int IMAGE_MAX_COUNT = 50;
    private SeclectTarget_Adapter adapter;
    public static final int USE_CAMERA = 102, SELECT_PICTURE = 103, SELECT_VIDEO = 104, COMPRESS_VIDEO_OVER = 105;
    private String fromPage;
    private String name;
    private String fileName;
    private boolean permissionOK;
    /**
     * Text of the dialog onCreate shows, with the settings label, when permissions are missing.
     */
    private String str_content = "当前应用缺少必要权限。请点击\\\"设置\\\"-\\\"权限\\\"-打开所需权限";
    private Context ctx;
    /**
     * Static, so it is shared by every instance; onCreate, onResume (when isFromDealPicture is
     * set), the back key and onDestroy each clear it, and the confirm button sends it as the
     * "uris" extra.
     */
    public static ArrayList<String> uris = new ArrayList<>();
    private String str_action_settings;
    /**
     * Static flag that onResume reads and resets; when true, the selection is wiped on return. It
     * is never set to true in this class.
     */
    public static boolean isFromDealPicture;
    public WaitDialog waitDialog;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static SelectTargetActivity selectTargetActivity;
    /**
     * Folder prefix the scan filter compares against; this class never assigns it, so the filter
     * uses whatever value it holds when the scan runs.
     */
    public static File dcim;
    public static final String TAG = "SelectTargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target);
        selectTargetActivity = this;
        this.ctx = this;
        this.str_action_settings = getString(R.string.action_settings);
        this.fromPage = getIntent().getStringExtra("fromPage");
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes the full screen width and a y offset equal to the screen height; where
        // that offset places it depends on the window's gravity.
        attributes.width = dm.widthPixels;//获取屏幕宽度
        attributes.y = dm.heightPixels;

        window.setAttributes(attributes);

        waitDialog = new WaitDialog(this);

        ViewGroup re = findViewById(R.id.re);
        recyclerView = findViewById(R.id.recyclerView);
        tv = findViewById(R.id.tv);
        //相机
        ViewGroup ll_takePhoto = findViewById(R.id.ll_takePhoto);
        Button bt_takePhoto = findViewById(R.id.bt_takePhoto);
        bt_takePhoto.setOnClickListener(this);
        //视频录制
        ViewGroup ll_takeVideo = findViewById(R.id.ll_takeVideo);
        Button bt_takeVideo = findViewById(R.id.bt_takeVideo);
        bt_takeVideo.setOnClickListener(this);
        //相册
        ViewGroup ll_album = findViewById(R.id.ll_album);
        Button bt_album = findViewById(R.id.bt_album);
        bt_album.setOnClickListener(this);
        //选择视频
        ViewGroup ll_selectVideo = findViewById(R.id.ll_selectVideo);
        Button bt_selectVideo = findViewById(R.id.bt_selectVideo);
        bt_selectVideo.setOnClickListener(this);
        //选择文件
        ViewGroup ll_selectFile = findViewById(R.id.ll_selectFile);
        Button bt_selectFile = findViewById(R.id.bt_selectFile);
        bt_selectFile.setOnClickListener(this);

        //分享位置
        ViewGroup ll_sharePosition = findViewById(R.id.ll_sharePosition);
        Button bt_sharePosition = findViewById(R.id.bt_sharePosition);
        bt_sharePosition.setOnClickListener(this);

        bt_sure = findViewById(R.id.bt_sure);
        // The counter starts at zero; onResume writes the same text when it resets the selection.
        bt_sure.setText(getString(R.string.sure) + " (0)");
        bt_sure.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The list is static, so a selection left by an earlier instance would otherwise carry
        // over.
        uris.clear();
        // Every row is made visible first and the rules below then hide some; the location row is
        // hidden and nothing in this class shows it again.
        re.setVisibility(View.VISIBLE);
        ll_takePhoto.setVisibility(View.VISIBLE);
        ll_takeVideo.setVisibility(View.VISIBLE);
        ll_album.setVisibility(View.VISIBLE);
        ll_selectVideo.setVisibility(View.VISIBLE);
        ll_selectFile.setVisibility(View.VISIBLE);
        ll_sharePosition.setVisibility(View.GONE);


        // The default 0 (written 00) goes to the else branch: selectType 2 hides the first child
        // of the video row, and any other value, the default included, hides the first child of
        // the photo row.
        int selectType = getIntent().getIntExtra("selectType", 00);
        // If a row has no child, getChildAt returns null and the catch leaves the rows as they
        // were set above.
        try {
            if (selectType == 2) {
                View view = ll_takeVideo.getChildAt(0);
                view.setVisibility(View.GONE);
            } else {
                View view = ll_takePhoto.getChildAt(0);
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Only these callers keep the file row; for the rest it is hidden, and BoardActivity
        // callers are trimmed further: selectType 1 leaves the photo rows only, and 2 leaves the
        // video rows only.
        if ("task".equals(fromPage) || "task_todo".equals(fromPage) || "chat".equals(fromPage) || "announment".equals(fromPage) || "newsCommentListLevel2".equals(fromPage) || "announmentList".equals(fromPage)) {
            ll_selectFile.setVisibility(View.VISIBLE);
        } else {
            //不显示选择文件
            ll_selectFile.setVisibility(View.GONE);
            //黑板
            if ("BoardActivity".equals(fromPage)) {
                if (selectType == 1) {
                    ll_takeVideo.setVisibility(View.GONE);
                    ll_selectVideo.setVisibility(View.GONE);
                } else if (selectType == 2) {//视频
                    re.setVisibility(View.GONE);
                    ll_takePhoto.setVisibility(View.GONE);//拍照
                    ll_album.setVisibility(View.GONE);//相册
                }
            }
        }

        // The folders are cleared and the scan started only when every permission is granted;
        // otherwise the strip is never filled and tv stays as laid out.
        permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.all, 10);
        if (permissionOK) {
            AndroidMethod.deleteFilesInDir("hmc/send");
            AndroidMethod.deleteFilesInDir("hmc/map");
            AndroidMethod.deleteFilesInDir("hmc/crop");
            getImages();
        } else {
            AndroidMethod.showPromptDialog(this.ctx, str_content, str_action_settings);
        }
    }

    @Override
    public void onClick(View view) {
        // The branches share one intent; the location branch replaces it with the map intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Camera and album both open MyIMGEditActivity and differ only in the "takePhoto"
            // extra (1 or 2); "from" is BoardActivity.TAG for board callers and this class's TAG
            // otherwise.
            case R.id.bt_takePhoto:
                intent.setClass(this, MyIMGEditActivity.class);
                if ("BoardActivity".equals(fromPage))
                    intent.putExtra("from", BoardActivity.TAG);
                else
                    intent.putExtra("from", TAG);
                intent.putExtra("fromPage", this.fromPage);

                intent.putExtra("takePhoto", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_takeVideo:
                // Permission is checked at the tap, and the picker finishes whether or not it was
                // granted, so a denial closes it without opening the recorder.
                permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.camera, 7);
                if (permissionOK) {
                    intent.setClass(this, VideoRecordActivity.class);
                    intent.putExtra("from", this.fromPage);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.bt_album:
                intent.setClass(this, MyIMGEditActivity.class);
                if ("BoardActivity".equals(fromPage))
                    intent.putExtra("from", BoardActivity.TAG);
                else
                    intent.putExtra("from", TAG);
                intent.putExtra("fromPage", this.fromPage);

                intent.putExtra("takePhoto", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_selectVideo:
                permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9);
                if (permissionOK) {
                    intent.setClass(this, PhotoSelectActivity.class);
                    intent.putExtra("from", this.fromPage);
                    // The static scanner item type is set to VIDEO before the picker starts.
                    ScannerUtils.itemType = ScannerItemType.VIDEO;
                    intent.putExtra("key_max", IMAGE_MAX_COUNT);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.bt_sharePosition:

                permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.location, 8);
                if (permissionOK) {
                    intent = AndroidMethod.getMapIntent(this);
                    intent.putExtra("chatmap", this.fromPage);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.bt_selectFile:


                // No finish here: the picked file comes back through onActivityResult, and
                // goToSendFileActivity closes the screen; request code 52 maps to a null "from".
                permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9);
                if (permissionOK) {
                    openSysFileSelect(52);
                }


                break;
            case R.id.bt_sure:
                // An empty selection shows a toast and stays. Otherwise the editor opens with the
                // paths, and only board callers close the picker; the others keep it underneath,
                // so onResume can reset it later.
                if (uris.size() == 0)
                    Toast.makeText(this, getString(R.string.str_pls_choose_file), Toast.LENGTH_SHORT).show();
                else {
                    //发送
                    intent.setClass(this, MyIMGEditActivity.class);
                    if ("BoardActivity".equals(fromPage))
                        intent.putExtra("from", BoardActivity.TAG);
                    else
                        intent.putExtra("from", TAG);
                    intent.putExtra("fromPage", this.fromPage);
                    intent.putStringArrayListExtra("uris", uris);
                    startActivity(intent);
                    if ("BoardActivity".equals(fromPage))
                        finish();
                }
                break;
        }
    }

    private void openSysFileSelect(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, requestCode);//带回掉
    }

    private void goToSendFileActivity(Intent data, int requestCode) {
        // Request code to "from" tag: 50 gives "middleButton", 51 gives "upload-2", and any other
        // code, including the 52 this class's file button uses, gives null.
        String from = null;
        switch (requestCode) {
            case 50:
                from = "middleButton";
                break;
            case 51:
                from = "upload-2";
                break;
            default:
                from = null;
                break;
        }

        // data is null when the picker is cancelled; nothing is launched and the screen still
        // finishes. An unsupported file keeps it open under the dialog that says so.
        if (data != null) {
            Uri uri = data.getData();
            // path may be null; it goes to isSupportFile as it is.
            String path = FileHelper.getFileAbsolutePath(this, uri);//路径，可能为null

            Log.d("mz--", "返回结果: " + path);
            AndroidMethod.SupportFile supportFile = AndroidMethod.isSupportFile(path);
            if (!supportFile.isSupport) {
                new MiddlePromptDialog(this).showDialog(getString(R.string.str_not_support_file, supportFile.prefix));
                return;
            } else {
                // A bean with a null filePath starts no send screen, but the finish below still
                // runs.
                FileBean file1 = FileUtils.reNameFile(path);
                if (file1.filePath != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setClass(this, SendFileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("file", file1);
                    bundle.putString("from", from);

                    sendIntent.putExtras(bundle);
                    startActivity(sendIntent);
                }
            }
        }
        finish();
    }

    // 返回时将图片列表滚动回开头
    @Override
    protected void onRestart() {
        // Scrolls only when there is something to show and the view exists.
        if (images.size() > 0 && recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Clears every selected mark, the shared list and the counter together, so adapter, list
        // and button text stay in step.
        if (isFromDealPicture) {
            for (ImageBean imageBean : images) {
                imageBean.setSelected(false);
            }
            uris.clear();
            bt_sure.setText(getString(R.string.sure) + " (0)");
            if (adapter != null)
                adapter.notifyDataSetChanged();

            isFromDealPicture = false;
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the flag and the shared selection before the event is passed on to
        // the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            isFromDealPicture = false;
            bt_sure = null;
            uris.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Clears the static handle so it no longer points at a destroyed instance.
        selectTargetActivity = null;
        bt_sure = null;
        uris.clear();
        images.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; every result goes to goToSendFileActivity, which treats null
        // data as a cancel.
        goToSendFileActivity(data, requestCode);

    }

    private void getImages() {
        // Without mounted external storage, a toast is shown and no scan starts, so the strip
        // stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The MediaStore query runs on a worker thread, and its result is handed to the UI thread
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionArgs = {"image/jpeg", "image/png"};
                ContentResolver mContentResolver = SelectTargetActivity.this.getContentResolver();
                // Rows come sorted by DATE_MODIFIED ascending, and add(0, ...) below reverses
                // them: older A then newer B ends up as [B, A], so the newest image is first.
                Cursor mCursor = mContentResolver.query(mImageUri, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
                //从数据中筛选数据
                final ArrayList<ImageBean> found = new ArrayList<>();
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // Reads the path from the DATA column; rows without a path are skipped.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (path == null) continue;
                        //过滤部分文件夹
                        int folderIndex = path.lastIndexOf("/");
                        if (folderIndex == -1) continue;
                        String folder = path.substring(0, folderIndex);
                        // Excluded are parents ending in /dong2/image, /hmc/send or /hmc/map, and
                        // paths containing dcim + "/hmc/", dcim + "/mabeijanxi/" or
                        // "tencent/MicroMsg".
                        if(folder.endsWith( "/dong2/image")||folder.endsWith("/hmc/send")||folder.endsWith("/hmc/map")
                                ||path.contains(dcim+"/hmc/")||path.contains(dcim+"/mabeijanxi/")
                                ||path.contains("tencent/MicroMsg"))
                            continue;
                        found.add(0, new ImageBean(path, false, ""));
                    }
                    //关闭结果集
                    mCursor.close();
                }
                //刷新
                handler.obtainMessage(SCAN_COMPLETE, found).sendToTarget();
            }
        }).start();
    }

    /**
     * Created by the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_COMPLETE:
                    // The list is replaced, not appended to, so a second scan does not duplicate
                    // entries; a fresh adapter is bound each time.
                    images.clear();
                    images.addAll((ArrayList<ImageBean>) msg.obj);
                    adapter = new SeclectTarget_Adapter(SelectTargetActivity.this, images);
                    recyclerView.setAdapter(adapter);
                    // Swaps the text view for the filled list once images have arrived.
                    tv.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Turns off transition animations for every finish, including the ones in onClick and
        // goToSendFileActivity.
        super.finish();
        overridePendingTransition(0,0);
    }
}
