/*
 * Shows a centred full-width dialog where the user toggles a form's is_public flag, flips
 * per-entry switches for its to-do keywords, and views or removes the app users it is shared with,
 * all through Retrofit callbacks. showDialog is the entry point: it stores the form item and ids,
 * calls show() so onCreate builds the two REST clients and binds the views, seeds the public
 * switch, rebuilds list_keyword from the to-do items, then fires the shared-user and promotion-id
 * requests. Each callback updates in-memory state (item, list_keyword, appUser_items, map, status,
 * promotionid) before notifying the matching adapter, and calls that change the form also ask
 * CommonField.boardActivity to refresh. While the dialog is live it is published in
 * CommonField.shareAppInnerDialog, and dismiss clears that reference.
 */
package com.garrania.massemail.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.common.CustomToast;
import com.garrania.dialog.MyDialog;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.UpdateGroupNameSwitchRequest;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.garrania.massemail.MemberAppInnerShareStoreActivity;
import com.garrania.massemail.adapter.SharedAppUserAdapter;
import com.garrania.massemail.adapter.TodoSwitchAdapter;
import com.garrania.massemail.entity.DelAppUser;
import com.garrania.massemail.entity.ShareAppUser;
import com.garrania.sharepopuwindow.ShareEntity;
import com.garrania.sharepopuwindow.ShareGridAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareAppInnerDialog  extends MyDialog {

    private Context context;
    private TextView tv_title_name,tv_status;
    private WPService restService,restService1;
    private SessionManager session;
    private String userId;
    private String sessionId;
    private DformGetResponse.Item item;
    private String store_id;
    private String project_id;
    private String dform_id;
    private Switch switch_btn;
    private TodoSwitchAdapter todoSwitchAdapter;
    private List<DformPageGetResponse.Items> list_todo;
    private ShareGridAdapter gridAdapter;
    private List<ShareEntity> shareList=new ArrayList<>();
    private int resId,share_count=2;
    private List<DformPageGetResponse.Keyword> list_keyword=new ArrayList<>();
    /**
     * Starts true so the switch listener sends nothing while showDialog sets the initial checked
     * state or a callback reverts it; it is false only between those programmatic updates.
     */
    private boolean ignoreChange=true;
    private KnowDialog knowDialog;
    Map<String, List<MembersFromChatGroupResponse.GroupUser>> map = new HashMap<>();
    /**
     * flag is "1" when a store id was given, "2" when only a project id was given; showDialog sets
     * it and the click handler branches on it.
     */
    private String str_copy_success,share_url,flag;
    private ShareEntity shareEntity;
    /**
     * del_width is fixed in the constructor and used as the width of the red swipe-menu item.
     */
    private int done_pos=0,del_width;
    private String str_mass_posting_whatsApp,str_app_user,str_more,str_share_board,str_public;
    private String wfeml_url,str_no_public,str_share_notes_with_users,str_share_user, str_shared_user;
    private RecyclerView rv_shared,rv_todo_set;
    private List<ShareAppUser.AppUser> appUser_items=new ArrayList<>();
    private ImageView iv_close,iv_arrow;
    private String str_know_ok;
    private SharedAppUserAdapter sharedAppUserAdapter;
    private TextView tv_share_count;
    private LinearLayout ll_shared_user;
    private LinearLayout ll_share_app_user;
    /**
     * status 0 means no promotion id is known yet, so the share-user row opens the web editor
     * instead of the native screens; both reset to 0 in dismiss.
     */
    private int status=0,promotionid=0;
    private Drawable draw_copylink;

    /**
     * Handles swipe-menu clicks posted as what -1 with a SwipeMenuBridge in obj, turning the
     * adapter position into a server delete.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored here; the member-map refresh uses the separate
            // handler field.
            if (msg.what ==-1) {
                SwipeMenuBridge bridge = (SwipeMenuBridge) msg.obj;
                int position = bridge.getAdapterPosition();
                ShareAppUser.AppUser del_info = appUser_items.get(position);
                int id= del_info.id;
                // Only rows with a positive server id are deleted; a row with id 0 or less is left
                // alone.
                if(id>0) {
                    delAppUser(del_info,id);
                }
            }
        }
    };

    /**
     * Reads every label and the copy-link drawable once, so the later callbacks only concatenate
     * strings and never touch resources.
     */
    public ShareAppInnerDialog(Context context) {
        super(context);
        this.context=context;
        str_copy_success=context.getString(R.string.copy_complete);
        str_mass_posting_whatsApp=context.getString(R.string.str_mass_posting_whatsApp);
        str_app_user=context.getString(R.string.str_app_user);
        str_more=context.getString(R.string.gengduo);
        str_share_board =context.getString(R.string.str_share_board);
        str_know_ok=context.getString(R.string.know_ok);
        draw_copylink=context.getResources().getDrawable(R.drawable.icon_annex);
        str_public=context.getString(R.string.Public);
        str_no_public=context.getString(R.string.str_no_public);
        str_share_notes_with_users=context.getString(R.string.str_share_notes_with_users);
        str_share_user=context.getString(R.string.str_share_user);
        str_shared_user=context.getString(R.string.str_shared_user);
        resId = R.drawable.piceditor_delete;
        // The delete button's width is the delete image's pixel width plus dip2px of 30; for
        // example a 48-pixel image plus 90 from dip2px gives 138.
        del_width= BitmapFactory.decodeResource(context.getResources(), resId).getWidth()+
                AndroidMethod.dip2px(context,30);
    }

    /**
     * Runs on the first show() call, so setContentView must come before initView looks up views
     * and setWindow adjusts the window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_inner);
        // Only registers when the slot is empty, so an already published instance is not replaced.
        if(CommonField.shareAppInnerDialog==null)
            CommonField.shareAppInnerDialog=this;
        initService();
        initView();
        setWindow();
    }

    /**
     * Loads the session ids sent with every request and builds two clients: restService for form
     * and chat-group calls, restService1 for shared-user and promotion calls.
     */
    private void initService() {
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        userId = user.get("IdUser");
        sessionId = user.get("SessionId");

        // Both clients are built only when CommonField.endpoint is non-null; the second one's base
        // URL comes from hostRoot, not endpoint.
        String host = CommonField.endpoint;
        if (host != null) {
            final RestAdapter restAdapter = new RestAdapter.Builder().
                            setLogLevel(RestAdapter.LogLevel.NONE).
                            setEndpoint(host).
                            build();
            restService = restAdapter.create(WPService.class);
        }

        if (host != null) {
            String host_str = CommonField.hostRoot + "/statichtml/bjmovie01";
            final RestAdapter restAdapter = new RestAdapter.Builder().
                            setLogLevel(RestAdapter.LogLevel.NONE).
                            setEndpoint(host_str).
                            build();
            restService1 = restAdapter.create(WPService.class);
        }
    }

    /**
     * Clears the global reference and the promotion state so that the next showDialog starts as
     * "not added" until getPromotionid replies.
     */
    @Override
    public void dismiss() {
        if(CommonField.shareAppInnerDialog!=null)
            CommonField.shareAppInnerDialog=null;
        status=0;
        promotionid=0;
        super.dismiss();
    }

    /**
     * Wires the close, share-user and arrow clicks to onClickListener and attaches adapters that
     * hold list_keyword and appUser_items by reference, so later clear/add calls only need a
     * notify.
     */
    private void initView() {
        tv_title_name= findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_share_notes_with_users);

        iv_close= findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);

        ll_share_app_user= findViewById(R.id.ll_share_app_user);
        ll_share_app_user.setOnClickListener(onClickListener);

        tv_status=findViewById(R.id.tv_status);
        switch_btn=findViewById(R.id.switch_btn);
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changes made in code while ignoreChange is true are skipped, so only a user tap
                // sends setDform.
                if(!ignoreChange)
                    setToBoardSwitch(b);
            }
        });

        rv_todo_set=findViewById(R.id.rv_todo_set);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        rv_todo_set.setLayoutManager(linearLayoutManager);
        // The adapter gets this dialog, so it can call back into public methods such as
        // setToChatGroup.
        todoSwitchAdapter=new TodoSwitchAdapter(context,list_keyword,null,this);
        rv_todo_set.setAdapter(todoSwitchAdapter);

        rv_shared= findViewById(R.id.rv_shared);
        LinearLayoutManager _linearLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        rv_shared.setLayoutManager(_linearLayoutManager);
        sharedAppUserAdapter=new SharedAppUserAdapter(context,appUser_items);
        rv_shared.setAdapter(sharedAppUserAdapter);
        tv_share_count=findViewById(R.id.tv_share_count);
        ll_shared_user=findViewById(R.id.ll_shared_user);

        iv_arrow= findViewById(R.id.iv_arrow);
        iv_arrow.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches the dialog's clicks by view id; views with other ids do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if(id==R.id.iv_close){
                dismiss();
            }else if(id==R.id.ll_share_app_user){
                // With no promotion id yet, the user is sent to a web edit page for the store or
                // project; once one exists, a native screen opens with that id.
                if(status==0){ //not added to app_promotion
                    if("1".equals(flag)){ //store
                        String split_pro="/statichtml/bjmovie01/estores/Mstore/New1/cuxiao_edit?from=location&promotion_type=5&stores_id=";
                        // Example: store_id "12" and dform_id "34" give baseUrl plus the store
                        // path ending in "stores_id=12&dform_id=34".
                        String url= CommonField.baseUrl+split_pro+store_id+"&dform_id="+dform_id;
                        Intent intent=new Intent(context, CartListWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("from_share", "y");
                        context.startActivity(intent);
                        dismiss();
                    }else if("2".equals(flag)){ //member
                        String split_pro="/statichtml/bjmovie01/elderly/index.php/Notice/cuxiao_edit.html?from=location&promotion_type=5&project_id=";
                        String url= CommonField.baseUrl+split_pro+project_id+"&dform_id="+dform_id;
                        Intent intent=new Intent(context, CartListWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("from_share", "y");
                        context.startActivity(intent);
                        dismiss();
                    }else{
                        // flag is neither "1" nor "2" when both ids were "0", so only a fixed
                        // toast is shown and the dialog stays open.
                        CustomToast.showCustomToast(context, "看板不是企業類型或店鋪類型", draw_copylink);
                    }

                }else{
                    if("1".equals(flag)){ //store
                        Intent intent=new Intent(context, MemberAppInnerShareStoreActivity.class);
                        // promotionid goes out as a String while the store id is parsed to an int,
                        // so store_id must hold digits or parseInt throws.
                        intent.putExtra("promotionid", ""+promotionid);
                        intent.putExtra("stores_id", Integer.parseInt(store_id));
                        context.startActivity(intent);
                        dismiss();
                    }else if("2".equals(flag)){ //member
                        Intent intent=new Intent(context, MemberAppInnerShareActivity.class);
                        intent.putExtra("promotionid", ""+promotionid);
                        intent.putExtra("project_id", Integer.parseInt(project_id));
                        context.startActivity(intent);
                        dismiss();
                    }else{
                        CustomToast.showCustomToast(context, "看板不是企業類型或店鋪類型", draw_copylink);
                    }
                }
            }else if(id==R.id.iv_arrow){
                // Toggles the shared-user list between GONE and VISIBLE and swaps the arrow icon
                // to match.
                if (rv_shared.getVisibility() == View.GONE) {
                    rv_shared.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.icon_retract);
                } else {
                    rv_shared.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.icon_spread);
                }
            }
        }
    };

    /**
     * Saves the whole form with a new is_public, copying name, notice-board flag and input layout
     * from item, so the server receives the form's other current values along with it.
     */
    private void setToBoardSwitch(boolean isChecked) {
        DfromSetRequest request=new DfromSetRequest();
        request.dform_id=item.dform_id;
        request.dform_name=item.dform_name;
        // A null, empty or "0" id is left unset on the request rather than sent.
        if(project_id!=null&&project_id.length()>0&&!"0".equals(project_id))
            request.project_id=project_id;
        if(store_id!=null&&store_id.length()>0&&!"0".equals(store_id))
            request.store_id=store_id;

        if(isChecked){
            request.is_public=1;
        }else{
            request.is_public=0;
        }
        request.is_noticeboard=item.is_noticeboard;
        AndroidMethod.setDformStatusBySomething(request,item,item.dform_status);

        DfromSetRequest.User_input_json json=new DfromSetRequest.User_input_json();
        // Height and width are turned into strings by concatenation; background colour and image
        // are copied as they are.
        json.height=""+item.user_input_json.height;
        json.width=""+item.user_input_json.width;
        json.bgcolor=item.user_input_json.bgcolor;
        json.bgimg=item.user_input_json.bgimg;
        request.user_input_json=json;

        Gson gson=new Gson();
        String json_st=gson.toJson(request);

        // On success the label and item follow the new value; on a server refusal or a network
        // failure the switch is put back to item.is_public under ignoreChange so the revert does
        // not fire another request.
        restService.setDform(sessionId, request, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse resp, Response response) {
                // The server message is shown for both accepted and refused saves.
                Toast.makeText(context,resp.message,Toast.LENGTH_SHORT).show();
                if(resp.isSuccess) {
                    if (isChecked) {
                        tv_status.setText(str_public);
                    } else {
                        tv_status.setText(str_no_public);
                    }

                    // Values the server echoes back are preferred; without an item in the reply
                    // the values just sent are assumed to be stored.
                    if(resp.item!=null){
                        item.is_public=resp.item.is_public;
                        item.is_noticeboard=resp.item.is_noticeboard;
                        item.dform_status=resp.item.dform_status;
                    }else{
                        item.is_public=request.is_public;
                        item.is_noticeboard=request.is_noticeboard;
                        item.dform_status=request.dform_status;
                    }

                    if (CommonField.boardActivity != null) {
                        CommonField.boardActivity.refreshBoard();
                    }
                } else {
                    ignoreChange=true;
                    switch_btn.setChecked(item.is_public==1);
                    ignoreChange=false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
                ignoreChange=true;
                switch_btn.setChecked(item.is_public==1);
                ignoreChange=false;
            }
        });
    }

    /**
     * Sends a keyword's switch state: checked sends wfstateseq "6", unchecked "1", keyed by the
     * keyword's formdocid.
     */
    public void setToChatGroup(DformPageGetResponse.Keyword item, boolean b) {
        UpdateGroupNameSwitchRequest request=new UpdateGroupNameSwitchRequest();
        request.docId=item.formdocid;
        if(b){
            request.wfstateseq="6";
        }else{
            request.wfstateseq="1";
        }
        Gson gson=new Gson();
        String dis_json=gson.toJson(request);

        restService.setToChatGroupSwitch(sessionId, request, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse resp, Response response) {
                if (resp.isSuccess()) {
                    // item.wfstateseq changes only on success, so the notify below redraws a
                    // refused or failed toggle in its old position.
                    item.wfstateseq=Integer.parseInt(request.wfstateseq);
                    if(CommonField.boardActivity!=null) {
                        CommonField.boardActivity.refreshBoard();
                    }
                } else {
                    // A new prompt is opened only when none is showing, so repeated errors do not
                    // stack dialogs.
                    if (knowDialog == null || (knowDialog != null && !knowDialog.isShowing())) {
                        showPromptDialog(resp.getMessage(),"pic");
                    }
                }

                // Called in both branches so the row switch is re-bound from the keyword's stored
                // value.
                todoSwitchAdapter.notifyDataSetChanged();
            }
            @Override
            public void failure(RetrofitError error) {
                if (knowDialog == null || (knowDialog != null && !knowDialog.isShowing())) {
                    showPromptDialog(error.getMessage(),"pic");
                }
                todoSwitchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each call builds a fresh KnowDialog and keeps it in knowDialog, which the isShowing checks
     * in setToChatGroup read.
     */
    private void showPromptDialog(String message,String all_type) {
        knowDialog = new KnowDialog(context,message,str_know_ok,all_type);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Centres the window, stretches it to full width and gives it a white background.
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Touching outside does not close it; only iv_close or code calls dismiss.
        setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    /**
     * Entry point: store_id and project_id must be numeric strings, since the shared-user and
     * promotion requests parse them with Integer.parseInt.
     */
    public void showDialog(DformGetResponse.Item item,String project_id,String store_id,
                           String dform_id,List<DformPageGetResponse.Items> list_todo) {
        // Returns early without storing anything when CommonUtils.isCanShow says the dialog cannot
        // be shown in this context.
        if (!CommonUtils.isCanShow(context, this)) return;
        this.item=item;
        share_url=item.share_url;
        this.project_id=project_id;
        this.store_id=store_id;
        this.dform_id=dform_id;
        this.list_todo=list_todo;
        if(item.collections!=null){
            wfeml_url=item.collections.wfeml_url;
        }

        if(CommonField.shareAppInnerDialog==null)
            CommonField.shareAppInnerDialog=this;

        // Store takes precedence: store "5" with project "7" gives flag "1"; when both are "0",
        // flag keeps whatever value it held before.
        if(!"0".equals(store_id)){
            flag="1";
        }else if(!"0".equals(project_id)) {
            flag="2";
        }

        // show() triggers onCreate on first use, which finds the views; the switch and text views
        // below are set only after it.
        show();

        boolean edit=item.edit;
        int is_public=item.is_public;

        // The switch is set under ignoreChange so the initial state does not send setDform;
        // ignoreChange turns false only after.
        ignoreChange=true;
        if(is_public==1){
            switch_btn.setChecked(true);
            tv_status.setText(str_public);
        }else{
            switch_btn.setChecked(false);
            tv_status.setText(str_no_public);
        }
        ignoreChange=false;

        // Only forms with edit true let the user flip the public switch.
        if(!edit) {
            switch_btn.setEnabled(false);
        }else {
            switch_btn.setEnabled(true);
        }

        list_keyword.clear();
        if(list_todo!=null&&list_todo.size()>0){
            for(DformPageGetResponse.Items item1:list_todo){
                DformPageGetResponse.Keyword keyword=item1.keyword;
                if(keyword!=null){
                    list_keyword.add(keyword);
                }
            }
            todoSwitchAdapter.notifyDataSetChanged();
        }

        // The two requests run in parallel and their replies may arrive in either order.
        getSharedAppUser();
        getPromotionid();
    }

    /**
     * Applies a switch value to the first keyword with the given formdocid, then redraws the rows
     * and asks the board to refresh.
     */
    public void setSwitchValue(String formdocid, int wfstateseq) {
        if(list_keyword!=null&&list_keyword.size()>0){
            for(DformPageGetResponse.Keyword keyword:list_keyword){
                if(keyword.formdocid.equals(formdocid)){
                    keyword.wfstateseq=wfstateseq;
                    break;
                }
            }
        }
        todoSwitchAdapter.notifyDataSetChanged();
        if(CommonField.boardActivity!=null) {
            CommonField.boardActivity.refreshBoard();
        }
    }

    /**
     * Clears map and starts a chain of member requests from index 0; does nothing when there are
     * no keywords.
     */
    private void getTodoMembers() {
        if(list_keyword!=null&&list_keyword.size()>0){
            map.clear();
            getGroupMember(0,list_keyword.size());
        }
    }

    /**
     * Stores status and promotionid from the reply; on failure both keep their current values,
     * which are 0 after a dismiss.
     */
    private void getPromotionid(){
        ShareAppUser.ShareAppUserRequest requestFile=new ShareAppUser.ShareAppUserRequest();
        // Throws NumberFormatException unless both ids are numeric strings.
        requestFile.project_id= Integer.parseInt(project_id);
        requestFile.stores_id= Integer.parseInt(store_id);
        requestFile.dform_id=item.dform_id;
        requestFile.userid = userId;
        Gson gson = new Gson();
        String json = gson.toJson(requestFile);

        restService1.getAppPromotionid(sessionId, requestFile, new Callback<ShareAppUser.ShareAppUserResponse>() {
            @Override
            public void success(ShareAppUser.ShareAppUserResponse response, Response response2) {
                status = response.status;
                promotionid = response.promotionid;
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Replaces appUser_items with the server list and sets the header from the reply's count, not
     * from the list size.
     */
    public void getSharedAppUser(){
        ShareAppUser.ShareAppUserRequest requestFile=new ShareAppUser.ShareAppUserRequest();
        requestFile.project_id= Integer.parseInt(project_id);
        requestFile.stores_id= Integer.parseInt(store_id);
        requestFile.dform_id=item.dform_id;
        requestFile.userid = userId;
        Gson gson = new Gson();
        String json = gson.toJson(requestFile);

        restService1.getUserShareList(sessionId, requestFile, new Callback<ShareAppUser.ShareAppUserResponse>() {
            @Override
            public void success(ShareAppUser.ShareAppUserResponse response, Response response2) {
                // Cleared before the count check so a reply with no list empties the displayed
                // rows.
                appUser_items.clear();
                ArrayList<ShareAppUser.AppUser>  list= response.list;
                int count= response.count;
                // Example: count 3 shows the shared-user label followed by "(3)" and makes the
                // section visible; count 0 hides it.
                if(count>0){
                    ll_shared_user.setVisibility(View.VISIBLE);
                    tv_share_count.setText(str_shared_user+"("+count+")");
                }else{
                    ll_shared_user.setVisibility(View.GONE);
                    tv_share_count.setText(str_shared_user);
                }
                // The adapter gets the wfeml_url and the parsed ids only when the list has rows.
                if(list!=null&&list.size()>0){
                    appUser_items.addAll(list);
                    sharedAppUserAdapter.setWfeml_url(wfeml_url,requestFile.project_id,requestFile.stores_id);
                }

                sharedAppUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes one shared user on the server; on status 1 removes that same object from
     * appUser_items and recounts from the local list.
     */
    public void delAppUser(ShareAppUser.AppUser del_info,int id){
        DelAppUser.DelAppUserRequest delAppUserRequest=new DelAppUser.DelAppUserRequest();
        delAppUserRequest.project_id= Integer.parseInt(project_id);
        delAppUserRequest.stores_id= Integer.parseInt(store_id);
        delAppUserRequest.id=id;
        delAppUserRequest.userid = userId;
        Gson gson = new Gson();
        String json = gson.toJson(delAppUserRequest);

        restService1.delShareAppUser(sessionId, delAppUserRequest, new Callback<DelAppUser.DelAppUserResponse>() {
            @Override
            public void success(DelAppUser.DelAppUserResponse delAppUserResponse, Response response) {
                int status=delAppUserResponse.status;
                String msg=delAppUserResponse.msg;
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                if(status==1){
                    appUser_items.remove(del_info);
                    sharedAppUserAdapter.notifyDataSetChanged();

                    // The header count here is the list size after removal, so 4 rows becoming 3
                    // shows "(3)".
                    if(appUser_items!=null&& appUser_items.size()>0){
                        ll_shared_user.setVisibility(View.VISIBLE);
                        tv_share_count.setText(str_shared_user+"("+appUser_items.size()+")");
                    }else{
                        ll_shared_user.setVisibility(View.GONE);
                        tv_share_count.setText(str_shared_user);
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {}
        });


    }

    /**
     * Fetches one keyword's chat-group members, then calls itself for pos+1 so requests run one
     * after another; after the last index, message 1 is posted 600 ms later, and a failure ends
     * the chain without posting it.
     */
    public void getGroupMember(int pos,int size) {
        DformPageGetResponse.Keyword item=list_keyword.get(pos);
        MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
        request.setDocId(item.formdocid);
        restService.getMembersFromChatGroupV2(sessionId, request, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse resp, Response response) {
                if (resp.isSuccess()) {
                    List<MembersFromChatGroupResponse.GroupUser> list = resp.getList();
                    String createbyuserid = resp.getCreatebyuserid();
                    List<MembersFromChatGroupResponse.GroupUser> sort_list = sortListGroup(list,createbyuserid);
                    // A key that already holds members is not overwritten, and an empty sorted
                    // list is not stored.
                    List<MembersFromChatGroupResponse.GroupUser> cur_list = map.get(item.formdocid);
                    if(!(cur_list != null && cur_list.size() > 0)){
                        if (sort_list != null && sort_list.size() > 0)
                            map.put(item.formdocid, sort_list);
                    }
                }
                if(pos==size-1){
                    handler.sendEmptyMessageDelayed(1,600);
                }else{
                    getGroupMember(pos+1,size);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Removes the first member with the given id from that group's list, then schedules the map
     * push to the adapter.
     */
    public void delMemberMap(String formdocid,String id_user) {
        if(map!=null){
            List<MembersFromChatGroupResponse.GroupUser> list= map.get(formdocid);
            if(list!=null&&list.size()>0){
                for(MembersFromChatGroupResponse.GroupUser user:list){
                    // The loop breaks right after remove, so the for-each iterator is not advanced
                    // over the changed list.
                    if(user.getId_user().equals(id_user)){
                        list.remove(user);
                        break;
                    }
                }
            }
            handler.sendEmptyMessageDelayed(1,600);
        }
    }

    /**
     * Sets one member's admin flag, re-sorts that group with the first entry kept in place, and
     * schedules the map push.
     */
    public void setCancelAdmin(String formdocid,String id_user,String is_admin) {
        if(map!=null){
            List<MembersFromChatGroupResponse.GroupUser> list= map.get(formdocid);
            if(list!=null&&list.size()>0){
                for(MembersFromChatGroupResponse.GroupUser user:list){
                    if(user.getId_user().equals(id_user)){
                        user.setIsadmin(is_admin);
                        break;
                    }
                }

                List<MembersFromChatGroupResponse.GroupUser> transVolist = resetSortListGroup(list);
                map.put(formdocid, transVolist);
            }

            handler.sendEmptyMessageDelayed(1,600);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (todoSwitchAdapter != null) {
                        Set<String> keys = map.keySet();
                        if (keys != null && keys.size() > 0) {
                            todoSwitchAdapter.setHashMapValue(map);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds the display order: the first user whose id equals createbyuserid, then users with
     * isadmin "1", then users with isadmin "0"; users with any other isadmin value are left out.
     */
    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> list, String createbyuserid) {
        List<MembersFromChatGroupResponse.GroupUser> list_out = new ArrayList<>();

        // Only the first match is taken because of the break.
        for (MembersFromChatGroupResponse.GroupUser user : list) {
            if (user.getId_user().equals(createbyuserid)) {
                list_out.add(user);
                break;
            }
        }
        for (MembersFromChatGroupResponse.GroupUser user : list) {
            if ("1".equals(user.getIsadmin())) {
                list_out.add(user);
            }
        }
        for (MembersFromChatGroupResponse.GroupUser user : list) {
            if ("0".equals(user.getIsadmin())) {
                list_out.add(user);
            }
        }
        return list_out;
    }

    /**
     * Called only from setCancelAdmin, where the list is checked to be non-empty, so list.get(0)
     * has an element.
     */
    protected List<MembersFromChatGroupResponse.GroupUser> resetSortListGroup(List<MembersFromChatGroupResponse.GroupUser> list) {
        List<MembersFromChatGroupResponse.GroupUser> list_out = new ArrayList<>();

        // Keeps the first entry where it is, since sortListGroup put the creator there. The rest
        // follow in admin-then-member order, without another copy of the first.
        list_out.add(list.get(0));
        // subList is a view over the input list, so list_out holds the same user objects.
        for (MembersFromChatGroupResponse.GroupUser user : list.subList(1, list.size())) {
            if ("1".equals(user.getIsadmin())) {
                list_out.add(user);
            }
        }
        for (MembersFromChatGroupResponse.GroupUser user : list.subList(1, list.size())) {
            if ("0".equals(user.getIsadmin())) {
                list_out.add(user);
            }
        }
        return list_out;
    }

    /**
     * Builds the right swipe menu for each row: a red item of width del_width filling the row
     * height, followed by a one-dip spacer.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            rightMenu.setOrientation(LinearLayout.HORIZONTAL);
            rightMenu.addMenuItem(new SwipeMenuItem(context)
                    .setWidth(del_width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackground(R.color.color_ff4338)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
            );//给右侧菜单添加一个菜单按钮
            rightMenu.addMenuItem(new SwipeMenuItem(context).setWidth(AndroidMethod.dip2px(context,1)));//分隔线
        }
    };

    /**
     * Removes the first shared user whose id matches, then redraws the list and recounts the
     * header from the remaining rows.
     */
    public void refreshAdapterCount(int id) {
        if(appUser_items!=null&& appUser_items.size()>0){
            for(ShareAppUser.AppUser user:appUser_items){
                // The break after remove keeps the for-each iterator from stepping over the
                // changed list.
                if(user.id==id){
                    appUser_items.remove(user);
                    break;
                }
            }
        }
        sharedAppUserAdapter.notifyDataSetChanged();
        // An empty list hides the section and shows the label without a count, as in
        // getSharedAppUser.
        if(appUser_items!=null&& appUser_items.size()>0){
            ll_shared_user.setVisibility(View.VISIBLE);
            tv_share_count.setText(str_shared_user+"("+appUser_items.size()+")");
        }else{
            ll_shared_user.setVisibility(View.GONE);
            tv_share_count.setText(str_shared_user);
        }
    }
}
