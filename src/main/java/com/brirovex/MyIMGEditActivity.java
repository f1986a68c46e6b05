/*
 * Runs a multi-image editor: it collects bitmaps from the launching intent, or first from the
 * camera or a photo picker, into `images`, and shows each as a `MyIMGEditFragment` page with its
 * own `PagerEditState`, alongside a horizontal thumbnail strip. `images`, `fragmentList` and
 * `editStateList` are kept in step by index. The static `oldPosition` and `currentPosition` name
 * the page on screen. Doodle, text, clip, undo and colour commands act on the current page's
 * `IMGView`, and each change is copied back into `images` as a bitmap. On send, every bitmap is
 * written to a temp JPEG and the paths are handed to the calling screen chosen by `from`, or
 * compressed first and delivered by `handler` according to `fromPage`.
 */
package com.brirovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovex.adapter.MySelectPicAdapter;
import com.brirovex.bean.ImageBean;
import com.brirovex.bean.PagerEditState;
import com.brirovex.core.IMGMode;
import com.brirovex.core.IMGText;
import com.brirovex.view.CustomViewPager;
import com.brirovex.view.IMGColorGroup;
import com.brirovex.view.IMGRadio;
import com.brirovex.view.IMGStickerTextView;
import com.brirovex.view.IMGView;
import com.facebook.common.internal.ByteStreams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.ChatNewActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.BoardAllActivity;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.BoardFragment;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.DformMenuTwoFragment;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.chatfragment.AtTaskList2Activity;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.InputTools;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.discord.DisCordActivity;
import com.garrania.entity.TypeEntity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.reimburse.ReimburseActivity;
import com.garrania.send.SelectTargetActivity;
import com.garrania.ui.adapter.AskDialogAdapter;
import com.garrania.video.PermissionConstants;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.activity.IssueWorkActivity;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The listener interfaces tie it to the editing UI: a palette choice arrives through
 * `onCheckedChanged`, the text dialog's show and dismiss hide and restore the operation bar, and
 * `onText` receives the finished text as a sticker.
 */
public class MyIMGEditActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, IMGTextEditDialog.Callback {
    protected Intent intent;
    public String from;
    public String activityPic;
    private TextView tv;
    private TextView tv_send;
    private AtEdittext et_remark;
    private ImageButton btn_recycle;

    private RecyclerView recyclerView;
    private MySelectPicAdapter selectPicAdapter;
    /**
     * Child indices for the two `ViewSwitcher`s: `OP_NORMAL` and `OP_CLIP` for `mOpSwitcher`, and
     * `OP_SUB_DOODLE` and `OP_SUB_MOSAIC` for `mOpSubSwitcher`. A negative value is never passed
     * to a switcher; `setOpDisplay` ignores it and `setOpSubDisplay` hides the sub panel instead.
     */
    public static final int OP_HIDE = -1;
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;
    /**
     * Set in `onCreate` and cleared in `finish`. The page listener, `showBottom`,
     * `onCheckedChanged` and `onColorChanged` reach the activity through it.
     */
    public static MyIMGEditActivity myIMGEditActivity;
    /**
     * Static palette shared by every page. Each page's colour is written into it when that page
     * becomes current and read back from it when a colour is picked.
     */
    public static IMGColorGroup mColorGroup;
    /**
     * Root folder for `saveBitmap` output, computed once when the class loads.
     */
    private static String tempPath = AndroidMethod.getPrivateDir2() + "/hmc/pictemp/";
    private List<TypeEntity> areaItems;
    private WaitDialog waitDialog;
    private MyPagerAdapter pagerAdapter;
    private String msg;
    private EditText et_edit_remark;
    private String editUrl;
    /**
     * Static index of the page on screen; -1 means no page yet. Readers treat -1 as 0. `back` and
     * `handler` reset it so the next editor starts from -1 even though the field outlives this
     * instance.
     */
    public static int oldPosition = -1;
    public CustomViewPager viewPager;
    /**
     * The page that every edit command targets; it is replaced on each page selection and after a
     * delete.
     */
    private MyIMGEditFragment currentFragment;
    private IMGMode mode;
    private IMGMode cm;
    public IMGRadio rb_doodle;
    public IMGRadio rb_text;
    private ViewSwitcher mOpSwitcher;
    private ViewSwitcher mOpSubSwitcher;
    public View mLayoutOpSub;
    public Bitmap editBitmap;
    /**
     * Re-edit of a single image loaded from `editUrl`. It swaps the normal bottom bar for the
     * re-edit bar, and it makes `back` close without asking.
     */
    public boolean isEdit;
    public LinearLayout ll_edit_opt;
    private IMGView mImgView;
    private SessionManager session;
    private IMGTextEditDialog mTextDialog;
    /**
     * Buffer size in bytes (2048) for both streams in `GetLocalOrNetBitmap`.
     */
    private static final int IO_BUFFER_SIZE = 2 * 1024;
    private MyIMGEditFragment oldFragment;
    private ImageView iv_addPic;
    public ArrayList<ImageBean> images;
    /**
     * `fragmentList` and `editStateList` run parallel to `images`: entry i of each belongs to the
     * same page.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ArrayList<PagerEditState> editStateList = new ArrayList<PagerEditState>();
    private String str_ge;
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    private String str_more;
    private boolean firstIn = true;
    /**
     * Index written by the page listener and by `deleteFragment`;
     * `saveBitmapAndrefreshRecycleView` stores the snapshot at this index.
     */
    private int currentPosition = 0;
    private TextView tv_edit_cancel;
    private TextView tv_edit_done;
    public RelativeLayout rl_reedit;
    /**
     * True from the moment a camera shot is handed to the compressor until `addShotPage` runs.
     * While it is set, the send button does nothing.
     */
    private boolean compressNow;
    /**
     * Main-thread handler for the worker threads started from `createDialog`. `what == 1` carries
     * a written file path and opens the forward screen; `what == 2` carries the gallery result and
     * shows it as a toast.
     */
    Handler handler_image = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For `what == 2` this is the name returned by the gallery save, or an empty string
            // when that save threw.
            String image_path = (String) msg.obj;
            int what = msg.what;

            switch (what) {
                case 1:
                    waitDialog.stopProgressDialog();
                    Intent intent = new Intent();
                    intent.setClass(MyIMGEditActivity.this, Forwarding2Activity.class);
                    intent.putExtra("pic", image_path);
                    // The caption is read again from the re-edit field at forward time, so what
                    // was typed travels with the picture.
                    desc = et_edit_remark.getText().toString();
                    intent.putExtra("desc", desc);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    try {
                        Toast.makeText(MyIMGEditActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };
    private String title;
    private ArrayList<String> uris;
    private boolean isChecked;
    private String desc;
    private String flag;
    private String fromPage;
    private ArrayList<ScannerBean> photos;
    private String name;
    private String fileName;
    private Context ctx;
    private boolean permissionOK;
    private boolean onlyOne = false;

    /**
     * The order matters: the strings are loaded first, then `getFromIntent` fills `images` and
     * sets `isEdit` and `from`, and only then can `initView` build pages and bars from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_image_edit_activity);
        session = new SessionManager(getApplicationContext());
        myIMGEditActivity = this;
        ctx = this;

        str_ge = getString(R.string.str_ge);
        str_more = getString(R.string.str_more);
        title = getString(R.string.Prompt);
        msg = getString(R.string.Please_wait);
        getFromIntent();
        initView();

    }

    /**
     * On return from another screen, the thumbnail strip scrolls back to its first item.
     */
    @Override
    protected void onRestart() {
        if (images.size() > 0) {
            if (recyclerView != null)
                recyclerView.smoothScrollToPosition(0);
        }
        super.onRestart();
    }

    /**
     * Recycles each page bitmap that is not already recycled and drops the reference to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (ImageBean bit : images) {
            if (!bit.bitmap.isRecycled()) {
                bit.bitmap.recycle();
                bit.bitmap = null;
            }
        }

        // In edit mode `editBitmap` is the same object as the first page's bitmap, so the loop
        // above has already recycled it.
        editBitmap = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() runs on key down. The key is consumed here.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Outside edit mode with at least one image, it asks for confirmation first. Confirming, or
     * having no images, clears the `hmc/send` folder, tells `SelectTargetActivity` the user came
     * back from picture handling, resets the shared state and closes. In edit mode it closes at
     * once without touching any files.
     */
    public void back() {
        if (isEdit == false) {
            if (images.size() > 0) {
                String sure_save = getString(R.string.sure_save_return_picture);
                DeleteManageDialog deleteManageDialog = new DeleteManageDialog(MyIMGEditActivity.this, title, sure_save);
                deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        // `hmc/send` is the same relative folder that the camera capture path in
                        // `getFromIntent` writes into.
                        AndroidMethod.deleteFilesInDir("hmc/send");
                        if (from != null && from.equals(SelectTargetActivity.TAG)) {
                            SelectTargetActivity.isFromDealPicture = true;
                        }
                        from = null;
                        oldPosition = -1;
                        finish();
                    }
                });
                deleteManageDialog.showDialog();
            } else {
                AndroidMethod.deleteFilesInDir("hmc/send");
                if (from != null && from.equals(SelectTargetActivity.TAG)) {
                    SelectTargetActivity.isFromDealPicture = true;
                }
                from = null;
                oldPosition = -1;
                finish();
            }
        }else{
            from = null;
            oldPosition = -1;
            finish();
        }
    }


    /**
     * Sets `onlyOne` when the trimmed `from` equals one of the twelve listed caller tags. Example:
     * `from = " "` trims to empty and takes the else branch, which sets `false`. A non-empty value
     * that matches no tag leaves the flag as it was, which is `false` from its initializer.
     */
    private void initOnlyOneFlag(String from) {
        if (from != null && from.trim().length() != 0) {
            List<String> list = new ArrayList<>();
            list.add(NewsActivity.TAG);
            list.add(BusinessActivity.TAG);
            list.add(AnnouncementActivity.TAG);
            list.add(NewsCommentListLevel2Activity.TAG);
            list.add(BoardActivity.TAG);
            list.add(BoardFragment.TAG);
            list.add(ChatNewActivity.TAG);
            list.add(BoardAllActivity.TAG);
            list.add(BoardClassifyActivity.TAG);
            list.add(DisCordActivity.TAG);
            list.add(BoardManageActivity.TAG);
            list.add(DformMenuTwoFragment.TAG);

            for (String source : list) {
                if (source.equals(from.trim())) {
                    onlyOne = true;
                    break;
                }
            }
        } else {
            onlyOne = false;
        }

    }

    /**
     * Reads the launch extras and builds `images`: first the edit bitmap when `isEdit` is set,
     * then one entry for each path in `uris` that decodes. It then branches on `takePhoto`. Code 1
     * opens the camera (request 102), 2 opens the picker for a result (103), 12 opens the picker
     * without a result, 3 opens a video picker (104), and 4 opens `BoardManageActivity` in
     * picture-select mode.
     */
    private void getFromIntent() {
        intent = getIntent();
        int takePhoto = intent.getIntExtra("takePhoto", 0);

        uris = intent.getStringArrayListExtra("uris");
        editUrl = intent.getStringExtra("editUrl");
        desc = intent.getStringExtra("desc");
        if (desc == null) {
            desc = "";
        }
        // `desc` ends up empty whatever the extra held, so the re-edit caption field starts blank.
        desc = "";
        if (uris == null) {
            uris = new ArrayList<>();
        }
        from = intent.getStringExtra("from");
        activityPic = intent.getStringExtra("activityPic");
        initOnlyOneFlag(from);
        fromPage = intent.getStringExtra("fromPage");
        flag = intent.getStringExtra("flag");
        isEdit = intent.getBooleanExtra("isEdit", false);
        images = new ArrayList<>();


        // The edit image comes from a local path only when `fromPage` is set and `from` is
        // `"middleEdit"`. Otherwise it is loaded synchronously through `ImageLoader` from
        // `editUrl`.
        if (isEdit) {
            if (fromPage != null) {
                if (from.equals("middleEdit")) {
                    editBitmap = AndroidMethod.getBitmapFromPath(editUrl);
                } else {
                    editBitmap = ImageLoader.getInstance().loadImageSync(editUrl);
                }
            } else {
                editBitmap = ImageLoader.getInstance().loadImageSync(editUrl);
            }
            // Only a mutable ARGB_8888 copy is kept, so later edits start from a writable bitmap.
            // The loaded bitmap itself is not stored.
            editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
            ImageBean bitmap = new ImageBean("", false, "");
            bitmap.bitmap = editBitmap;
            images.add(bitmap);

        }
        // The first page is shown first, so `oldPosition` starts at 0. Paths that fail to decode
        // are skipped, so an index in `images` can differ from the same index in `uris`.
        if (uris.size() > 0) {
            oldPosition = 0;
            for (String bit:uris) {
               Bitmap bitmap = AndroidMethod.getBitmapFromPath(bit);
                if (bitmap != null) {
                    ImageBean imageBean = new ImageBean(bit,false, "");
                    imageBean.bitmap = bitmap;
                    images.add(imageBean);
                }
                }

        }

        if (takePhoto == 1) {//launch capture
            // The camera opens only when the permission check passes now. For codes 12 and 3 the
            // check's result is ignored and the picker opens regardless.
            if (PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.camera, 7)) {
                // `fileName` is kept in a field because the request-102 result handler compresses
                // this same file.
                name = System.currentTimeMillis() + ".jpg";
                fileName = AndroidMethod.getPrivateDir(this).toString() + File.separator + "hmc/send/" + name;
                Intent intentCamera = new Intent();
                intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                File of = new File(fileName);
                // Any leftover file with the same name is removed so the camera writes a fresh
                // one; the parent folders are created if missing.
                if (of.exists()) {
                    of.delete();
                }
                File file = of.getParentFile();
                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
                Uri uri = FileProvider.getUriForFile(this, "com.garrania.fileprovider", of);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定保存路径
                startActivityForResult(intentCamera, 102);
            }


        } else if (takePhoto == 2) {
            permissionOK = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9);
            if (permissionOK) {
                // The launching intent itself is redirected to the picker, so its original extras
                // such as `uris` and `from` go along with the new ones.
                intent.setClass(this, PhotoSelectActivity.class);
                ScannerUtils.itemType = ScannerItemType.IMAGE;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("takePhoto", takePhoto);
                // A caller that takes a single picture gets a picker limited to 1 choice; all
                // others allow up to 50.
                if (onlyOne) {
                    intent.putExtra("key_max", 1);
                } else {
                    intent.putExtra("key_max", 50);
                }
                startActivityForResult(intent, 103);
            }
        } else if (takePhoto == 12) {
            PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_write, 9);
            intent.setClass(this, PhotoSelectActivity.class);
            ScannerUtils.itemType = ScannerItemType.IMAGE;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("takePhoto", takePhoto);
            if (onlyOne) {
                intent.putExtra("key_max", 1);
            } else {
                intent.putExtra("key_max", 50);
            }
            startActivity(intent);
        } else if (takePhoto == 3) {
            PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_write, 9);
            intent.setClass(this, PhotoSelectActivity.class);
            ScannerUtils.itemType = ScannerItemType.VIDEO;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("key_max", 50);
            startActivityForResult(intent, 104);
        } else if (takePhoto == 4) {
            // Any open instance of the board manage screen is closed before a new one is started
            // for picking.
            if (CommonField.boardManageActivity != null) {
                CommonField.boardManageActivity.finish();
            }
            intent.setClass(this, BoardManageActivity.class);
            ScannerUtils.itemType = ScannerItemType.IMAGE;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (onlyOne) {
                intent.putExtra("key_max", 1);
            } else {
                intent.putExtra("key_max", 50);
            }
            intent.putExtra("isSelectPic", true);
            AndroidMethod.startTargetActivity(this, BoardManageActivity.class, intent, CommonField.boardManageActivity);
        }

    }

    /**
     * Binds the views and wires the listeners, then builds the editor in a fixed order.
     * `initOpAndSwitcher` must come before `initFragments`, which reads `mColorGroup`.
     * `initViewPager` must come before both `initFragments` (it notifies `pagerAdapter`) and
     * `initRecycleView` (its adapter takes `viewPager`). Finally `goToPic(1)` selects the first
     * page.
     */
    private void initView() {
        waitDialog = new WaitDialog(this);
        ll_edit_opt = findViewById(R.id.ll_edit_opt);
        rl_reedit = findViewById(R.id.rl_reedit);
        btn_recycle = findViewById(R.id.btn_recycle);
        tv = (TextView) this.findViewById(R.id.tv);


        tv_send = this.findViewById(R.id.tv_send);
        tv_edit_cancel = findViewById(R.id.tv_edit_cancel);
        tv_edit_done = findViewById(R.id.tv_edit_done);
        // Re-edit mode shows only the re-edit bar, and it hides the delete button because there is
        // a single image.
        if (isEdit) {
            rl_reedit.setVisibility(View.VISIBLE);
            ll_edit_opt.setVisibility(View.GONE);
            btn_recycle.setVisibility(View.GONE);

        }
        if (from != null) {
            if (from.equals(IssueWorkActivity.TAG)) {
                tv_send.setText(R.string.sure);
            }
        }
        tv_send.setOnClickListener(onClickListener);
        et_remark = (AtEdittext) findViewById(R.id.et_remark);
        iv_addPic = (ImageView) findViewById(R.id.iv_addPic);
        iv_addPic.setOnClickListener(onClickListener);
        et_edit_remark = (EditText) findViewById(R.id.et_edit_remark);
        et_edit_remark.setText(desc);
        tv_edit_cancel.setOnClickListener(onClickListener);
        tv_edit_done.setOnClickListener(onClickListener);
        // Typing an @ opens the member chooser, fed from the task or announcement screen that
        // matches `fromPage`. When no matching source is open, `intent` stays null and nothing
        // happens. The choice comes back as request 5.
        et_remark.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact(int index) {
                Intent intent = null;
                if ("announment".equals(fromPage)) {
                    if (CommonField.thisAnnouncement != null) {
                        intent = new Intent(ctx, AtTaskList2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listObj", CommonField.thisAnnouncement.members);
                        intent.putExtras(bundle);
                    }
                } else if ("task".equals(fromPage)) {
                    if (CommonField.taskDetailFragment != null) {
                        intent = new Intent(ctx, AtTaskList2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listObj", CommonField.taskDetailFragment.atMembers);
                        intent.putExtras(bundle);
                    }
                } else if ("task_todo".equals(fromPage)) {
                    if (CommonField.taskDetailFragment_todo != null) {
                        intent = new Intent(ctx, AtTaskList2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listObj", CommonField.taskDetailFragment_todo.atMembers);
                        intent.putExtras(bundle);
                    }
                }
                if (intent == null) {
                    return;
                }
                intent.putExtra("picAt", "Y");
                startActivityForResult(intent, 5);
            }
        });
        et_remark.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Every change to the remark is stored as the mark of the current page's image. When
            // there are no images, `get` throws and the exception is swallowed.
            public void afterTextChanged(Editable s) {
                try {
                    if (oldPosition == -1) {
                        oldPosition = 0;
                    }
                    images.get(oldPosition).setMark(et_remark.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        initOpAndSwitcher();
        initViewPager();
        initFragments();
        initRecycleView();
        goToPic(1);
    }

    /**
     * Binds the operation switchers and the two mode radios, and makes this activity the palette's
     * listener.
     */
    private void initOpAndSwitcher() {
        mOpSwitcher = (ViewSwitcher) findViewById(R.id.vs_op);

        mOpSubSwitcher = (ViewSwitcher) findViewById(R.id.vs_op_sub);
        mColorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        mColorGroup.setAll();
        mColorGroup.setOnCheckedChangeListener(this);
        rb_doodle = (IMGRadio) findViewById(R.id.rb_doodle);
        rb_text = (IMGRadio) findViewById(R.id.rb_text);
        mLayoutOpSub = findViewById(R.id.layout_op_sub);

    }

    /**
     * Rebuilds all pages from `images`, each with a fresh state: mode `NONE`, its index as
     * position, and red as colour. The palette is set to red and read back, so the stored colour
     * is whatever the palette reports as checked, and the palette is left on red. It marks the
     * first image as current.
     */
    private void initFragments() {
        fragmentList.clear();
        editStateList.clear();

        MyIMGEditFragment fragment;
        PagerEditState pagerEditState;

        int position = 0;
        for (ImageBean bitmap : images) {
            fragment = new MyIMGEditFragment(this, bitmap.bitmap);
            fragmentList.add(fragment);

            pagerEditState = new PagerEditState();
            pagerEditState.imgMode = IMGMode.NONE;
            pagerEditState.position = position;
            int color = getResources().getColor(R.color.image_color_red);
            mColorGroup.setCheckColor(color);
            pagerEditState.color = mColorGroup.getCheckColor();
            fragment.pagerEditState = pagerEditState;
            editStateList.add(pagerEditState);
            position++;

        }
        if (images.size() > 0) {
           images.get(0).currentNow = true;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * True only when `src` equals one of the eight palette colour resources.
     */
    private boolean inColorGroup(int src) {
        return src == getResources().getColor(R.color.image_color_white) ||
                src == getResources().getColor(R.color.image_color_red) ||
                src == getResources().getColor(R.color.image_color_black) ||
                src == getResources().getColor(R.color.image_color_yellow) ||
                src == getResources().getColor(R.color.image_color_green) ||
                src == getResources().getColor(R.color.image_color_blue) ||
                src == getResources().getColor(R.color.image_color_purple) ||
                src == getResources().getColor(R.color.image_color_pink);
    }

    /**
     * Like `initFragments`, but it reuses the existing states by index. `editStateList` must hold
     * at least as many entries as `images`, or `get` throws.
     */
    private void initFragmentsWithEditState() {
        fragmentList.clear();
        MyIMGEditFragment fragment;
        int position = 0;
        for (ImageBean bitmap : images) {
            fragment = new MyIMGEditFragment(this, bitmap.bitmap);
            fragmentList.add(fragment);
            fragment.pagerEditState = editStateList.get(position);
            position++;
        }
        if (images.size() > 0) {
            images.get(0).currentNow = true;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Offers three actions for the first page's bitmap. The chosen entry is matched by its display
     * name, not by its position in the list.
     */
    protected void createDialog(String editUrl) {
        Dialog builder = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.quiz_dialog, null);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);

        ListView dialog_listView = (ListView) view.findViewById(R.id.dialog_listView);
        TypeEntity entity;
        areaItems = new ArrayList<TypeEntity>();
        for (int i = 0; i < 3; i++) {
            entity = new TypeEntity();
            if (i == 0) {
                entity.setName(getString(R.string.send_thefile));
            } else if (i == 1) {
                entity.setName(getString(R.string.Forward));
            } else if (i == 2) {
                entity.setName(getString(R.string.saved_to_the_local));
            }
            areaItems.add(entity);
        }
        AskDialogAdapter vAdapter = new AskDialogAdapter(this, areaItems);
        dialog_listView.setAdapter(vAdapter);

        builder.show();
        dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap bitmap = images.get(0).bitmap;
                builder.dismiss();
                final TypeEntity entity = areaItems.get(position);
                // Send simply replays a tap on the send button, so it follows the full send path.
                if (entity.getName().equals(getString(R.string.send_thefile))) {
                    tv_send.performClick();
                } else if (entity.getName().equals(getString(R.string.Forward))) {
                    // Writing the file happens on a worker thread; the path comes back to
                    // `handler_image` as `what == 1`, which opens the forward screen and closes
                    // this one.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String file_name = AndroidMethod.writeBitmapToSD(bitmap, "hmc/task/image/");
                            AndroidMethod.clearBmpMemory(bitmap);
                            Message msg = Message.obtain();
                            msg.obj = file_name;
                            msg.what = 1;
                            handler_image.sendMessage(msg);
                        }
                    }).start();
                } else if (entity.getName().equals(getString(R.string.saved_to_the_local))) {
                    // A failed gallery save still posts `what == 2`, with an empty name.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String file_name = "";
                            try {
                                file_name = AndroidMethod.saveImageToGallery(MyIMGEditActivity.this, bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = file_name;
                            handler_image.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });

    }


    /**
     * Appends one page for each photo that decodes, numbering states from the current image count,
     * so positions stay in step with `images` even when some files are skipped. If no pages exist
     * at all afterwards, the activity finishes. Otherwise the pager is notified at once, and the
     * thumbnail strip is refreshed 500 ms later on the main thread.
     */
    private void addFragments(ArrayList<ScannerBean> photos) {

        MyIMGEditFragment fragment;
        PagerEditState pagerEditState;
        int positon = images.size();
        Bitmap bitmap;
        for (ScannerBean bean : photos) {
            bitmap = AndroidMethod.getBitmapFromPath(bean.getPath());
            if (bitmap == null) {
                continue;
            }
            ImageBean imageBean = new ImageBean();
            imageBean.bitmap = bitmap;
            imageBean.fileName = AndroidMethod.getFileName(bean.getPath());
            images.add(imageBean);
            // `positon` is 0 only when `images` was empty before this call and this is the first
            // photo that decoded. That page becomes current and its fragment becomes
            // `currentFragment`.
            if (positon == 0) {
               imageBean.currentNow = true;
            }
            fragment = new MyIMGEditFragment(this, bitmap);
            pagerEditState = new PagerEditState();
            pagerEditState.imgMode = IMGMode.NONE;
            pagerEditState.position = positon;
            int red2 = getResources().getColor(R.color.image_color_red);
            mColorGroup.setCheckColor(red2);
            pagerEditState.color = mColorGroup.getCheckColor();
            fragment.pagerEditState = pagerEditState;
            fragmentList.add(fragment);
            editStateList.add(pagerEditState);
            if (positon == 0) {
                currentFragment = (MyIMGEditFragment) fragmentList.get(0);
            }
            positon++;

        }
        if (fragmentList.size() == 0) {
            finish();
            return;
        } else {
            pagerAdapter.notifyDataSetChanged();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshRecycleView();
                }
            };
            handler.sendEmptyMessageDelayed(1, 500);
        }


    }

    /**
     * Removes the image and state at `position`, or at index 0 when `position` is out of range,
     * and returns if that also fails. All pages are then rebuilt by `initFragments`, which gives
     * every remaining page a fresh state (mode `NONE`, red), and the pager returns to page 0. When
     * nothing is left the activity finishes.
     */
    private void deleteFragment(int position) {
        if (images.size() > 0) {
            try {
                images.remove(position);
                editStateList.remove(position);
            } catch (IndexOutOfBoundsException e) {
                try {
                    images.remove(0);
                    editStateList.remove(0);
                } catch (Exception e1) {
                    return;
                }
            }

        }
        fragmentList.clear();
        initFragments();

        if (fragmentList.size() > 0) {
            currentFragment = (MyIMGEditFragment) fragmentList.get(0);
            currentPosition = 0;
            oldPosition = 0;
            mImgView = currentFragment.mImgView;
            // `delNow` is cleared before the jump to page 0, so later page changes save the page
            // they leave as usual.
            delNow = false;
            images.get(0).currentNow = true;
            reNewPagerAdapter();
            refreshRecycleView();
            viewPager.setCurrentItem(0);
        } else {
            finish();
            reNewPagerAdapter();
            refreshRecycleView();
        }
        showHideAddBtn();
    }

    /**
     * A new adapter over the same `fragmentList` replaces the old one. `removeAllViewsInLayout`
     * detaches the old page views before the new adapter attaches its own.
     */
    private void reNewPagerAdapter() {
        pagerAdapter = null;
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.removeAllViewsInLayout();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Copies what the current `IMGView` shows into `images[currentPosition]`, so the thumbnails
     * and a later `saveBitmap` include the edits. Any exception is swallowed, for example while
     * `mImgView` is still null before any page has been selected.
     */
    public void saveBitmapAndrefreshRecycleView() {
        try {
            Bitmap bitmap  = mImgView.saveBitmap();
            images.get(currentPosition).bitmap = bitmap;
            refreshRecycleView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder text is hidden once there is an image. It is never shown again here, not
     * even when the list becomes empty.
     */
    private void refreshRecycleView() {
        if (images.size() > 0) {
            tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        selectPicAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter shares the `images` list itself and receives the pager, so thumbnail data always
     * matches the page data.
     */
    private void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectPicAdapter = new MySelectPicAdapter(this, images, viewPager);
        recyclerView.setAdapter(selectPicAdapter);
        refreshRecycleView();
    }


    /**
     * Reads the whole stream for any URL scheme that `URL` supports into memory and decodes it. It
     * returns null on an I/O failure, which includes a malformed URL. The result is also null when
     * the bytes are not a decodable image.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            ByteStreams.copy(in, out);
            out.flush();
            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * `picnum` is 1-based: `goToPic(1)` selects index 0. It does nothing when there are no pages.
     */
    private void goToPic(int picnum) {
        int index = picnum - 1;
        if (fragmentList.size() > 0) {
            viewPager.setCurrentItem(index);
            currentFragment = (MyIMGEditFragment) fragmentList.get(index);
        }
    }

    /**
     * An offscreen limit of 100 keeps every page within 100 of the current one alive, so each
     * fragment's `mImgView` survives a swipe. With additions capped at 50 images, all pages stay
     * in that range.
     */
    private void initViewPager() {
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);


        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(100);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Unless a delete is in progress, the page being left is saved first: its bitmap
                // snapshot, its mode, its remark, and its `currentNow` flag cleared. This must
                // happen before the fields below move to the new page.
                if (delNow == false) {
                    // At this point `mImgView` and `currentPosition` still point at the page being
                    // left, so the snapshot is stored under the old index.
                    MyIMGEditActivity.myIMGEditActivity.saveBitmapAndrefreshRecycleView();
                    if (oldPosition == -1) {
                        oldPosition = 0;
                    }
                    oldFragment = (MyIMGEditFragment) fragmentList.get(oldPosition);
                    mImgView = oldFragment.mImgView;
                    PagerEditState pagerEditState = oldFragment.pagerEditState;
                    pagerEditState.imgMode = mImgView.getMode();
                    pagerEditState.position = oldPosition;//由于在调用pager的	setOnPageChangeListener监听方法时变换了位置，需要提前保存上一张位置
                    pagerEditState.color = oldFragment.pagerEditState.color;

                    PagerEditState tmp = editStateList.get(oldPosition);
                    // `et_remark` still holds the old page's text here; it is replaced with the
                    // new page's mark further down.
                    images.get(oldPosition).setMark(et_remark.getText().toString());
                    images.get(oldPosition).currentNow = false;
                }

                currentFragment = (MyIMGEditFragment) fragmentList.get(position);
                mImgView = currentFragment.mImgView;
                // The new page's colour is pushed into the shared palette and then read back into
                // its state, so the two agree.
                mColorGroup.setCheckColor(currentFragment.pagerEditState.color);
                currentPosition = position;
                oldPosition = position;//oldPosition代替currentPosition来获得当前值
                images.get(position).currentNow = true;
                recyclerView.smoothScrollToPosition(position);


                PagerEditState pagerEditState = currentFragment.pagerEditState;
                pagerEditState.color = mColorGroup.getCheckColor();
                // Restores the mode this page had when it was last left, so the next page starts
                // in its own tool and not the previous page's.
                mImgView.setMode(pagerEditState.imgMode);
                PagerEditState tmp = editStateList.get(position);

                updateModeUI();
                selectPicAdapter.notifyDataSetChanged();
                // `setText` fires `afterTextChanged`, which writes the same text back to
                // `images[oldPosition]`. That is harmless only because `oldPosition` already
                // equals `position`.
                et_remark.setText(images.get(currentPosition).getMark());
                et_remark.setSelection(et_remark.getText().toString().length());
                delNow = false;
                // The bottom bar was hidden when a colour was picked, and reappears once the user
                // moves to another page.
                showBottom();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * True from a delete tap until the next page selection, so the listener does not save into the
     * index that was just removed.
     */
    private boolean delNow;

    /**
     * Shows the bar that matches the mode: the normal bar outside edit mode, the re-edit bar
     * inside it.
     */
    private void showBottom() {
        if ((MyIMGEditActivity.myIMGEditActivity) != null) {
            if (myIMGEditActivity.isEdit == false) {
                myIMGEditActivity.ll_edit_opt.setVisibility(View.VISIBLE);
            } else {
                myIMGEditActivity.rl_reedit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing the static reference stops the page listener and other callers from reaching a
     * finished activity.
     */
    @Override
    public void finish() {
        myIMGEditActivity = null;
        super.finish();
    }

    /**
     * Registers a local image path with `CollectActivity`'s shared lists and map as an element
     * that is uploading and not yet saved: all its ids are -1, and both `url` and `wfeml_url` are
     * the local path.
     */
    private void addElement(String tmp_path, String et_envelopeSubject) {
        LocalFileBean private_bean = new LocalFileBean(tmp_path, LocalFileEnum.IMAGE);
        CollectActivity.localFileBeanMaps.put(tmp_path, private_bean);
        CollectActivity.localFileBeans.add(private_bean);
        ElementEntity entity = new ElementEntity();
        entity.setChecked(false);
        entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);//正在上传
        Element element = new Element();
        element.subject = et_envelopeSubject;
        element.url = tmp_path;
        element.collect_id = -1;
        element.id = -1;
        element.thumbTimeIndex = 0;
        element.wfemltableid = -1;//在发送消息前，这个相当于total_elements.eml_id唯一标识
        element.wfextension = "image/*";
        element.messagebody = "";
        element.geoname = "";
        element.wfeml_url = tmp_path;//是本地地址
        entity.setElement(element);
        CollectActivity.entitys.add(entity);
        CollectActivity.elements.add(element);
    }

    /**
     * Same as the overload above, but it inserts at index `p` in both lists instead of appending,
     * so `p` must lie in 0..size.
     */
    private void addElement(String tmp_path, String et_envelopeSubject, int p) {
        LocalFileBean private_bean = new LocalFileBean(tmp_path, LocalFileEnum.IMAGE);
        CollectActivity.localFileBeanMaps.put(tmp_path, private_bean);
        CollectActivity.localFileBeans.add(private_bean);
        ElementEntity entity = new ElementEntity();
        entity.setChecked(false);
        entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);//正在上传
        Element element = new Element();
        element.subject = et_envelopeSubject;
        element.url = tmp_path;
        element.collect_id = -1;
        element.id = -1;
        element.thumbTimeIndex = 0;
        element.wfemltableid = -1;//在发送消息前，这个相当于total_elements.eml_id唯一标识
        element.wfextension = "image/*";
        element.messagebody = "";
        element.geoname = "";
        element.wfeml_url = tmp_path;//是本地地址
        entity.setElement(element);
        CollectActivity.entitys.add(p, entity);
        CollectActivity.elements.add(p, element);
    }

    /**
     * Handles the add, cancel, done and send buttons. Done, and send when it came from
     * `SelectTargetActivity`, leave the switch with `break` and continue to the `editUrl` handling
     * after it. All other cases return.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_addPic:
                    // Adding is capped at 50 images in total: with 47 present, the picker gets
                    // `key_max` 3, and at 50 only the toast is shown.
                    permissionOK = PermissionTest.isPermissionsAllGranted(MyIMGEditActivity.this, PermissionTest.Action.write, 9);
                    if (!permissionOK) {
                        return;
                    }
                    if (images.size() < 50) {
                        Intent it = new Intent();
                        it.setClass(MyIMGEditActivity.this, PhotoSelectActivity.class);
                        int max_num = 50 - images.size();
                        it.putExtra("key_max", max_num);
                        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(it, 103);
                    } else {
                        String str_up_to = getString(R.string.str_up_to, 50);
                        Toast.makeText(MyIMGEditActivity.this,  str_up_to, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case R.id.tv_edit_cancel:
                    finish();
                    return;
                case R.id.tv_edit_done:
                    break;
                case R.id.tv_send:
                    // Sending does nothing without a caller tag, or while a camera shot is still
                    // being compressed.
                    if (from != null && !compressNow) {
                        try {
                            // The current remark is stored first, from whichever text field the
                            // mode shows; failures are ignored.
                            if (!isEdit) {
                                images.get(oldPosition).setMark(et_remark.getText().toString());
                            } else {
                                images.get(0).setMark(et_edit_remark.getText().toString());
                            }
                        } catch (Exception e) {
                        }
                        // Each page is written as a new temp JPEG, at quality 100 or 97 depending
                        // on `isChecked` from the picker. The written path becomes the image's
                        // URI, and a blank mark is stored as an empty string.
                        for (ImageBean bitmap : images) {
                            bitmap.tempImageUri = saveBitmap(MyIMGEditActivity.this, bitmap, isChecked);
                            bitmap.setImageUri(bitmap.tempImageUri);
                            String mark = bitmap.getMark();
                            if (mark == null || mark.trim().length() == 0) {
                                mark = "";
                            }
                            bitmap.setMark(mark);
                        }
                        // This caller gets compressed files: the compressor runs and `handler`
                        // delivers them and closes the screen.
                        if (from.equals(SelectTargetActivity.TAG)) {
                            waitDialog.startProgressDialog(msg);
                            new Thread(Thread_initData_compressor).start();
                            break;
                        } else {
                            //发送集合
                            Bimp.drr.clear();
                            for (ImageBean bitmap : images) {
                                Bimp.drr.add(bitmap.getImageUri());
                                addElement(bitmap.getImageUri(), bitmap.getMark());
                            }
                            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                                if (CollectActivity.TAG.equals(from)) {
                                    // The collect screen is called back only when `flag` is
                                    // `"upload-2"`.
                                    if (flag.equals("upload-2")) {
                                        CollectActivity.from = 2;
                                        CollectActivity.isOver = false;
                                        if (CollectActivity.activity != null) {
                                            CollectActivity.activity.collectCallBack();
                                        }
                                    }
                                } else if (ReimburseActivity.TAG.equals(from)) {
                                    if (ReimburseActivity.reimburseActivity != null) {
                                        if (Bimp.drr != null) {
                                            ReimburseActivity.reimburseActivity.setData(Bimp.drr);
                                        }
                                    }
                                } else if (IssueWorkActivity.TAG.equals(from)) {
                                    if (IssueWorkActivity.issueWorkActivity != null) {
                                        if (images != null) {
                                            IssueWorkActivity.issueWorkActivity.addRowToCursorAtLocal(images);
                                            IssueWorkActivity.issueWorkActivity.collectType = "image";
                                        }
                                    }
                                } else if (IssueNewsActivity.TAG.equals(from)) {
                                    if (IssueNewsActivity.placeholderFragment != null) {
                                        if (Bimp.drr != null) {
                                            IssueNewsActivity.placeholderFragment.addRowToCursorAtLocal(Bimp.drr);
                                            IssueNewsActivity.placeholderFragment.collectType = "image";

                                            IssueNewsActivity.placeholderFragment.tv_add_title.setText(getString(R.string.Add_image));
                                        }
                                    }
                                } else if (TaskDetailActivity.TAG.equals(from)) {
                                    // For the task screen `fromPage` is forced to `"task"`, so
                                    // `handler` routes the compressed images to
                                    // `taskDetailFragment`. It returns before `finish`, because
                                    // `handler` closes the screen itself.
                                    if (CommonField.taskDetailActivity != null || CommonField.taskDetailFragment != null || CommonField.taskDetailFragment_todo != null) {
                                        fromPage = "task";
                                        waitDialog.startProgressDialog(msg);
                                        new Thread(Thread_initData_compressor).start();
                                        return;
                                    }
                                } else if (NewsActivity.TAG.equals(from)) {
                                    // Callers from here on receive only the first saved path.
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (NewsActivity.placeholderFragment != null) {
                                        if (oneOfTwoPath != null) {
                                            NewsActivity.placeholderFragment.makeThreadPhoto(oneOfTwoPath);
                                        }
                                    }
                                } else if (BusinessActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (BusinessActivity.placeholderFragment != null) {
                                        if (oneOfTwoPath != null) {
                                            BusinessActivity.placeholderFragment.makeThreadPhoto(oneOfTwoPath);
                                        }
                                    }
                                } else if (AnnouncementActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (AnnouncementActivity.placeholderFragment != null) {
                                        if (oneOfTwoPath != null) {
                                            AnnouncementActivity.placeholderFragment.makeThreadPhoto(oneOfTwoPath);
                                        }
                                    }
                                } else if (NewsCommentListLevel2Activity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (NewsCommentListLevel2Activity.newsCommentListLevel2Activity != null) {
                                        if (oneOfTwoPath != null) {
                                            NewsCommentListLevel2Activity.newsCommentListLevel2Activity.makeThreadPhoto(oneOfTwoPath);
                                        }
                                    }
                                } else if ("middleButton".equals(from)) {
                                    intent.setClass(MyIMGEditActivity.this, QuickToDoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("elements", CollectActivity.elements);
                                    intent.putExtras(bundle);
                                    MyIMGEditActivity.this.startActivity(intent);
                                } else if (BoardActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.boardActivity != null) {
                                            CommonField.boardActivity.uploadPicToServer(oneOfTwoPath);
                                    }
                                } else if (BoardFragment.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.boardFragment != null) {
                                        CommonField.boardFragment.uploadPicToServer(oneOfTwoPath);
                                    }
                                } else if (ChatNewActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.chatNewActivity != null) {
                                        CommonField.chatNewActivity.uploadPicToServer(oneOfTwoPath);
                                    }
                                } else if (BoardAllActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.boardAllActivity != null) {
                                        CommonField.boardAllActivity.uploadPicToServer(oneOfTwoPath);
                                    }
                                } else if (BoardClassifyActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.boardClassifyActivity != null) {
                                        CommonField.boardClassifyActivity.uploadPicToServer(oneOfTwoPath);
                                    }
                                } else if (DisCordActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.disCordActivity != null) {
                                        CommonField.disCordActivity.uploadPicToServer(oneOfTwoPath);
                                    }
                                }else if (BoardManageActivity.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.boardManageActivity != null) {
                                        CommonField.boardManageActivity.uploadPicToServer
                                                (oneOfTwoPath);
                                    }
                                }else if (DformMenuTwoFragment.TAG.equals(from)) {
                                    String oneOfTwoPath = Bimp.drr.get(0);
                                    if (CommonField.dformMenuTwoFragment != null) {
                                             CommonField.dformMenuTwoFragment.uploadPicToServer(oneOfTwoPath);
                                    }
                                }
                            }

                            // Closes the editor after handing the images to the caller, unless the
                            // handler closes it once compression is done.
                            finish();
                        }
                    }
                    return;
                default:
                    return;
            }

            // reached from tv_edit_done, and from tv_send when coming from SelectTargetActivity
            if (editUrl != null && editUrl.trim().length() > 0) {
                // The `"middleEdit"` caller gets the first page saved and handed back with its
                // `editUrl`, and the editor closes. Any other caller gets the send, forward and
                // save dialog.
                if ("middleEdit".equals(from)) {
                    ImageBean bitmap = images.get(0);
                    bitmap.tempImageUri = saveBitmap(MyIMGEditActivity.this, bitmap, isChecked);
                    bitmap.editUrl = editUrl;
                    bitmap.setImageUri(bitmap.tempImageUri);
                    QuickToDoActivity.quickToDoActivity.handleEditedElement(bitmap);
                    finish();
                } else {
                    createDialog(editUrl);
                }
            }
        }
    };

    /**
     * Writes to a new random UUID folder under tempPath with the image's own file name, or to
     * tempPath under a random UUID name when it has none. Quality is 100 when isChecked, otherwise 97. Returns the
     * absolute path, or null on IOException.
     */
    public static String saveBitmap(Context context, ImageBean imageBean, boolean isChecked) {
        File file = null;
        try {
            if (imageBean.fileName != null && imageBean.fileName.trim().length() != 0) {
                // Each call gets its own UUID folder, so two images with the same file name never
                // overwrite each other.
                file = new File(tempPath + generateFileName() + File.separator + imageBean.fileName.trim());
            } else {
                file = new File(tempPath + generateFileName() + ".jpg");
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            if (isChecked) {
                imageBean.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } else {
                imageBean.bitmap.compress(Bitmap.CompressFormat.JPEG, 97, fOut);
            }
            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        FileUtils.getFileSize(file);
        return file.getAbsolutePath();
    }

    /**
     * A random UUID string, used as a folder name or as a file base name.
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps toolbar buttons to commands on the current page and does nothing while there are no
     * pages. Entering clip mode stops pager swiping; after a clip cancel or done, swiping comes
     * back only if the sub panel is hidden. Every branch except delete and cancel ends by saving
     * the page's bitmap again.
     */
    public void onClick(View v) {
        if (fragmentList.size() == 0) {
            return;
        }
        int id = v.getId();

        if (id == R.id.rb_doodle) {//涂鸦用的
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.btn_undo) { // 撤销
            onUndoClick();
        } else if (id == R.id.rb_text) {
            onTextModeClick();
        } else if (id == R.id.btn_clip) {
            viewPager.setScanScroll(false);
            onModeClick(IMGMode.CLIP);
        } else if (id == R.id.ib_clip_cancel) { // 取消剪
            onCancelClipClick();
            if (mLayoutOpSub.getVisibility() == View.VISIBLE) {
                viewPager.setScanScroll(false);
            } else {
                viewPager.setScanScroll(true);
            }
        } else if (id == R.id.ib_clip_done) { // 确认剪切
            onDoneClipClick();
            if (mLayoutOpSub.getVisibility() == View.VISIBLE) {
                viewPager.setScanScroll(false);
            } else {
                viewPager.setScanScroll(true);
            }
        } else if (id == R.id.tv_clip_reset) { // 重置剪切
            onResetClipClick();
        } else if (id == R.id.ib_clip_rotate) { // 旋转剪切
            onRotateClipClick();
        } else if (id == R.id.btn_recycle) { // 删除当前图片
            // `delNow` must be set before the delete so that the page change it triggers does not
            // save into the removed index.
            delNow = true;
            deleteFragment(currentPosition);
            showBottom();
            return;
        } else if (id == R.id.iv_cancel) {
            back();
            return;
        }
        saveBitmapAndrefreshRecycleView();
    }

    /**
     * Undoes the last doodle on the current page, then saves its bitmap again.
     */
    public void onUndoClick() {
        mImgView = currentFragment.mImgView;
        mImgView.getMode();
        mImgView.undoDoodle();
        saveBitmapAndrefreshRecycleView();
    }

    /**
     * The dialog is built once and reused. Its show and dismiss hide and restore the operation
     * bar, and after showing, its own palette is set to the current colour.
     */
    public void onTextModeClick() {
        if (null == mTextDialog) {
            mTextDialog = new IMGTextEditDialog(this, this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
        mTextDialog.mColorGroup.setCheckColor(mColorGroup.getCheckColor());
    }

    /**
     * Tapping the active mode again turns it off. Example: in `DOODLE`, tapping doodle sets
     * `NONE`, so `updateModeUI` hides the sub panel and swiping resumes. Entering `CLIP` switches
     * the operation bar to its clip child.
     */
    public void onModeClick(IMGMode mode) {
        mImgView = currentFragment.mImgView;
        cm = mImgView.getMode();
        if (cm == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        if (mode == IMGMode.CLIP) {
            setOpDisplay(OP_CLIP);
        }
    }

    /**
     * Negative values such as `OP_HIDE` are ignored, so the bar keeps its current child.
     */
    public void setOpDisplay(int op) {
        if (op >= 0)
            mOpSwitcher.setDisplayedChild(op);
    }

    /**
     * `DOODLE` and `MOSAIC` show their sub panel and `NONE` hides it. Any other mode, such as
     * `CLIP`, leaves the sub panel as it is.
     */
    public void updateModeUI() {
        mImgView = currentFragment.mImgView;
        mode = mImgView.getMode();
        switch (mode) {
            case DOODLE:
                setOpSubDisplay(OP_SUB_DOODLE);
                break;
            case MOSAIC:
                setOpSubDisplay(OP_SUB_MOSAIC);
                break;
            case NONE:
                setOpSubDisplay(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding the sub panel clears the doodle radio's colour background and lets the pager swipe.
     * Showing it locks swiping and draws the doodle radio with the current colour as background
     * and the text radio without one.
     */
    public void setOpSubDisplay(int index) {
        if (index < 0) {
            mLayoutOpSub.setVisibility(View.GONE);

            rb_doodle.setShowColorBg(false);
            rb_doodle.invalidate();
            viewPager.setScanScroll(true);

        } else {
            mOpSubSwitcher.setDisplayedChild(index);
            mLayoutOpSub.setVisibility(View.VISIBLE);
            setRb(rb_doodle, mColorGroup.getCheckColor(), true);
            setRb(rb_text, mColorGroup.getCheckColor(), false);
            viewPager.setScanScroll(false);
        }
    }

    /**
     * A palette choice hides the bottom bar until `showBottom` runs again, then applies the
     * colour.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        mColorGroup.isCheckChange = true;
        if(isEdit==false){
            myIMGEditActivity.ll_edit_opt.setVisibility(View.GONE);
        }else{
            myIMGEditActivity.rl_reedit.setVisibility(View.GONE);

        }
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * Applies the colour to the pen, the doodle radio and the page's state, and stores it in the
     * session under `doodle_color` as decimal text. White switches both radios to their alternate
     * drawables. If a text sticker is in the foreground, its text is replaced by a recoloured
     * `IMGText`.
     */
    public void onColorChanged(int color) {//支持选中text对象的改变的颜色
        mImgView = currentFragment.mImgView;
        mImgView.setPenColor(color);
        rb_doodle.setColor(color);
        rb_doodle.invalidate();
        currentFragment.pagerEditState.color = color;
        session.putSessionInfo("doodle_color", "" + color);
        IMGStickerTextView sticker = mImgView.mImage
                .forgroundSticker;
        if (color == getResources().getColor(R.color.image_color_white)) {
            myIMGEditActivity.rb_text.changeDrawable(R.drawable.piceditor_text_down);
            myIMGEditActivity.rb_doodle.changeDrawable(R.drawable.piceditor_doodle_down);
        }else{
            myIMGEditActivity.rb_text.changeDrawable(R.drawable.piceditor_text);
            myIMGEditActivity.rb_doodle.changeDrawable(R.drawable.piceditor_doodle);
        }
        if (null != sticker) {
            IMGText txt = new IMGText(sticker.mText.getText(), color);
            sticker.setText(txt);
            setRb(rb_text, color, true);
        }
    }

    /**
     * Sets the radio's colour and whether that colour fills its background, then redraws it.
     */
    public void setRb(IMGRadio rb, int color, boolean showColorBg) {
        rb.setColor(color);
        rb.setShowColorBg(showColorBg);
        rb.invalidate();
    }

    /**
     * Called by the text dialog with the finished text. The text is added to the current page as a
     * sticker and the bitmap is saved again.
     */
    @Override
    public void onText(IMGText text) {
        mImgView = currentFragment.mImgView;
        mImgView.addStickerText(text);
        saveBitmapAndrefreshRecycleView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mOpSwitcher.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        mOpSwitcher.setVisibility(View.GONE);
    }

    /**
     * Cancelling leaves the view's mode to decide which operation child is shown: the clip bar if
     * it is still in `CLIP`, the normal bar otherwise.
     */
    public void onCancelClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.cancelClip();
        setOpDisplay((mImgView.getMode() == IMGMode.CLIP) ? OP_CLIP : OP_NORMAL);
    }

    /**
     * The crop is applied and saved into `images` before the bar switches, so the thumbnail shows
     * the cropped image.
     */
    public void onDoneClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.doClip();
        saveBitmapAndrefreshRecycleView();
        setOpDisplay((mImgView.getMode() == IMGMode.CLIP) ? OP_CLIP : OP_NORMAL);
    }

    /**
     * Reset and rotate do not save the bitmap here; `onClick` does so after calling them.
     */
    public void onResetClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.resetClip();
    }

    public void onRotateClipClick() {
        mImgView = currentFragment.mImgView;
        mImgView.doRotate();
    }


    /**
     * `getItem` reads the outer `fragmentList` and `getCount` reads `mfragmentList`; the
     * constructor calls shown always pass that same list. `destroyItem` is empty, so pages
     * scrolled out of range are not removed or state-saved by the base adapter.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mfragmentList;
        private FragmentManager fm;


        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mfragmentList = list;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            MyIMGEditFragment fragment = (MyIMGEditFragment) fragmentList.get(position);
            // Only when the list holds null at this position is a fragment built from the image's
            // URI and bitmap.
            if (fragment == null) {
                final String bitmapPath = images.get(position).getImageUri();
                Bitmap imgBitmap = images.get(position).bitmap;
                fragment = MyIMGEditFragment.getInstance(bitmapPath, MyIMGEditActivity.this, imgBitmap);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mfragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Camera (102): the shot is compressed to at most 1920x1080 at quality 100 on the I/O
     * scheduler, and a page is added on the main thread, from the original file if compression
     * fails. Picker (103) adds its pages, video (104) just closes, and 5 applies the mention
     * choice and reopens the keyboard. A cancelled result closes the editor when there are no
     * pages.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102: {
                    new Compressor(this)
                            .setMaxWidth(1920)
                            .setMaxHeight(1080)
                            .setQuality(100)
                            .compressToFileAsFlowable(new File(fileName))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File file) {
                                    fileName = file.getAbsolutePath();
                                    addShotPage();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    addShotPage();
                                }
                            });
                    // Set straight after subscribing; the callbacks are delivered on the main
                    // thread, which is busy here, so they cannot clear it before it is set.
                    compressNow = true;
                }

                break;
                case 103:
                    handleSelectPicture(data);
                    break;

                case 104:
                    finish();
                    break;
                case 5:
                    et_remark.handleResult(requestCode, resultCode, data);
                    InputTools.KeyBoard(et_remark, "open");
                    break;
                default:
                    break;
            }
        } else {
            if (fragmentList.size() == 0) {
                finish();
            }
        }
    }

    /** Adds the camera shot at fileName as a page, compressed or, when that failed, as taken. */
    private void addShotPage() {
        // Wraps the shot's path in a `ScannerBean` so that it goes through the same `addFragments`
        // path as picked photos.
        oldPosition = 0;
        ScannerBean scannerBean = new ScannerBean();
        scannerBean.setPath(fileName);
        photos = new ArrayList<>();
        photos.add(scannerBean);
        addFragments(photos);
        showHideAddBtn();
        compressNow = false;
    }

    /**
     * Only in single-picture mode: the add button is disabled once one page exists and enabled
     * when none do. Otherwise it is left alone.
     */
    private void showHideAddBtn() {
        if (onlyOne) {
            if (fragmentList.size() > 0) {
                iv_addPic.setEnabled(false);
            } else {
                iv_addPic.setEnabled(true);
            }
        }
    }

    /**
     * `isChecked` from the picker decides the JPEG quality that `saveBitmap` uses later: 100 when
     * set, 97 otherwise.
     */
    public void handleSelectPicture(Intent data) {
        if (data != null && data.getExtras() != null) {
            isChecked = data.getBooleanExtra("isChecked", false);
            photos = (ArrayList<ScannerBean>) data.getExtras().getSerializable("photos");
            if (photos != null && !photos.isEmpty()) {
                addFragments(photos);
                showHideAddBtn();
            } else {
                Toast.makeText(this, getString(R.string.choose_picture), Toast.LENGTH_LONG).show();
            }
        }
        if (fragmentList.size() == 0) {
            finish();
        }
    }

    /**
     * Runs on a plain thread but only subscribes. Each compression to at most 1920x1080 runs on
     * the I/O scheduler, and each result is applied on the main thread, replacing that image's URI
     * with the compressed file.
     */
    private Runnable Thread_initData_compressor = new Runnable() {
        int completed;

        @Override
        public void run() {
            for (ImageBean imageBean : images) {

                AndroidMethod.readPictureDegree(imageBean.getImageUri());
                new Compressor(MyIMGEditActivity.this)
                        .setMaxWidth(MAX_WIDTH)
                        .setMaxHeight(1080)
                        .setQuality(100)
                        .compressToFileAsFlowable(
                                new File(imageBean.getImageUri())
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                imageBean.setImageUri(file.getAbsolutePath());
                                completed++;
                                // completed counts images that have come back, compressed or not.
                                // The finishing message is sent once every image in images has
                                // come back, and not before.
                                if (completed == images.size()) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                completed++;
                                if (completed == images.size()) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        });
            }

        }

    };
    private static final int MAX_HEIGHT = 1920;
    private static final int MAX_WIDTH = 1920;
    /**
     * Runs once every compression has come back. It hands `images` to the screen named by
     * `fromPage`, resets the shared state, closes the target-select and media-pager screens if
     * they are open, and closes this one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                waitDialog.stopProgressDialog();
                if (images != null && images.size() > 0 && fromPage != null) {
                    // `"chat"` is tested on its own, so it still falls into the chain below
                    // without matching any branch there.
                    if ("chat".equals(fromPage.trim()) && CommonField.chatFragment != null) {
                        // Without `activityPic` the images go through `sendpic`; with it, through
                        // `sendpicProgress`.
                        if (activityPic == null)
                            CommonField.chatFragment.sendpic(images);
                        else
                            CommonField.chatFragment.sendpicProgress(images);
                    }
                    if ("boardChat".equals(fromPage.trim())) {// 大看板聊天界面
                        if (CommonField.kanbanChatFragment != null) {
                            if (activityPic == null)
                                CommonField.kanbanChatFragment.sendpic(images);
                            else
                                CommonField.kanbanChatFragment.sendpicProgress(images);
                        }

                    } else if ("task".equals(fromPage.trim())) {
                        if (CommonField.taskDetailFragment != null) {
                            CommonField.taskDetailFragment.sendpic(images);
                        }
                    } else if ("task_todo".equals(fromPage.trim())) {
                        if (CommonField.taskDetailFragment_todo != null) {
                            CommonField.taskDetailFragment_todo.sendpic(images);
                        }
                    } else if ("announment".equals(fromPage.trim())) {
                        if (CommonField.announcementActivity != null) {
                            CommonField.announcementActivity.sendAnnounmentPic(images);
                        }
                    } else if ("newsCommentListLevel2".equals(fromPage.trim())) {
                        if (NewsCommentListLevel2Activity.newsCommentListLevel2Activity != null) {
                            NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendAnnounmentPic(images);
                        }
                    } else if ("announmentList".equals(fromPage.trim())) {
                        if (SelectPicPopupWindow.selectPicPopupWindow != null) {
                            SelectPicPopupWindow.selectPicPopupWindow.sendAnnounmentPic(images);
                        }
                    }
                }
                from = null;
                oldPosition = -1;
                if (SelectTargetActivity.selectTargetActivity != null) {
                    SelectTargetActivity.selectTargetActivity.finish();
                }
                if (MediaPagerActivity.mediaPagerActivity != null) {
                    MediaPagerActivity.mediaPagerActivity.finish();
                }
                finish();

            }
        }
    };

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23. It returns 0 if the
     * density cannot be read.
     */
    public static int dip2px(Context ctx, float dipValue) {
        float scale = 0;
        try {
            scale = ctx.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 0;
        }
        return (int) (dipValue * scale + 0.5f);
    }

}
