/*
 * Shows a centred dialog that creates, renames, deletes or seals an "event" note tag. For a tag
 * that has a linked document, it also lists, adds and removes that document's members. The caller
 * uses showDialog to pass the tag's ids, caption and operation type; setValue then shapes the
 * form, and for a linked document it loads the member grid. Each button press builds a request and
 * sends it through a Retrofit service. On success the callback reports the outcome through
 * OnResultListener and closes the dialog. Every server call sends the session id that
 * initRestService read at construction.
 */
package com.garrania.discord.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.SetNoteTag;
import com.garrania.boardfragment.bean.TagEditRequest;
import com.garrania.boardfragment.bean.TagEditResponse;
import com.garrania.chatmsg.MemberGridViewAdapter;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.OperatePromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.AddMemberActivity;
import com.garrania.dialog.MyDialog;
import com.garrania.discord.enu.NoteTagOperateType;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.MemberUser;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.UpdateGroupNameSwitchRequest;
import com.garrania.matter.TaskGroupSetActivity;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The constructor must run with an Activity context, because setWindow casts the context to
 * Activity. Later, showDialog must be called for every use, since it both shows the window and
 * loads the per-tag state that the click handlers read.
 */
public class  OperateNoteTagDialog extends MyDialog {
    /**
     * The delete button and the "more" row are hidden in add mode. In edit mode they are hidden
     * when deletion is not allowed and no document is linked.
     */
    private Button btn_cancel,btn_delete,btn_save;
    private EditText et_tag_name;
    private GridView gridView;
    private MemberGridViewAdapter gridViewItems;

    /**
     * Holds the member grid contents: the sorted members followed by the add and reduce
     * placeholder entries. getMemberFromGroup replaces it on every load.
     */
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    /**
     * sortListGroup empties this list and refills it with the same members, in the same order,
     * that it returns.
     */
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUserTemp = new ArrayList<>();;

    /*操作标签回调存储id，项目id*/
    private String store_id;
    /**
     * The ids and caption below are overwritten on each showDialog call. The request builders and
     * result callbacks read them when a button is pressed, so they always describe the most
     * recently shown tag.
     */
    private String project_id;
    private String sessionId;
    private String userid;
    private String keywordtagid;
    private String keywordcaption;
    /**
     * Allows deletion from the "more" popup. Together with fromdocid, it also decides whether the
     * delete button and the "more" row stay visible.
     */
    private boolean delbtn;
    /**discord笔记ID，编辑分组回调使用*/
    private String fromdocid;
    /**封存标签*/
    private boolean seal;

    /**
     * Built once in the constructor, with the endpoint chosen in initRestService. Every request
     * below goes through it.
     */
    private WPService restService;
    private Context context;
    /**
     * Optional. Each success path checks it for null before calling it, so the dialog still works
     * without a listener.
     */
    private OnResultListener onResultListener;

    private String Please_enter_the_label_name;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_save_success;
    private String str_delete_success;
    private String str_del_tip;
    private String str_prompt;
    private String str_edit_tag;
    private String str_new_add;
    private String str_new_tag;


    private LinearLayout ll_member_manager;
    private ImageView iv_progress;
    private ScrollView scroll_view;
    private LinearLayout ll_more;
    /**
     * Created lazily in initPopupWindow and then reused across showDialog calls. Its listener is
     * reattached on each call.
     */
    private OperateNoteMorePop operateNoteMorePop;
    private String str_know;
    private TextView tv_title;

    /**
     * Chooses which request the save button builds. Only Type_add and TYPE_modify send anything;
     * any other type makes save do nothing.
     */
    private NoteTagOperateType currentNoteTagOperateType;

    /**
     * One prompt serves three cases: delete confirmation, seal confirmation and member-load
     * errors. The confirm callback in the constructor tells them apart by the index passed to
     * showDialog.
     */
    private OperatePromptDialog promptDialog;

    /**
     * Blocks the UI while a request is running. Every callback that stops it does so on both
     * success and failure, so the spinner cannot outlive the call.
     */
    private WaitDialog waitDialog;

    /**
     * Shared by the close row and all three buttons, and dispatched on view id. It handles save,
     * cancel, delete and the "more" popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Both close paths clear the static member selection in MemberGridViewAdapter
                // before dismissing. Without this, selected ids would carry over into the next
                // dialog or grid that reads them.
                case R.id.btn_cancel:
                case R.id.ll_close:
                    if(MemberGridViewAdapter.ids != null && !MemberGridViewAdapter.ids.isEmpty()){
                        MemberGridViewAdapter.ids.clear();
                    }
                    dismiss();
                    break;
                case R.id.btn_save:

                    // The name is trimmed, so "  Work  " is saved as "Work". A name made only of
                    // spaces becomes empty and is rejected below.
                    String tag_name = et_tag_name.getText().toString().trim();
                    // The checks run in a fixed order: empty name, then unchanged name, then
                    // network. So an unchanged name closes the dialog even when offline. In the
                    // unchanged-name check, concatenating with "" turns a null caption into text,
                    // so the comparison cannot throw in add mode.
                    if(tag_name.length() == 0){
                        Toast.makeText(context,Please_enter_the_label_name,Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 名称未改变，直接关闭
                    if(tag_name.equals(("" + keywordcaption).trim())){
                        dismiss();
                        return;
                    }

                    // The connectivity check comes before any request is built, so no spinner
                    // starts when offline.
                    if(!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(currentNoteTagOperateType == NoteTagOperateType.Type_add){
                        // A new tag is created as a group. Number checking is off, the type is
                        // "event", and it is scoped to the current project and store.
                        AddGroupV2Request addGroupV2Request = new AddGroupV2Request();
                        addGroupV2Request.setCheckNumber(false);
                        addGroupV2Request.setTagType("event");
                        addGroupV2Request.setProject_id(project_id);
                        addGroupV2Request.setStore_id(store_id);
                        addGroupV2Request.setPublishedname(tag_name);
                        // The only initial member is the signed-in user, whose id initRestService
                        // read from the session.
                        final List<MemberUser> listAdd = new ArrayList<>();
                        MemberUser memberUser = new MemberUser();
                        memberUser.setUserid(userid);
                        listAdd.add(memberUser);
                        addGroupV2Request.setUsers(listAdd);

                        addMembersToChatGroupV2(currentNoteTagOperateType,addGroupV2Request);

                    } else if(currentNoteTagOperateType == NoteTagOperateType.TYPE_modify){

                        // Without a linked document, only the tag caption is changed through
                        // setNoteTag. With one, setGroupAndTag renames the group and the tag
                        // together.
                        if(fromdocid == null || "".equals(fromdocid)){//普通编辑

                            SetNoteTag.SetNoteTagRequest setNoteTagRequest = new SetNoteTag.SetNoteTagRequest();
                            setNoteTagRequest.keywordtagid = keywordtagid;
                            setNoteTagRequest.keywordcaption = tag_name;
                            setNoteTagRequest.tagType = "event";
                            setNoteTagRequest.project_id = project_id;
                            setNoteTagRequest.stores_id = store_id;

                            setNoteTag(currentNoteTagOperateType,setNoteTagRequest);
                        }else {//编辑分组
                            // The same new name goes into both msubject and publishedname, so the
                            // group subject and the tag caption stay equal.
                            UpdateGroupNameSwitchRequest updateGroupNameSwitchRequest = new UpdateGroupNameSwitchRequest();
                            updateGroupNameSwitchRequest.docId = fromdocid;
                            updateGroupNameSwitchRequest.tagid = keywordtagid;
                            updateGroupNameSwitchRequest.tagType = "event";
                            updateGroupNameSwitchRequest.msubject = tag_name;
                            updateGroupNameSwitchRequest.publishedname = tag_name;

                            setGroupAndTag(currentNoteTagOperateType,updateGroupNameSwitchRequest);
                        }
                    }
                    break;
                // This only opens a confirmation. The delete request is sent from the prompt's
                // confirm callback in the constructor.
                case R.id.btn_delete:
                    promptDialog.showDialog(str_prompt, context.getString(R.string.str_del_note_tag_tip, keywordcaption), OperatePromptDialog.DialogType.TYPE_CONFIRM);
                    break;
                // The current delete permission, document id and seal flag are passed at display
                // time, so a popup built for an earlier tag shows the current tag's options.
                case R.id.ll_more:
                    if(operateNoteMorePop != null){
                        operateNoteMorePop.showPopupWindow(v,delbtn,fromdocid,seal);
                    }
                    break;
            }
        }
    };

    /**
     * Sends a delete or seal change for the tag, depending on the isactive value the confirm
     * callback set. On success it reports only the store, project and tag ids; the new name,
     * document and panel are null.
     */
    private void tag_edit(NoteTagOperateType noteTagOperateType, TagEditRequest tagEditRequest){

        waitDialog.startProgressDialog(null);
        // The server can reject the request in two ways. A null body is shown with the HTTP
        // reason, and a body with isSuccess false is shown with the server message. In both cases
        // the dialog stays open so the user can retry.
        restService.tag_edit(sessionId, tagEditRequest, new retrofit.Callback<TagEditResponse>() {
            @Override
            public void success(TagEditResponse tagEditResponse, retrofit.client.Response response) {
                waitDialog.stopProgressDialog();
                if (tagEditResponse != null ) {
                    if(tagEditResponse.isSuccess){
                        Toast.makeText(context,tagEditResponse.message+"",Toast.LENGTH_SHORT).show();
                        if(onResultListener != null){
                            // The caller gets the operation type it passed in, TYPE_delete or
                            // Type_seal, and uses it to tell these outcomes apart.
                            onResultListener.onResult(noteTagOperateType,store_id,project_id,keywordtagid,null,null,null);
                        }
                        // Dismiss only while still showing, because the user may have closed the
                        // dialog while the request was running.
                        if(isShowing()){
                            dismiss();
                        }
                    }else {
                        Toast.makeText(context, str_ask_failure + "\n" + tagEditResponse.message,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renames a tag together with its linked group. On success it passes the new subject as the
     * new tag name to the listener, with no document id or panel.
     */
    private void setGroupAndTag(NoteTagOperateType noteTagOperateType, UpdateGroupNameSwitchRequest requestBody){

        waitDialog.startProgressDialog(null);
        restService.setToChatGroupSwitch(sessionId, requestBody, new retrofit.Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse membersFromChatGroupResponse, retrofit.client.Response response) {
                waitDialog.stopProgressDialog();
                if (membersFromChatGroupResponse != null) {
                    if(membersFromChatGroupResponse.isSuccess()){
                        if(noteTagOperateType == NoteTagOperateType.TYPE_modify){
                            Toast.makeText(context,membersFromChatGroupResponse.getMessage()+"",Toast.LENGTH_SHORT).show();
                        }
                        if(onResultListener != null){
                            // The name comes from the request that was sent, not from the
                            // response, so the listener gets exactly what the user typed.
                            onResultListener.onResult(noteTagOperateType,store_id,project_id,keywordtagid,requestBody.msubject,null,null);
                        }

                        if(isShowing()){
                            dismiss();
                        }
                    }else {
                        Toast.makeText(context, str_ask_failure + "\n" + membersFromChatGroupResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Renames a tag that has no linked document. It uses the same error handling as tag_edit and
     * passes the new caption on to the listener.
     */
    private void setNoteTag(NoteTagOperateType noteTagOperateType, SetNoteTag.SetNoteTagRequest setNoteTagRequest){

        waitDialog.startProgressDialog(null);
        restService.setNoteTag(sessionId, setNoteTagRequest, new retrofit.Callback<SetNoteTag.SetNoteTagResponse>() {
            @Override
            public void success(SetNoteTag.SetNoteTagResponse setNoteTagResponse, retrofit.client.Response response) {
                waitDialog.stopProgressDialog();
                if (setNoteTagResponse != null) {
                    if(setNoteTagResponse.isSuccess){
                        if(noteTagOperateType == NoteTagOperateType.TYPE_modify){
                            Toast.makeText(context,setNoteTagResponse.message+"",Toast.LENGTH_SHORT).show();
                        }
                        if(onResultListener != null){
                            // keywordtagid is unchanged by a rename, so the listener can find the
                            // existing tag by that id and replace its caption.
                            onResultListener.onResult(noteTagOperateType,store_id,project_id,keywordtagid,setNoteTagRequest.keywordcaption,null,null);
                        }

                        if(isShowing()){
                            dismiss();
                        }
                    }else {
                        Toast.makeText(context, str_ask_failure + "\n" + setNoteTagResponse.message,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Creates a tag and its group with the current user as the only member. Unlike edit and
     * delete, the new tag's id comes from the response panel, because the dialog does not hold one
     * yet.
     */
    private void addMembersToChatGroupV2(NoteTagOperateType noteTagOperateType,AddGroupV2Request addGroupV2Request){
        waitDialog.startProgressDialog(null);
        new Gson().toJson(addGroupV2Request);

        restService.addMembersToChatGroupV2(sessionId, addGroupV2Request, new Callback<AddGroupV2Response>() {
            @Override
            public void success(AddGroupV2Response addGroupResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (addGroupResponse.isSuccess()) {
                    Toast.makeText(context,addGroupResponse.getMessage()+"",Toast.LENGTH_SHORT).show();
                    if(onResultListener != null){
                        // Only this path supplies all seven listener arguments: the new tag id
                        // from panel.keywordtagid, the typed name, the created document id and the
                        // returned panel item.
                        onResultListener.onResult(noteTagOperateType,store_id,project_id,addGroupResponse.panel.keywordtagid,addGroupV2Request.getPublishedname(),addGroupResponse.getDocId(),addGroupResponse.panel);
                    }

                    if(isShowing()){
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + addGroupResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * String resources are read once here, so later toasts and titles do not look them up again.
     * The rest service is also built here, so requests can be made before the dialog is first
     * shown.
     */
    public OperateNoteTagDialog(Context context) {
        super(context);
        this.context = context;
        initRestService();
        Please_enter_the_label_name = context.getString(R.string.Please_enter_the_label_name);
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_save_success = context.getString(R.string.save_success);
        str_delete_success = context.getString(R.string.delete_success);
        str_del_tip = context.getString(R.string.str_del_tip);
        str_prompt = context.getString(R.string.Prompt);
        str_edit_tag = context.getString(R.string.str_edit_tag);
        str_new_add=context.getString(R.string.str_new_build);
        str_new_tag=context.getString(R.string.str_new_tag);
        str_know = context.getString(R.string.know_ok);

        waitDialog = new WaitDialog(context);

        promptDialog = new OperatePromptDialog(context);
        // The delete and seal confirmations both end here. The request uses the tag, store and
        // project ids held when the user confirms.
        promptDialog.setOnClickListener(new OperatePromptDialog.OnClickListener() {
            @Override
            public void confirm(int index) {
                // This check runs before the index is examined, so pressing confirm while offline
                // shows the bad-network toast whichever prompt was open.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // DialogInterface.BUTTON_POSITIVE deletes the tag by sending isactive "1". The
                // member-load error prompt uses index 1, which matches neither branch, so
                // confirming it sends nothing.
                if(index == DialogInterface.BUTTON_POSITIVE){
                    TagEditRequest tagEditRequest = new TagEditRequest();
                    tagEditRequest.keywordtagid = keywordtagid;
                    tagEditRequest.stores_id = store_id;
                    tagEditRequest.project_id = project_id;
                    tagEditRequest.tagType = "event";
                    tagEditRequest.isactive = "1";
                    tag_edit(NoteTagOperateType.TYPE_delete,tagEditRequest);
                }else if(index == 2){
                    TagEditRequest tagEditRequest = new TagEditRequest();
                    tagEditRequest.keywordtagid = keywordtagid;
                    tagEditRequest.stores_id = store_id;
                    tagEditRequest.project_id = project_id;
                    tagEditRequest.tagType = "event";
                    tagEditRequest.isactive = "2";
                    tag_edit(NoteTagOperateType.Type_seal,tagEditRequest);
                }
            }

            @Override
            public void cancel(int index) {

            }
        });
    }

    /**
     * Replaces any earlier listener. The latest one receives all later results.
     */
    public void setOnResultListener(OnResultListener onResultListener){
        this.onResultListener = onResultListener;
    }

    /**
     * Reads the server domain, session id and user id from the stored session. If no domain is
     * stored, the default endpoint in CommonField is used.
     */
    private void initRestService() {
        SessionManager sessionManager = new SessionManager(context);
        String server_address = sessionManager.getUserDetails().get("Domain");
        if(server_address == null){
            server_address= CommonField.endpoint;
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(server_address)
                .build();
        restService = restAdapter.create(WPService.class);
        // Every request sends sessionId. userid is both the creator in add requests and the id
        // matched against members in getMemberFromGroup.
        sessionId = sessionManager.getUserDetails().get("SessionId");
        userid = sessionManager.getUserDetails().get("IdUser");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it. setWindow runs last,
        // once the content is in place.
        setContentView(R.layout.operate_note_tag_dialog);
        // Stores this instance in a static field, so code outside the dialog can reach the open
        // instance, for example to call refreshMember or setTagName.
        CommonField.operateNoteTagDialog = this;
        initView();
        setWindow();
    }

    /**
     * Builds the popup only once, with the delbtn and seal values of the first call. Its click
     * listener is replaced on each call, so the prompts and the settings screen use the current
     * tag's fields.
     */
    private void initPopupWindow(){
        if(operateNoteMorePop == null){
            operateNoteMorePop = new OperateNoteMorePop(context,delbtn,seal);
        }
        operateNoteMorePop.setOnMyListener(new OperateNoteMorePop.OnMyListener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId())
                {
                    case R.id.delete_tag:
                        promptDialog.showDialog(str_prompt, context.getString(R.string.str_del_note_tag_tip, keywordcaption), OperatePromptDialog.DialogType.TYPE_CONFIRM);
                        break;
                    // Opens the group settings screen for the linked document and tag, passing the
                    // source name along with the project and store ids.
                    case R.id.more_set:
                        Intent intent = new Intent(context, TaskGroupSetActivity.class);
                        intent.putExtra("docId",fromdocid);
                        intent.putExtra("tagid",keywordtagid);
                        intent.putExtra("from", "DisCordActivity");
                        intent.putExtra("project_id",project_id);
                        intent.putExtra("stores_id",store_id);
                        context.startActivity(intent);
                        break;
                    // Passes index 2 so the shared prompt's confirm callback sends the seal
                    // request rather than the delete request.
                    case R.id.seal_tag:
                        promptDialog.showDialog(2, str_prompt, context.getString(R.string.str_sure_seal_tag_tip, keywordcaption), OperatePromptDialog.DialogType.TYPE_CONFIRM);
                        break;
                }
            }
        });
    }


    /**
     * Looks up the views and attaches the shared click listener. The "more" row gets the listener
     * as well; its popup only opens once initPopupWindow has created it.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        LinearLayout ll_close = (LinearLayout) findViewById(R.id.ll_close);
        et_tag_name = (EditText) findViewById(R.id.et_tag_name);
        ll_member_manager = (LinearLayout) findViewById(R.id.ll_member_manager);
        gridView = (GridView) findViewById(R.id.gridView);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_save = (Button) findViewById(R.id.btn_save);

        ll_close.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
        btn_delete.setOnClickListener(onClickListener);
        btn_save.setOnClickListener(onClickListener);
        ll_more.setOnClickListener(onClickListener);

    }

    /**
     * Shows the window before storing the arguments. The first show() runs onCreate, which creates
     * the views that setValue then fills. For any type other than Type_add, keywordcaption must
     * not be null, because setValue trims it for the title.
     */
    public void showDialog(NoteTagOperateType noteTagOperateType, String store_id, String project_id, String keywordtagid, String keywordcaption, boolean delbtn, String fromdocid, boolean seal){
        this.show();
        this.store_id = store_id;
        this.project_id = project_id;
        this.keywordtagid = keywordtagid;
        this.keywordcaption = keywordcaption;
        this.currentNoteTagOperateType = noteTagOperateType;
        this.delbtn = delbtn;
        this.fromdocid = fromdocid;
        this.seal = seal;

        // This runs after all fields are assigned, because setValue and any member load read
        // fromdocid, delbtn and keywordcaption.
        setValue(noteTagOperateType);

        initPopupWindow();
    }

    /**
     * Fills the form for the current operation. In edit mode with a linked document, it also
     * starts the member load.
     */
    private void setValue(NoteTagOperateType noteTagOperateType) {
        // tv_title is null only before the views exist, so nothing is filled in that case.
        if(tv_title == null){
            return;
        }
        if(keywordcaption != null && et_tag_name != null){
            et_tag_name.setText(keywordcaption);
        }

        // Add mode hides delete and "more", labels the save button as "new" and sets the new-tag
        // title.
        if(noteTagOperateType == NoteTagOperateType.Type_add){
            btn_delete.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            btn_save.setText(str_new_add);
            tv_title.setText(str_new_tag);
        }else {
            // The edit title is built from HTML, so the caption is inserted through the resource's
            // format placeholder, after trimming.
            tv_title.setText(AndroidMethod.fromHtml(context.getString(R.string.str_edit_tag2,this.keywordcaption.trim())));
            // A tag can be deleted when delbtn is set or a document is linked. Only when both are
            // missing are the delete button and "more" row hidden.
            if (!delbtn && (fromdocid == null || fromdocid.isEmpty())) {
                btn_delete.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
            }
            // While members load, the form is hidden and a progress image shows. The callback
            // swaps them back, on failure too.
            if(fromdocid != null && !fromdocid.isEmpty()){
                // The member area is shown now, but the form stays hidden until
                // getMemberFromGroup's callback returns.
                scroll_view.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);
                ll_member_manager.setVisibility(View.VISIBLE);
                getMemberFromGroup(fromdocid);
            }
        }
    }

    /**更新笔记标签*/
    public void setTagName(String tag_name){
        this.keywordcaption = tag_name;
        et_tag_name.setText(tag_name);
        tv_title.setText(AndroidMethod.fromHtml(context.getString(R.string.str_edit_tag2,this.keywordcaption.trim())));
    }


    /**
     * Loads the document's members into the grid. The list is ordered creator, then members with
     * isadmin "1", then those with isadmin "0". It gains an add placeholder unless wfstateseq is
     * "7", and a reduce placeholder when the signed-in user is an admin.
     */
    private void getMemberFromGroup(final String fromdocid) {
        final MembersFromChatGroupRequest requestBody = new MembersFromChatGroupRequest();
        requestBody.setDocId(fromdocid);
        restService.getMembersFromChatGroupV2(sessionId, requestBody, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse membersFromChatGroupResponse,  retrofit.client.Response response) {
                waitDialog.stopProgressDialog();
                boolean flag = membersFromChatGroupResponse.isSuccess();
                if (flag) {
                    scroll_view.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);

                    // The old list is emptied before being replaced, because the previous adapter
                    // may still hold a reference to it.
                    if(listGroupUser != null && listGroupUser.size()>0){
                        listGroupUser.clear();
                    }

                    String wfState = membersFromChatGroupResponse.getWfstateseq();
                    String wfstateseq = membersFromChatGroupResponse.getWfstateseq();
                    listGroupUser = membersFromChatGroupResponse.getList();

                    String roleName="0";
                    // Sorting replaces the server's order with creator first, then isadmin "1"
                    // members, then isadmin "0" members. The placeholders below are added after
                    // sorting, so they always come last.
                    listGroupUser=sortListGroup(listGroupUser,membersFromChatGroupResponse.getCreatebyuserid());

                    // When wfstateseq is "7", neither the add nor the reduce placeholder is added,
                    // so the grid shows members only.
                    if(!"7".equals(wfstateseq)){
                        MembersFromChatGroupResponse.GroupUser groupUserAdd=new MembersFromChatGroupResponse.GroupUser();
                        groupUserAdd.setIcon(R.drawable.chatmsg_add+"");
                        listGroupUser.add(groupUserAdd);
                    }
                    // The loop looks at entries while placeholders are being appended. This is
                    // harmless: placeholders have no user id, so userid.equals never matches them.
                    for(int i=0;i<listGroupUser.size();i++){
                        String idUser=listGroupUser.get(i).getId_user();

                        // Only the signed-in user's own entry decides the role. isadmin "1" maps
                        // to role "2", isadmin "2" maps to role "1", and anything else gives role
                        // "0".
                        if(userid.equals(idUser)){
                            String isadmin = listGroupUser.get(i).getIsadmin();
                            // Besides setting roleName for the adapter, this writes the global
                            // CommonField.flagTemp: "2" here and "1" in the next branch.
                            if("1".equals(isadmin)){
                                CommonField.flagTemp = "2";
                                roleName="2";
                                if(!"7".equals(wfstateseq)){
                                    MembersFromChatGroupResponse.GroupUser groupUserReduce=new MembersFromChatGroupResponse.GroupUser();
                                    groupUserReduce.setIcon(R.drawable.chatmsg_reduce+"");
                                    listGroupUser.add(groupUserReduce);//add reduce button
                                }
                            } else if("2".equals(isadmin)){
                                CommonField.flagTemp = "1";
                                roleName="1";
                                if(!"7".equals(wfstateseq)){
                                    MembersFromChatGroupResponse.GroupUser groupUserReduce=new MembersFromChatGroupResponse.GroupUser();
                                    groupUserReduce.setIcon(R.drawable.chatmsg_reduce+"");
                                    listGroupUser.add(groupUserReduce);//add reduce button
                                }
                            } else {
                                roleName="0";
                            }
                        }
                    }

                    // A new adapter is built on every load, with the role and workflow state just
                    // computed. Its listener reaches back into this dialog to delete and add
                    // members.
                    gridViewItems = null;
                    gridViewItems = new MemberGridViewAdapter(fromdocid, listGroupUser, context,
                            roleName,userid,wfState,wfstateseq,null);
                    gridViewItems.setOnInvitationListener(new MemberGridViewAdapter.OnInvitationListener() {
                        @Override
                        public void deleteMember(String userid, String docid, MembersFromChatGroupResponse.GroupUser groupUser) {
                            doneDeleteMembersFromChatGroupInterface(userid,docid, groupUser);
                        }

                        @Override
                        public void addMember(String docid) {
                            Intent intent = new Intent();
                            intent.setClass(context, AddMemberActivity.class);
                            intent.putExtra("docId",docid);
                            // The project and store ids from the response's tag are passed to the
                            // add-member screen only when present and non-empty.
                            if(membersFromChatGroupResponse.tag != null){
                                if(membersFromChatGroupResponse.tag.project_id != null && !membersFromChatGroupResponse.tag.project_id.isEmpty()){
                                    intent.putExtra("project_id",membersFromChatGroupResponse.tag.project_id);
                                }
                                if(membersFromChatGroupResponse.tag.stores_id != null && !membersFromChatGroupResponse.tag.stores_id.isEmpty()){
                                    intent.putExtra("stores_id",membersFromChatGroupResponse.tag.stores_id);
                                }
                            }
                            context.startActivity(intent);
                        }
                    });
                    gridView.setAdapter(gridViewItems);

                } else {
                    // When the server refuses the member list, the message is shown with index 1
                    // and the edit dialog is closed, so the user cannot edit without a member
                    // view.
                    promptDialog.showDialog(1, str_prompt, membersFromChatGroupResponse.getMessage(), str_know, OperatePromptDialog.DialogType.TYPE_PROMPT);
                    dismiss();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // After a network failure, the hidden form is shown again, so the user can still
                // rename the tag without the member grid.
                scroll_view.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Reloads the member grid for the given document. It does not hide the form or show the
     * progress image first.
     */
    public void refreshMember(String fromdocid) {
        getMemberFromGroup(fromdocid);
    }


    /**
     * Removes one member from the document on the server. The adapter entry is removed only after
     * the call returns successfully.
     */
    public void doneDeleteMembersFromChatGroupInterface(final String userid, final String docId, final MembersFromChatGroupResponse.GroupUser groupUser) {
        waitDialog.startProgressDialog(null);
        DeleteMembersRequest requestBody = new DeleteMembersRequest();
        requestBody.setDocId(docId);
        requestBody.setUserid(userid);
        restService.deleteMembersFromChatGroup(sessionId, requestBody, new Callback<DeleteMembersResponse>() {
            @Override
            public void success(DeleteMembersResponse deleteMembersResponse, Response response) {
                waitDialog.stopProgressDialog();
                // The response body is not inspected: any successful HTTP call removes the entry
                // from the adapter. gridViewItems is checked because the grid may not have loaded
                // yet.
                if (gridViewItems != null) {
                    gridViewItems.deleteDocFromList(groupUser);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_LONG)
                        .show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Builds the list in three passes: the first user whose id matches createUserId, then all
     * isadmin "1" users, then all isadmin "0" users, each pass keeping server order. For example,
     * [A "0", B "2" creator, C "1", D "0"] becomes [B, C, A, D].
     */
    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> listGroupUser, String createUserId) {
        List<MembersFromChatGroupResponse.GroupUser> sortedGroupUsers=new ArrayList<>();
        if(!listGroupUserTemp.isEmpty()){
            listGroupUserTemp.clear();
        }

        // Only the first matching creator is taken: the break ends the pass after one match.
        // getId_user must not be null, or equals will throw.
        for(MembersFromChatGroupResponse.GroupUser groupUser : listGroupUser) {
            String idUser=groupUser.getId_user();

            if(idUser.equals(createUserId)){
                sortedGroupUsers.add(groupUser);
                listGroupUserTemp.add(groupUser);
                break;
            }
        }

        for(MembersFromChatGroupResponse.GroupUser groupUser : listGroupUser) {
            String isadmin = groupUser.getIsadmin();
            if("1".equals(isadmin)){
                sortedGroupUsers.add(groupUser);
                listGroupUserTemp.add(groupUser);
            }
        }

        for(MembersFromChatGroupResponse.GroupUser groupUser : listGroupUser) {
            String isadmin = groupUser.getIsadmin();
            if("0".equals(isadmin)){
                sortedGroupUsers.add(groupUser);
                listGroupUserTemp.add(groupUser);
            }
        }
        return sortedGroupUsers;
    }

    /**
     * Centres the dialog, sets its enter and exit animation and background, and turns off closing
     * by an outside touch. Only the close row and the buttons can dismiss it.
     */
    private void setWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        // This cast is why the dialog needs an Activity context. Any other Context type makes
        // setWindow throw.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the shorter side of the display, so it is the same in both orientations.
        // For example, a 1080×2340 display gives a width of 1080 whether held in portrait or
        // landscape.
        lp.width = Math.min(d.getWidth(),d.getHeight());

        getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);

        setCanceledOnTouchOutside(false);
    }
    /**
     * The dialog reports a finished operation through this callback. newTag is null for delete and
     * seal, and docId and userPanelItem are set only for Type_add.
     */
    public interface OnResultListener {
        void onResult(NoteTagOperateType noteTagOperateType, String storeId, String projectId, String tagId, String newTag, String docId, UserPanel.UserPanelItem userPanelItem);
    }

}
