/*
 * Shows the details of one shared app user passed in the launching Intent and lets the current
 * user remove that user. onCreate runs its steps in order: build the REST service from the
 * session, set up the image loader, read the Intent extras, fill the views, then create the
 * confirm dialog. The remove button opens a Prompt3Dialog carrying the record, and its confirm
 * callback sends the delete request. A status of 1 tells CommonField.shareAppInnerDialog to drop
 * the id and closes the screen. Tapping the picture opens MediaPagerActivity on that one image.
 */
package com.garrania.massemail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.common.CommonField;
import com.garrania.massemail.dialog.Prompt3Dialog;
import com.garrania.massemail.entity.DelAppUser;
import com.garrania.massemail.entity.ShareAppUser;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppUserSendedDelActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_cancel,ll_back;
    private String userId,sessionId;
    private SessionManager session;
    private Context ctx;
    private WPService restService1;
    private TextView tv_name, tv_mobile, tv_title_name, tv_create_time, tv_sender, tv_time,tv_title;
    private LinearLayout ll_image;
    private ImageView view_pic_url;
    private String wfeml_url;
    private Prompt3Dialog promptDialog;
    private ShareAppUser.AppUser appUser;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * project_id and stores_id come from the Intent, default to 0 when absent, and are only used
     * to fill the delete request.
     */
    private int project_id;
    private int stores_id;
    private String str_shared_user_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.app_user_detail_del);
        str_shared_user_detail=ctx.getString(R.string.str_shared_user_detail);
        // The order matters: initView reads appUser and wfeml_url set by initIntentValue and uses
        // imageLoader from initImageLoader, so moving initView earlier would hit null fields.
        initService();
        initImageLoader();
        initIntentValue();
        initView();
        initDialog();
    }

    /**
     * The user id and session id come from the stored login; restService1 is built only when
     * CommonField.endpoint is non-null, and its base URL is CommonField.hostRoot plus a fixed
     * path.
     */
    private void initService() {
        session = new SessionManager(ctx);
        HashMap<String, String> user = session.getUserDetails();
        userId = user.get("IdUser");
        sessionId = user.get("SessionId");
        if (CommonField.endpoint != null) {
            String host = CommonField.hostRoot + "/statichtml/bjmovie01";
            RestAdapter restAdapter = (new RestAdapter.Builder()).setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(host).build();
            restService1 = restAdapter.create(WPService.class);
        }
    }

    /**
     * The request carries both scope ids, the record's own id and the current user id, while the
     * session id goes as a separate first argument to delShareAppUser.
     */
    public void delAppUser(final ShareAppUser.AppUser del_info){
        DelAppUser.DelAppUserRequest delAppUserRequest=new DelAppUser.DelAppUserRequest();
        delAppUserRequest.project_id=project_id;
        delAppUserRequest.stores_id=stores_id;
        delAppUserRequest.id= del_info.id;
        delAppUserRequest.userid=userId;
        new Gson().toJson(delAppUserRequest);
        restService1.delShareAppUser(sessionId,delAppUserRequest, new Callback<DelAppUser.DelAppUserResponse>() {
            @Override
            public void success(DelAppUser.DelAppUserResponse delAppUserResponse, Response response) {
                int status=delAppUserResponse.status;
                String msg=delAppUserResponse.msg;
                // The server message is shown whatever the status, so a refused delete still tells
                // the user why.
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                // Only status 1 counts as success; any other status leaves the screen open so the
                // user can try again.
                if(status==1){
                    // The shared list dialog is a static that may not exist when this screen was
                    // opened some other way, so it is updated only when present.
                    if(CommonField.shareAppInnerDialog!=null){
                        CommonField.shareAppInnerDialog.refreshAdapterCount(del_info.id);
                    }
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or parse failure the Retrofit message is shown and the screen stays
                // open.
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initIntentValue() {
        Intent mIntent=getIntent();
        // appUser must be present: initView reads its fields with no null check.
        appUser = (ShareAppUser.AppUser)mIntent.getSerializableExtra("appUser");
        wfeml_url = mIntent.getStringExtra("wfeml_url");
        stores_id=mIntent.getIntExtra("stores_id",0);
        project_id=mIntent.getIntExtra("project_id",0);
    }

    /**
     * The memory cache is 20 MB (20 * 1024 * 1024 = 20,971,520 bytes) and the disk cache 100 MB.
     */
    private void initImageLoader() {
        configuration = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();
        // The default avatar covers loading, failure and an empty URI. RGB_565 takes 2 bytes per
        // pixel instead of ARGB_8888's 4, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The field is always null on a fresh activity, so this check only guards repeat calls
        // here; ImageLoader.getInstance returns a process-wide singleton.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    /**
     * cancel does nothing and pos is ignored; confirm acts only on the object stored in the dialog
     * when it was shown.
     */
    private void initDialog() {
        promptDialog = new Prompt3Dialog(ctx);
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void cancel(int pos) {
            }
            @Override
            public void confirm(int pos) {
                // The payload is set in onClick; only a ShareAppUser.AppUser payload leads to a
                // delete request.
                if (promptDialog.obj != null && promptDialog.obj instanceof ShareAppUser.AppUser) {
                    ShareAppUser.AppUser del_info = (ShareAppUser.AppUser)promptDialog.obj;
                    delAppUser(del_info);
                }
            }
        });
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_sender = findViewById(R.id.tv_sender);
        tv_time = findViewById(R.id.tv_time);
        ll_image = findViewById(R.id.ll_image);
        view_pic_url = findViewById(R.id.view_pic_url);
        view_pic_url.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        String user_name=appUser.user_name;
        String countycode=appUser.countycode;
        String mobilenum=appUser.mobilenum;
        String msubject=appUser.msubject;
        String enterdate=appUser.enterdate;
        String send_username=appUser.send_username;
        String activedate2=appUser.activedate2;

        tv_name.setText(user_name);
        tv_mobile.setText(mobilenum);
        // The country code is added only when non-empty; for example countycode "44" and mobilenum
        // "7700" show "(44)7700", while an empty code leaves "7700".
        if(countycode!=null && countycode.length()>0){
            tv_mobile.setText("("+countycode+")"+mobilenum);
        }
        tv_title_name.setText(msubject);
        tv_create_time.setText(enterdate);
        tv_sender.setText(send_username);
        tv_time.setText(activedate2);

        // The image row appears only for a non-null, non-empty URL; otherwise it is GONE and takes
        // no space.
        if (wfeml_url != null && wfeml_url.length() >0) {
            ll_image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(wfeml_url, view_pic_url, options, null, null);
        } else {
            ll_image.setVisibility(View.GONE);
        }

        tv_title.setText(str_shared_user_detail);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if(id == R.id.ll_cancel) {
            // The user's name is formatted into the prompt text, and appUser goes to the dialog as
            // its payload so confirm can hand it back to delAppUser.
            String remove_title = ctx.getString(R.string.str_remove_app_member, appUser.user_name);
            promptDialog.setUseHtml(true);
            promptDialog.showDialog(appUser, remove_title);
        } else if(id == R.id.view_pic_url) {
            // The viewer gets a one-item list: the page id is the record id as text, the mime type
            // is fixed as image/jpg, pagePosition 0 opens that only page and noMenu is set to
            // true.
            ArrayList<PageData> pageDatas=new ArrayList<>();
            PageData pageData =new PageData();
            pageData.url=wfeml_url;
            pageData.id=appUser.id+ "";
            pageData.dataType= PageData.DataType.IMG;
            pageData.mime="image/jpg";
            pageDatas.add(pageData);
            Intent mIntent=new Intent(ctx,MediaPagerActivity.class);
            mIntent.putExtra("pagePosition",0);
            mIntent.putExtra("noMenu",true);
            mIntent.putExtra("pageDatas", pageDatas);
            startActivity(mIntent);
        }
    }
}
