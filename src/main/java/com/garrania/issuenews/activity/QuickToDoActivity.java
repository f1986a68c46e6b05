/*
 * Collects a quick to-do from typed text and from content shared into the app: plain text, a web
 * link, or one or more files. Shared items become attachment elements in the static list
 * CollectActivity.elements, which the attachment adapter shows. On start, init builds the REST
 * client and the views, and outShare then does one of two things. It either sends a shared link to
 * WebAnalyseUtils, whose result comes back through jobDone(Object) and the handler to getFile and
 * goOnInit, or it fills the fields at once. After that it fetches the user's tags, or on a new
 * intent reselects the last one. Shared streams are copied into the cache directory by
 * handleSendFile, guarded by requireInCacheDir. The send actions gather attachment paths and store
 * title, body, time and tag in static fields that other screens read. They then open a follow-up
 * screen or call setDocTask, and finish resets that static state, first opening the chat screen
 * when a to-do was created here.
 */
package com.garrania.issuenews.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirovex.MyIMGEditActivity;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.draberex.bean.FileBean;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.ChatNewActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.DformAddOrSetBean;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.ElementQuickToDo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.DateTimeDialogQuicktodo;
import com.garrania.common.FileHelper;
import com.garrania.common.FileUtils;
import com.garrania.common.ImgUtils;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.common.WebAnalyseUtils;
import com.garrania.dialog.MiddlePromptDialog;
import com.garrania.entity.EmptyRequest;
import com.garrania.entity.Keywordtag;
import com.garrania.entity.TagsGetDocResponse;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.adapter.AttachmentAdapter;
import com.garrania.issuenews.adapter.DformtagAdapter;
import com.garrania.issuenews.adapter.KeywordtagAdapter;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterMainFragment;
import com.garrania.matter.TipInsertToDoDialog;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.video.activity.VideoRecordActivity;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.SetDocTaskModifyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuickToDoActivity extends Activity implements View.OnClickListener, DoneListener {
    /**
     * Set to this activity in init and at the insert-existing click; refreshAlDform is called
     * through it, and other screens can reach the running instance through it; clearStatic sets it
     * back to null.
     */
    public static QuickToDoActivity quickToDoActivity;
    /**
     * Static hand-off values read by other screens: goJump and doInsertTodo1 write subject, body,
     * time and tag here before launching the next screen, and jumpToChatNew reads msubject and
     * message_body back when finish runs.
     */
    public static String formdocid, msubject, message_body, time, collection_id, tagid, wfcolor, temptagid;
    public static boolean isQuickToDo;
    /**
     * Static so the TextWatchers, outShare and jobDone(Object) all see the same values;
     * jobDone(Object) fills each one from the web result only while it is still null.
     */
    private static String title, content;
    public String TAG = "QuickToDoActivity";
    public ArrayList<Keywordtag> alKeywordtag = new ArrayList<>();
    Intent outShareIntent;
    boolean isNewIntent;
    /**
     * Attachment kind: 1 image, 2 video, 3 any other file; it picks the extension in singleFile
     * and the collectType extra sent onward.
     */
    int fileType;
    boolean hasAddImg;
    /**
     * Holds getIntent() after init; click handlers either retarget it with setClass, so the extras
     * it already carries go along, or replace it with a new Intent.
     */
    private Intent intent;
    private String theTime;
    public TextView tv_friend, tv_insert_todo, tv_insert_haved_todo;
    private EditText et_title, et_content;
    private TextView tv_time;
    private ImageButton btn_close;
    private RecyclerView rv_attachment, rv_keywordtag, rv_dform;
    private AttachmentAdapter attachmentAdapter;
    private KeywordtagAdapter keywordtagAdapter;
    private ArrayList<Keywordtag.Dform> alDformtag = new ArrayList<>();
    private DformtagAdapter dformtagAdapter;
    private LinearLayout ll_list;
    private ImageView iv_dform, iv_take_photo, iv_take_video, iv_select_image, iv_select_video, iv_select_file;

    /**
     * 图标监听
     */
    View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch launches a picker or camera screen; the results come back to this
            // activity through other calls, not through onActivityResult.
            switch (view.getId()) {
                case R.id.iv_dform:
                    intent.setClass(QuickToDoActivity.this, MyIMGEditActivity.class);
                    intent.putExtra("from", "middleButton");
                    intent.putExtra("flag", "middleButton");
                    intent.putExtra("takePhoto", 4);
                    startActivity(intent);
                    break;
                case R.id.iv_select_file:
                    // Request code 50 is handled in onActivityResult, which forwards the picked
                    // document to goToSendFileActivity.
                    if (PermissionTest.isPermissionsAllGranted(QuickToDoActivity.this, PermissionTest.Action.write, 9)) {
                        openSysFileSelect(50);
                    }
                    break;
                case R.id.iv_select_image:

                    intent.setClass(QuickToDoActivity.this, MyIMGEditActivity.class);
                    intent.putExtra("from", "middleButton");
                    intent.putExtra("flag", "middleButton");
                    intent.putExtra("takePhoto", 12);
                    startActivity(intent);
                    break;
                case R.id.iv_select_video:
                    if (!PermissionTest.isPermissionsAllGranted(QuickToDoActivity.this, PermissionTest.Action.write, 9))
                        return;
                    intent = new Intent(QuickToDoActivity.this, PhotoSelectActivity.class);
                    int itemCount = attachmentAdapter.getItemCount();
                    // The picker limit follows the current attachment count when it is between 1
                    // and 50, otherwise 50: with 3 attachments key_max is 3, and with none it is
                    // 50.
                    if (itemCount > 0 && itemCount <= 50) {
                        intent.putExtra("key_max", itemCount);
                    } else {
                        intent.putExtra("key_max", 50);
                    }
                    // The shared scanner type is set before launch so the picker lists videos.
                    ScannerUtils.itemType = ScannerItemType.VIDEO;
                    intent.putExtra("from", "middleButton");
                    intent.putExtra("flag", "middleButton");
                    intent.putExtra("takePhoto", 13);
                    startActivity(intent);
                    break;
                case R.id.iv_take_photo:
                    if (!PermissionTest.isPermissionsAllGranted(QuickToDoActivity.this, PermissionTest.Action.camera, 7))
                        return;
                    intent.setClass(QuickToDoActivity.this, MyIMGEditActivity.class);
                    intent.putExtra("from", "middleButton");
                    intent.putExtra("flag", "middleButton");
                    intent.putExtra("takePhoto", 1);
                    startActivity(intent);
                    break;
                case R.id.iv_take_video:
                    if (!PermissionTest.isPermissionsAllGranted(QuickToDoActivity.this, PermissionTest.Action.camera, 7))
                        return;
                    intent = new Intent(QuickToDoActivity.this, VideoRecordActivity.class);
                    intent.putExtra("from", "middleButton");
                    // The recorder gets the docId and collect_id that came with the intent this
                    // activity was started with.
                    intent.putExtra("collect_id", collect_id);
                    intent.putExtra("docId", docId);
                    startActivity(intent);
                    break;
                case R.id.ll_cancel:
                    // Clearing the chosen matter sends the button back to its yellow "add" state
                    // and hides the cancel row.
                    select_item = null;
                    setTodoValue(select_item);
                    break;
                case R.id.tv_addTodo:
                    dformAddOrSetBean.showDformAddOrSetPopupWindowWithTagId("QuickToDoActivity", null);
                    break;
            }
        }
    };
    /**
     * Filled afresh by goJump, doInsertTodo1 and checkInsertCase with the file paths to send;
     * jumpToChatNew reuses the last contents.
     */
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Built in step with paths, pairing each path with its element's subject.
     */
    public ArrayList<ElementQuickToDo> elementQuickToDos = new ArrayList<>();
    public ArrayList<ElementEntity> entitys = new ArrayList<>();
    /**
     * Must be set by the caller before handleEditedElement runs, since that method writes into it
     * directly.
     */
    public Element editElement;
    private String docId, collect_id;
    private WPService restService;
    private String endpoint;
    private SessionManager session;
    private String sessionId;
    private int color_274B76, color_ff9900;
    private LinearLayout ll_cancel;
    private TextView tv_addTodo, tv_new_cancel, tv_new_send;
    private MatterResponse.Matter select_item;
    private TipInsertToDoDialog tipInsertToDoDialog;
    private WaitDialog waitDialog;
    private DformAddOrSetBean dformAddOrSetBean;
    /**
     * The message content is ignored: any message parses the shared intent's files and then fills
     * the form, and jobDone(Object) posts one when a web result brings no image.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getFile(getIntent());
            goOnInit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is applied before super.onCreate so it takes effect for this launch.
        overridePendingTransition(R.anim.bottom_in_quicktodo, R.anim.bottom_silent_quicktodo);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicktodo1);
        // Registers this activity to receive the file chosen in SendFileActivity through jobDone
        // with four arguments; onDestroy removes it only if no other instance has replaced it.
        SendFileActivity.listener = this;
        // The static title and content may still hold text from an earlier instance, so they are
        // cleared before outShare and the watchers use them.
        title = null;
        content = null;
        init();

        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                Log.e("key-board", "" + isOpen);
                // Rebinding the tag list when the keyboard opens or closes lets its items lay
                // themselves out again for the new height.
                keywordtagAdapter.notifyDataSetChanged();
            }
        });
        et_title.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so init, outShare and getFile read the new share data.
        setIntent(intent);
        // Makes init reselect temptagid instead of fetching the tag list again.
        isNewIntent = true;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the screen comes forward; goJump, doInsertTodo1 and jumpToChatNew set
        // it again from the current tag before anything reads it.
        tagid = null;
    }

    @Override
    protected void onDestroy() {
        if (SendFileActivity.listener == this) SendFileActivity.listener = null;
        super.onDestroy();
    }

    /**
     * Order matters: initRestService creates the session and REST service that initView (for
     * DformAddOrSetBean) and outShare use, and initView must create the text fields and adapters
     * before outShare can fill them through goOnInit.
     */
    private void init() {
        quickToDoActivity = this;
        intent = getIntent();
        docId = intent.getStringExtra("docId");
        collect_id = intent.getStringExtra("collect_id");
        initRestService();
        initView();
        outShare();
        // If the user is not logged in, outShare has already started the login screen and finished
        // this one, so no tag request is made.
        if (!session.isUserLoggedIn()) return;

        if (!(isNewIntent)) {
            tagsGetDoc();
        } else {
            // On a repeated launch the already loaded tags stay in alKeywordtag, so the previous
            // choice is restored by id.
            selectedTag(temptagid);
        }
    }

    /**
     * Not logged in: opens login and finishes without going further.
     */
    private void outShare() {
        if (!session.isUserLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("OutShare", -1);
            startActivity(intent);
            finish();
            return;
        }
        // A width of 0 means the global screen size has not been stored yet.
        if (CommonField.deviceWidth == 0) {
            AndroidMethod.setScreenSizeToGloble(this);
        }
        Intent intent = getIntent();

        String linkSrc = null;
        String src;
        // Only a share that carries text starts afresh: the cache directory, the shared attachment
        // list and the static title and content are cleared before the new data is read.
        if ((src = intent.getStringExtra(Intent.EXTRA_TEXT)) != null) {
            AndroidMethod.deleteCacheDir(this);
            CollectActivity.elements.clear();
            title = null;
            content = null;

            // Kept in the maps field; a null result skips all the browser fields and leaves
            // linkSrc null, so goOnInit runs at once.
            maps = AndroidMethod.getBrowserShare(intent);
            if (maps != null) {
                String title = maps.get(CommonField.BrowserShare.TYPE_TITLE);
                String host = maps.get(CommonField.BrowserShare.TYPE_HOST);
                String content1 = maps.get(CommonField.BrowserShare.TYPE_CONTENT);
                String url = maps.get(CommonField.BrowserShare.TYPE_URL);
                // The local title shadows the static field, so the assignment goes through
                // this.title to reach the static one.
                if (title != null) this.title = title;
                // Content is set only when both text and URL are present, as text then newline
                // then URL.
                if (content1 != null && url != null)
                    this.content = content1 + "\n" + url;
                String image = maps.get(CommonField.BrowserShare.TYPE_IMG);
                if (image != null && image.trim().length() > 0) {
                    File curFile = new File(image);
                    String to = null;
                    try {
                        // getNewUrl can throw when the image can't be decoded; then to stays null
                        // and the image is skipped.
                        to = getNewUrl(curFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (to != null) {
                        File file = new File(to);
                        // An old file with the same target name is removed before the copy.
                        if (file.exists()) file.delete();
                        try {
                            com.garrania.common.FileUtils.copyFile(curFile, new File(to));
                            // Marks the attachments as images so later copies get a .jpg extension
                            // and icons follow the image rules.
                            fileType = 1;
                            addElements(to);
                        } catch (Exception e) {
                        }
                    }
                }
                linkSrc = url;
            }
        }
        // A shared link triggers page analysis, and the result arrives in jobDone(Object);
        // otherwise the shared text is filled in at once (the share screen has already listed the files).
        if (linkSrc != null && !linkSrc.trim().isEmpty()) {
            WebAnalyseUtils.handleWebUrl(this, linkSrc, this);
        } else {
            goOnInit();
        }
    }

    /**
     * Builds the target path for a shared image in the private image directory under the source
     * file's name, creating the directory if needed. The suffix starts from
     * AndroidMethod.getFilePrefix of that path and is replaced when the decoded MIME type contains
     * jpg, png or gif; anything left outside those three becomes gif. For example, an image/png
     * source yields a .png name, while image/webp with a webp starting value yields .gif.
     */
    private String getNewUrl(File curFile) {
        String img = AndroidMethod.getPrivateDir2().getPath() + "/hmc/image/";
        File file1 = new File(img);
        if (!file1.exists()) file1.mkdirs();
        img = file1.getPath() + "/" + curFile.getName();
        String fileTYpes = AndroidMethod.getFilePrefix(img).trim();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header and fills outMimeType without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(curFile.getPath(), options); // 此时返回的bitmap为null
        String mimeType = options.outMimeType;
        if (mimeType.contains("jpg")) {
            fileTYpes = "jpg";
        } else if (mimeType.contains("png")) {
            fileTYpes = "png";
        } else if (mimeType.contains("gif")) {
            fileTYpes = "gif";
        }
        if (fileTYpes.equals("jpg") || fileTYpes.equals("png") || fileTYpes.equals("gif")) {

        } else {
            fileTYpes = "gif";
        }
        // Everything after the last dot is swapped for the chosen suffix, so /dir/pic.webp becomes
        // /dir/pic.gif.
        img = img.substring(0, img.lastIndexOf(".") + 1) + fileTYpes;
        return img;
    }

    private void addElements(String path) {
        Element e = new Element();
        String preg = AndroidMethod.getFilePrefix(path);
        e.isOutShare = true;
        e.subject = "";
        e.url = path;
        e.collect_id = -1;
        e.id = -1;
        e.thumbTimeIndex = 0;
        e.wfemltableid = -1;
        e.messagebody = "";
        e.geoname = "";
        e.wfeml_url = path;
        String fileType = "";
        if (preg.equals("jpg") || preg.equals("png")) {
            fileType = "image/*";
        } else if (preg.equals("mp4")) {
            e.videourl = path;
            fileType = "video/*";
        } else {
            e.wffilename = AndroidMethod.getFileName(path);
            fileType = "file/*";
        }
        e.wfextension = fileType;
        CollectActivity.elements.add(e);
    }

    /**
     * 解析文件
     */
    private void getFile(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();  //文件类型 image/z-rar

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        if (type != null) {
            if (type.startsWith("image/")) {
                fileType = 1;
            } else if (type.startsWith("video/")) {
                fileType = 2;
            } else if (type.startsWith("file/*")) {
                fileType = 3;
            } else {
                fileType = 3;
            }
            
            if (Intent.ACTION_SEND.equals(action)) {
                if (fileType == 1 || fileType == 2) {
                    singleFileDone(intent);
                } else if (fileType == 3) {
                    singleFileFromVideoAndFile(intent, filePathColumn);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // A multiple share is accepted only for images; any other kind shows a tip and
                // closes the screen.
                if (type.startsWith("image/")) {
                    multipleFiles(intent, filePathColumn);
                } else {
                    Toast.makeText(this, getString(R.string.str_share_file_tip), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

    }

    /**
     * Copies each shared image URI through singleFileForOutShare; fileType is 1 here, so each copy
     * gets a .jpg name. An empty or missing list, or more than 50 items, shows a toast and
     * finishes instead.
     */
    private void multipleFiles(Intent intent, String[] filePathColumn) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (imageUris != null && imageUris.size() != 0) {
            if (imageUris.size() > 50) {
                Toast.makeText(this, getString(R.string.str_share_limit, 50), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                for (Uri uri1 : imageUris) {
                    if (uri1 != null) {
                        singleFileForOutShare(uri1, null);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.str_no_path), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 对 DCIM文件   解析
     */
    private void singleFileFromVideoAndFile(Intent intent, String[] filePathColumn) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            try {
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);//这里返回的是一个cursor游标
                String picturePath = "";
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();//这个是把游标指向查询到的数据开头。
                        //getColumnIndex得到DATA列索引，getString就是获取图片的真实地址了。
                        picturePath = cursor.getString(cursor.getColumnIndex(filePathColumns[0]));
                        File file = new File(picturePath);
                        // Canonical paths resolve links and ".." parts, so a path that points into
                        // this app's own data directory is caught even when written another way;
                        // the exception leads to the stream fallback below.
                        if (file.getCanonicalPath().startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
                            throw new IOException("File inside app data directory: " + picturePath);
                        }
                        // The cache-dir check rejects a file name whose canonical path would land
                        // outside the cache directory.
                        FileUtils.copyFile(file, requireInCacheDir(new File(getCacheDir() + "/" + AndroidMethod.getFileName(picturePath))));
                    } finally {
                        cursor.close();
                    }
                }
                addElements(getCacheDir() + "/" + AndroidMethod.getFileName(picturePath));
            } catch (Exception e) {
                try {
                    String fileName = AndroidMethod.getFilePrefix(URLDecoder.decode(uri.toString(), "UTF-8"));
                    singleFileForOutShare(uri, fileName);
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.str_no_path), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * URI 方式获取
     */
    private void singleFileDone(Intent intent) {
        // Used for single image or video shares; the stream is copied and added as an attachment.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            singleFileForOutShare(imageUri, null);
        } else {
            Toast.makeText(this, getString(R.string.str_no_path), Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        waitDialog = new WaitDialog(this);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // Starts from the current time; the default due time is derived from it just below.
        theTime = AndroidMethod.getCurrentTime();

        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the static title in step with the field, including text set by goOnInit or
                // cleared by goJump.
                title = s.toString();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString();
            }
        });

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = simpleDateFormat.parse(theTime);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            // The default due time is one hour from now. At 14:30 that gives 15:30 today. At 23:20
            // the result, 00:20, falls on the next day, so the branch below moves it to 10:00:00
            // on that day.
            Date date2 = CalendarUtil.getPreNextDate(date1, "hour", 1);


            if (!(AndroidMethod.isToday(simpleDateFormat2.format(date2)))) {  //如果是明天，那默认为10点
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date2);
                calendar.set(Calendar.HOUR, 10);   // 限制在10点
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                theTime = simpleDateFormat.format(calendar.getTime());
            } else {
                theTime = simpleDateFormat.format(date2);
            }
            String str = AndroidMethod.getTimeStr2(this, theTime);
            tv_time.setText(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btn_close.setOnClickListener(this);

        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_insert_todo = (TextView) findViewById(R.id.tv_insert_todo);
        tv_insert_haved_todo = (TextView) findViewById(R.id.tv_insert_haved_todo);

        tv_friend.setOnClickListener(this);
        tv_insert_todo.setOnClickListener(this);
        tv_insert_haved_todo.setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);

        tv_time.setOnClickListener(this);
        ll_list.setOnClickListener(this);

        rv_attachment = (RecyclerView) findViewById(R.id.rv_attachment);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(QuickToDoActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_attachment.setLayoutManager(linearLayoutManager1);
        // The adapter is given the static list itself, so additions and removals elsewhere show up
        // after notifyDataSetChanged.
        attachmentAdapter = new AttachmentAdapter(this, CollectActivity.elements);
        rv_attachment.setAdapter(attachmentAdapter);

        rv_keywordtag = (RecyclerView) findViewById(R.id.rv_keywordtag);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(QuickToDoActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_keywordtag.setLayoutManager(linearLayoutManager2);
        keywordtagAdapter = new KeywordtagAdapter(this, alKeywordtag);
        rv_keywordtag.setAdapter(keywordtagAdapter);

        rv_dform = (RecyclerView) findViewById(R.id.rv_dform);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(QuickToDoActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_dform.setLayoutManager(linearLayoutManager3);
        dformtagAdapter = new DformtagAdapter(this, alDformtag);
        rv_dform.setAdapter(dformtagAdapter);

        iv_dform = (ImageView) findViewById(R.id.iv_dform);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);
        iv_select_image = (ImageView) findViewById(R.id.iv_select_image);
        iv_select_video = (ImageView) findViewById(R.id.iv_select_video);
        iv_select_file = (ImageView) findViewById(R.id.iv_select_file);

        iv_dform.setOnClickListener(iconClickListener);
        iv_take_photo.setOnClickListener(iconClickListener);
        iv_take_video.setOnClickListener(iconClickListener);
        iv_select_image.setOnClickListener(iconClickListener);
        iv_select_video.setOnClickListener(iconClickListener);
        iv_select_file.setOnClickListener(iconClickListener);

        color_274B76 = getResources().getColor(R.color.color_274B76);
        color_ff9900 = getResources().getColor(R.color.color_ff9900);
        tv_addTodo = (TextView) findViewById(R.id.tv_addTodo);
        tv_addTodo.setOnClickListener(iconClickListener);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(iconClickListener);
        tv_new_cancel = (TextView) findViewById(R.id.tv_new_cancel);
        tv_new_send = (TextView) findViewById(R.id.tv_new_send);
        tv_new_cancel.setOnClickListener(this);
        tv_new_send.setOnClickListener(this);

        tipInsertToDoDialog = new TipInsertToDoDialog(this);
        tipInsertToDoDialog.activity = this;

        // Needs restService, sessionId and waitDialog, which is why initRestService and the dialog
        // creation come first.
        dformAddOrSetBean = new DformAddOrSetBean(QuickToDoActivity.this, restService, sessionId, "QuickToDoActivity", waitDialog);
    }

    /**
     * Callback after a form was created and bound to a tag: it wraps the tag and its one form as a
     * hot-key tag and passes it to selectedTag, which selects or adds that tag and attaches the
     * form if it is not there yet.
     */
    public void createDformAndBindLabelSuccess(DformGetResponse.Item item, DformPageGetResponse.Keyword tag) {
        GetHotKeysResult.Tag tag1 = new GetHotKeysResult.Tag();
        tag1.keywordtagid = tag.keywordtagid;
        tag1.keywordcaption = tag.keywordcaption;
        Keywordtag.Dform dform1 = new Keywordtag.Dform();
        dform1.dform_id = item.dform_id;
        dform1.dform_name = item.dform_name;
        tag1.dform = new ArrayList<>();
        tag1.dform.add(dform1);
        selectedTag(tag1);
    }

    /**
     * 打开系统文件选择
     */
    private void openSysFileSelect(int fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, fileType);
    }

    /**
     * 处理文件返回
     */
    private void goToSendFileActivity(Intent data, int fileType) {
        String from = null;
        switch (fileType) {
            case 50:
                from = "middleButton";
                break;
            case 51:
                from = "upload-2";
                break;
        }
        Uri uri = data.getData();
        String filePath = FileHelper.getFileAbsolutePath(this, uri);  //返回值是文件路径
        Log.d("mz--", "返回结果: " + filePath);
        AndroidMethod.SupportFile supportFile = AndroidMethod.isSupportFile(filePath);
        if (!(supportFile.isSupport)) {
            new MiddlePromptDialog(this).showDialog(getString(R.string.str_not_support_file, supportFile.prefix));
        } else {
            Intent intent1 = new Intent();
            intent1.setClass(this, SendFileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file", FileUtils.reNameFile(filePath));
            bundle.putString("from", from);
            intent1.putExtras(bundle);
            startActivity(intent1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; request 100 carries the matter the user picked,
        // which then drives the send button's branch in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 50:
                    goToSendFileActivity(data, requestCode);
                    break;
                case 100:
                    select_item = (MatterResponse.Matter) data.getSerializableExtra("select_item");
                    setTodoValue(select_item);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A chosen matter turns the add button blue, shows "+ " and the matter subject, and shows the
     * cancel row; the matter's wfcolor is used for the text only when it is non-empty. Null
     * restores the yellow default text and hides the cancel row.
     */
    private void setTodoValue(MatterResponse.Matter select_item) {
        if (select_item != null) {
            tv_addTodo.setBackgroundResource(R.drawable.rounded_quicktodo_blue);
            String wfcolor = select_item.wfcolor;
            if (wfcolor != null && wfcolor.length() > 0) {
                tv_addTodo.setTextColor(Color.parseColor(wfcolor));
            }
            tv_addTodo.setText("+ " + select_item.msubject);
            ll_cancel.setVisibility(View.VISIBLE);
        } else {
            tv_addTodo.setTextColor(color_ff9900);
            tv_addTodo.setBackgroundResource(R.drawable.rounded_quicktodo_yellow);
            tv_addTodo.setText(getString(R.string.add_event));
            ll_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Adds each picked video to the shared attachment list, then launches this activity again with
     * that list in the extras; an empty selection shows a tip instead.
     */
    public void handleSelectVideo(Intent data) {
        if (data != null) {
            if (data.getExtras() != null) {
                ArrayList<ScannerBean> photos = (ArrayList<ScannerBean>) data.getExtras().getSerializable("photos");
                if (photos != null && !photos.isEmpty()) {
                    for (ScannerBean photo : photos) {
                        String path = photo.getPath();
                        Element e = new Element();
                        e.subject = "";
                        e.url = path;
                        e.collect_id = -1;
                        e.id = -1;
                        e.thumbTimeIndex = 0;
                        e.wfemltableid = -1;
                        e.wfextension = "video/*";
                        e.messagebody = "";
                        e.geoname = "";
                        e.wfeml_url = path;
                        e.videourl = path;
                        CollectActivity.elements.add(e);
                    }
                    Intent intent1 = new Intent(this, QuickToDoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("elements", CollectActivity.elements);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this, getString(R.string.choose_picture), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resets every static field and shared list that carries a draft between screens; msubject
     * becomes an empty string, not null.
     */
    public static void clearStatic() {
        msubject = "";
        CollectActivity.elements.clear();
        QuickToDoCollectActivity.elements.clear();
        quickToDoActivity = null;
        tagid = null;
        formdocid = null;
        CollectActivity.collection_id = null;
        collection_id = null;
    }

    @Override
    public void finish() {
        // The chat screen is opened before clearStatic, because jumpToChatNew reads msubject,
        // message_body and the tag that clearStatic then wipes.
        if (CommonField.isTodoFromQuickToDo) {
            jumpToChatNew();
        }
        clearStatic();
        super.finish();
        Log.e(TAG, "关闭了！！！");
        // Set after super.finish so the slide-out animation replaces the default exit.
        overridePendingTransition(R.anim.bottom_silent_quicktodo, R.anim.bottom_out_quicktodo);
    }


    public void initRestService() {
        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();

        // The server address comes from the stored session; when none is stored the common default
        // endpoint is used.
        endpoint = user.get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = user.get("SessionId");

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build();

        restService = restAdapter.create(WPService.class);
    }

    /**
     * Replaces the form chips with the forms of the given tag; a tag without forms leaves the list
     * empty.
     */
    public void refreshAlDform(Keywordtag keywordtag) {
        alDformtag.clear();
        if (keywordtag.dform != null) {
            for (Keywordtag.Dform dform : keywordtag.dform) {
                alDformtag.add(dform);
            }
        }
        dformtagAdapter.updateData(alDformtag);
    }

    public void tagsGetDoc() {
        EmptyRequest emptyRequest = new EmptyRequest();
        // On success the first tag becomes current, and its id is stored in both tagid and
        // temptagid so a later new intent can reselect it. The adapter is updated even when the
        // list is empty. A failed request changes nothing.
        restService.tagsGetDoc(sessionId, emptyRequest, new Callback<TagsGetDocResponse>() {
            @Override
            public void success(TagsGetDocResponse response, Response response2) {
                if (response != null) {
                    if (response.isSuccess) {
                        if (response.items != null) {
                            if (response.items.size() > 0) {
                                keywordtagAdapter.currentKeywordtag = response.items.get(0);
                                tagid = temptagid = keywordtagAdapter.currentKeywordtag.keywordtagid;
                                refreshAlDform(keywordtagAdapter.currentKeywordtag);
                            }
                            keywordtagAdapter.updateData(response.items);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                DateTimeDialogQuicktodo dateTimeDialogOnlyYMDHM = new DateTimeDialogQuicktodo(QuickToDoActivity.this, 0, theTime, true);
                dateTimeDialogOnlyYMDHM.isInvisiable = true;
                dateTimeDialogOnlyYMDHM.relTimeString = theTime;
                dateTimeDialogOnlyYMDHM.setOnConfirmListener(new DateTimeDialogQuicktodo.OnConfirmListener() {

                    @Override
                    public void onConfirm(String dateTimeInStr, String displayDateTime, int displayFormat, boolean isAfterToday) {
                        try {
                            // The dialog's value is split on commas; the second part must be a
                            // "yyyy-MM-dd HH:mm:ss" time. If it doesn't parse, the catch runs
                            // before the label and theTime are updated, so the previous due time
                            // stays.
                            String[] split = dateTimeInStr.split(",");

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date1 = simpleDateFormat.parse(split[1]);

                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日 EEEE HH:mm");
                            String s = simpleDateFormat2.format(date1);

                            String time2 = AndroidMethod.getTimeStr2(QuickToDoActivity.this, split[1]);
                            tv_time.setText(time2);
                            theTime = split[1];
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dateTimeDialogOnlyYMDHM.showDateAndTimeDialog();
                break;
            case R.id.ll_list:
                intent = new Intent(this, TagSelectActivity.class);
                intent.putExtra("type", "quicktodo");
                startActivity(intent);
                break;
            case R.id.btn_close:
            case R.id.tv_new_cancel:
                // Clearing the flag keeps finish from opening the chat screen.
                CommonField.isTodoFromQuickToDo = false;
                finish();
                break;
            case R.id.tv_friend:
                // Each send path first reads the attachment kind from the adapter so the extras
                // carry the right collectType.
                fileType = attachmentAdapter.getFileType();
                goJump(QuickToDoActivity.this, Forwarding2Activity.class, 0);
                break;
            case R.id.tv_insert_todo:
                fileType = attachmentAdapter.getFileType();
                goJump(QuickToDoActivity.this, TagManagementActivity.class, 2);
                break;
            case R.id.tv_insert_haved_todo:
                quickToDoActivity = this;
                fileType = attachmentAdapter.getFileType();
                // Both flags tell the chat and matter screens that the item comes from a quick
                // to-do.
                isQuickToDo = true;
                MatterMainFragment.isQuickToDo = true;
                goJump(QuickToDoActivity.this, ChatNewActivity.class, 3);
                break;
            case R.id.tv_new_send:
                // With a matter chosen, checkInsertCase gathers the attachments and rejects a
                // fully empty draft before the insert dialog opens. Without one, the tag screen is
                // opened, and the flag makes the later finish open the chat screen.
                if (select_item != null) {
                    if (checkInsertCase()) {
                        tipInsertToDoDialog.showDialog(select_item);
                    }
                } else {
                    fileType = attachmentAdapter.getFileType();
                    CommonField.isTodoFromQuickToDo = true;
                    goJump(QuickToDoActivity.this, TagManagementActivity.class, 2);
                }
                break;

        }
    }

    /**
     * Copies an attachment that is not an outside share into the cache with an extension chosen by
     * the field fileType (1 .jpg, 2 .mp4, else a dot plus preg), and records the copy in paths and
     * elementQuickToDos; a failed copy is dropped without notice.
     */
    private void singleFile(Uri uri, String preg, com.garrania.collect.bean.Element e) {
        if (uri != null) {
            String fileType = "";
            if (this.fileType == 1) {
                fileType = ".jpg";
            } else if (this.fileType == 2) {
                fileType = ".mp4";
            } else {
                fileType = '.' + preg;
            }
            try {

                String src = handleSendFile(uri, fileType, e);//就是复制了该url，变成了缓存文件
                if (src != null) {
                    elementQuickToDos.add(new ElementQuickToDo(src, e.subject));
                    paths.add(src);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same copy as singleFile, but the copy is added to the shared attachment list instead of the
     * send lists.
     */
    private void singleFileForOutShare(Uri uri, String preg) {
        if (uri != null) {
            String fileType = "";
            if (this.fileType == 1) {
                fileType = ".jpg";
            } else if (this.fileType == 2) {
                fileType = ".mp4";
            } else {
                fileType = '.' + preg;
            }
            try {
                String src = handleSendFile(uri, fileType, null);//就是复制了该url，变成了缓存文件
                if (src != null) {
                    addElements(src);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void showHideQuickIcon(int fileType1) {

        boolean isShow = false;
        hasAddImg = false;
        HashMap<String, Element> map = new HashMap<>();
        Iterator<Element> it = CollectActivity.elements.iterator();
        while (it.hasNext()) {
            Element e = it.next();
            if (e.isAddImg) {
                CollectActivity.elements.remove(e);
                break;
            } else {
                if (map.get(e.url) == null) {
                    map.put(e.url, e);
                } else {
                    it.remove();
                    continue;
                }
            }
            if (e.wfextension != null) {
                if (e.wfextension.equals("file")) e.wfextension = "file/*";
            }
        }
        // Kind and size are read after the cleanup, so the removed placeholder and duplicates are
        // not counted.
        int fileType = attachmentAdapter.getFileType();
        int size = attachmentAdapter.getItems().size();

        iv_dform.setVisibility(View.GONE);
        iv_take_photo.setVisibility(View.GONE);
        iv_take_video.setVisibility(View.GONE);
        iv_select_image.setVisibility(View.GONE);
        iv_select_video.setVisibility(View.GONE);
        iv_select_file.setVisibility(View.GONE);

        if (size == 0) {
            iv_dform.setVisibility(View.VISIBLE);
            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.VISIBLE);
            iv_select_image.setVisibility(View.VISIBLE);
            iv_select_video.setVisibility(View.VISIBLE);
            iv_select_file.setVisibility(View.VISIBLE);
            isShow = false;
        } else if (fileType == 0) {
            iv_dform.setVisibility(View.VISIBLE);
            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.VISIBLE);
            iv_select_image.setVisibility(View.VISIBLE);
            iv_select_video.setVisibility(View.VISIBLE);
            iv_select_file.setVisibility(View.VISIBLE);
            isShow = false;

        } else if (fileType == 1 || fileType == 2) {
            if (size > 0 && size < 50) {
                if (fileType == 1) {
                    iv_dform.setVisibility(View.VISIBLE);
                    iv_take_photo.setVisibility(View.VISIBLE);
                    iv_select_image.setVisibility(View.VISIBLE);
                } else if (fileType == 2) {
                    iv_take_video.setVisibility(View.VISIBLE);
                    iv_select_video.setVisibility(View.VISIBLE);
                }
                isShow = true;
            }
        } else if (fileType == 3) {
            if (size <= 0) {
                iv_select_file.setVisibility(View.VISIBLE);
                isShow = true;
            }
        } else {
            isShow = true;
        }
        if (isShow) {
            fileType = attachmentAdapter.getFileType();
            if (fileType == 1 || fileType == 2) {
                Element e = new Element();
                e.isAddImg = true;
                CollectActivity.elements.add(e);
            }
        }
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the URI's stream into the cache dir and returns the absolute path, or null for a null
     * URI. Name rules: a wffilename keeps its base name with the new extension; a file URI uses
     * the last name in its decoded form; anything else becomes the kind plus the current millis,
     * such as image<millis>.jpg. Data goes over in 4096-byte chunks. On an IOException the input
     * is closed, the partial file deleted and the error rethrown.
     */
    public String handleSendFile(Uri uri, String fileType, com.garrania.collect.bean.Element element) throws IOException {
        String preg = null;
        if (fileType.equals(".jpg")) {
            preg = "image";
        } else if (fileType.equals(".mp4")) {
            preg = "video";
        } else {
            preg = "file";
        }

        String src = null;
        if (uri != null) {
            src = getCacheDir() + "/" + preg + System.currentTimeMillis() + fileType;
            if (element != null && element.wffilename != null) {
                src = getCacheDir() + "/" + AndroidMethod.getWithoutExtensionFileName(element.wffilename) + fileType;
            } else if ("file".equals(preg)) {
                src = getCacheDir() + "/" + AndroidMethod.getFileName(URLDecoder.decode(uri.toString(), "UTF-8"));
            }
            // The chosen name comes from outside data, so the target is checked against the cache
            // directory before anything is written.
            File destFile = requireInCacheDir(new File(src));

            InputStream is = getContentResolver().openInputStream(uri);

            try (OutputStream os = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            } catch (IOException ex) {
                is.close();
                destFile.delete();
                throw ex;
            }
            is.close();
            return destFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Accepts only a file whose canonical path starts with the cache directory plus a separator; a
     * name such as "../x" resolves outside it and throws, and so does the cache directory itself.
     */
    private File requireInCacheDir(File file) throws IOException {
        String base = getCacheDir().getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(base + File.separator)) {
            throw new IOException("File is outside the cache directory: " + file.getName());
        }
        return file;
    }

    private void goJump(Context context, Class<?> forwardingActivityClass, int requestCode) {

        String t_title = et_title.getText().toString().trim();

        // A blank title stops the jump with a tip; the fields and attachments stay as they are.
        if (t_title.trim().length() == 0) {
            Toast.makeText(this, getString(R.string.str_input_todo_title_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        String t_content = et_content.getText().toString().trim();
        // Clearing the fields also fires the watchers, so the static title and content become
        // empty strings.
        et_title.setText("");
        et_content.setText("");
        final int size;       // 这里开始准备分享文件
        paths.clear();
        elementQuickToDos.clear();
        for (int i = 0; i < CollectActivity.elements.size(); i++) {
            Element e = CollectActivity.elements.get(i);
            if (!(e.isAddImg)) {
                if (!(e.isOutShare)) {
                    // Attachments picked inside the app are copied to the cache first, while
                    // shared ones already have a local path and are sent as is; the add
                    // placeholder is skipped.
                    singleFile(AndroidMethod.toUri(this, e.url), AndroidMethod.getFilePrefix(e.url), e);
                } else {
                    if (e.url != null) {
                        elementQuickToDos.add(new ElementQuickToDo(e.url, e.subject));
                        paths.add(e.url);
                    }
                }
            }
        }

        Intent intent = new Intent(context, forwardingActivityClass);

        size = paths.size();

        intent.putExtra("from", context.getClass().getSimpleName());
        intent.putExtra("title", t_title);
        intent.putExtra("content", t_content);
        intent.putExtra("text", t_title + " " + t_content);
        intent.putExtra("time", theTime);
        // Kept in static fields so the later screen and finish (through jumpToChatNew) can read
        // the draft after the fields were cleared.
        msubject = t_title;
        message_body = t_content;
        time = theTime;

        if (fileType == 1) {
            intent.putExtra("collectType", "image");
        } else if (fileType == 2) {
            intent.putExtra("collectType", "video");
        } else {
            intent.putExtra("collectType", "file");
        }
        if (keywordtagAdapter != null && keywordtagAdapter.currentKeywordtag != null) {
            tagid = keywordtagAdapter.currentKeywordtag.keywordtagid;
            intent.putExtra("tagid", keywordtagAdapter.currentKeywordtag.keywordtagid);
            intent.putExtra("tagcaption", keywordtagAdapter.currentKeywordtag.keywordcaption);
        }
        intent.putStringArrayListExtra("membersImages", paths);
        intent.putExtra("elementQuickToDos", elementQuickToDos);
        startActivity(intent);
    }

    @Override
    public void jobDone() {

    }

    /**
     * After the removal the icons and the add placeholder are worked out again for what remains.
     */
    public void delAttachment(int index) {
        CollectActivity.elements.remove(index);
        attachmentAdapter.notifyDataSetChanged();

        int fileType = attachmentAdapter.getFileType();
        showHideQuickIcon(fileType);
    }

    /**
     * If a tag with the same id is loaded, it becomes current, and the incoming first form is
     * added to it only when no form with that dform_id exists yet. Otherwise a new tag with that
     * form is appended and selected. Either way the list scrolls to it and the form chips are
     * rebuilt.
     */
    public void selectedTag(GetHotKeysResult.Tag tag) {
        for (Keywordtag keywordtag : alKeywordtag) {
            if (keywordtag.keywordtagid.equals(tag.keywordtagid)) {
                temptagid = keywordtag.keywordtagid;
                keywordtagAdapter.currentKeywordtag = keywordtag;
                if (tag.dform != null && tag.dform.size() > 0) {
                    boolean hasDform = false;
                    if (keywordtag.dform == null) keywordtag.dform = new ArrayList<>();
                    for (Keywordtag.Dform dform : keywordtag.dform) {
                        if (dform.dform_id.equals(tag.dform.get(0).dform_id)) {
                            hasDform = true;
                        }
                    }
                    if (!hasDform) {
                        keywordtag.dform.add(tag.dform.get(0));
                    }
                }
                keywordtagAdapter.notifyDataSetChanged();
                rv_keywordtag.smoothScrollToPosition(alKeywordtag.indexOf(keywordtagAdapter.currentKeywordtag));
                quickToDoActivity.refreshAlDform(keywordtagAdapter.currentKeywordtag);
                return;
            }
        }

        Keywordtag keywordtag = new Keywordtag();
        keywordtag.keywordtagid = tag.keywordtagid;
        keywordtag.keywordcaption = tag.keywordcaption;
        if (tag.dform != null && tag.dform.size() > 0) {
            keywordtag.dform.add(tag.dform.get(0));
        }
        alKeywordtag.add(keywordtag);
        keywordtagAdapter.currentKeywordtag = keywordtag;
        temptagid = keywordtag.keywordtagid;
        keywordtagAdapter.notifyDataSetChanged();
        rv_keywordtag.smoothScrollToPosition(alKeywordtag.indexOf(keywordtagAdapter.currentKeywordtag));
        quickToDoActivity.refreshAlDform(keywordtagAdapter.currentKeywordtag);
    }

    /**
     * Reselects a tag that is already loaded; an id that matches none leaves the selection
     * unchanged.
     */
    public void selectedTag(String keywordtagid) {
        for (Keywordtag keywordtag : alKeywordtag) {
            if (keywordtag.keywordtagid.equals(keywordtagid)) {
                temptagid = keywordtag.keywordtagid;
                keywordtagAdapter.currentKeywordtag = keywordtag;
                keywordtagAdapter.notifyDataSetChanged();
                rv_keywordtag.smoothScrollToPosition(alKeywordtag.indexOf(keywordtagAdapter.currentKeywordtag));
                quickToDoActivity.refreshAlDform(keywordtagAdapter.currentKeywordtag);
                break;
            }
        }
    }

    /**
     * Replaces the url of the element held in editElement with the edited image's URI and redraws
     * the attachments.
     */
    public void handleEditedElement(ImageBean imageBean) {
        editElement.url = imageBean.getImageUri();
        attachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void jobDone(int msg_type, String msg_from_name, String msg_text) {
    }

    @Override
    public void jobDone(int msg_type, String msg_from_name, String msg_text, Object o) {
        // Closes the picker screens and adds the chosen file, which carries its path in url and
        // wffilename.
        FileBean fileBean = (FileBean) o;
        if (CommonField.fileSelectActivity != null) CommonField.fileSelectActivity.finish();
        if (CommonField.sendFileActivity != null) CommonField.sendFileActivity.finish();
        Element e = new Element();
        e.url = fileBean.filePath;
        e.wffilename = fileBean.filePath;
        CollectActivity.elements.add(e);
        attachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void jobDone(Object webResult) {
        WebAnalyseUtils.WebResult w = (WebAnalyseUtils.WebResult) webResult;
        // Page data fills the title and body only where the user or the share has not already set
        // them.
        if (title == null && w != null) {
            title = w.sub_title;
        }
        if (content == null && w != null) {
            content = w.sub_description;
        }
        if (w != null) {
            if (w.sub_image != null) {
                // An image address without a scheme, such as //host/a.png, gets "https:" in front.
                if (!w.sub_image.contains("http:") && !w.sub_image.contains("https:"))
                    w.sub_image = "https:" + w.sub_image;
                Glide.with(this).asBitmap()
                        .load(w.sub_image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ImgUtils imgUtils = new ImgUtils();
                                // The current millis make the saved name unique, for example
                                // tempWeb<millis>.png in the private image dir.
                                String path = System.currentTimeMillis() + "";
                                imgUtils.saveBitmap(resource, "tempWeb" + path + ".png", AndroidMethod.getPrivateDir2().getPath() + "/hmc/image/");
                                addElements(AndroidMethod.getPrivateDir2().getPath() + "/hmc/image/" + "tempWeb" + path + ".png");
                                // On this path the form is filled directly after the image is
                                // added, without the handler's getFile step.
                                goOnInit();
                            }
                        });
            } else {
                // Without an image, the handler reads the intent's shared files and fills the
                // form.
                handler.sendEmptyMessage(1);
            }
            Log.e("analyse", w.toString());
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Sends the draft into the chosen matter. It needs a network connection and shows a progress
     * dialog. The typed text is joined to the matter's own: title "Call" and subject "Report" give
     * "Call Report". With attachments, QuickToDoCollectActivity takes over with the bundle.
     * Without them, setDocTask updates the matter directly.
     */
    public void doInsertTodo1() {
        if (!AndroidMethod.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(getString(R.string.video_sending));

        String t_title = et_title.getText().toString().trim();
        String t_content = et_content.getText().toString().trim();
        paths.clear();
        elementQuickToDos.clear();
        for (int i = 0; i < CollectActivity.elements.size(); i++) {
            Element e = CollectActivity.elements.get(i);
            if (!e.isAddImg) {
                if (!(e.isOutShare)) {
                    singleFile(AndroidMethod.toUri(this, e.url), AndroidMethod.getFilePrefix(e.url), e);
                } else {
                    if (e.url != null) {
                        elementQuickToDos.add(new ElementQuickToDo(e.url, e.subject));
                        paths.add(e.url);
                    }
                }
            }
        }

        time = theTime;
        msubject = t_title + " " + select_item.msubject;
        message_body = t_content + " " + select_item.message_body;
        wfcolor = select_item.wfcolor;
        formdocid = (select_item.formdocid + "");
        // The collection id is recorded only when the matter belongs to a collection; otherwise
        // the previous static value stays.
        if (select_item.collections != null) {
            collection_id = select_item.collections.collect_id + "";
        }
        if (keywordtagAdapter != null && keywordtagAdapter.currentKeywordtag != null) {
            tagid = (keywordtagAdapter.currentKeywordtag.keywordtagid);
        }
        Bundle bundle = new Bundle();
        bundle.putString("from_tag", TAG);
        bundle.putString("formdocid", formdocid);
        bundle.putString("tagid", tagid);
        bundle.putString("collect_id", collect_id);
        bundle.putStringArrayList("membersImages", paths);
        bundle.putSerializable("elementQuickToDos", elementQuickToDos);

        if (paths.size() > 0) {
            intent = new Intent(this, QuickToDoCollectActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            setDocTask(formdocid, wfcolor, msubject, message_body);
        }
    }

    /**
     * Sends the task update with the given values plus the static time, collection and tag, and
     * the form id from the label screen if that screen is open. A blank subject is replaced by a
     * fixed default title, and the state sequence is always 2.
     */
    public void setDocTask(String docId, String wfcolor, String msubject, String message_body) {
        SetDocTaskModifyRequest setDocTaskRequest = new SetDocTaskModifyRequest();
        setDocTaskRequest.docId = docId + "";
        setDocTaskRequest.wfcolor = wfcolor;
        setDocTaskRequest.message_body = message_body;
        setDocTaskRequest.msubject = msubject;
        if (MatterLabelActivity.matterLabelActivity != null) {
            if (MatterLabelActivity.matterLabelActivity.dform_id != null) {
                setDocTaskRequest.dform_id = MatterLabelActivity.matterLabelActivity.dform_id;
            }
        }
        if (setDocTaskRequest.msubject.trim().length() == 0) {
            setDocTaskRequest.msubject = "无标题";
        }
        setDocTaskRequest.due_date = time;
        if (collection_id != null) {
            setDocTaskRequest.UserIntField2 = collection_id;
        }
        setDocTaskRequest.wfstateseq = 2;

        if (tagid != null) {
            setDocTaskRequest.keywordtagid = tagid;
        }
        restService.setDocTask(sessionId, setDocTaskRequest, new Callback<IssueWorkResponse>() {
            @Override
            public void success(final IssueWorkResponse response, Response response1) {
                try {
                    waitDialog.stopProgressDialog();
                    if (response != null) {
                        if (response.isSuccess) {
                            // On success the shared values are cleared, and the flag makes finish
                            // open the chat screen with the draft.
                            AndroidMethod.clearShareValue();
                            CommonField.isTodoFromQuickToDo = true;
                            // A non-numeric tagid throws here into the catch below, so finish and
                            // the toast are skipped. Without a tag none is recorded.
                            if (tagid != null) CommonField.tagIdFromQuickToDo = Integer.parseInt(tagid);
                            CommonField.docIdFromQuickToDo = formdocid;
                            finish();
                        }
                        // The server message is shown whether or not the request succeeded.
                        Toast.makeText(QuickToDoActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only hides the progress dialog; the screen stays open with the
                // draft.
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Opens the chat screen with the static subject and body, the due time, the kind and current
     * tag, and the paths from the last gathering; it runs from finish before clearStatic.
     */
    public void jumpToChatNew() {
        Intent intent = new Intent(this, ChatNewActivity.class);

        final int size = paths.size();

        intent.putExtra("from", getClass().getSimpleName());
        intent.putExtra("title", msubject);
        intent.putExtra("content", message_body);
        intent.putExtra("text", msubject + " " + message_body);
        intent.putExtra("time", theTime);

        if (fileType == 1) {
            intent.putExtra("collectType", "image");
        } else if (fileType == 2) {
            intent.putExtra("collectType", "video");
        } else {
            intent.putExtra("collectType", "file");
        }
        if (keywordtagAdapter != null && keywordtagAdapter.currentKeywordtag != null) {
            tagid = keywordtagAdapter.currentKeywordtag.keywordtagid;
            intent.putExtra("tagid", keywordtagAdapter.currentKeywordtag.keywordtagid);
            intent.putExtra("tagcaption", keywordtagAdapter.currentKeywordtag.keywordcaption);
        }
        MatterMainFragment.isQuickToDo = true;
        intent.putStringArrayListExtra("membersImages", paths);
        startActivity(intent);
    }

    /**
     * Browser share fields read by outShare; null when the share carried no browser data.
     */
    private HashMap<CommonField.BrowserShare, String> maps;

    /**
     * Writes any pending static title and content into the fields, which the watchers copy back
     * unchanged, and then recalculates the attachment icons.
     */
    private void goOnInit() {
        if (title != null) {
            et_title.setText(title);
        }
        if (content != null) {
            et_content.setText(content);
        }
        showHideQuickIcon(fileType);
    }

    /**
     * Fills paths and elementQuickToDos as a side effect, so the insert that follows can use them.
     * It returns false with a tip only when title, body and attachments are all empty: with an
     * empty title and body but one image it returns true.
     */
    private boolean checkInsertCase() {
        String t_title = et_title.getText().toString().trim();
        String t_content = et_content.getText().toString().trim();
        paths.clear();
        elementQuickToDos.clear();
        for (int i = 0; i < CollectActivity.elements.size(); i++) {
            Element e = CollectActivity.elements.get(i);
            if (!e.isAddImg) {

                if (!(e.isOutShare)) {
                    singleFile(AndroidMethod.toUri(this, e.url), AndroidMethod.getFilePrefix(e.url), e);
                } else {
                    if (e.url != null) {
                        elementQuickToDos.add(new ElementQuickToDo(e.url, e.subject));
                        paths.add(e.url);
                    }
                }
            }
        }

        if (t_title.trim().length() == 0 && t_content.trim().length() == 0 && paths.size() == 0) {
            Toast.makeText(this, getString(R.string.str_tip_insert_todo_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
