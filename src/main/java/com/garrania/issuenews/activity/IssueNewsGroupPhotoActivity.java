/*
 * Bottom-sheet activity that offers ways to attach media (camera, video recording, gallery images
 * or videos, system files) plus edit and delete actions. Which options are visible depends on the
 * intent extras flag, oper and collectType and on the static CollectUtil crop size. A click either
 * starts an editor or recorder and finishes at once, or starts a picker for a result.
 * onActivityResult then delivers the picked paths, chosen by flag, into static state of the
 * calling screens: CollectActivity lists, Bimp.drr, IssueWorkActivity, ReimburseActivity or
 * QuickToDoActivity. The static self reference is set in onCreate and cleared in onDestroy, and
 * every close goes through the overridden finish, which turns off the exit animation.
 */
package com.garrania.issuenews.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draberex.bean.FileBean;
import com.brirovex.MyIMGEditActivity;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.CollectClipActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.FileHelper;
import com.garrania.common.FileUtils;
import com.garrania.common.PermissionTest;
import com.garrania.dialog.MiddlePromptDialog;
import com.garrania.entity.UploadPictureRequest;
import com.garrania.entity.UploadPictureResponse;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.mycamera.TakePhoto2Activity;
import com.garrania.reimburse.ReimburseActivity;
import com.garrania.video.activity.VideoRecordActivity;
import com.garrania.work.activity.IssueWorkActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IssueNewsGroupPhotoActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_dform;
    public static final String TAG = "IssueNewsGroupPhotoActivity";
    private static final int TAKE_PICTURE = 0x000000;

    private LinearLayout ll_take_photo;
    private LinearLayout ll_take_video;
    private LinearLayout ll_select_image;
    private LinearLayout ll_select_video;
    private LinearLayout ll_select_file;
    private LinearLayout ll_edit, ll_edit1;
    private LinearLayout lll_edit, lll_normal;
    private LinearLayout ll_delete;
    private TextView tv_line;
    /**
     * Static, so it is shared by all instances and outlives each one; the IssueNews video branch,
     * the crop camera branch and doCameraNext all overwrite it.
     */
    private static String path = "";
    private String sessionId;
    private WPService restService;
    private SessionManager session;
    private String endpoint, docId;
    private String uploadBuffer;
    /**
     * Raw intent extras. flag picks where results go; from is replaced by "middleButton" in
     * onCreate when flag is "middleButton", and the file picker reads it to choose a request code.
     */
    private String from, flag, oper, collect_id, collectType;
    private Button button_quit;
    private boolean isCanPaint;
    private String picPath;
    /**
     * position is the attachment index that the delete action passes to QuickToDoActivity; both
     * values default to 0 when the extra is absent.
     */
    private int position, editPosition;
    private boolean permissionOK;
    /**
     * Points at the live sheet between onCreate and onDestroy, and is null otherwise, so callers
     * must check it before use.
     */
    public static IssueNewsGroupPhotoActivity issueNewsGroupPhotoActivity;
    public static IssueNewsActivity.PlaceholderFragment placeholderFragment;
    /**
     * uploadPicIndex counts finished compressions in the multi-image collect path; num is the
     * requested cap for the video picker.
     */
    private int uploadPicIndex, num;
    Uri uri;
    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_photo_issue);
        issueNewsGroupPhotoActivity = this;
        // The window attributes are edited here and written back only once width and y are both
        // set.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the sheet's width to the full screen width in pixels.
        wl.width = dm.widthPixels;

        Intent intent2 = getIntent();
        from = intent2.getStringExtra("from");
        flag = intent2.getStringExtra("flag");
        oper = intent2.getStringExtra("oper");
        collect_id = intent2.getStringExtra("collect_id");
        collectType = intent2.getStringExtra("collectType");
        // Each int extra falls back to 0 when it is missing; a num of 0 later means the default
        // picker cap.
        position = intent2.getIntExtra("position", 0);
        editPosition = intent2.getIntExtra("editPosition", 0);
        num = intent2.getIntExtra("num", 0);

        // push the window to the bottom of the screen
        wl.y = dm.heightPixels;

        // Without this call the width and y changes on the copied attributes would not take
        // effect.
        this.getWindow().setAttributes(wl);

        // endpoint ("Domain") and sessionId come from the stored session and feed the REST service
        // used by uploadPicBase64.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        HashMap<String, String> user2 = session.getUserDetails();
        sessionId = user2.get("SessionId");
        docId = intent2.getStringExtra("docId");
        // The Retrofit adapter uses the session domain as its base URL and has logging off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        ll_dform = (LinearLayout) findViewById(R.id.ll_dform);
        ll_dform.setOnClickListener(this);

        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        ll_take_photo.setOnClickListener(this);

        ll_take_video = (LinearLayout) findViewById(R.id.ll_take_video);
        ll_take_video.setOnClickListener(this);

        ll_select_image = (LinearLayout) findViewById(R.id.ll_select_image);
        ll_select_image.setOnClickListener(this);

        ll_select_video = (LinearLayout) findViewById(R.id.ll_select_video);
        ll_select_video.setOnClickListener(this);

        ll_select_file = (LinearLayout) findViewById(R.id.ll_select_file);
        ll_select_file.setOnClickListener(this);

        tv_line = (TextView) findViewById(R.id.tv_line);

        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(this);
        // The flag extra is a precondition here, because it is dereferenced directly. Only
        // "middleButton" shows the quick to-do entry and sets from to match.
        if (flag.equals("middleButton")) {
            from = "middleButton";
            ll_edit.setVisibility(View.VISIBLE);
        } else {
            ll_edit.setVisibility(View.GONE);
        }

        lll_normal = (LinearLayout) findViewById(R.id.lll_normal);
        lll_edit = (LinearLayout) findViewById(R.id.lll_edit);
        ll_edit1 = (LinearLayout) findViewById(R.id.ll_edit1);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_edit1.setOnClickListener(this);
        ll_delete.setOnClickListener(this);

        button_quit = (Button) findViewById(R.id.button_quit);
        button_quit.setOnClickListener(this);

        // This is the default layout, with the video options shown and the image and video rows
        // using the dialog_btn3 background. The blocks below then narrow it down.
        ll_take_video.setVisibility(View.VISIBLE);
        ll_select_video.setVisibility(View.VISIBLE);
        ll_select_image.setBackgroundResource(R.drawable.dialog_btn3);
        ll_select_video.setBackgroundResource(R.drawable.dialog_btn3);

        // The "web" collect type hides the video and file options, which leaves only the image
        // options.
        if(collectType!=null&&collectType.equals("web")){
            ll_take_video.setVisibility(View.GONE);
            ll_select_video.setVisibility(View.GONE);
            ll_select_file.setVisibility(View.GONE);
            ll_select_image.setBackgroundResource(R.drawable.dialog_btn2);
        }
        // A positive crop size in both directions means the target takes one cropped image, so
        // both video options are hidden; the file option stays.
        if (CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
            ll_take_video.setVisibility(View.GONE);
            ll_select_video.setVisibility(View.GONE);
            ll_select_image.setBackgroundResource(R.drawable.dialog_btn2);
        }
        // In middleButton mode "edit" shows the edit/delete panel; any other oper shows the normal
        // panel, narrowed by collectType.
        if (flag != null && flag.equals("middleButton")) {
            ll_select_file.setBackgroundResource(R.drawable.dialog_btn2);
            if (oper != null && oper.equals("edit")) {
                lll_edit.setVisibility(View.VISIBLE);
                lll_normal.setVisibility(View.GONE);
                // The image-edit entry is shown for collectType "image" or null and hidden for any
                // other value; for example, "video" hides it.
                if (collectType != null && !collectType.equals("image")) {
                    ll_edit1.setVisibility(View.GONE);
                } else {
                    ll_edit1.setVisibility(View.VISIBLE);
                }
            } else {
                lll_edit.setVisibility(View.GONE);
                lll_normal.setVisibility(View.VISIBLE);
                // The "+" oper hides the quick to-do entry so that only the media options remain.
                if (oper != null && oper.equals("+")) {
                    ll_edit.setVisibility(View.GONE);
                }
                // collectType restricts the sheet to one media kind. For example, "video" leaves
                // only the record and select-video rows, and "file" leaves only select-file.
                if (collectType != null) {
                    if (collectType.equals("image")) {
                        ll_take_video.setVisibility(View.GONE);
                        ll_select_video.setVisibility(View.GONE);
                        ll_select_file.setVisibility(View.GONE);
                        ll_select_image.setBackgroundResource(R.drawable.bottom_background);
                        ll_edit.setVisibility(View.GONE);
                    } else if (collectType.equals("video")) {
                        ll_dform.setVisibility(View.GONE);
                        ll_take_photo.setVisibility(View.GONE);
                        ll_select_image.setVisibility(View.GONE);
                        ll_select_file.setVisibility(View.GONE);
                        ll_select_video.setBackgroundResource(R.drawable.bottom_background);
                        ll_edit.setVisibility(View.GONE);
                    } else if (collectType.equals("file")) {
                        ll_dform.setVisibility(View.GONE);
                        ll_take_photo.setVisibility(View.GONE);
                        ll_select_image.setVisibility(View.GONE);
                        ll_take_video.setVisibility(View.GONE);
                        ll_select_video.setVisibility(View.GONE);
                        ll_select_file.setBackgroundResource(R.drawable.dialog_btn);
                        ll_edit.setVisibility(View.GONE);
                    }
                }
                // A null oper hides every media option and leaves the quick to-do entry alone,
                // with a full background and no divider.
                if (oper == null) {
                    ll_dform.setVisibility(View.GONE);
                    ll_take_photo.setVisibility(View.GONE);
                    ll_take_video.setVisibility(View.GONE);
                    ll_select_image.setVisibility(View.GONE);
                    ll_select_video.setVisibility(View.GONE);
                    ll_select_file.setVisibility(View.GONE);
                    ll_edit.setVisibility(View.VISIBLE);
                    ll_edit.setBackgroundResource(R.drawable.dialog_btn);
                    tv_line.setVisibility(View.GONE);
                    lll_edit.setVisibility(View.GONE);
                    lll_normal.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any flag other than middleButton always gets the normal panel.
            lll_edit.setVisibility(View.GONE);
            lll_normal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        issueNewsGroupPhotoActivity = null;
        super.onDestroy();
    }

    /**
     * A touch that reaches the activity, meaning one not consumed by a button, closes the sheet.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Every media branch first checks its permission and returns without action if it is not
     * granted, so the sheet stays open.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Stays null when flag matches none of the known callers, and the receiving activity then
        // gets a null "from".
        String fromPage = null;
        switch (v.getId()) {
            case R.id.ll_dform:
                permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9);
                if (!permissionOK) {
                    return;
                }
                // In collect crop mode the image comes back through onActivityResult (request 2)
                // as a single pick; otherwise the editor is started and the sheet closes at once.
                if (flag.equals("upload-2") && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
                    Intent intent1 = new Intent(this, BoardManageActivity.class);
                    ScannerUtils.itemType = ScannerItemType.IMAGE;
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.putExtra("isSelectPic", true);
                    intent1.putExtra("key_max", 1);
                    startActivityForResult(intent1, 2);
                } else {
                    // Maps flag to a caller name. For example, "upload-2" gives "CollectActivity",
                    // and "middleButton" is passed through unchanged.
                    if (flag != null) {
                        if (flag.equals("upload-2")) {
                            fromPage = "CollectActivity";
                        } else if (flag.equals(IssueNewsActivity.TAG)) {
                            fromPage = "IssueNewsActivity";
                        } else if (flag.equals(IssueWorkActivity.TAG)) {
                            fromPage = "IssueWorkActivity";
                        } else if (flag.equals(ReimburseActivity.TAG)) {
                            fromPage = ReimburseActivity.TAG;
                        } else if (flag.equals("middleButton")) {
                            fromPage = flag;
                        }
                    }
                    // No result comes back here, because the sheet finishes right after starting
                    // the editor.
                    intent = new Intent(this, MyIMGEditActivity.class);
                    intent.putExtra("from", fromPage);
                    intent.putExtra("flag", flag);
                    intent.putExtra("takePhoto", 4);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_take_photo:
                if (!PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.camera, 7)) {
                    return;
                }
                // Crop-mode camera: TakePhoto2Activity gets the aspect pair and returns a
                // "filePath" for request 1. For example, a crop size of 3 by 4 sends rates [3, 4].
                if (flag.equals("upload-2") && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {

                    Intent intent1 = new Intent(this, TakePhoto2Activity.class);
                    int[] rates = new int[]{CollectUtil.cropWidth, CollectUtil.cropHeight};
                    intent1.putExtra("rates", rates);
                    startActivityForResult(intent1, 1);
                } else {
                    intent = new Intent(this, MyIMGEditActivity.class);

                    if (flag != null) {
                        if (flag.equals("upload-2")) {
                            fromPage = "CollectActivity";
                        } else if (flag.equals(IssueNewsActivity.TAG)) {
                            fromPage = "IssueNewsActivity";
                        } else if (flag.equals(IssueWorkActivity.TAG)) {
                            fromPage = "IssueWorkActivity";
                        } else if (flag.equals(ReimburseActivity.TAG)) {
                            fromPage = ReimburseActivity.TAG;
                        } else if (flag.equals("middleButton")) {
                            fromPage = flag;
                        }
                    }
                    intent.putExtra("from", fromPage);
                    intent.putExtra("flag", flag);
                    intent.putExtra("takePhoto", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_take_video:
                if (!PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.camera, 7)) {
                    return;
                }
                // The recorder gets collect_id and docId only when flag is non-null, and the sheet
                // closes without waiting for a result.
                intent = new Intent(this, VideoRecordActivity.class);
                if (flag != null) {
                    if (flag.equals("upload-2")) {
                        fromPage = "CollectActivity";
                    } else if (flag.equals(IssueNewsActivity.TAG)) {
                        fromPage = "IssueNewsActivity";
                    } else if (flag.equals(IssueWorkActivity.TAG)) {
                        fromPage = "IssueWorkActivity";
                    } else if (flag.equals(ReimburseActivity.TAG)) {
                        fromPage = ReimburseActivity.TAG;
                    } else if (flag.equals("middleButton")) {
                        fromPage = flag;
                    }
                    intent.putExtra("collect_id", collect_id);
                    intent.putExtra("docId", docId);
                }
                intent.putExtra("from", fromPage);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_select_image:
                if (!PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9)) {
                    return;
                }
                // Crop mode limits the gallery to one image, and the result is handled as request
                // 2.
                if (flag.equals("upload-2") && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {

                    Intent intent1 = new Intent(this, PhotoSelectActivity.class);
                    ScannerUtils.itemType = ScannerItemType.IMAGE;
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.putExtra("key_max", 1);
                    startActivityForResult(intent1, 2);
                } else {
                    intent = new Intent(this, MyIMGEditActivity.class);
                    if (flag != null) {
                        if (flag.equals("upload-2")) {
                            fromPage = "CollectActivity";
                        } else if (flag.equals(IssueNewsActivity.TAG)) {
                            fromPage = "IssueNewsActivity";
                        } else if (flag.equals(IssueWorkActivity.TAG)) {
                            fromPage = "IssueWorkActivity";
                        } else if (flag.equals(ReimburseActivity.TAG)) {
                            fromPage = ReimburseActivity.TAG;
                        } else if (flag.equals("middleButton")) {
                            fromPage = flag;
                        }
                    }
                    intent.putExtra("from", fromPage);
                    intent.putExtra("flag", flag);
                    // The middleButton caller gets a different takePhoto code from the other
                    // callers; the editor is started without waiting for a result.
                    if (flag.equals("middleButton")) {
                        intent.putExtra("takePhoto", 12);
                    } else {
                        intent.putExtra("takePhoto", 2);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_select_video:
                if (!PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9)) {
                    return;
                }
                // The picker cap is num when it is 1 to 50 and 50 otherwise. For example, num 10
                // gives 10, while 0 or 80 gives 50.
                Intent intent1 = new Intent(this, PhotoSelectActivity.class);
                if (num > 0 && num <= 50) {
                    intent1.putExtra("key_max", num);
                } else {
                    intent1.putExtra("key_max", 50);
                }
                // Sets the shared static item type to VIDEO before the picker starts; results come
                // back as request 3.
                ScannerUtils.itemType = ScannerItemType.VIDEO;
                startActivityForResult(intent1, 3);
                break;
            case R.id.ll_select_file:
                // The request code records the caller: "upload-2" (matched case-insensitively)
                // gives 51, a from of "middleButton" gives 50, and any other non-null from gives
                // 52. A null from opens nothing and the sheet stays open.
                if (PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9)) {
                    if (flag != null && flag.equalsIgnoreCase("upload-2")) {
                        openSysFileSelect(51);
                    } else {
                        if (from != null) {
                            if (from.equals("middleButton")) {
                                openSysFileSelect(50);
                            } else {
                                openSysFileSelect(52);
                            }
                        }
                    }
                }
                break;
            case R.id.button_quit:
                finish();
                break;
            case R.id.ll_edit:
                // Opens the quick to-do screen and closes the sheet.
                intent = new Intent(this, QuickToDoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_edit1:
                // Relies on QuickToDoActivity's static instance being alive and holding
                // editElement, whose url and subject are sent to the editor in edit mode.
                intent = new Intent(this, MyIMGEditActivity.class);
                Element editElement = QuickToDoActivity.quickToDoActivity.editElement;
                // This local shadows the from field for this case only.
                String from = "middleEdit";
                intent.putExtra("from", from);
                intent.putExtra("fromPage", "middleEdit");
                intent.putExtra("editUrl", editElement.url);
                intent.putExtra("desc", editElement.subject);
                intent.putExtra("isEdit", true);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_delete:
                // Removes the attachment at the index given by the "position" extra, then closes.
                QuickToDoActivity.quickToDoActivity.delAttachment(position);
                finish();
                break;
        }
    }

    /**
     * Asks the system chooser for any openable content of any MIME type; the chosen Uri comes back
     * through onActivityResult under the given request code.
     */
    private void openSysFileSelect(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Intent intent;

        // Any cancelled or failed child result closes the sheet, so the cases below only see
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            switch (requestCode) {
                case 52:
                case 51:
                case 50:
                    // All three file request codes share one handler, which turns the code back
                    // into a caller name.
                    goToSendFileActivity(data, requestCode);
                    break;
                case 3:
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    if (requestCode == 3) {
                        if (data != null && data.getExtras() != null) {
                            // The picker returns its choices as a serializable list of ScannerBean
                            // under "photos".
                            List<ScannerBean> photoPaths = (List<ScannerBean>) data.getExtras().getSerializable("photos");
                            if (flag != null) {
                                if (flag.equals("upload-2")) {//collect
                                    // Collect target: each video is registered in
                                    // CollectActivity's path map and list, and gets an entity
                                    // marked unchecked and UPLOAD_GOING.
                                    for (ScannerBean bean : photoPaths) {
                                        String path = bean.getPath();
                                        LocalFileBean localFileBean = new LocalFileBean(path, LocalFileEnum.VIDEO);
                                        CollectActivity.localFileBeanMaps.put(path, localFileBean);
                                        CollectActivity.localFileBeans.add(localFileBean);
                                        ElementEntity entity = new ElementEntity();
                                        entity.setChecked(false);
                                        entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);

                                        Element element = new Element();
                                        element.subject = "";
                                        element.url = path;
                                        // -1 ids and an empty subject mark a local item; wfeml_url
                                        // and videourl both hold the local path.
                                        element.collect_id = -1;
                                        element.id = -1;
                                        element.thumbTimeIndex = 0;
                                        element.wfemltableid = -1;
                                        element.wfextension = "video/*";
                                        element.messagebody = "";
                                        element.geoname = "";
                                        element.wfeml_url = path;
                                        element.videourl = path;

                                        entity.setElement(element);
                                        CollectActivity.entitys.add(entity);
                                    }
                                    // The collect screen is notified once, only when at least one
                                    // video was added, with from set to 2 before the callback.
                                    if (photoPaths.size() > 0) {
                                        photoPaths.clear();
                                        CollectActivity.from = 2;
                                        CollectActivity.activity.collectCallBack();
                                    }
                                } else if (flag.equals(IssueNewsActivity.TAG)) {
                                    // Only the last picked path survives the loop in the static
                                    // path. For example, picking A then B sends B to jobDone.
                                    for (ScannerBean bean : photoPaths) {
                                        path = bean.getPath();
                                    }
                                    IssueNewsActivity.placeholderFragment.jobDone(-1, "video", "VideoPlayerActivity", path);
                                } else if (flag.equals(IssueWorkActivity.TAG)) {
                                    // Each video becomes an ImageBean of type "video", with its
                                    // file name taken from the path; any exception from the work
                                    // screen is printed and swallowed.
                                    ArrayList<ImageBean> list = new ArrayList<>();
                                    for (ScannerBean bean : photoPaths) {
                                        ImageBean imageBean = new ImageBean();
                                        imageBean.type = "video";
                                        imageBean.tempImageUri = bean.getPath();
                                        imageBean.fileName = new File(bean.getPath()).getName();
                                        imageBean.setImageUri(bean.getPath());
                                        list.add(imageBean);
                                    }
                                    try {
                                        IssueWorkActivity.issueWorkActivity.addRowToCursorAtLocal(list);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (flag.equals("middleButton")) {
                                    // Each video is appended to the shared
                                    // CollectActivity.elements, and QuickToDoActivity is started
                                    // once after the loop with the whole list (none for an empty
                                    // pick).
                                    for (ScannerBean bean : photoPaths) {
                                        String path = bean.getPath();
                                        Element element = new Element();
                                        element.subject = "";
                                        element.url = path;
                                        element.collect_id = -1;
                                        element.id = -1;
                                        element.thumbTimeIndex = 0;
                                        element.wfemltableid = -1;
                                        element.wfextension = "video/*";
                                        element.messagebody = "";
                                        element.geoname = "";
                                        element.wfeml_url = path;
                                        element.videourl = path;
                                        CollectActivity.elements.add(element);
                                    }
                                    if (!photoPaths.isEmpty()) {
                                        Intent intent4 = new Intent(this, QuickToDoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("elements", CollectActivity.elements);
                                        intent4.putExtras(bundle);
                                        startActivity(intent4);
                                    }
                                }
                            }
                        }
                        // The sheet closes after routing, and also when no data came back.
                        finish();
                    }
                    break;
                case 2://多选照片
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    if (requestCode == 2) {
                        if (data != null && data.getExtras() != null) {
                            List<ScannerBean> photoPaths = (List<ScannerBean>) data.getExtras().getSerializable("photos");
                            if (photoPaths != null && !photoPaths.isEmpty()) {
                                // Bimp.drr is the shared list of picked paths; it is cleared and
                                // refilled so that only this pick is passed on.
                                Bimp.drr.clear();
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    Bimp.drr.add(photoPaths.get(i).getPath());
                                }
                                Bimp.act_bool = false;
                                // Routing: callers other than IssueNews and IssueWork go to
                                // collect or reimburse handling, IssueWork and IssueNews go to the
                                // editor with the paths as "uris".
                                if (flag != null && !flag.equals(IssueNewsActivity.TAG)) {
                                    if (flag != null && !flag.equals(IssueWorkActivity.TAG)) {
                                        if (flag.equals("upload-2")) {//collect
                                            if (CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
                                                // In crop mode only the first picked path is passed
                                                // on for clipping.
                                                Intent intent3 = new Intent(this, CollectClipActivity.class);
                                                intent3.putExtra("path", Bimp.drr.get(0));
                                                startActivity(intent3);
                                            } else {
                                                // Each image is compressed asynchronously by Luban,
                                                // and files under 1024 KB are left uncompressed. The
                                                // counter is reset so that the completion check
                                                // below counts only this batch.
                                                uploadPicIndex = 0;
                                                for (String url : Bimp.drr) {

                                                    Luban.with(this)
                                                            .ignoreBy(1024)
                                                            .load(new File(url))
                                                            .setCompressListener(new OnCompressListener() {
                                                                @Override
                                                                public void onStart() {
                                                                }
                                                                @Override
                                                                public void onSuccess(File file) {
                                                                    // A success adds the compressed file, while an error
                                                                    // still adds the original path. So every image is
                                                                    // added, whatever happens to its compression.
                                                                    uploadPicIndex++;
                                                                    addElement(file.getAbsolutePath());
                                                                    // The callback fires once, on the last completion in
                                                                    // any order. For example, with 3 images the third
                                                                    // success or error reaches index 3 and triggers it.
                                                                    if (uploadPicIndex == Bimp.drr.size()) {
                                                                        if (Bimp.drr.size() > 0) {
                                                                            // Clearing comes after the size comparison, because
                                                                            // the comparison reads the size of this same list.
                                                                            Bimp.drr.clear();
                                                                            CollectActivity.from = 2;
                                                                            CollectActivity.activity.collectCallBack();
                                                                        }
                                                                    }
                                                                }
                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    uploadPicIndex++;
                                                                    addElement(url);
                                                                    if (uploadPicIndex == Bimp.drr.size()) {
                                                                        if (Bimp.drr.size() > 0) {
                                                                            Bimp.drr.clear();
                                                                            CollectActivity.from = 2;
                                                                            CollectActivity.activity.collectCallBack();
                                                                        }
                                                                    }
                                                                }
                                                            }).launch();
                                                }
                                            }

                                        } else if (flag.equals(ReimburseActivity.TAG)) {
                                            // The reimburse screen gets the whole list only if its
                                            // static instance is alive and the list is non-empty.
                                            if (ReimburseActivity.reimburseActivity != null) {
                                                if (Bimp.drr.size() > 0) {
                                                    ReimburseActivity.reimburseActivity.setData(Bimp.drr);
                                                }
                                            }
                                        }
                                    } else {
                                        intent = new Intent(this, MyIMGEditActivity.class);
                                        ArrayList<String> list = Bimp.drr;
                                        intent.putStringArrayListExtra("uris", list);
                                        intent.putExtra("from", IssueWorkActivity.TAG);
                                        // The editor is started only for a non-empty list; the
                                        // sheet finishes afterwards in either case.
                                        if (list.size() > 0) {
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    intent = new Intent(this, MyIMGEditActivity.class);
                                    ArrayList<String> list = Bimp.drr;
                                    intent.putStringArrayListExtra("uris", list);
                                    intent.putExtra("from", IssueNewsActivity.TAG);
                                    if (list.size() > 0) {
                                        startActivity(intent);
                                    }
                                }
                                finish();
                            } else {
                                // An empty or missing selection shows a toast and keeps the sheet
                                // open.
                                Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                case 1:
                    // Request 1 in crop mode comes from TakePhoto2Activity; the photo is added
                    // straight to the collect lists, with isOver reset to false, before the
                    // callback.
                    if (flag.equals("upload-2") && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
                        if (data != null && data.getExtras() != null && data.getExtras().getString("filePath") != null) {
                            path = data.getExtras().getString("filePath");

                            addElement(path);
                            CollectActivity.from = 2;
                            CollectActivity.isOver = false;
                            CollectActivity.activity.collectCallBack();
                            finish();
                        }
                    } else {
                        // Other camera results read the fixed image.jpg in the private directory
                        // and compress it. Success passes the compressed path and failure the
                        // original, so doCameraNext runs in both cases.
                        Luban.with(this)
                                .ignoreBy(1024)
                                .load(new File(AndroidMethod.getPrivateDir2() + "/image.jpg"))
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }
                                    @Override
                                    public void onSuccess(File file) {
                                        doCameraNext(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        doCameraNext(AndroidMethod.getPrivateDir2() + "/image.jpg");
                                    }
                                }).launch();
                    }
                    break;
            }
        }
        // The superclass sees every result, including the cancelled ones that closed the sheet
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the request code back into a caller name: 51 gives "upload-2", 50 gives
     * "middleButton", and 52 leaves it null.
     */
    private void goToSendFileActivity(Intent data, int requestCode) {
        String fromPage = null;
        switch (requestCode) {
            case 52:
                break;
            case 51:
                fromPage = "upload-2";
                break;
            case 50:
                fromPage = "middleButton";
                break;
        }

        // Converts the content Uri from the system chooser into a file path before the support
        // check.
        String filePathCurrent = FileHelper.getFileAbsolutePath(this, data.getData());
        Log.d("mz--", "返回结果: " + filePathCurrent);

        AndroidMethod.SupportFile supportResult = AndroidMethod.isSupportFile(filePathCurrent);

        // An unsupported type shows a dialog naming its prefix and returns, which leaves the sheet
        // open.
        if (!supportResult.isSupport) {
            MiddlePromptDialog promptDialog = new MiddlePromptDialog(this);
            String text = getString(R.string.str_not_support_file, supportResult.prefix);
            promptDialog.showDialog(text);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, SendFileActivity.class);
        Bundle bundle = new Bundle();
        // The bean from reNameFile is what SendFileActivity receives, together with the caller
        // name under "from".
        FileBean file = FileUtils.reNameFile(filePathCurrent);
        bundle.putSerializable("file", file);
        bundle.putString("from", fromPage);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void addElement(String path) {
        LocalFileBean localFileBean = new LocalFileBean(path, LocalFileEnum.IMAGE);
        CollectActivity.localFileBeanMaps.put(path, localFileBean);
        CollectActivity.localFileBeans.add(localFileBean);
        ElementEntity entity = new ElementEntity();
        entity.setChecked(false);
        entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
        Element element = new Element();
        element.subject = "";
        element.url = path;
        element.collect_id = -1;
        element.id = -1;
        element.thumbTimeIndex = 0;
        element.wfemltableid = -1;
        element.wfextension = "image/*";
        element.messagebody = "";
        element.geoname = "";
        element.wfeml_url = path;
        entity.setElement(element);
        CollectActivity.entitys.add(entity);
    }

    private void doCameraNext(String photoPath) {
        // The raw camera file is deleted only when compression produced a different file. When
        // compression failed, photoPath is the raw file itself and it is kept.
        File file = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
        if (!file.getPath().equals(new File(photoPath).getPath())) {
            file.delete();
        }
        // Any exception in routing is logged and reported with a toast. finish is inside the try,
        // so the sheet then stays open.
        try {
            path = photoPath;
            Intent intent;
            // Uses the same routing as multi-image results: collect or reimburse for other
            // callers, the editor for IssueNews and IssueWork.
            if (flag != null && !flag.equals(IssueNewsActivity.TAG) && !flag.equals(IssueWorkActivity.TAG)) {
                if (flag.equals("upload-2")) {//collect
                    // In crop mode the photo goes to clipping; otherwise it is added directly and
                    // the collect screen is notified with from set to 2.
                    if (CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
                        Intent intent1 = new Intent(this, CollectClipActivity.class);
                        intent1.putExtra("path", path);
                        startActivity(intent1);
                    } else {
                        addElement(path);
                        CollectActivity.from = 2;
                        CollectActivity.isOver = false;
                        CollectActivity.activity.collectCallBack();
                    }
                } else if (flag.equals(ReimburseActivity.TAG)) {
                    if (ReimburseActivity.reimburseActivity != null) {
                        ArrayList<String> imageUris = new ArrayList<>();
                        imageUris.add(path);
                        ReimburseActivity.reimburseActivity.setData(imageUris);
                    }
                }
            } else {
                intent = new Intent(this, MyIMGEditActivity.class);
                // Bimp.drr is replaced by this single path so that the editor receives exactly one
                // uri.
                Bimp.drr.clear();
                Bimp.drr.add(path);
                intent.putStringArrayListExtra("uris", Bimp.drr);
                if (flag.equals(IssueNewsActivity.TAG)) {
                    intent.putExtra("from", IssueNewsActivity.TAG);
                } else if (flag.equals(IssueWorkActivity.TAG)) {
                    intent.putExtra("from", IssueWorkActivity.TAG);
                }
                startActivity(intent);
            }
            finish();
        } catch (Exception e) {
            Log.e(TAG, "doCameraNext", e);
            Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the image data as a base64 request, with the file name "images.jpeg", the type
     * "profilePicture" and the current docId. A toast reports the outcome.
     */
    private void uploadPicBase64(String picDataString, String picpath) {
        final UploadPictureRequest Request = new UploadPictureRequest();
        Request.setImageData(picDataString);
        restService.uploadPictureBase64(sessionId, "images.jpeg", "profilePicture", docId, Request, new Callback<UploadPictureResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
            @Override
            public void success(UploadPictureResponse response, Response response2) {
                // A network failure and a response without success show the same failure toast.
                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                }
                File f = new File(picpath);
            }
        });
    }

    @Override
    public void finish() {
        // Every close path in this class, including the one in onTouchEvent, comes through here,
        // so the exit animation is turned off.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
