/*
 * Shows the pictures whose paths arrive in the "uris" extra, one at a time in a large preview
 * above a horizontal thumbnail strip. The user can crop, doodle on, delete or add pictures and
 * attach a remark to each, then the list is handed back to the screen named by the "from" extra.
 * onCreate builds the images list, onItemClick and saveChanged move the selection, and
 * onActivityResult writes edited or newly picked paths back into that list. All of these share the
 * static oldPosition index into images. The exit paths reset oldPosition to -1 and clear from, so
 * later calls see no active selection or destination.
 */
package com.garrania.send;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrilix.bean.ScannerBean;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.HorizontalListView;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.send.adapter.DealPicture_adapter;
import com.brirovex.bean.ImageBean;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.activity.IssueWorkActivity;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class DealPictureActivity extends BaseYSJActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_cancel;
    private TextView tv_send;
    private ImageView iv_title_delete;
    private ImageView iv_title_crop;
    private ImageView iv_title_edit;
    private LinearLayout ll_remark;
    private EditText et_remark;
    private HorizontalListView listView;
    private ImageView iv_crop;

    /**
     * Pictures last returned by the photo picker (request 103); each path is wrapped in a new
     * ImageBean and inserted into images.
     */
    List<ScannerBean> photos;
    /**
     * One bean per picture in strip order, shared with the adapter, so every change is followed by
     * notifyDataSetChanged; in multi-picture modes a trailing null element is the "add" cell.
     */
    private ArrayList<ImageBean> images;
    private DealPicture_adapter adapter;
    /**
     * Index into images of the picture in the preview, or -1 for none; being static it survives
     * this instance, which is why every exit path sets it back to -1.
     */
    public static int oldPosition = -1;
    /**
     * True when the caller takes only a single picture; then no add cell is appended and deleting
     * the picture closes the screen.
     */
    private boolean showOnePic = true;
    private WaitDialog waitDialog;
    private String title;//标题
    private String msg;//等待信息
    ;
    private static final int REQUEST_CODE_GRAFFITI = 101; //涂鸦
    private static final int REQUEST_CODE_CLIP = 102; //裁剪
    /**
     * Paths from the launching intent; never null after onCreate.
     */
    private ArrayList<String> uris;
    /**
     * Tag of the launching screen; it chooses the button label, whether the remark box and add
     * cell appear, and where tv_send delivers the result, and null makes tv_send do nothing.
     */
    private String from;//消息详情，新闻详情，评论2,商家详情，SelectTargetActivity页面跳转来，null

    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_picture);
        inAnimationEnable = false;
        outAnimationEnable = false;
        title = getString(R.string.Prompt);
        msg = getString(R.string.Please_wait);

        waitDialog = new WaitDialog(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        iv_title_delete = (ImageView) findViewById(R.id.iv_title_delete);
        iv_title_delete.setOnClickListener(this);
        iv_title_crop = (ImageView) findViewById(R.id.iv_title_crop);
        iv_title_crop.setOnClickListener(this);
        iv_title_edit = (ImageView) findViewById(R.id.iv_title_edit);
        iv_title_edit.setOnClickListener(this);

        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        listView = (HorizontalListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        iv_crop = (ImageView) findViewById(R.id.iv_crop);

        Intent intent = getIntent();
        uris = intent.getStringArrayListExtra("uris");
        // A missing extra becomes an empty list so the size check and loop below need no null
        // test.
        if (uris == null) uris = new ArrayList<>();

        from = intent.getStringExtra("from");

        fromPage = intent.getStringExtra("fromPage");
        images = new ArrayList<>();
        // Selects the first picture when any arrive; with none, the static oldPosition keeps
        // whatever value a previous exit left, normally -1.
        if (uris.size() > 0) {
            oldPosition = 0;
            for (String path : uris) {
                images.add(new ImageBean(path, false, ""));
            }
        }

        // Task detail, news, business and second-level comment callers each accept one picture.
        if (from != null && (TaskDetailActivity.TAG.equals(from)||NewsActivity.TAG.equals(from)|| BusinessActivity.TAG.equals(from)||NewsCommentListLevel2Activity.TAG.equals(from))) {
            showOnePic = true;

        } else {
            showOnePic = false;
        }

        // Only the SelectTargetActivity and IssueWorkActivity callers show the remark box, and
        // both always get an add cell; other callers get one only in multi-picture mode, so from =
        // NewsActivity.TAG with one uri leaves images = [bean].
        if (from != null && from.equals(SelectTargetActivity.TAG)) {
            ll_remark.setVisibility(View.VISIBLE);
            tv_send.setText(getString(R.string.send));
            images.add(null);
        } else {
            if (from != null && IssueWorkActivity.TAG.equals(from)) {
                ll_remark.setVisibility(View.VISIBLE);
                tv_send.setText(getString(R.string.OK));
                images.add(null);
            } else {
                ll_remark.setVisibility(View.GONE);
                tv_send.setText(getString(R.string.OK));
                if (!showOnePic) {
                    images.add(null);
                }
            }
        }

        adapter = new DealPicture_adapter(this, images, listView);
        try {
            // With no uris the first element is the null add cell or the list is empty, so this
            // throws and the preview is simply left blank.
            adapter.dowmLoad2(iv_crop, images.get(0).getImageUri());
        } catch (Exception e) {
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_cancel://取消
                back();
                break;

            case R.id.tv_send://完成
                // Without a destination there is nowhere to deliver the pictures, so the button is
                // ignored.
                if (from == null) return;
                try {
                    // Saves the text typed for the current picture before delivery; with
                    // oldPosition -1 the lookup throws and is ignored.
                    images.get(oldPosition).setMark(et_remark.getText().toString());
                } catch (Exception e) {
                }
                // Drops the trailing add cell so only real pictures are delivered; only the last
                // element is checked.
                if (images.size() > 0 && images.get(images.size() - 1) == null) images.remove(images.size() - 1);

                // For SelectTargetActivity the screen stays open behind a wait dialog while each
                // picture is compressed off the main thread.
                if (from.equals(SelectTargetActivity.TAG)) {
                    waitDialog.startProgressDialog(msg);
                    new Thread(Thread_initData_compressor).start();
                } else {
                    // Bimp.drr is a shared static list that the callers read; it is emptied and
                    // refilled in strip order.
                    Bimp.drr.clear();
                    for (ImageBean s : this.images) {
                        Bimp.drr.add(s.getImageUri());
                    }

                    // Each caller is reached through a static reference it holds; the task detail,
                    // news, business and level-2 comment callers take only the first path.
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        if (IssueWorkActivity.TAG.equals(from)) {
                            IssueWorkActivity.issueWorkActivity.collectType = "image";
                        } else if (IssueNewsActivity.TAG.equals(from)) {
                            IssueNewsActivity.placeholderFragment.addRowToCursorAtLocal(Bimp.drr);
                            IssueNewsActivity.placeholderFragment.collectType = "image";
                            IssueNewsActivity.placeholderFragment.tv_add_title.setText(getString(R.string.Add_image));
                        } else if (TaskDetailActivity.TAG.equals(from)) {
                            String objUri = Bimp.drr.get(0);
                            if (CommonField.taskDetailFragment != null)
                                CommonField.taskDetailFragment.donePic(objUri);

                            if (CommonField.taskDetailFragment_todo != null)
                                CommonField.taskDetailFragment_todo.donePic(objUri);
                        }else if(NewsActivity.TAG.equals(from)){
                            String objUri = Bimp.drr.get(0);
                            NewsActivity.placeholderFragment.makeThreadPhoto(objUri);
                        }

                        else if(BusinessActivity.TAG.equals(from)){
                            String objUri = Bimp.drr.get(0);
                            BusinessActivity.placeholderFragment.makeThreadPhoto(objUri);
                        }
                        else if(NewsCommentListLevel2Activity.TAG.equals(from)){
                            String objUri = Bimp.drr.get(0);
                            NewsCommentListLevel2Activity.newsCommentListLevel2Activity.makeThreadPhoto(objUri);
                        }
                    }
                    oldPosition = -1;
                    finish();
                }
                break;
            //裁剪
            case R.id.iv_title_crop:
                // Starts empty and stays so only if the lookup fails, in which case the switch
                // exits and no crop screen opens.
                String currentUri = "";
                try {
                    currentUri = images.get(oldPosition).getImageUri();
                } catch (Exception e) {
                    break;
                }
                //开启自带裁剪、旋转等
                Intent clipIntent = new Intent(this, ClipLocalActivity.class);
                clipIntent.putExtra("mPath", currentUri);
                // The cropped path comes back in onActivityResult under REQUEST_CODE_CLIP.
                startActivityForResult(clipIntent, REQUEST_CODE_CLIP);
                break;

            //删除
            case R.id.iv_title_delete:
                String content = getString(R.string.sure_delete_picture);
                DeleteManageDialog dialog = new DeleteManageDialog(DealPictureActivity.this, title, content);
                dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        // Single-picture mode discards the only picture and closes; oldPosition
                        // goes from 0 to -1.
                        if (showOnePic) {
                            images.clear();
                            oldPosition--;
                            Toast.makeText(DealPictureActivity.this, getString(R.string.choose_picture), Toast.LENGTH_SHORT).show();
                            from = null;
                            finish();
                        } else {
                            // More than two elements means at least two real pictures plus the add
                            // cell, so one can go and a picture still remains to show.
                            if (images.size() > 2) {
                                ImageBean imageBean = images.get(oldPosition);
                                String path = imageBean.getImageUri();
                                // The file on disk is deleted only for beans whose isSelected() is
                                // true; other files are left.
                                if (imageBean.isSelected()) {
                                    File file = new File(path);
                                    if (file.exists()) file.delete();
                                }
                                images.remove(oldPosition);
                                // Keeps the selection on a real picture: from [A,B,null], deleting
                                // index 1 leaves [A,null], and 0 < 1 moves oldPosition to 0 (A);
                                // deleting index 0 leaves [B,null], 0 < 0 is false, so index 0 now
                                // shows B.
                                if (images.size() - 2 < oldPosition) oldPosition--;
                                adapter.dowmLoad2(iv_crop, images.get(oldPosition).getImageUri());
                                et_remark.setText(images.get(oldPosition).getMark());
                                et_remark.setSelection(images.get(oldPosition).getMark().length());
                                adapter.notifyDataSetChanged();
                            } else if (images.size() == 2) {
                                images.remove(oldPosition);
                                adapter.notifyDataSetChanged();
                                oldPosition = -1;
                                if (from != null && from.equals(SelectTargetActivity.TAG)) {
                                    // Tells SelectTargetActivity that the user came back from this
                                    // screen.
                                    SelectTargetActivity.isFromDealPicture = true;
                                }
                                from = null;
                                Toast.makeText(DealPictureActivity.this, getString(R.string.choose_picture), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                oldPosition = -1;
                                if (from != null && from.equals(SelectTargetActivity.TAG)) {
                                    SelectTargetActivity.isFromDealPicture = true;
                                }
                                from = null;
                                Toast.makeText(DealPictureActivity.this, getString(R.string.choose_picture), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                    }
                });
                dialog.showDialog();
                break;

            //涂改、涂鸦
            case R.id.iv_title_edit:
                String currentPath = "";
                try {
                    currentPath = images.get(oldPosition).getImageUri();
                } catch (Exception e) {
                    break;
                }
                //开启涂鸦页面
                Intent editIntent = new Intent(this, GraffitiActivity.class);
                editIntent.putExtra("mPath", currentPath);
                // The doodled path comes back in onActivityResult under REQUEST_CODE_GRAFFITI.
                startActivityForResult(editIntent, REQUEST_CODE_GRAFFITI);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
        // Taps past the end of the list are ignored.
        if (position >= this.images.size()) return;
        if (images.get(position) != null) {//点击缩略图
            // Stores the current remark before switching; tapping the selected thumbnail again
            // just saves and returns.
            images.get(oldPosition).setMark(et_remark.getText().toString());
            if (oldPosition == position) return;
            saveChanged(position);// 保存更改

        } else {//点击加号，打开相册选择器
            // The picker needs write permission; request code 9 is passed to the permission check,
            // and without it nothing opens.
            boolean isCheck = PermissionTest.isPermissionsAllGranted(this, PermissionTest.Action.write, 9);
            if (!isCheck) return;
            // images.size() counts the add cell, so 51 elements means 50 real pictures, the cap.
            if (this.images.size() < 51) {
                Intent in = new Intent();
                in.setClass(this, PhotoSelectActivity.class);
                // Asks only for the remaining room: 3 pictures plus the add cell is size 4, so 50
                // - 4 + 1 = 47.
                in.putExtra("key_max", 50 - this.images.size() + 1);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(in, 103);
            } else {
                Toast.makeText(this, getString(R.string.str_up_to, 50), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Loads the target bean's remark with the cursor at its end, passes the old and new index to
     * the adapter's updateStatus and shows the target in the preview; oldPosition itself is not
     * assigned here.
     */
    public void saveChanged(int position) {
        //保存更改
        ImageBean bean = images.get(position);
        et_remark.setText(bean.getMark());
        et_remark.setSelection(bean.getMark().length());
        adapter.updateStatus(oldPosition, position);
        adapter.dowmLoad2(iv_crop, bean.getImageUri());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CLIP: //裁剪
                case REQUEST_CODE_GRAFFITI: //涂鸦
                    // Crop and doodle both return the edited file in "mPath", which replaces the
                    // selected bean's path so sending uses the edited file.
                    if (data == null || data.getExtras() == null) return;
                    String mPath = data.getStringExtra("mPath");
                    images.get(oldPosition).setImageUri(mPath);
                    adapter.dowmLoad2(iv_crop, mPath);
                    adapter.notifyDataSetChanged();
                    break;
                case 103: //相册选择器
                    //判断是否是选择器中选的图片
                    if (data == null || data.getExtras() == null) return;

                    photos = (List<ScannerBean>) data.getExtras().getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        for (ScannerBean photo : photos) {
                            // Inserting at size - 1 keeps the add cell last: [A,null] plus picks P
                            // and Q gives [A,P,Q,null].
                            images.add(images.size() - 1, new ImageBean(photo.getPath(), false, ""));
                        }
                        // When nothing was selected, the first picture becomes the selection and
                        // the preview.
                        if (oldPosition < 0) {
                            oldPosition = 0;
                            adapter.dowmLoad2(iv_crop, images.get(0).getImageUri());
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolls the strip to the selected thumbnail.
                        listView.setSelection(oldPosition);
                    } else {
                        // An empty pick only shows a prompt; the list is unchanged.
                        Toast.makeText(this, getString(R.string.choose_picture), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * 硬件返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     */
    public void back() {
        // In multi-picture modes the add cell keeps the list non-empty, so the confirmation dialog
        // appears there too.
        if (images.size() > 0) {
            String content = getString(R.string.sure_save_return_picture);
            DeleteManageDialog dialog = new DeleteManageDialog(DealPictureActivity.this, title, content);
            dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    // Confirming removes the files in the "hmc/send" directory, flags
                    // SelectTargetActivity if it was the caller, resets the shared state and
                    // closes.
                    AndroidMethod.deleteFilesInDir("hmc/send");
                    if (from != null && from.equals(SelectTargetActivity.TAG)) {
                        SelectTargetActivity.isFromDealPicture = true;
                    }
                    from = null;
                    oldPosition = -1;
                    finish();
                }
            });
            dialog.showDialog();
        } else {
            AndroidMethod.deleteFilesInDir("hmc/send");
            if (from != null && from.equals(SelectTargetActivity.TAG)) {
                SelectTargetActivity.isFromDealPicture = true;
            }
            from = null;
            oldPosition = -1;
            finish();
        }

    }

    /**
     * Compresses each picture with Luban and skips files at or below the 1024 threshold passed to
     * ignoreBy; n counts both successes and errors, so message 1 is sent once every picture has
     * reported.
     */
    private Runnable Thread_initData_luban = new Runnable() {
        // 已处理完的图片数
        int n;

        @Override
        public void run() {
            for (final ImageBean imageBean : images) {
                AndroidMethod.readPictureDegree(imageBean.getImageUri());
                Luban.with(DealPictureActivity.this)
                        .ignoreBy(1024/*fileMaxSize*/)
                        .load(new File(imageBean.getImageUri()))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Success replaces the bean's path with the compressed file; an
                                // error keeps the original path.
                                imageBean.setImageUri(file.getAbsolutePath());
                                n++;
                                if (n == images.size()) handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onError(Throwable e) {
                                n++;
                                if (n == images.size()) handler.sendEmptyMessage(1);
                            }
                        }).launch();
            }
        }
    };

    /**
     * Used by tv_send for SelectTargetActivity: each picture is compressed at quality 100 on the
     * io scheduler and its result arrives on the main thread.
     */
    private Runnable Thread_initData_compressor = new Runnable() {
        // 已压缩完的图片数
        int n;

        @Override
        public void run() {
            for (final ImageBean imageBean : images) {
                AndroidMethod.readPictureDegree(imageBean.getImageUri());
                new Compressor(DealPictureActivity.this)
                        .setQuality(100)
                        .compressToFileAsFlowable(new File(imageBean.getImageUri()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                imageBean.setImageUri(file.getAbsolutePath());
                                // n counts successful results only; when it equals the list size,
                                // message 1 is posted, and an error is just printed without being
                                // counted.
                                n++;
                                if (n == images.size()) handler.sendEmptyMessage(1);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    };

    /**
     * Receives the completion message 1 posted by the compression runnables on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };
}
