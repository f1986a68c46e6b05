/*
 * Shows a board's share link in a centred dialog with a grid of share targets, a public/private
 * switch, a limit switch and a list of per-keyword chat-group switches. showDialog is the entry
 * point: it stores the board item and ids and calls show(), which on first use runs onCreate to
 * bind the views. Only after that does it fill the grid and switches. The store and project ids
 * pick a flag that decides whether the grid gets a board entry and which screen that entry opens.
 * Switch changes go out through Retrofit callbacks that update the cached item or keyword and
 * refresh CommonField.boardActivity. Chat-group members are fetched one keyword at a time into
 * map, which a delayed handler message passes to the keyword adapter.
 */
package com.garrania.boardfragment.popup;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.adapter.TodoSwitchAdapter;
import com.garrania.massemail.entity.ShareAppUser;
import com.garrania.sharepopuwindow.ShareEntity;
import com.garrania.sharepopuwindow.ShareGridAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareDialog extends MyDialog {

    private String share_url;
    private DformGetResponse.Item item;
    private SessionManager session;
    private String userId,  sessionId;
    private GridView shareGridView;
    private List<ShareEntity> shareList = new ArrayList<>();
    private ShareGridAdapter gridAdapter;
    private ShareEntity shareEntity;
    private String str_copy_success,str_mass_posting_whatsApp,str_app_user,str_more,str_share_board,str_know_ok,str_public,str_no_public;
    /**
     * flag is "1" when a store id is given and "2" when only a project id is given; it is set in
     * showDialog and selects which URLs and activities the grid's first entry uses.
     */
    private String project_id,store_id,flag,dform_id;
    /**
     * Number of grid entries and grid columns: 3 when a store or project id is present (board
     * entry, WhatsApp, more), otherwise 2.
     */
    private int share_count = 2;
    private TextView tv_title_name, tv_url, tv_copy,tv_status;
    private ImageView iv_close;
    private Switch switch_btn, switch_btn_limit;
    private RecyclerView rv_todo_set;
    private List<DformPageGetResponse.Items> list_todo;
    private List<DformPageGetResponse.Keyword> list_keyword = new ArrayList<>();
    private TodoSwitchAdapter todoSwitchAdapter;
    private WPService restService,restService1;
    private Drawable draw_copylink;
    /**
     * Both flags start true so that programmatic setChecked calls made before or during showDialog
     * do not reach the listeners; the code sets them true around every such call and false
     * afterwards.
     */
    private boolean ignoreChange = true,ignoreChange_limit = true;
    private KnowDialog knowDialog;

    /**
     * Chat-group members for each keyword, keyed by the keyword's formdocid and ordered creator
     * first, then admins, then non-admins; delMemberMap and setCancelAdmin edit these lists in
     * place.
     */
    Map<String,List<MembersFromChatGroupResponse.GroupUser>> map = new HashMap<>();

    private LinearLayout ll_set,ll_copy_url;
    /**
     * status and promotionid come from getPromotionid's response and choose the target of the
     * grid's board entry; dismiss resets all three fields below to their defaults.
     */
    private  int status = 0;
    private  int promotionid = 0;
    private  boolean is_limit = false;
    private Context context;

    /**
     * Reads every label and the copy icon once, so the click and toast code can compare against or
     * show them without another lookup.
     */
    public ShareDialog(@NonNull Context ctx) {
        super(ctx);
        this.context = ctx;
        str_copy_success = context.getString(R.string.copy_complete);
        str_mass_posting_whatsApp = context.getString(R.string.str_mass_posting_whatsApp);
        str_app_user = context.getString(R.string.str_app_user);
        str_more = context.getString(R.string.gengduo);
        str_share_board = context.getString(R.string.str_share_board);
        str_know_ok = context.getString(R.string.know_ok);
        str_public = context.getString(R.string.Public);
        str_no_public = context.getString(R.string.str_no_public);
        draw_copylink = context.getResources().getDrawable(R.drawable.icon_annex);
    }

    /**
     * show() calls this once, on first display: the views must exist before showDialog fills them,
     * and the static CommonField.shareDialog reference lets other screens reach this dialog while
     * it is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        CommonField.shareDialog = this;
        initService();
        initView();
        clickItem();
        gridAdapter = new ShareGridAdapter(context, shareList);
        shareGridView.setAdapter(gridAdapter);
        setWindow();
    }

    /**
     * Clears the static reference and the promotion and limit state, so the next showDialog starts
     * with status 0, promotionid 0 and the limit switch off.
     */
    @Override
    public void dismiss() {
        if(CommonField.shareDialog!=null){
            CommonField.shareDialog = null;
        }
        status = 0;
        promotionid = 0;
        is_limit = false;
        super.dismiss();
    }

    /**
     * Reads the user id and session id from the stored session and builds two Retrofit clients:
     * restService on CommonField.endpoint for board and chat-group calls, and restService1 on
     * hostRoot plus a static path for the promotion lookup. Both clients are built only when
     * CommonField.endpoint is non-null.
     */
    private void initService() {
        session= new SessionManager(context);

        HashMap<String, String> user = session.getUserDetails();
        userId= user.get("IdUser");

        HashMap<String, String> user1 = session.getUserDetails();
        sessionId= user1.get("SessionId");

        String endpoint = CommonField.endpoint;
        if(endpoint != null){
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();

            restService = restAdapter.create(WPService.class);
        }

        String endpoint1 = CommonField.endpoint;
        if(endpoint1 != null){
            String hostRoot1 = CommonField.hostRoot + "/statichtml/bjmovie01";
            RestAdapter restAdapter1 = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(hostRoot1)
                    .build();

            restService1 = restAdapter1.create(WPService.class);
        }
    }

    /**
     * Sends the board's full settings with the new public flag. A project or store id goes into
     * the request only when it is non-empty and not "0". Example: project_id "0" and store_id "15"
     * send only store_id "15".
     */
    private void setToBoardSwitch(boolean is_public) {
        DfromSetRequest dsr = new DfromSetRequest();
        dsr.dform_id = item.dform_id;
        dsr.dform_name = item.dform_name;
        if(project_id!=null&&project_id.length()>0&&!"0".equals(project_id)){
            dsr.project_id = project_id;
        }
        if(store_id!=null&&store_id.length()>0&&!"0".equals(store_id)){
            dsr.store_id = store_id;
        }

        dsr.is_public = is_public ? 1 : 0;
        dsr.is_noticeboard = item.is_noticeboard;
        AndroidMethod.setDformStatusBySomething(dsr,item,item.dform_status);

        DfromSetRequest.User_input_json user_input_json = new DfromSetRequest.User_input_json();
        // The request carries height and width as strings, so the numbers are converted by
        // concatenation.
        user_input_json.height = item.user_input_json.height + "";
        user_input_json.width = item.user_input_json.width + "";
        user_input_json.bgcolor = item.user_input_json.bgcolor;
        user_input_json.bgimg = item.user_input_json.bgimg;
        dsr.user_input_json = user_input_json;
        String jsonStr = new Gson().toJson(dsr);

        restService.setDform(sessionId, dsr, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse res, Response response) {
                // The server message is toasted on both outcomes.
                Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show();
                if (res.isSuccess) {
                    if(is_public)
                        tv_status.setText(str_public);
                    else
                        tv_status.setText(str_no_public);

                    // Server values are preferred; when the response has no item, the values just
                    // sent are cached instead, so item reflects the new state either way.
                    if(res.item!=null){
                        item.is_public = res.item.is_public;
                        item.is_noticeboard = res.item.is_noticeboard;
                        item.dform_status = res.item.dform_status;
                    }else {
                        item.is_public = dsr.is_public;
                        item.is_noticeboard = dsr.is_noticeboard;
                        item.dform_status = dsr.dform_status;
                    }
                    if(CommonField.boardActivity!=null)
                        CommonField.boardActivity.refreshBoard();
                } else {
                    // On rejection the switch is put back to the cached public state. ignoreChange
                    // is raised around setChecked so the reset does not call setToBoardSwitch
                    // again.
                    ignoreChange = true;
                    switch_btn.setChecked(item.is_public == 1);
                    ignoreChange = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure resets the switch the same way as a rejected request.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                ignoreChange = true;
                switch_btn.setChecked(item.is_public == 1);
                ignoreChange = false;
            }
        });

    }

    /**
     * Runs on the thread that created the dialog. Message 1 passes the member map to the keyword
     * adapter, but only when the map holds at least one key.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if(todoSwitchAdapter!=null){
                    Set<String> set = map.keySet();
                    if(set!=null&&set.size()>0){
                        todoSwitchAdapter.setHashMapValue(map);
                    }
                }
            }
        }
    };

    /**
     * Removes the first member whose id matches from the list stored under key. The list is the
     * one held in map, so the change is in place. A refresh is scheduled whenever map exists, even
     * if nothing was removed.
     */
    public void delMemberMap(String key,String id_user){
        if(map!=null){
            List<MembersFromChatGroupResponse.GroupUser> list = map.get(key);
            if(list!=null&&list.size()>0){
                Iterator<MembersFromChatGroupResponse.GroupUser> it = list.iterator();
                while (it.hasNext()){
                    MembersFromChatGroupResponse.GroupUser groupUserc = it.next();
                    if(groupUserc.getId_user().equals(id_user)){
                        it.remove();
                        break;
                    }
                }
            }
            handler.sendEmptyMessageDelayed(1,600L);
        }
    }

    /**
     * Sets the matching member's admin flag, then rebuilds the list with resetSortListGroup so
     * element 0 stays first and admins come before non-admins. Example: [A, B "0", C "0"] with C
     * set to "1" becomes [A, C, B]. The rebuilt list replaces the old one in map, and the adapter
     * is refreshed 600 ms later.
     */
    public void setCancelAdmin(String key,String id_user,String isadmin){
        if(map!=null){
            List<MembersFromChatGroupResponse.GroupUser> list = map.get(key);
            if(list!=null&&list.size()>0){
                for(MembersFromChatGroupResponse.GroupUser guc : list){
                    if(guc.getId_user().equals(id_user)){
                        guc.setIsadmin(isadmin);
                        break;
                    }
                }
                map.put(key, resetSortListGroup(list));
            }
            handler.sendEmptyMessageDelayed(1,600L);
        }
    }

    /**
     * Keeps element 0 in front, then the rest's admins ("1"), then its non-admins ("0"), so a list
     * sorted by sortListGroup keeps its entries. Example: [A "1", B "0", C "1"] becomes [A, C, B].
     * The list must not be empty, or get(0) throws.
     */
    protected List<MembersFromChatGroupResponse.GroupUser> resetSortListGroup(List<MembersFromChatGroupResponse.GroupUser> list) {
        List<MembersFromChatGroupResponse.GroupUser> submitRecord = new ArrayList<>();
        submitRecord.add(list.get(0));
        for(MembersFromChatGroupResponse.GroupUser gu : list.subList(1, list.size())){
            if("1".equals(gu.getIsadmin()))
                submitRecord.add(gu);
        }
        for(MembersFromChatGroupResponse.GroupUser gu : list.subList(1, list.size())){
            if("0".equals(gu.getIsadmin()))
                submitRecord.add(gu);
        }
        return submitRecord;
    }

    /**
     * Updates the wfstateseq of the first keyword whose formdocid matches. The adapter is notified
     * and the board refreshed even when no keyword matched.
     */
    public void setSwitchValue(String formdocid,int wfstateseq){
        if(list_keyword!=null&&list_keyword.size()>0){
            for (DformPageGetResponse.Keyword keyword : list_keyword) {
                if(keyword.formdocid.equals(formdocid)){
                    keyword.wfstateseq = wfstateseq;
                    break;
                }
            }
        }
        todoSwitchAdapter.notifyDataSetChanged();
        if(CommonField.boardActivity!=null)
            CommonField.boardActivity.refreshBoard();
    }

    /**
     * Switches a keyword's chat group on (wfstateseq "6") or off ("1"). The keyword's cached value
     * changes only after the server reports success.
     */
    public void setToChatGroup(DformPageGetResponse.Keyword keyword, boolean ischecked, String whichAlert){
        UpdateGroupNameSwitchRequest updateGroupSwitchRequest = new UpdateGroupNameSwitchRequest();
        updateGroupSwitchRequest.docId = keyword.formdocid;
        if (ischecked)
            updateGroupSwitchRequest.wfstateseq = "6";
        else
            updateGroupSwitchRequest.wfstateseq = "1";

        String jsonStr = new Gson().toJson(updateGroupSwitchRequest);
        restService.setToChatGroupSwitch(sessionId, updateGroupSwitchRequest, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse res, Response response) {
                // Example: ischecked true sends "6", and on success keyword.wfstateseq becomes 6.
                if (res.isSuccess()) {
                    keyword.wfstateseq = Integer.parseInt(updateGroupSwitchRequest.wfstateseq);
                    if (CommonField.boardActivity != null)
                        CommonField.boardActivity.refreshBoard();
                } else {

                    // An empty whichAlert silences the prompt for a server-side rejection, as the
                    // limit switch does when it turns on several groups at once. A new prompt
                    // opens only when none is already showing.
                    if (whichAlert != null && whichAlert.length() > 0) {
                        if (knowDialog == null || (knowDialog != null && !knowDialog.isShowing()))
                            showPromptDialog(res.getMessage(), "pic");

                    }
                }
                // The adapter is notified on success and on rejection, so each row is redrawn from
                // the keyword's current wfstateseq.
                todoSwitchAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure always prompts, unless a prompt is already showing, whatever
                // whichAlert is.
                if (knowDialog == null || (knowDialog != null && !knowDialog.isShowing()))
                    showPromptDialog(error.getMessage(), "pic");
                todoSwitchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each call replaces knowDialog, so the isShowing checks above look only at the most recent
     * prompt.
     */
    private void showPromptDialog(String msg, String tag) {
        knowDialog = new KnowDialog(context, msg, str_know_ok, tag);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Binds the views and wires the listeners. It runs inside onCreate, so it happens once per
     * dialog instance.
     */
    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        shareGridView = findViewById(R.id.shareGridView);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);

        tv_url = findViewById(R.id.tv_url);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(onClickListener);

        tv_status = findViewById(R.id.tv_status);
        switch_btn = findViewById(R.id.switch_btn);
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only user changes reach the server; programmatic changes are filtered out by
                // ignoreChange.
                if(!ignoreChange)
                setToBoardSwitch(b);
            }
        });

        rv_todo_set = findViewById(R.id.rv_todo_set);
        rv_todo_set.setLayoutManager(new LinearLayoutManager(context));
        // The adapter wraps list_keyword itself, so showDialog refills that list in place rather
        // than assigning a new one.
        todoSwitchAdapter = new TodoSwitchAdapter(context, list_keyword,this,null);
        rv_todo_set.setAdapter(todoSwitchAdapter);

        switch_btn_limit = findViewById(R.id.switch_btn_limit);
        switch_btn_limit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the limit on only shows the settings panel. Turning it off hides the
                // panel, makes an editable board public and turns on every keyword's chat group.
                if(!ignoreChange_limit){
                    if(b){
                        is_limit = true;
                        ll_set.setVisibility(View.VISIBLE);
                    }else {
                        is_limit = false;
                        ll_set.setVisibility(View.GONE);
                        if(item.edit == true){
                            // Because ignoreChange is false after showDialog, this
                            // setChecked(true) fires the public switch listener and sends
                            // setToBoardSwitch(true).
                            if(switch_btn.isChecked() == false){
                                switch_btn.setChecked(true);
                            }
                        }
                        if(list_keyword!=null&&list_keyword.size()>0){
                            for (DformPageGetResponse.Keyword keyword : list_keyword) {
                                // Only groups not already at 6 are sent. Each call passes an empty
                                // whichAlert, so server rejections stay silent.
                                if(keyword.wfstateseq!=6){
                                    setToChatGroup(keyword,true,"");
                                }
                            }
                        }
                    }
                }
            }
        });

        ll_set = findViewById(R.id.ll_set);
        ll_copy_url = findViewById(R.id.ll_copy_url);
    }
    /**
     * The close icon dismisses. The copy button copies share_url to the clipboard, then dismisses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id != R.id.iv_close) {
                if (id == R.id.tv_copy) {
                    copyText(share_url);
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    };


    /**
     * Handles grid taps by the entry's display name. The board entry is matched by the item's
     * project or store name, and the other entries by the WhatsApp and "more" labels.
     */
    private void clickItem() {
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                String name = shareList.get(i).getShareName();
                if (name.equals(item.project_name)||name.equals(item.stores_name)) {
                    if("1".equals(flag))
                    {
                        // status and promotionid are filled in asynchronously by getPromotionid. A
                        // tap before the response arrives still sees status 0 and opens the web
                        // edit page.
                        if(status == 0){
                            String url = CommonField.baseUrl + "/statichtml/bjmovie01/estores/Mstore/New1/cuxiao_edit?from=location&promotion_type=4&stores_id=" + store_id + "&dform_id=" + dform_id;
                            Intent intent = new Intent(context, CartListWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("from_share","y");
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, MemberManageWhatsAppActivity.class);
                            intent.putExtra("promotionid",promotionid + "");
                            // store_id must be a numeric string here, or parseInt throws.
                            intent.putExtra("stores_id",Integer.parseInt(store_id));
                            context.startActivity(intent);
                        }
                        dismiss();
                    }else if("2".equals(flag))
                    {
                        if(status == 0){
                            String url = CommonField.baseUrl + "/statichtml/bjmovie01/elderly/index.php/Notice/cuxiao_edit.html?from=location&promotion_type=4&project_id=" + project_id + "&dform_id=" + dform_id;
                            Intent intent = new Intent(context, CartListWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("from_share","y");
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, MemberManageProjectWhatsAppActivity.class);
                            intent.putExtra("promotionid",promotionid + "");
                            // The project id is sent under the stores_id extra key for the project
                            // member screen.
                            intent.putExtra("stores_id",Integer.parseInt(project_id));
                            context.startActivity(intent);
                        }
                        dismiss();
                    }else if(!"3".equals(flag))
                    {
                        Toast.makeText(context, "无店铺id或企业id", Toast.LENGTH_LONG).show();
                    }
                }else if (str_app_user.equals(name)) {
                    // For a store board the app-user entry only shows a notice and closes. For a
                    // project board it opens the web page with promotion type 5 instead of 4.
                    if("1".equals(flag))
                    {
                        CustomToast.showCustomToast(context,"暂不支持店铺看板APP用户群发",draw_copylink);
                        dismiss();
                    }else if("2".equals(flag))
                    {
                        String url = CommonField.baseUrl + "/statichtml/bjmovie01/elderly/index.php/Notice/cuxiao_edit.html?from=location&promotion_type=5&project_id=" + project_id + "&dform_id=" + dform_id;
                        Intent intent = new Intent(context, CartListWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("from_share","y");
                        context.startActivity(intent);
                        dismiss();
                    }
                }else if ("whatsapp".equals(name)) {
                    goWhatsapp("", share_url);
                } else if (str_more.equals(name)) {
                    goSystemShare(share_url);
                }
            }
        });
    }

    /**
     * Builds a WhatsApp send link with the URL-encoded text, adding a phone parameter only when
     * one is given. It pins the intent to the WhatsApp package, so any exception, such as no
     * matching activity, ends in the "not installed" toast.
     */
    private void goWhatsapp(String phoneNumberWithCountryCode, String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            String urlStr;
            if (phoneNumberWithCountryCode != null && phoneNumberWithCountryCode.length() > 0)
                urlStr = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode + "&text=" + URLEncoder.encode(url, "UTF-8");
            else {
                urlStr = "https://api.whatsapp.com/send?text=" + URLEncoder.encode(url, "UTF-8");
            }
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setData(Uri.parse(urlStr));
            context.startActivity(whatsappIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
        }
    }


    private void copyText(String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        CustomToast.showCustomToast(context, str_copy_success, draw_copylink);
    }

    /**
     * A null or empty link does nothing. Otherwise the plain-text send intent goes through the
     * system chooser.
     */
    private void goSystemShare(String shareContent) {
        if (shareContent != null && shareContent.length() > 0) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            shareIntent = Intent.createChooser(shareIntent, "Here is the title of Select box");
            context.startActivity(shareIntent);

        }
    }

    /**
     * Rebuilds shareList from share_count. With 3: [board entry named after the store or project,
     * WhatsApp, more]. With 2: [WhatsApp, more]. The column count is set to match, so every entry
     * sits on one row.
     */
    private void setShareList() {
        shareList.clear();
        for (int i = 0; i < share_count; i++) {
            shareEntity = new ShareEntity();
            if (share_count == 3) {
                if (i == 0) {
                    // The board entry uses the item's icon rather than a drawable resource. Its
                    // name decides, in clickItem, which branch handles the tap.
                    shareEntity.setIcon(item.icon);
                    if("1".equals(flag))
                    {
                        shareEntity.setShareName(item.stores_name);
                    }else if("2".equals(flag))
                    {
                        shareEntity.setShareName(item.project_name);
                    }
                } else if (i == 1) {
                    shareEntity.setShareIcon(R.drawable.whatsapp);
                    shareEntity.setShareName("whatsapp");
                } else if (i == 2) {
                    shareEntity.setShareIcon(R.drawable.share_more);
                    shareEntity.setShareName(str_more);
                }

            } else if (share_count == 2) {
                if (i == 0) {
                    shareEntity.setShareIcon(R.drawable.whatsapp);
                    shareEntity.setShareName("whatsapp");
                } else if (i == 1) {
                    shareEntity.setShareIcon(R.drawable.share_more);
                    shareEntity.setShareName(str_more);
                }

            }

            shareList.add(shareEntity);
        }

        shareGridView.setNumColumns(share_count);
    }

    /**
     * Centres the dialog at full width with the given background. Touches outside it do not close
     * it, so it closes only by dismiss or the back key.
     */
    private void setWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    /**
     * Returns early when CommonUtils.isCanShow reports false. Otherwise it caches the item and
     * ids, then calls show() before touching views, because the first show() runs onCreate, which
     * binds them.
     */
    public void showDialog(DformGetResponse.Item item, String project_id, String store_id, String dform_id,List<DformPageGetResponse.Items> list_todo) {

        if (!CommonUtils.isCanShow(context, this))
            return;
        this.item = item;
        share_url = item.share_url;
        this.project_id = project_id;
        this.store_id = store_id;
        this.dform_id = dform_id;
        this.list_todo = list_todo;

        // A store id other than "0" wins over a project id. Example: store "0", project "8" gives
        // flag "2" and 3 entries; both "0" gives 2 entries.
        if (!"0".equals(store_id)) {
            flag = "1";
            share_count = 3;
        }else if (!"0".equals(project_id)) {
            flag = "2";
            share_count = 3;
        }
        if ("0".equals(store_id) && "0".equals(project_id)){
            share_count = 2;
        }

        show();
        setShareList();
        tv_url.setText(share_url);
        boolean isread = item.edit;
        int is_public = item.is_public;
        // The public switch is set from the cached item with the listener muted, so opening the
        // dialog sends nothing. It is disabled when the item is not editable.
        ignoreChange = true;
        if (is_public == 1) {
            switch_btn.setChecked(true);
            tv_status.setText(str_public);
        }else {
            switch_btn.setChecked(false);
            tv_status.setText(str_no_public);
        }
        ignoreChange = false;
        if (!isread) {
            switch_btn.setEnabled(false);
        }else {
            switch_btn.setEnabled(true);
        }
        list_keyword.clear();
        if (list_todo != null && list_todo.size() > 0) {
            for (DformPageGetResponse.Items items : list_todo) {
                if (items.keyword != null) {
                    list_keyword.add(items.keyword);
                }
            }
            todoSwitchAdapter.notifyDataSetChanged();
        }

        // Both ids must be numeric strings, because getPromotionid parses them.
        getPromotionid();
        // Resets the limit switch to off with its listener muted and hides the settings panel, so
        // no chat-group calls are sent.
        if(is_limit == false){
            ignoreChange_limit = true;
            switch_btn_limit.setChecked(false);
            ignoreChange_limit = false;
            ll_set.setVisibility(View.GONE);
            if(list_keyword!=null&&list_keyword.size()>0){
                for (DformPageGetResponse.Keyword keyword : list_keyword) {
                    int ws = keyword.wfstateseq;
                }
            }
        }
    }

    /**
     * Asks the promotion service for this board's promotion. On success it stores status and
     * promotionid for the grid's board entry; on failure both keep their current values.
     */
    private void getPromotionid(){
        ShareAppUser.ShareAppUserRequest appUserRequest = new ShareAppUser.ShareAppUserRequest();
        appUserRequest.project_id = Integer.parseInt(project_id);
        appUserRequest.stores_id = Integer.parseInt(store_id);
        appUserRequest.dform_id = item.dform_id;
        appUserRequest.userid = userId;
        String jsonStr = new Gson().toJson(appUserRequest);
        restService1.getAppPromotionid(sessionId, appUserRequest, new Callback<ShareAppUser.ShareAppUserResponse>() {
            @Override
            public void success(ShareAppUser.ShareAppUserResponse shareAppUserResponse, Response response) {

                status = shareAppUserResponse.status;
                promotionid = shareAppUserResponse.promotionid;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Fetches members for the keyword at pos, then calls itself for pos + 1, so keywords are
     * loaded one at a time in order. After the last one (pos == size - 1) the adapter refresh is
     * scheduled. A transport failure stops the chain, and size must not exceed list_keyword's
     * size.
     */
    public void getGroupMember(int pos,int size) {
        // This local item is the keyword and hides the board item field inside this method.
        DformPageGetResponse.Keyword item = list_keyword.get(pos);
        MembersFromChatGroupRequest memberRequest = new MembersFromChatGroupRequest();
        memberRequest.setDocId(item.formdocid);
        restService.getMembersFromChatGroupV2(sessionId, memberRequest, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse response, Response response2) {
                if (response.isSuccess()) {
                    List<MembersFromChatGroupResponse.GroupUser> memberList = response.getList();
                    List<MembersFromChatGroupResponse.GroupUser> sortList = sortListGroup(memberList, response.getCreatebyuserid());
                    List<MembersFromChatGroupResponse.GroupUser> listTmp = map.get(item.formdocid);
                    // A non-empty list already in map is kept, so entries changed by delMemberMap
                    // or setCancelAdmin are not overwritten. An empty sorted result is never
                    // stored.
                    if (listTmp == null || (listTmp != null && listTmp.size() <= 0)) {
                        if (sortList != null && sortList.size() > 0)
                            map.put(item.formdocid, sortList);
                    }
                }
                if(pos == size-1)
                    handler.sendEmptyMessageDelayed(1, 600);
                else
                getGroupMember(pos + 1,size);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Orders members for display: the first member whose id equals the creator id, then every
     * member with isadmin "1", then every member with isadmin "0". Members with any other isadmin
     * value are left out, and if no id matches there is no leading entry.
     */
    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> memberList, String Createbyuserid) {
        List<MembersFromChatGroupResponse.GroupUser> submitRecord = new ArrayList<>();
        for(MembersFromChatGroupResponse.GroupUser gu : memberList){
            if(gu.getId_user().equals(Createbyuserid)){
                submitRecord.add(gu);
                break;
            }
        }
        for(MembersFromChatGroupResponse.GroupUser gu : memberList){
            if("1".equals(gu.getIsadmin()))
                submitRecord.add(gu);
        }
        for(MembersFromChatGroupResponse.GroupUser gu : memberList){
            if("0".equals(gu.getIsadmin()))
                submitRecord.add(gu);
        }
        return submitRecord;
    }
}
