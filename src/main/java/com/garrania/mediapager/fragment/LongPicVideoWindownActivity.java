/*
 * Shows a full-width action sheet for a long-pressed picture or video and carries out whichever
 * action is tapped. onCreate sizes the window, reads the intent extras, then builds the views, and
 * the extras decide which rows are visible. Each action either starts another activity, downloads
 * the file into the gallery through HttpUtils, or runs a worker Runnable that posts to
 * handler_task. handler_task then forwards the saved file or shows a toast and closes the sheet.
 * The str field carries the result text from worker threads to handler_task, and every exit goes
 * through the overridden finish.
 */
package com.garrania.mediapager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovex.MyIMGEditActivity;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.PicToFontActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.send.SelectTargetActivity;
import com.garrania.work.activity.IssueWorkActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LongPicVideoWindownActivity extends Activity implements View.OnClickListener {
    /**
     * Each action has an outer row, which is shown or hidden, and an inner _click row, which gets
     * the listener and sometimes a new background; ll_cancel is a single row.
     */
    private LinearLayout ll_send_friend,ll_send_friend_click,
            ll_save_local,ll_save_local_click,
            ll_pic_to_font,ll_pic_to_font_click,
            ll_extract_qrpic,ll_extract_qrpic_click,
            ll_edit,ll_edit_click,
            ll_locate_chat,ll_locate_chat_click,
            ll_canlerder,ll_canlerder_click,
            ll_cancel;
    /**
     * Divider views that initView hides when the rows around them are dropped and a _click row
     * becomes the last visible one.
     */
    private TextView tv_line,tv_line1;
    private Context ctx;
    /**
     * Most of these are copied from intent extras in getIntentValue. str holds the toast text
     * written by worker threads, and imgUrl is set only by doneThreadImage.
     */
    private String send_flag,id,the_flag,qrCodeString,url,login_userid,fullFilePath,imgUrl,mime,desc, appId, str,str_loading;
    /**
     * Created in initView and shown and hidden by downloadAndSaveToGallery's download callbacks.
     */
    public WaitDialog waitDialog;
    private TextView line_copy;
    /**
     * Used to look up ChatForumInfo rows by message id in the calendar and picture-to-text click
     * cases; it stays null if the lookup in onCreate throws.
     */
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    /**
     * Holds the first record found by the picture-to-text action, which is then passed on as the
     * taskChat extra.
     */
    private ChatForumInfo chatForumInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        setContentView(R.layout.activity_longpress_picvideo_windown);
        setLocation();
        // getIntentValue must run before initView, because initView chooses row visibility from
        // send_flag, id, qrCodeString and fullFilePath.
        getIntentValue();
        initView();
        str_loading=ctx.getString(R.string.loading);
        // A SQLException is only printed here, so the activity still opens with a null DAO.
        try {
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        ll_send_friend=(LinearLayout) findViewById(R.id.ll_send_friend);
        ll_send_friend_click=(LinearLayout) findViewById(R.id.ll_send_friend_click);
        ll_send_friend_click.setOnClickListener(this);

        ll_save_local=(LinearLayout) findViewById(R.id.ll_save_local);
        ll_save_local_click=(LinearLayout) findViewById(R.id.ll_save_local_click);
        ll_save_local_click.setOnClickListener(this);

        ll_pic_to_font=(LinearLayout) findViewById(R.id.ll_pic_to_font);
        ll_pic_to_font_click=(LinearLayout) findViewById(R.id.ll_pic_to_font_click);
        ll_pic_to_font_click.setOnClickListener(this);

        ll_extract_qrpic=(LinearLayout) findViewById(R.id.ll_extract_qrpic);
        ll_extract_qrpic_click=(LinearLayout) findViewById(R.id.ll_extract_qrpic_click);
        ll_extract_qrpic_click.setOnClickListener(this);

        ll_edit=(LinearLayout) findViewById(R.id.ll_edit);
        ll_edit_click=(LinearLayout) findViewById(R.id.ll_edit_click);
        ll_edit_click.setOnClickListener(this);

        ll_locate_chat=(LinearLayout) findViewById(R.id.ll_locate_chat);
        ll_locate_chat_click=(LinearLayout) findViewById(R.id.ll_locate_chat_click);
        ll_locate_chat_click.setOnClickListener(this);

        ll_canlerder=(LinearLayout) findViewById(R.id.ll_canlerder);
        ll_canlerder_click=(LinearLayout) findViewById(R.id.ll_canlerder_click);
        ll_canlerder_click.setOnClickListener(this);

        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        // The picture-to-text, locate-in-chat and calendar rows appear only when send_flag equals
        // SelectTargetActivity.TAG and id is non-null. In every other case the edit row becomes
        // the last button, gets the dialog_btn2 background, and the divider tv_line1 is hidden.
        if (SelectTargetActivity.TAG.equals(send_flag)){
            if(id!=null){
                ll_pic_to_font.setVisibility(View.VISIBLE);
                ll_locate_chat.setVisibility(View.VISIBLE);
                ll_canlerder.setVisibility(View.VISIBLE);
            }else {
                ll_pic_to_font.setVisibility(View.GONE);
                ll_locate_chat.setVisibility(View.GONE);
                ll_canlerder.setVisibility(View.GONE);
                ll_edit_click.setBackgroundResource(R.drawable.dialog_btn2);
                tv_line1.setVisibility(View.GONE);
            }
        }else{
            ll_pic_to_font.setVisibility(View.GONE);
            ll_locate_chat.setVisibility(View.GONE);
            ll_canlerder.setVisibility(View.GONE);
            ll_edit_click.setBackgroundResource(R.drawable.dialog_btn2);
            tv_line1.setVisibility(View.GONE);
        }

        // The QR row needs a non-blank string, so a value of only spaces hides it just like null
        // does.
        if(qrCodeString!=null && qrCodeString.trim().length()>0){
            ll_extract_qrpic.setVisibility(View.VISIBLE);
        }else{
            ll_extract_qrpic.setVisibility(View.GONE);
        }

        // A local file path hides picture-to-text and edit whatever send_flag is. Outside the
        // SelectTargetActivity flow, save-to-album then becomes the last row, so it gets the end
        // background and tv_line is hidden.
        if(fullFilePath!=null && fullFilePath.length()>0){
            ll_pic_to_font.setVisibility(View.GONE);
            ll_edit.setVisibility(View.GONE);
            if (!SelectTargetActivity.TAG.equals(send_flag)){
                ll_save_local_click.setBackgroundResource(R.drawable.dialog_btn2);
                tv_line.setVisibility(View.GONE);
            }
        }

        ll_cancel=(LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        line_copy=(TextView) findViewById(R.id.line_copy);
        waitDialog=new com.garrania.common.WaitDialog(ctx);

    }

    /**
     * Any extra that was not supplied is left as null, and the later null checks depend on that.
     */
    private void getIntentValue(){
        Intent intent=getIntent();
        send_flag=intent.getStringExtra("send_flag");
        id=intent.getStringExtra("id");
        qrCodeString=intent.getStringExtra("qrCodeString");
        the_flag=intent.getStringExtra("the_flag");
        url=intent.getStringExtra("url");
        desc=intent.getStringExtra("desc");
        appId=intent.getStringExtra("appId");
        fullFilePath=intent.getStringExtra("fullFilePath");
        mime=intent.getStringExtra("mime");
    }

    /**
     * Sets the window width to the screen width and its y offset to the screen height. For
     * example, on a 1080x2340 screen the width is 1080 and lp.y is 2340.
     */
    private void setLocation(){
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        DisplayMetrics recMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(recMetrics);
        lp.width = recMetrics.widthPixels;
        lp.y=recMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built for each click and filled in only by the case that needs it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.ll_cancel:
                finish();
                break;

            case R.id.ll_send_friend_click:
                // In the chat flow the message is forwarded by id and the_flag. Otherwise, when
                // there is no local file, MyThread downloads url and handler_task's case 1
                // forwards the saved copy; when there is a local file, its path is forwarded
                // directly as pic.
                if(send_flag!=null && send_flag.equals(SelectTargetActivity.TAG)
                        && send_flag.length()>0){
                    intent.setClass(this, Forwarding2Activity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("the_flag",the_flag);
                    startActivity(intent);
                    finish();
                } else{
                    if(fullFilePath==null){
                        new Thread(new MyThread(url)).start();
                    }else{
                        intent.setClass(this, Forwarding2Activity.class);
                        intent.putExtra("pic",fullFilePath);
                        startActivity(intent);
                        finish();
                    }
                }
                // This finish runs on every path of the case, including right after MyThread is
                // started.
                finish();

                break;
            case R.id.ll_save_local_click:
                // A bare "gif" is changed to "image/gif" first. Image types are then downloaded
                // from url, and video types save the local fullFilePath. A null mime, or one that
                // is neither image nor video, does nothing and leaves the sheet open.
                if(mime!=null){
                    if(mime.equals("gif"))
                        mime="image/gif";
                    if(mime.contains("image/")){
                        downloadAndSaveToGallery(this,mime,url);
                    }else if(mime.contains("video/")){
                        doneThreadVideo(fullFilePath);
                    }
                }
                break;

            case R.id.ll_edit_click:
                // The editor receives url as editUrl, and send_flag is passed as from only when it
                // is non-blank.
                intent.setClass(this, MyIMGEditActivity.class);
                if(send_flag!=null && send_flag.trim().length()>0)
                    intent.putExtra("from",send_flag);
                intent.putExtra("fromPage","chat");
                intent.putExtra("editUrl",url);
                intent.putExtra("desc",desc);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                finish();
                break;

            case R.id.ll_canlerder_click:
                try {
                    // The rows are copied into an ArrayList so that putSerializable gets a
                    // Serializable list whatever list type the DAO returns. IssueWorkActivity
                    // starts only when at least one row matches, but the sheet closes either way.
                    List<ChatForumInfo> list=chatForumInfoDao.queryForEq("id",id);
                    if(list!=null && list.size()>0){
                        List<ChatForumInfo> list_check=new ArrayList<>();
                        list_check.addAll(list);

                        intent.setClass(this, IssueWorkActivity.class);
                        Bundle bnd = new Bundle();
                        bnd.putSerializable("list_checked", (Serializable) list_check);
                        intent.putExtras(bnd);
                        intent.putExtra("appId",appId);
                        startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                finish();

                break;
            case R.id.ll_locate_chat_click:
                // Scrolls the chat fragment to message id and shows the chat part when those
                // static references are set. It then closes this sheet and the media pager held in
                // MediaPagerActivity.mediaPagerActivity.
                if(CommonField.chatFragment!=null){
                    CommonField.chatFragment.stickTopAtCountPosition(id);

                    if(CommonField.chatActivity!=null)
                        CommonField.chatActivity.showChatPart();
                }
                finish();
                MediaPagerActivity.mediaPagerActivity.finish();
                break;

            case R.id.ll_pic_to_font_click:
                try {
                    // Only the first record that matches id is used. When nothing matches, the
                    // sheet closes without starting PicToFontActivity.
                    List<ChatForumInfo> chatForumInfo_list=chatForumInfoDao.queryForEq("id",id);
                    if(chatForumInfo_list!=null && chatForumInfo_list.size()>0){
                        chatForumInfo=chatForumInfo_list.get(0);

                        intent.setClass(this, PicToFontActivity.class);
                        intent.putExtra("taskChat",chatForumInfo);
                        intent.putExtra("docId",chatForumInfo.getDocId());
                        startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                finish();
                break;

            case R.id.ll_extract_qrpic_click:
                // Hands the QR text to AndroidMethod.doUrl and then closes the sheet.
                AndroidMethod.doUrl(this,qrCodeString);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 下载并保存到相册
     * @param context
     * @param mime
     * @param url
     */
    private void downloadAndSaveToGallery(final Activity context, String mime, String url) {
        // The progress dialog opened here is closed in both download callbacks.
        waitDialog.startProgressDialog("");
        HttpUtils httpUtils=new HttpUtils();
        // Maps the mime type to a suffix: image/gif gives .gif, image/png gives .png, video/mp4
        // gives .mp4, and anything else gives .jpg. For example, "image/jpeg" falls to the final
        // else and gets .jpg.
        String imgSuffix=".jpg";
        if(mime.equals("image/gif")){
            imgSuffix=".gif";
        }else if(mime.equals("image/jpg")){
            imgSuffix=".jpg";
        } else if(mime.equals("image/png")){
            imgSuffix=".png";
        } else if(mime.equals("video/mp4")){
            imgSuffix=".mp4";
        }else{
            imgSuffix=".jpg";
        }

        // The name is the current time in milliseconds plus the suffix, for example 123456789.png,
        // so two saves in the same millisecond would share a name.
        final String bitName=System.currentTimeMillis()+imgSuffix;
        String path;

        // XIAOMI的相册文件夹是Camera
        if (Build.BRAND.toLowerCase().equals("xiaomi")){
            // Both paths sit under AndroidMethod.getPrivateDir2(); only this brand gets the extra
            // Camera folder.
            path=AndroidMethod.getPrivateDir2().getPath()+"/DCIM/Camera/"+bitName;
        }else{
            path=AndroidMethod.getPrivateDir2().getPath()+"/DCIM/"+bitName;
        }
        // A final copy is kept because the anonymous callback needs a final variable to read the
        // path.
        final String fileName=path;
        httpUtils.download(url,path, true,
                new RequestCallBack<File>() {

                    // This str is the callback's own field and shadows the activity's str; it
                    // starts as the success text.
                    String str=context.getString(R.string.save_album_success);
                    String failText=context.getString(R.string.save_album_fail);
                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        try {
                            File file = new File(fileName);
                            // A FileNotFoundException from insertImage only switches the message
                            // to the failure text. The scan broadcast, toast, dialog close and
                            // finish still follow. The onFailure path, by contrast, leaves the
                            // sheet open.
                            MediaStore.Images.Media.insertImage(
                                    context.getContentResolver(), file.getAbsolutePath(),
                                    bitName, null);
                        } catch (FileNotFoundException e) {
                            str=failText;
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + fileName)));

                        try {
                            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        waitDialog.stopProgressDialog();
                        context.finish();
                    }

                });
    }

    /**
     * Stores the path in the field read by Thread_initData_video, then runs that Runnable on a new
     * thread.
     */
    protected void doneThreadVideo(String fullFilePath) {
        this.fullFilePath=fullFilePath;
        new Thread(Thread_initData_video).start();
    }

    /**
     * Stores the URL in imgUrl for Thread_initData_image, then runs that Runnable on a new thread.
     */
    protected void doneThreadImage(String url) {
        this.imgUrl=url;
        new Thread(Thread_initData_image).start();
    }

    /**
     * str is written here on a worker thread and read by handler_task on the main thread. If
     * saving throws, str is set to the failure text, and message 3 is still sent.
     */
    Runnable Thread_initData_video = new Runnable()
    {
        public void run()
        {
            try
            {
                str = AndroidMethod.saveVideoToGallery(ctx,fullFilePath);
            }
            catch(Exception e){
                str = ctx.getString(R.string.save_album_fail);
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 3;
            handler_task.sendMessage(msg);
        }
    };

    /**
     * 下载图片
     */

    Runnable Thread_initData_image = new Runnable()
    {
        public void run()
        {
            // Loads the bitmap from imgUrl and saves it to the gallery. If saving throws, str
            // keeps whatever value it had before, and message 2 is still sent.
            Bitmap bmp_ori = AndroidMethod.getBitmap(imgUrl);
            try {
                str = AndroidMethod.saveImageToGallery(ctx, bmp_ori);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 2;
            handler_task.sendMessage(msg);
        }
    };

    /**
     * Runs the worker results on the main thread. Case 1 reads the saved file path from msg.obj
     * and forwards it. Cases 2 and 3 leave obj null, show str as a toast and then finish.
     */
    Handler handler_task = new Handler() {
        public void handleMessage(Message msg) {
            String newFile = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    Intent intent=new Intent();
                    intent.setClass(ctx, Forwarding2Activity.class);
                    intent.putExtra("pic",newFile);
                    ctx.startActivity(intent);
                    finish();
                    break;

                case 2:
                case 3:
                    try {
                        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Fetches img_url with an HTTP GET and decodes the body only on status 200. The bitmap is
     * written under "hmc/task/image/", its memory is released, and the new path is sent to
     * handler_task as message 1. Any other status, or any exception, sends no message.
     */
    public class MyThread implements Runnable{
        private String img_url;
        public MyThread(String img_url) {
            this.img_url=img_url;
        }

        public void run() {
            HttpClient hc=new DefaultHttpClient();
            HttpGet hg=new HttpGet(img_url);
            try {
                HttpResponse hr=hc.execute(hg);
                if(hr.getStatusLine().getStatusCode()==200){
                    byte[] bt= EntityUtils.toByteArray(hr.getEntity());
                    Bitmap bitmap= BitmapFactory.decodeByteArray(bt,0, bt.length);
                    String newFileString=AndroidMethod.writeBitmapToSD(bitmap, "hmc/task/image/");
                    AndroidMethod.clearBmpMemory(bitmap);
                    Message msg=Message.obtain();
                    msg.obj=newFileString;
                    msg.what=1;
                    handler_task.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Every way this sheet closes passes through here, and overridePendingTransition(0, 0) turns
     * off the closing animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
