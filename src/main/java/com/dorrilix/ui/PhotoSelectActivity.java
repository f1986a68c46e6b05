/*
 * Lets the user pick images or videos from device storage, grouped by folder, and hands the picks
 * back to the screen that opened it. onCreate reads the mode and the last-used folder from
 * preferences, then starts ScanThread, which queries MediaStore, turns each new parent folder into
 * a ScannerFolder and posts it to the main-thread handler. The handler appends folders to the
 * static dirs list and loads the chosen folder through GetTargetsThread, whose results fill
 * beans_all and strs_all behind the grid; the folder popup switches folders and saves the choice.
 * Selection state lives in public static lists that reset clears before the screen closes. On OK
 * in video mode, each picked video is cached or converted in a private directory, and its path
 * reaches the caller through handler message 105.
 */
package com.dorrilix.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.adapter.ShowDirAdapter;
import com.dorrilix.adapter.ShowTargetAdapter;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerFolder;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.LocalPreference;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.video.VideoUtility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoSelectActivity extends BaseYSJActivity {

    /**
     * Each click flips isRbChecked and pushes it into the button, and the flag travels in the OK
     * result as "isChecked".
     */
    private RadioButton rb_full_image;
    private RelativeLayout re_bottom;
    private GridView gv;
    private ImageView iv_back;
    /**
     * Starts at 70% of the screen height; initPopupWindow lowers it to dirs.size() times 100dp
     * when that is smaller, and keeps the lowered value as the cap for later popups. Example: a
     * 2000px screen gives 1400; three folders at 300px each (density 3) give 900, and 900 stays
     * the cap afterwards.
     */
    private int height;

    private LinearLayout ll_bottom;
    /**
     * Static so that other classes can update the count and confirm label; reset sets both to
     * null, and message 2 writes "(n)" inside a try.
     */
    public static TextView tv_number;
    public static TextView tv_sure;
    private TextView tv_msg;
    private TextView tv_dirName;
    private TextView tv_preview;

    /**
     * Folders in the order the scan reports them; selectedDirIndex indexes into this list, and it
     * backs the popup's ShowDirAdapter.
     */
    public static ArrayList<ScannerFolder> dirs = new ArrayList<>();
    /**
     * beans_select is the current selection that OK copies into the result; GetTargetsThread
     * checks strs_select to mark files that are already checked.
     */
    public static ArrayList<ScannerBean> beans_select = new ArrayList<>();
    public static ArrayList<String> strs_all = new ArrayList<>();
    public static ArrayList<String> strs_select = new ArrayList<>();

    /**
     * Folder paths the scan has already registered; it stops a folder from being added twice and
     * lets message 12 test whether the saved folder still exists.
     */
    private ArrayList<String> dirPaths = new ArrayList<>();
    /**
     * Backing list of the grid's ShowTargetAdapter; it is cleared whenever another folder starts
     * loading.
     */
    private ArrayList<ScannerBean> beans_all = new ArrayList<>();
    private ShowTargetAdapter showTargetAdapter;
    /** The folder listing started last; only its files fill the grid. */
    private GetTargetsThread targetsThread;
    private ShowDirAdapter showDirAdapter;
    private PopupWindow popupWindow;

    /**
     * -1 means no folder is selected; set to 0 or to a folder's position once one is chosen.
     */
    public static int selectedDirIndex = -1;
    /**
     * Intent extra that gives the maximum pick count, 50 by default; it is copied into
     * ScannerUtils.KEY_MAX.
     */
    public static final String KEY_MAX = "key_max";

    /**
     * Screen position of ll_bottom, filled after layout; its x value places the folder popup.
     */
    private int[] location = new int[2];
    private boolean isRbChecked = false;

    /**
     * Intent extra that routes the OK result: 12 or 2 go to MyIMGEditActivity, 13 goes to
     * QuickToDoActivity, and any other value goes through setResult.
     */
    public int takePhoto;
    Intent data;

    /**
     * The last folder chosen in each mode, read from LocalPreference; onCreate reads only the
     * current mode's key, so the other field stays null.
     */
    public String photo_select_dir;
    public String video_select_dir;
    private String str_sure;
    private String str_select_image;
    private String str_select_video;
    private String str_no_more;
    private String str_type;
    private String str_no_target;

    /**
     * Caller tag from the "from" extra; in video mode it decides which registered screen receives
     * the processed path.
     */
    private String from = "";
    public WaitDialog waitDialog;
    /**
     * While true, message 2 leaves the wait dialog showing; every path that fixes selectedDirIndex
     * for loading sets it to false.
     */
    private boolean firstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselector_new);
        // Without the write permission the activity finishes, but the rest of onCreate still runs.
        if(!PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write,9)) {
            finish();
        }

        ScannerUtils.initImageLoader(this);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        takePhoto = intent.getIntExtra("takePhoto", 0);

        waitDialog = new WaitDialog(this);

        // Registers this activity with each caller screen that is currently live, so those screens
        // hold a reference to it.
        if (CommonField.chatFragment != null)
            CommonField.chatFragment.photoSelectActivity = this;
        if (CommonField.taskDetailFragment != null)
            CommonField.taskDetailFragment.photoSelectActivity = this;
        if (CommonField.taskDetailFragment_todo != null)
            CommonField.taskDetailFragment_todo.photoSelectActivity = this;
        if (CommonField.announcementActivity != null)
            CommonField.announcementActivity.photoSelectActivity = this;
        if (SelectPicPopupWindow.selectPicPopupWindow != null)
            SelectPicPopupWindow.selectPicPopupWindow.photoSelectActivity = this;

        // These lists are static and outlast earlier instances, so they start empty on each
        // creation.
        strs_select.clear();
        strs_all.clear();
        dirs.clear();
        selectedDirIndex = -1;

        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_preview.setOnClickListener(onClickListener);

        str_sure = getString(R.string.sure);
        str_select_image = getString(R.string.select_image);
        str_select_video = getString(R.string.select_video);
        str_type = getString(R.string.image);
        str_no_target = getString(R.string.str_no_target) + str_type;
        str_no_more = getString(R.string.str_no_more);

        int width = ScannerUtils.getWidthPixels(this);
        height = (int) (ScannerUtils.getHeightPixels(this) * 0.7);

        rb_full_image = (RadioButton) findViewById(R.id.rb_full_image);
        rb_full_image.setOnClickListener(view -> {
            isRbChecked = isRbChecked ? false : true;
            rb_full_image.setChecked(isRbChecked);
        });

        gv = (GridView) findViewById(R.id.gv);
        tv_dirName = (TextView) findViewById(R.id.tv_dirName);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(onClickListener);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(onClickListener);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(onClickListener);
        tv_number = (TextView) findViewById(R.id.tv_number);

        // Screen coordinates exist only after layout, so the read is posted to run then; until it
        // runs, location stays {0, 0}.
        ll_bottom.post(new Runnable() {
            @Override
            public void run() {
                ll_bottom.getLocationOnScreen(location);
            }
        });

        if(ScannerUtils.itemType == ScannerItemType.IMAGE) {
            tv_msg.setText(str_select_image);
            // Both modes use the same extra and the same default of 50.
            ScannerUtils.KEY_MAX = getIntent().getIntExtra(KEY_MAX, 50);
            tv_preview.setVisibility(View.VISIBLE);

            photo_select_dir = LocalPreference.getInstance(this).getString("photo_select_dir");
        } else {
            tv_msg.setText(str_select_video);
            ScannerUtils.KEY_MAX = getIntent().getIntExtra(KEY_MAX, 50);
            tv_preview.setVisibility(View.INVISIBLE);

            video_select_dir = LocalPreference.getInstance(this).getString("video_select_dir");
        }

        showTargetAdapter = new ShowTargetAdapter(this, beans_all, width);
        setGvNumColumns();
        // The dialog closes in message 2 once firstIn is false, or in message 11 when the scan
        // finds nothing.
        waitDialog.startProgressDialog(getString(R.string.loading));

        // Since only the current mode's directory was read, this holds whenever that mode has no
        // saved folder; the first folder reported then becomes the selection through message 0.
        if(photo_select_dir == null && video_select_dir == null){
            firstIn = false;
            selectedDirIndex = 0;
        }
        gv.setAdapter(showTargetAdapter);

        // Folders arrive on the handler one at a time as message 0, followed by message 11 or 12.
        new ScanThread().start();
    }

    @Override
    public void finish() {
        // When the editor screen holds no images, it closes together with this one.
        if(MyIMGEditActivity.myIMGEditActivity != null){
            if(MyIMGEditActivity.myIMGEditActivity.images.size() == 0)
                MyIMGEditActivity.myIMGEditActivity.finish();
        }
        super.finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_bottom:
                    // With no folders scanned there is nothing to show in the popup, so only a
                    // toast appears.
                    if (dirs.size() == 0) {
                        Toast.makeText(PhotoSelectActivity.this, str_no_more, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getPopupWindow();
                    // Places the popup so that its bottom edge sits at CommonField.deviceHeight.
                    // Example: a device height of 2000 and a popup of 900 give y = 1100. When a
                    // popup already exists, getPopupWindow dismisses it and this call shows it
                    // again.
                    int offsety = CommonField.deviceHeight - popupWindow.getHeight();
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], offsety);
                    break;
                case R.id.iv_back:
                    // Back returns RESULT_OK with no data, and reset clears the shared selection
                    // first.
                    setResult(RESULT_OK, null);
                    reset();
                    finish();
                    break;
                case R.id.tv_preview:
                    if (strs_select.size() > 0) {
                        Intent intent = new Intent(PhotoSelectActivity.this, PreviewActivity.class);
                        intent.putStringArrayListExtra("strs_select", strs_select);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_sure:
                    // The selection is copied into a new list because reset, called below, clears
                    // beans_select; the copy keeps the result intact.
                    data = new Intent();
                    Bundle bundle = new Bundle();
                    ArrayList<ScannerBean> list = new ArrayList<>();
                    list.addAll(beans_select);
                    bundle.putSerializable("photos", list);
                    bundle.putBoolean("isChecked", isRbChecked);
                    data.putExtras(bundle);

                    // Only video picks from one of the listed caller tags are processed here;
                    // image picks, and unknown or null tags, skip straight to the result routing.
                    if(from != null && ScannerUtils.itemType == ScannerItemType.VIDEO) {
                        if ("BoardActivity".equals(from.trim()) || "BoardFragment".equals(from.trim())
                                || "chat".equals(from.trim()) || "task".equals(from.trim()) || "task_todo".equals(from.trim())
                                || "announment".equals(from.trim()) || "newsCommentListLevel2".equals(from.trim()) || "announmentList".equals(from.trim())) {
                            if (data != null && data.getExtras() != null) {
                                List<ScannerBean> beanList = (List<ScannerBean>) data.getExtras().getSerializable("photos");
                                for (ScannerBean bean : beanList) {
                                    String path = bean.getPath();
                                    // && binds tighter than ||, so a bean is skipped when no
                                    // caller screen is registered at all, or when the device has
                                    // no network connection.
                                    if (CommonField.boardActivity == null
                                            && CommonField.chatFragment == null
                                            && CommonField.taskDetailActivity == null
                                            && CommonField.taskDetailFragment == null
                                            && CommonField.taskDetailFragment_todo == null
                                            && CommonField.announcementActivity == null
                                            && NewsCommentListLevel2Activity.newsCommentListLevel2Activity == null
                                            && SelectPicPopupWindow.selectPicPopupWindow == null
                                            || !AndroidMethod.isNetworkConnected(PhotoSelectActivity.this)) {
                                        continue;
                                    }

                                    // Reads the video's dimensions to set the size option, and
                                    // points VideoUtility at this handler before the work starts.
                                    try {
                                        VideoUtility videoUtility = VideoUtility.getInstance(PhotoSelectActivity.this);
                                        VideoUtility.VideoBean videoBean = videoUtility.getVideoInfo(path);
                                        videoUtility.setOptionSizeStr(videoBean.width, videoBean.height);

                                        videoUtility.setHandler(handler);
                                        // Runs off the main thread; the dialog is started through
                                        // runOnUiThread and only while the activity is not
                                        // finishing.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isFinishing())
                                                            waitDialog.startProgressDialog(getString(R.string.record_preview_encoding));
                                                    }
                                                });

                                                String fileName = AndroidMethod.getFileName(path);
                                                String hmcVideoPath_dir = AndroidMethod.getPrivateDir(PhotoSelectActivity.this) + "/hmc/video/";
                                                String filePathStr = hmcVideoPath_dir + fileName;
                                                File file = new File(filePathStr);
                                                // A file with the same name already in the private
                                                // hmc/video directory is reused: message 105 carries
                                                // its path straight away, and only files not found
                                                // there go to execCommand.
                                                if (file.exists()) {
                                                    Message msg = new Message();
                                                    msg.obj = filePathStr;
                                                    msg.what = 105;
                                                    handler.sendMessage(msg);
                                                } else {
                                                    videoUtility.execCommand("", path, filePathStr);
                                                }
                                            }
                                        }).start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Runs right after the conversion threads start, so the screen closes before
                    // they finish; their message 105 is handled while the activity is finishing.
                    if (takePhoto == 12 || takePhoto == 2) {
                        if (MyIMGEditActivity.myIMGEditActivity != null)
                            MyIMGEditActivity.myIMGEditActivity.handleSelectPicture(data);
                    } else if (takePhoto == 13) {
                        if (QuickToDoActivity.quickToDoActivity != null)
                            QuickToDoActivity.quickToDoActivity.handleSelectVideo(data);
                    } else
                        setResult(RESULT_OK, data);
                    reset();
                    finish();
                    break;
            }
        }
    };

    /**
     * Background scan that queries MediaStore and reports each usable folder to the handler; it
     * never touches views directly.
     */
    class ScanThread extends Thread {

        @Override
        public void run() {
            ContentResolver cr = PhotoSelectActivity.this.getContentResolver();

            try {
                sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Cursor cursor = null;

            if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                // Image mode asks only for jpeg and png rows with path, bucket name and size;
                // video mode asks for all columns of mp4 rows. Both sort newest-modified first, so
                // the first row seen for a folder is its newest item.
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE
                        },
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}
                        , MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } else {
                cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Video.Media.MIME_TYPE + "='video/mp4'", null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            }

            // An empty or failed query posts message 11 after 500 ms, which closes the loading
            // dialog.
            if (cursor == null || cursor.getCount() <= 0) {
                handler.sendEmptyMessageDelayed(11, 500);
                return;
            }

            int size = 0;
            // size counts the folders registered so far; doDirs returns it unchanged or plus one.
            while (cursor.moveToNext()) {
                size = doDirs(cursor, size);
            }

            cursor.close();
            // Message 12 is queued after every message 0 from this scan, so the handler sees the
            // complete dirs list when it handles it. When every row was skipped and no folder was
            // registered, message 11 ends the scan as when nothing is found.
            handler.sendEmptyMessageDelayed(size > 0 ? 12 : 11, 0);
        }
    }

    /**
     * Handles one cursor row and returns index + 1 only when it registers a new folder.
     * Images.Media.DATA and Video.Media.DATA name the same MediaColumns column, so the read works
     * in both modes.
     */
    private int doDirs(Cursor cursor, int index) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(
                MediaStore.Video.Media.DATA));
        String srcPath = path;
        // Parent directory of the file; example: "/sdcard/DCIM/Camera/a.jpg" gives
        // "/sdcard/DCIM/Camera".
        String dirPath = path.substring(0, path.lastIndexOf("/"));
        String dirName = cursor.getString(cursor.getColumnIndex(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME));//获取目录的名字

        int lastSlash = dirPath.lastIndexOf("/");
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        dirPath.toLowerCase().contains("picview");

        // Skips folders whose own parent path ends in one of the three suffixes, and files under
        // DCIM's hmc or mabeijanxi subfolders. Example: "/sdcard/dong2/image/x/a.jpg" has the
        // parent path "/sdcard/dong2/image/x", which trims to "/sdcard/dong2/image", so the row is
        // skipped.
        if(lastSlash != -1
                && (dirPath.substring(0, lastSlash).endsWith("/dong2/image")
                        || dirPath.substring(0, lastSlash).endsWith("/hmc/send")
                        || dirPath.substring(0, lastSlash).endsWith("/hmc/map")
                        || srcPath.contains(file + "/hmc/")
                        || srcPath.contains(file + "/mabeijanxi/")
            )){
            return index;
        }

        try {
            // Each folder is registered once, from its first and newest row, which therefore
            // supplies firstItemPath.
            if (dirPaths.contains(dirPath)) {
                return index;
            }
            File parentFile = new File(dirPath);
            // Starts from every entry in the folder and subtracts names that do not match, which
            // is case-sensitive in image mode. Example: 7 ".jpg", 2 ".txt", 1 subfolder and 1
            // "A.JPG" give 11 - 4 = 7. If the directory cannot be listed, list() returns null and
            // the catch skips the folder.
            int count = parentFile.list().length;
            File[] files = parentFile.listFiles();

            for (File file1 : files) {
                String name = file1.getName();
                String targetPath = dirPath + "/" + name;
                if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                    if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")) {
                        file1.isDirectory();
                    } else {
                        count--;
                    }
                } else {
                    if (!(name.endsWith(".mp4") || name.endsWith(".MP4"))) {
                        count--;
                    }
                }
            }
            // A folder with no matching files is not added to dirPaths, so a later row from the
            // same folder is counted again.
            if (count <= 0)
                return index;

            ScannerFolder folder = new ScannerFolder();
            folder.totalCount = count;
            folder.isShowing = false;
            folder.selectedCount = 0;
            folder.firstItemPath = path;
            folder.folderDir = dirPath;
            folder.folderName = dirName;
            dirPaths.add(dirPath);

            // Hands the folder to the main thread, which owns dirs; message 12, sent after the
            // loop, arrives behind every message 0.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = folder;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            return index;
        }

        return ++index;
    }

    /**
     * Loads one folder's files; it posts itself as the message object so the handler can tell
     * whether it is still the current load.
     */
    class GetTargetsThread extends Thread {
        private String dir;
        private ScannerFolder folder;
        // The folder's files, gathered here and put into the grid's lists on the main thread.
        private ArrayList<ScannerBean> beans = new ArrayList<>();
        /**
         * Paths in the same newest-first order as beans.
         */
        private ArrayList<String> strs = new ArrayList<>();

        public GetTargetsThread(ScannerFolder folder) {
            this.folder = folder;
            dir = folder.folderDir;
        }

        /**
         * Lists the folder on a background thread and restores each file's checked state from
         * strs_select. It sorts the files newest first, points firstItemPath at the newest one and
         * gathers every path before posting message 2, which adds them to beans_all and strs_all.
         * When the folder no longer exists, no message is posted.
         */
        public void run() {
            File df = new File(dir);

            if (df.exists()) {
                // Only ".jpg", ".png" and ".jpeg" names in image mode, or ".mp4" and ".MP4" names
                // in video mode, become beans; an error on one file skips only that file.
                File[] files = df.listFiles();
                for (File targetDir : files) {
                    String fileName = "";
                    try {
                        fileName = targetDir.getName();
                        String name = targetDir.getAbsolutePath();

                        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                            if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                                ScannerBean bean = new ScannerBean();

                                // Keeps ticks on files chosen earlier, for example before the user
                                // switched folders.
                                if (strs_select.contains(dir + "/" + fileName))
                                    bean.setIsChecked(true);
                                else
                                    bean.setIsChecked(false);

                                File file = new File(dir + "/" + fileName);
                                // Zero-padded fields run from year down to second, so comparing
                                // these strings orders the files by time.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Calendar cd = Calendar.getInstance();
                                cd.setTimeInMillis(file.lastModified());
                                bean.setTime(format.format(cd.getTime()));
                                bean.setPath(dir + "/" + fileName);
                                bean.setSize(file.length());

                                beans.add(bean);
                            }

                        } else {
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
                                File file = new File(dir + "/" + fileName);
                                long size = file.length();

                                ScannerBean bean = new ScannerBean();

                                if (strs_select.contains(dir + "/" + fileName))
                                    bean.setIsChecked(true);
                                else
                                    bean.setIsChecked(false);

                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Calendar cd = Calendar.getInstance();
                                cd.setTimeInMillis(file.lastModified());
                                bean.setTime(format.format(cd.getTime()));
                                bean.setPath(dir + "/" + fileName);
                                bean.setSize(size);

                                beans.add(bean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Collections.sort is stable, so files modified within the same second keep their
                // listing order.
                TimeDescComparator comparator = new TimeDescComparator();
                try {
                    Collections.sort(beans, comparator);
                    // The first bean after sorting is the newest, and it becomes the folder's
                    // cover path; with no beans, the scan-time path stays.
                    int j = 0;
                    for (ScannerBean bean : beans) {
                        if (j == 0) {
                            folder.firstItemPath = bean.getPath();
                            j++;
                        }
                        strs.add(bean.getPath());
                    }
                }catch (Exception e){
                }
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = this;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Compares the formatted time strings in reverse, so a later "…10:00:05" sorts before
     * "…10:00:01". Any argument that is not a ScannerBean throws ClassCastException.
     */
    public class TimeDescComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            ScannerBean dl1 = (ScannerBean) arg0;
            ScannerBean dl2 = (ScannerBean) arg1;
            return dl2.getTime().compareTo(dl1.getTime());
        }
    }

    /**
     * Runs on the main thread. The codes are: 0, one folder found; 1, load folder selectedDirIndex; 2, folder
     * contents ready; 11, no media or no folder found; 12, scan finished; 105, a converted or cached video path
     * in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://扫描完成，每扫描到一个文件夹加一次
                    ScannerFolder folder = (ScannerFolder) msg.obj;
                    // The order of dirs follows the scan order, so the folder holding the newest
                    // item comes first.
                    dirs.add(folder);

                    // When no directory was saved, the first folder reported becomes the
                    // selection. When a folder matches the selection, selectedDirIndex points at it and it is
                    // loaded through message 1; the break skips the adapter refresh.
                    if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                        if(photo_select_dir == null)
                            photo_select_dir = folder.folderDir;

                        if (folder.folderDir.equals(photo_select_dir)) {
                            selectedDirIndex = dirs.indexOf(folder);
                            firstIn = false;
                            handler.sendEmptyMessage(1);
                            break;
                        }
                    } else {
                        if(video_select_dir == null)
                            video_select_dir = folder.folderDir;

                        if (folder.folderDir.equals(video_select_dir)) {
                            selectedDirIndex = dirs.indexOf(folder);
                            firstIn = false;
                            handler.sendEmptyMessage(1);
                            break;
                        }
                    }

                    // Folders that were not selected only refresh the popup list, and only if the
                    // popup has been built.
                    if (showDirAdapter != null) {
                        try {
                            showDirAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }

                    break;

                case 1://加载当前文件夹的内容
                    // strs_all is not cleared here; the popup click path clears it together with
                    // beans_all.
                    beans_all.clear();
                    waitDialog.startProgressDialog(getString(R.string.loading));
                    if (dirs.size() > 0) {
                        try {
                            // An out-of-range index, such as -1, throws and falls back to the
                            // first folder, while selectedDirIndex keeps its value.
                            folder = dirs.get(selectedDirIndex);
                        } catch (Exception e) {
                            Log.e("eee", e.getMessage());
                            folder = dirs.get(0);
                        }
                        tv_dirName.setText(folder.folderName);

                        // Replacing targetsThread makes message 2 ignore any earlier load that is
                        // still running.
                        targetsThread = new GetTargetsThread(folder);
                        targetsThread.start();

                    } else {
                        Toast.makeText(PhotoSelectActivity.this, str_no_target, Toast.LENGTH_SHORT).show();
                        folder = null;
                    }

                    // When the popup exists, the loaded folder's directory is stored in the select
                    // label string before the list refreshes.
                    if (showDirAdapter != null) {
                        try {
                            if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                                str_select_image = folder.folderDir;
                            } else
                                str_select_video = folder.folderDir;
                            showDirAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }

                    break;
                case 2://每遍历完一个文件夹回调一次
                    // A folder picked before the last one is dropped; the last one's files join
                    // the grid's lists here, on the main thread, and the grid is told at once.
                    if (msg.obj != targetsThread)
                        break;
                    beans_all.addAll(targetsThread.beans);
                    strs_all.addAll(targetsThread.strs);
                    try {
                        tv_number.setText("(" + strs_select.size() + ")");
                    } catch (Exception e) {
                    }
                    showTargetAdapter.notifyDataSetChanged();

                    // The wait dialog stays up until a folder has actually been chosen for
                    // loading; firstIn is cleared wherever selectedDirIndex is set for that purpose.
                    if(!firstIn) {
                        waitDialog.stopProgressDialog();
                        gv.setBackgroundColor(PhotoSelectActivity.this.getResources().getColor(R.color.color_white));
                    }
                    break;
                case 11:
                    // Ends loading with nothing found and forgets the registered folder paths.
                    waitDialog.stopProgressDialog();
                    dirPaths.clear();
                    break;
                case 12:
                    // When the saved folder was not found, for example because it was deleted or
                    // holds no matching files, the first registered folder is loaded instead; the
                    // saved preference is not rewritten here. dirPaths and dirs fill in the same
                    // order, so index 0 names the same folder in both.
                    if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                        if (!dirPaths.contains(photo_select_dir)) {
                            firstIn = false;
                            selectedDirIndex = 0;
                            photo_select_dir = dirPaths.get(selectedDirIndex);
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        if (!dirPaths.contains(video_select_dir)) {
                            firstIn = false;
                            selectedDirIndex = 0;
                            video_select_dir = dirPaths.get(selectedDirIndex);
                            handler.sendEmptyMessage(1);
                        }
                    }
                    break;
                // Hands the video path to whichever screen "from" names, provided that screen is
                // still registered; an unknown or null "from" hands it to none. The upload dialog
                // shows only while this screen is open, as OK closes it before the path arrives.
                case 105:
                    String filePathStr = (String) msg.obj;
                    if (!isFinishing())
                        waitDialog.startProgressDialog(getString(R.string.Uploading));
                    if(from != null){
                        if ("chat".equals(from.trim())) {
                            if (CommonField.chatFragment != null) {
                                // Adds the path to the chat's local list and builds a record
                                // marked as uploading, with the current time, the video mime type
                                // and an id taken from the current milliseconds.
                                ChatActivity.localFileBeans_VedioPic.add(filePathStr);

                                ChatForumInfo chatForumInfo = new ChatForumInfo();
                                chatForumInfo.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                                String now = AndroidMethod.getCurrentTime();
                                chatForumInfo.setDateTime(now);
                                chatForumInfo.setUsername("");
                                chatForumInfo.setMime("video/mp4");
                                chatForumInfo.setFile(filePathStr);
                                chatForumInfo.setC_forumnoteid(System.currentTimeMillis() + "");
                                String chat_name = AndroidMethod.getFileName(filePathStr);
                                chatForumInfo.setFileName(chat_name);
                                CommonField.chatFragment.sendSdVidioRefresh(chatForumInfo);
                            }
                        } else if ("task".equals(from.trim())) {
                            if (CommonField.taskDetailFragment != null)
                                CommonField.taskDetailFragment.useUploadVidio(filePathStr);
                        } else if ("task_todo".equals(from.trim())) {
                            if (CommonField.taskDetailFragment_todo != null)
                                CommonField.taskDetailFragment_todo.useUploadVidio(filePathStr);
                        } else if ("announment".equals(from.trim())) {
                            if (CommonField.announcementActivity != null)
                                CommonField.announcementActivity.sendAnnounmentVideo(filePathStr);
                        } else if ("newsCommentListLevel2".equals(from.trim())) {
                            if (NewsCommentListLevel2Activity.newsCommentListLevel2Activity != null)
                                NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendAnnounmentVideo(filePathStr);
                        } else if ("announmentList".equals(from.trim())) {
                            if (SelectPicPopupWindow.selectPicPopupWindow != null)
                                SelectPicPopupWindow.selectPicPopupWindow.sendAnnounmentVideo(filePathStr);
                        } else if ("BoardActivity".equals(from.trim()) || "BoardFragment".equals(from.trim())) {
                            if (CommonField.boardActivity != null)
                                CommonField.boardActivity.uploadVideoToServer(filePathStr);
                        }
                    }

                    break;
            }
            // Passes the message on after the switch.
            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears the shared state before the default key handling finishes the activity.
                reset();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the folder list popup over dirs and scrolls it to the selected folder.
     */
    private void initPopupWindow() {
        View contentView = View.inflate(this, R.layout.layout_popupwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        showDirAdapter = new ShowDirAdapter(this, dirs);
        listView.setAdapter(showDirAdapter);
        showDirAdapter.notifyDataSetChanged();
        listView.setSelection(selectedDirIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the folder already selected only closes the popup; any other folder
                // empties the grid, shows the dialog, starts a new load and saves the directory
                // for the next opening.
                if (selectedDirIndex != position) {
                    if (selectedDirIndex != -1)
                        dirs.get(selectedDirIndex).isShowing = false;
                    beans_all.clear();
                    strs_all.clear();
                    showTargetAdapter.notifyDataSetChanged();

                    waitDialog.startProgressDialog(getString(R.string.loading));
                    selectedDirIndex = position;
                    ScannerFolder folder = dirs.get(position);
                    folder.isShowing = true;
                    tv_dirName.setText(folder.folderName);
                    targetsThread = new GetTargetsThread(folder);
                    targetsThread.start();

                    if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                        photo_select_dir = folder.folderDir;
                        LocalPreference.getInstance(PhotoSelectActivity.this).putString("photo_select_dir", folder.folderDir);
                    } else {
                        video_select_dir = folder.folderDir;
                        LocalPreference.getInstance(PhotoSelectActivity.this).putString("video_select_dir", folder.folderDir);
                    }
                }
                popupWindow.dismiss();
                // Clearing the reference makes the next tap build a fresh popup, with the current
                // folder count and a new height.
                popupWindow = null;
            }
        });
        int dip = AndroidMethod.dip2px(this, 100);
        // Example: with height 1400 and 100dp = 300px, 3 folders give 900 and 10 folders give
        // 1400.
        height = dirs.size() * dip > height ? height : (dirs.size() * dip);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, height, true);

        popupWindow.setAnimationStyle(R.style.anim_popup_dir);
        // A touch that reaches the content view dismisses the popup; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // Dims the activity window while the popup is open; the dismiss listener sets it back to
        // full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void getPopupWindow() {
        // An existing popup is dismissed, which restores the opacity, and then dimmed again for
        // the caller to show it once more.
        if (null != popupWindow) {
            popupWindow.dismiss();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Copies the video into the hmc/video folder of the second private directory under the same
     * file name, and asks for the source to be deleted when the VM exits. It returns the target
     * path even when the copy throws.
     */
    private String getHmcVideoPath(VideoUtility.VideoBean videoBean) {
        String videoPath = videoBean.path;
        File srcFile = new File(videoPath);
        String fileName = AndroidMethod.getFileName(videoPath);
        String hmcVideoPath_dir = AndroidMethod.getPrivateDir2() + "/hmc/video/";
        String filePathStr = hmcVideoPath_dir + fileName;
        File newFile = new File(filePathStr);
        try {
            FileUtils.copyFile(srcFile, newFile);
            srcFile.deleteOnExit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePathStr;
    }

    /**
     * Clears the static selection state so the next opening starts empty, and drops the static
     * view references. itemType goes back to IMAGE, so video mode must be set again before each
     * opening.
     */
    private void reset(){
        tv_sure = null;
        tv_number = null;
        beans_select.clear();
        strs_select.clear();
        strs_all.clear();
        dirs.clear();
        selectedDirIndex = -1;
        ScannerUtils.itemType = ScannerItemType.IMAGE;
    }

    public void setGvNumColumns() {
        // 3 columns in portrait and 5 otherwise; the count is also published in
        // ScannerUtils.GV_COLUMS.
        int columns = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        ScannerUtils.GV_COLUMS = columns;
        gv.setNumColumns(columns);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the columns for the new orientation, then has the adapter recompute its image
        // parameters and redraw.
        setGvNumColumns();
        if (showTargetAdapter != null) {
            showTargetAdapter.setImageParams();
            showTargetAdapter.notifyDataSetChanged();
        }
    }
}
