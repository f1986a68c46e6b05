/*
 * Shows a full-width action panel for one group-chat member; the member, the group's docId and a
 * position arrive as Intent extras. onCreate sets up the session ids and REST service before
 * building views, because initView compares the member with the logged-in user id. A tap opens the
 * member's news list, toggles their admin flag, or removes them from the group, each through a
 * Retrofit callback. On a successful reply the change is pushed into whichever of the two shared
 * dialogs in CommonField is non-null, and the panel closes.
 */
package com.garrania.massemail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.entity.AdminUsers;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.UpdateGroupNameSwitchRequest;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberSetActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private LinearLayout ll_close,ll_person_detail,ll_set_manager,ll_delete;
    private RoundImageView im_head;
    private TextView tv_name,tv_manager_set_cancal;
    /**
     * Member shown and acted on, read from the "user" extra; it must be present, since initView
     * reads it without a null check.
     */
    private MembersFromChatGroupResponse.GroupUser user;
    private String login_userid,sessionId;
    private SessionManager session;
    private WPService restService;
    private String docId;
    /**
     * set_manager and cancel_manager are the two toggle labels; set_isAdmin keeps the flag value
     * last sent, so the success callback hands the dialogs the same value the server received.
     */
    private String set_manager,cancel_manager,set_isAdmin;
    private int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_set);
        ctx=MemberSetActivity.this;
        // Must come before initView, which needs login_userid for the "me" check.
        initService();
        getIntentValue();
        initView();
        setWindowPosition();
    }

    private void initService()
    {
        // If CommonField.endpoint is null, restService stays null and both server actions would
        // throw when tapped.
        session=new SessionManager(ctx);
        login_userid=session.getUserDetails().get("IdUser");
        sessionId=session.getUserDetails().get("SessionId");
        String endpoint= CommonField.endpoint;
        if(endpoint!=null){
            RestAdapter restAdapter=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void getIntentValue(){
        Intent intent=getIntent();
        user = (MembersFromChatGroupResponse.GroupUser) intent.getSerializableExtra("user");
        docId=intent.getStringExtra("docId");
        position=getIntent().getIntExtra("position",0);
        set_manager=ctx.getString(R.string.set_manager);
        cancel_manager=ctx.getString(R.string.cancel_manager);
    }

    /**
     * Makes the window span the full screen width and offsets it vertically by the full screen
     * height.
     */
    private void setWindowPosition()
    {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width =  dm.widthPixels;
        wl.y =  dm.heightPixels-0;
        getWindow().setAttributes(wl);
    }

    private void initView(){
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);
        ll_person_detail = (LinearLayout) findViewById(R.id.ll_person_detail);
        ll_person_detail.setOnClickListener(this);
        ll_set_manager= (LinearLayout) findViewById(R.id.ll_set_manager);
        ll_set_manager.setOnClickListener(this);
        tv_manager_set_cancal= (TextView) findViewById(R.id.tv_manager_set_cancal);
        ll_delete= (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);

        tv_name= (TextView) findViewById(R.id.tv_name);
        im_head= (RoundImageView) findViewById(R.id.im_head);

        String icon=user.getIcon();
        String name=user.getUsername();
        String id_user=user.getId_user();
        String isadmin=user.getIsadmin();

        // isadmin "2" hides both the admin toggle and the delete rows, leaving only close and
        // profile.
        if("2".equals(isadmin)){
            ll_set_manager.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
        }

        // Only "1" shows cancel_manager; any other value, including null or "2", shows
        // set_manager.
        if("1".equals(isadmin)){
            tv_manager_set_cancal.setText(cancel_manager);
        }else{
            tv_manager_set_cancal.setText(set_manager);
        }

        // The logged-in user sees the ME string instead of their own name; a null login_userid
        // would throw here.
        if(login_userid.equals(id_user)){
            tv_name.setText(ctx.getString(R.string.ME));
        }else{
            tv_name.setText(name);
        }

        // A null or empty icon skips Picasso and sets the placeholder directly; otherwise the same
        // placeholder shows while loading and on error.
        if(!TextUtils.isEmpty(icon)){
            Picasso.with(ctx).load(icon)
                    .placeholder(R.drawable.contact_picture_placeholder) // 图片载入时过程中的默认图片
                    .error(R.drawable.contact_picture_placeholder) // 载入失败时显示的图片
                    .into(im_head);
        }else{
            im_head.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_close:
                finish();
                break;
            case R.id.ll_person_detail:
                // Opens the member's news list as a new task, passing name and user_id with from
                // "Chat" and openNew true.
                Intent intent=new Intent();
                intent.putExtra("from","Chat");
                intent.putExtra("openNew",true);
                intent.putExtra("name",user.getUsername());
                intent.putExtra("user_id",user.getId_user());
                intent.setClass(ctx,NewsListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_set_manager:
                setToChatGroup(user);
                break;
            case R.id.ll_delete:
                deleteMember();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the member's user id and docId with the session id. The server message is toasted
     * whether or not it reports success; only on success are the dialogs' member maps updated and
     * the panel closed, so a refused request leaves it open.
     */
    public  void deleteMember(){
        DeleteMembersRequest request=new DeleteMembersRequest();
        request.setDocId(docId);
        request.setUserid(user.getId_user());
        Gson gson = new Gson();
        String json = gson.toJson(request);
        restService.deleteMembersFromChatGroup(sessionId, request, new Callback<DeleteMembersResponse>() {

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion errors show the generic delete_fail text and keep the
                // panel open.
                Toast.makeText(ctx,getString(R.string.delete_fail),Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(DeleteMembersResponse response, retrofit.client.Response response3) {
                Toast.makeText(ctx,response.getMessage(),Toast.LENGTH_LONG).show();
                if(response.isSuccess()){
                    // Either shared dialog may be absent, so each is updated only when non-null,
                    // with the same docId and user id that were sent.
                    if(CommonField.shareAppInnerDialog!=null)
                        CommonField.shareAppInnerDialog.delMemberMap(docId,user.getId_user());

                    if(CommonField.shareDialog!=null)
                        CommonField.shareDialog.delMemberMap(docId,user.getId_user());
                    finish();
                }
            }
        });
    }

    /**
     * Flips the flag: "1" sends "0", and any other isadmin, including null, sends "1".
     */
    private void  setToChatGroup(final MembersFromChatGroupResponse.GroupUser user){
        // The adminUsers list holds a single entry, so one request changes one member's flag.
        UpdateGroupNameSwitchRequest request=new UpdateGroupNameSwitchRequest();
        AdminUsers au=new AdminUsers();
        List<AdminUsers> aus=new ArrayList<>();
        au.setUserid(user.getId_user());
        String isadmin=user.getIsadmin();
        if("1".equals(isadmin)){
            set_isAdmin= "0";
        }else{
            set_isAdmin= "1";
        }
        au.setIsadmin(set_isAdmin);
        aus.add(au);
        request.docId=docId;
        request.adminUsers=aus;
        Gson gson = new Gson();
        String json = gson.toJson(request);
        // On success the dialogs receive set_isAdmin, the value just sent, and the panel closes;
        // the user object in this activity is left as it was.
        restService.setToChatGroupSwitch(sessionId, request, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse response, Response response3) {
                Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_SHORT).show();
                if(response.isSuccess()){
                    if(CommonField.shareAppInnerDialog!=null)
                        CommonField.shareAppInnerDialog.setCancelAdmin(docId,user.getId_user(),set_isAdmin);

                    if(CommonField.shareDialog!=null)
                        CommonField.shareDialog.setCancelAdmin(docId,user.getId_user(),set_isAdmin);
                    finish();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Failure shows set_fail and keeps the panel open, so the toggle can be tapped
                // again.
                Toast.makeText(ctx,getString(R.string.set_fail),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void finish() {
        // Passing 0,0 to overridePendingTransition turns off the exit animation, so every close
        // path, including both server callbacks, ends without a transition.
        super.finish();
        overridePendingTransition(0,0);
    }
}
