/*
 * About screen that shows the app version and build, links to a project-management page and a test
 * web page, holds a switch saved under the "sendMsg" preference, and checks the server for a newer
 * version. onCreate reads the session details, builds a Retrofit service against the session's
 * Domain, wires the rows and starts getNewVersion. That call's asynchronous callback sets need,
 * url and newVersionCodeInt and rewrites the update label. The update row's click handler reads
 * these same fields, so its result depends on whether the check has already come back. Some scope
 * ids hide the QR code and its tip.
 */
package com.garrania.setup;

import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateTimeDialog;
import com.garrania.common.LogUtils;
import com.garrania.common.Preference;
import com.garrania.entity.AliRTCToken;
import com.garrania.model.GetNewVersionRequest;
import com.garrania.model.GetNewVersionResult;

import java.io.File;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutActivity extends BaseYSJActivity implements View.OnClickListener {
    boolean isHasNet=false;
    private TextView textView_title11;
    private LinearLayout back_actionBar;// 返回
    private TextView tv_version;
    private String version;
    private String versionCodeString;
    private LinearLayout ll_update;//更新
    private String endpoint;//根目录
    private WPService restService;
    private String sessionId;
    /**
     * newVersionCodeInt stays 0 until a successful version check, and onClick uses that to tell
     * whether the check has finished.
     */
    private int versionCodeInt,newVersionCodeInt;
    /**
     * Set only when the server reports a newer version for the same scope id, otherwise it stays
     * null.
     */
    private String url;
    private LinearLayout ll_xmgr;//项目管理
    private TextView textView_update;
    private Intent intent;
    private String loginName,headIcon,id_user;
    private String userName;
    private LinearLayout ll_abc;
    public static double locX, locY;
    private LocationManager locationManager;
    private SessionManager session;//会话管理
    private LinearLayout title_linner;
    private LinearLayout ll_testpage;
    private ImageView iv_qrcode;
    private TextView tv_tip;
    /**
     * need holds the server's need flag, and thisOne is true from onCreate until onDestroy.
     */
    private Boolean need=false,thisOne=false;
    public static int isSuccess;
    private DateTimeDialog dateTimeDialog;

    private LinearLayout ll_rtc;
    private Preference pf;
    private static String msgStr;
    private SwitchButton sb_ios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#ffffff"), this);
        setContentView(R.layout.activity_about);
        pf = new Preference(AboutActivity.this, "sendMsg");


        // Makes sure the "/app/" folder under the private directory exists; mkdir creates only
        // that last folder.
        String tempDirPath = AndroidMethod.getPrivateDir(this) + "/app/";
        File file = new File(tempDirPath);
        if (!file.exists()){
            file.mkdir();
        }

        intent=getIntent();
        String text = intent.getStringExtra("text");
        String actionBarTitle = intent.getStringExtra("actionBarTitle");

        // Gets the custom action bar layout, whose title and back button are looked up below.
        actionBar = AndroidMethod.getActionBar(this,R.layout.actionbar_common6);
        // 设置标题
        TextView settings_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        settings_title.setText(getString(R.string.about));

        thisOne=true;

        session=new SessionManager(getApplicationContext());
        // The session's Domain is the base URL for every REST call made by this screen.
        endpoint=session.getUserDetails().get("Domain");
        sessionId=session.getUserDetails().get("SessionId");
        loginName=session.getUserDetails().get("USERNAME");
        headIcon=session.getUserDetails().get("ICON");
        id_user=session.getUserDetails().get("IdUser");

        // The Retrofit service is built with logging turned off.
        restService=new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint ).build()
                .create(WPService.class);

        back_actionBar =  (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();

            }

        });

        textView_title11=(TextView) findViewById(R.id.textView_title11);
        textView_title11.setVisibility(View.GONE);

        version= AndroidMethod.getVersion(this);
        versionCodeString= AndroidMethod.getVersionCode(this);

        // The "（signed）" suffix is dropped when LogUtils.APP_DBG is true, so debug builds show
        // only version and build.
        String isSign="（signed）";
        if(LogUtils.APP_DBG){
            isSign="";
        }

        tv_version = (TextView)findViewById(R.id.tv_version);
        // Appended to the layout's own text; for example, version "1.2" and build "45" add "V 1.2
        // Building 45（signed）".
        tv_version.setText(tv_version.getText()+"V "+version+" Building "+versionCodeString+isSign);
        tv_version.setOnClickListener(this);

        ll_xmgr=(LinearLayout)findViewById(R.id.ll_xmgr);
        ll_xmgr.setOnClickListener(this);


        ll_testpage=(LinearLayout)findViewById(R.id.ll_testpage);
        ll_testpage.setOnClickListener(this);

        ll_abc = (LinearLayout) findViewById(R.id.ll_abc);
        ll_abc.setOnClickListener(this);

        ll_rtc = (LinearLayout) findViewById(R.id.ll_rtc);
        ll_rtc.setOnClickListener(this);

        iv_qrcode=(ImageView) findViewById(R.id.iv_qrcode);
        tv_tip=(TextView)findViewById(R.id.tv_tip);


        ll_update=(LinearLayout)findViewById(R.id.ll_update);
        ll_update.setOnClickListener(this);

        ll_update.setVisibility(View.VISIBLE);

        textView_update=(TextView)findViewById(R.id.textView_update);

        sb_ios = (SwitchButton) findViewById(R.id.sb_ios);
        String sendMsg = pf.getString("sendMsg");
        // A missing value or "0" leaves the switch off, and any other stored value turns it on.
        if ("0".equals(sendMsg) || sendMsg==null) {
            sb_ios.setChecked(false);
        } else {
            sb_ios.setChecked(true);
        }

        // The listener is attached only after the initial setChecked, so restoring the saved state
        // does not write the preference back.
        doneSwitchButton();


        ll_xmgr.setVisibility(View.VISIBLE);
        ll_testpage.setVisibility(View.VISIBLE);

        iv_qrcode.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);

        // Asynchronous: the fields and label it sets are filled in only when the response arrives.
        getNewVersion();//check update

        // For scope ids 3, 7, 8 and 10 the QR code and tip made visible above are hidden again.
        if(CommonField.scopeid.equals("3")||CommonField.scopeid.equals("7")||CommonField.scopeid.equals("10")||CommonField.scopeid.equals("8")){
            iv_qrcode.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Stores "1" or "0" as the switch changes, the same values onCreate reads back.
     */
    private void doneSwitchButton() {

        sb_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pf.putString("sendMsg","1");
                } else {
                    pf.putString("sendMsg","0");
                }

            }
        });


    }







    @Override
    protected void onDestroy() {
        // Marks the screen as no longer alive before the base class tears it down.
        thisOne=false;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_xmgr:
                intent=new Intent();
                intent.setClass(AboutActivity.this, XmgrActivity.class);
                startActivity(intent);

                break;

            case R.id.ll_testpage:


                intent=new Intent();
                intent.setClass(AboutActivity.this, CartListWebActivity.class);
                intent.putExtra("url",CommonField.testPage);
                startActivity(intent);
                break;


            case R.id.ll_update:
                // While AndroidMethod.isDownloading is set, tapping update only shows a toast and
                // does nothing else.
                if(AndroidMethod.isDownloading) {
                    Toast.makeText(AboutActivity.this, getString(R.string.app_downloading), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With need set, a url means a newer matching version, so the dialog opens; a null
                // url, such as a same or lower server version or another scope, gives the "no new"
                // toast. With need unset, the toast shows only once a check has returned a
                // positive version, so a tap before the response does nothing.
                if(need){
                    if(url!=null){
                        showUpdateDialog(url);
                    }else{
                        Toast.makeText(AboutActivity.this,getString(R.string.no_new1), Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(newVersionCodeInt>0){
                        Toast.makeText(AboutActivity.this,getString(R.string.no_new1), Toast.LENGTH_LONG).show();
                    }

                }
                break;

            case R.id.tv_version:
                // Tapping the version text shows the public key of CommonField.cert as a toast.
                Toast.makeText(AboutActivity.this, CommonField.cert.getPublicKey().toString(), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

    }

    /**
     * Requests an RTC token for a fixed channel with the session id, and shows the server message
     * when the call succeeds with a non-zero status. userName falls back to the session id when no
     * Publishedname is stored.
     */
    private void getAliRTCToken() {
        userName=session.getUserDetails().get("Publishedname");
        if(userName==null){
            userName=sessionId;
        }

        AliRTCToken.AliRTCTokenRequest aliRTCTokenRequest=new AliRTCToken.AliRTCTokenRequest();
        aliRTCTokenRequest.channel = "1650591054";
        restService.getAliRTCToken(sessionId, aliRTCTokenRequest, new Callback<AliRTCToken.AliRTCTokenResponse>() {

            @Override
            public void success(AliRTCToken.AliRTCTokenResponse aliRTCTokenResponse, Response response) {
                if(aliRTCTokenResponse.isSuccess){
                    if(aliRTCTokenResponse.status!=0){
                        Toast.makeText(AboutActivity.this,aliRTCTokenResponse.message,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The call went through but isSuccess was false.
                    Toast.makeText(AboutActivity.this,"数据返回失败",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP failure of the token request.
                Toast.makeText(AboutActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The dialog shows the new build number and reads its details from "update_info.txt"; the url
     * is handed to it as the download target.
     */
    private void showUpdateDialog(String url) {

        NewVersionMsgDialog newVersionDialog = new NewVersionMsgDialog(AboutActivity.this, getString(R.string.update_app),
                getString(R.string.found_new) + " " + newVersionCodeInt,"update_info.txt");
        newVersionDialog.url=url;
        // The dialog is not shown while the activity is finishing.
        if(!isFinishing()){
            newVersionDialog.showDialog();
        }
    }






    /*
       * 版本检测更新
       * **/
    public void getNewVersion() {
        System.out.println("发出Rest请求");


        GetNewVersionRequest  getNewVersionRequest = new  GetNewVersionRequest();
        // The current build code is sent, so the server can compare it against its latest version.
        getNewVersionRequest.v=versionCodeString;

        // Both branches copy CommonField.scopeid into the request.
        if(CommonField.scopeid.equals("4")){
            getNewVersionRequest.scopeid=CommonField.scopeid;
        }else{
            getNewVersionRequest.scopeid=CommonField.scopeid;
        }


        restService.getNewVersion(sessionId,getNewVersionRequest,new Callback<GetNewVersionResult>(){

            @Override
            public void success(GetNewVersionResult getNewVersionResult, Response response) {

                if(getNewVersionResult.isSuccess){
                    // Both version strings are parsed as integers, so a non-numeric build code or
                    // googleplayversion throws NumberFormatException.
                    versionCodeInt=Integer.parseInt(versionCodeString);
                    newVersionCodeInt =Integer.parseInt(getNewVersionResult.googleplayversion);
                    need=getNewVersionResult.need;
                    // Example: current 45, server 46, need true and the same scope give url set
                    // and a label "found new 46". Server 46 with another scope leaves url null and
                    // the label unchanged. Server 45 or need false gives the "no new" label.
                    if(need){
                        if(newVersionCodeInt>versionCodeInt){
                            if(getNewVersionRequest.scopeid.equals(getNewVersionResult.scopeid)){
                                url =getNewVersionResult.googleplayurl;
                                textView_update.setText(getString(R.string.check_new)+"（"+getString(R.string.found_new)+" "+ newVersionCodeInt+"）");
                            }
                        }else{
                            textView_update.setText(getString(R.string.check_new)+"（"+getString(R.string.no_new1)+"）");
                        }
                    }else{
                        textView_update.setText(getString(R.string.check_new)+"（"+getString(R.string.no_new1)+"）");
                    }

                }
            }

            // On failure need, url and newVersionCodeInt keep their defaults, so the update row
            // shows nothing when tapped.
            @Override
            public void failure(RetrofitError e) {
                // Do nothing
            }
        });
    }







}
