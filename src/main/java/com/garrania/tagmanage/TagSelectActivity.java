/*
 * Shows a list of tags the user can pick from, lets them create a new tag, and passes the chosen
 * tag to whichever screen is open. onCreate builds the views, reads session values and creates the
 * REST service. It then either fetches the tag ids held by QuickToDoActivity in batches of ten
 * through getTagsAndDform, or loads the user's active personal tags in one request. New tags go to
 * the personal-tag or matter-tag endpoint and are inserted into tagEntity_list, the list handed to
 * the adapter. The chosen tag and the open instance are exchanged through static references on
 * this and other classes.
 */
package com.garrania.tagmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.DformAddOrSetBean;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.Keywordtag;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.issuenews.adapter.AllTagsAdapter;
import com.garrania.matter.bean.AddMatterTag;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagsEventGetDform;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.work.activity.IssueWorkActivity;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TagSelectActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so every initRestService call overwrites it for all instances.
     */
    private static String endpoint;
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the open instance or see
     * null once it is gone.
     */
    public static TagSelectActivity tagSelectActivity;
    private CreateMatterTagManageDialog dialog;
    private RecyclerView recyclerView_tag;
    private static String sessionId;
    private Gson gson;
    private Context ctx;

    /**
     * Handed to AllTagsAdapter in initView; every change here is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private ArrayList<GetHotKeysResult.Tag> tagEntity_list = new ArrayList<>();
    private AllTagsAdapter adapter;
    private Integer[] szTagid;
    private WPService restService;
    private String ask_failure;
    private LinearLayout ll_new_create;
    private LinearLayout ll_cancel;
    private LinearLayout ll_sure;
    private SessionManager session;
    private String click_to_update;
    private String no_relevant_data;
    private String str_no_more_data;
    private String loginName;
    private String headIcon;
    private String id_user;
    private DformAddOrSetBean dformAddOrSetBean;
    private WaitDialog waitDialog;
    private String temptagid;
    private String str_ask_failure;
    private String str_bad_net;
    private String save_success;

    private int count = 0;
    /**
     * Tag ids still waiting to be fetched; each get10FromSzTagid call moves up to ten of them into
     * al10Tagid, the batch for the next request.
     */
    private ArrayList<Integer> alTagid = new ArrayList<>();
    private ArrayList<Integer> al10Tagid = new ArrayList<>();
    /**
     * Taken from the "type" intent extra. In onClick, null sends the chosen tag to a task detail
     * fragment and makes an empty choice show a toast. Non-null sends it to IssueWorkActivity or
     * QuickToDoActivity and lets an empty choice just close.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tagSelectActivity=TagSelectActivity.this;
        this.ctx=TagSelectActivity.this;
        gson = new Gson();
        setContentView(R.layout.tag_select_list);

        type=this.getIntent().getStringExtra("type");

        // The order matters: initView creates waitDialog and the adapter, and initRestService
        // creates restService. initDialogAndPopupWindow hands both restService and waitDialog to
        // DformAddOrSetBean, so it must run after them, and the fetches below need all of them.
        setLocation();
        initValue();
        initView();
        initRestService();
        initDialogAndPopupWindow();

        alTagid.clear();
        if (QuickToDoActivity.quickToDoActivity!=null){
            for (Keywordtag keywordtag:QuickToDoActivity.quickToDoActivity.alKeywordtag){
               // Integer.valueOf throws NumberFormatException if a keywordtagid is not numeric.
               alTagid.add(Integer.valueOf(keywordtag.keywordtagid));
            }
            get10FromSzTagid();
            getTagsAndDform();
        }else {
            // With no QuickToDoActivity instance, only active personal tags are loaded, in a
            // single request.
            getPersonalTag(true);
        }

    }

    /**
     * Moves ids from the front of alTagid into al10Tagid until the batch holds ten. For example,
     * with 23 ids the first call takes ids 1–10 and leaves 13, the next takes 10, and the last
     * takes 3.
     */
    private void get10FromSzTagid() {
        al10Tagid.clear();
        for (Iterator<Integer> it=alTagid.iterator();it.hasNext();){
            Integer tagid=it.next();
            int index = alTagid.indexOf(tagid);
            // Once ten ids are taken, the loop still walks the rest but leaves them in alTagid for
            // later rounds.
            if (al10Tagid.size()<10){
                al10Tagid.add(tagid);
                // Removal goes through the iterator so the loop does not throw
                // ConcurrentModificationException. Each removal shifts the remaining ids down, so
                // the batch size is counted on al10Tagid.
                it.remove();
            }
        }
    }


    private void initValue() {
        str_bad_net=getString(R.string.bad_net);
        str_ask_failure=getString(R.string.ask_failure);
        str_no_more_data=getString(R.string.str_no_more_data);
        no_relevant_data=getString(R.string.no_relevant_data);
        ask_failure=getString(R.string.ask_failure);
        click_to_update=getString(R.string.click_to_update);
        save_success=getString(R.string.save_success);
    }



    private void initDialogAndPopupWindow() {
        // Only onCreateTag acts; update and delete callbacks are empty here.
        dialog = new CreateMatterTagManageDialog(this);
        dialog.setOnCreateTagListener(new CreateMatterTagManageDialog.OnCreateTagListener() {
            @Override
            public void onCreateTag(String color, String name) {
                addNewTag(color, name);
            }

            @Override
            public void onUpdateTag(GetHotKeysResult.Tag entity, String color, String name) {

            }

            @Override
            public void onDeleteTag(GetHotKeysResult.Tag entity) {

            }
        });
        // Receives the waitDialog and restService built earlier in onCreate, and the name of this
        // screen as its caller tag.
        dformAddOrSetBean=new DformAddOrSetBean(TagSelectActivity.this, restService, sessionId,"TagSelectActivity",waitDialog);
    }

    /**
     * Sends the current batch and appends the tags it returns. When the response succeeds with at
     * least one item and ids remain, it takes the next batch and calls itself, so batches go out
     * one after another. With 23 ids that is three requests. Any other outcome ends the chain.
     */
    public void getTagsAndDform(){
        TagsEventGetDform.TagsEventGetDformRequest request=new TagsEventGetDform.TagsEventGetDformRequest();
        Integer[] tagids= al10Tagid.toArray(new Integer[0]);
        request.tagids = tagids;

        gson.toJson(request);

        restService.getTagsEventAndDform(sessionId, request, new Callback<TagsEventGetDform.TagseEventGetDformResponse>() {

            @Override
            public void success(TagsEventGetDform.TagseEventGetDformResponse response, Response arg1) {
                // Stops the progress dialog started in initView; later batches call stop again on
                // the same dialog.
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess ) {
                    if (response.items!= null && response.items.size()>0){
                        tagEntity_list.addAll(response.items);
                        adapter.notifyDataSetChanged();
                        if (alTagid.size()>0) {//继续下一个
                            get10FromSzTagid();
                            getTagsAndDform();
                        }

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }

        });

    }

    /**
     * Without a network connection it returns and shows nothing. If QuickToDoActivity is open, the
     * tag is created as a matter tag; otherwise it is created as a personal tag.
     */
    private void addNewTag(String color, String name) {

        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        } else {

            if (QuickToDoActivity.quickToDoActivity == null) {
                waitDialog.startProgressDialog(null);
                TagAddPersonalRequest tagAddPersonalRequest = new TagAddPersonalRequest();
                AddPersonalTag addPersonalTag = new AddPersonalTag();
                addPersonalTag.setKeywordcaption(name);
                addPersonalTag.setWfcolor(color);
                // Type "1" is the same tag type getPersonalTag loads, so the new tag belongs to
                // the list shown here.
                addPersonalTag.setTagtypeid("1");

                tagAddPersonalRequest.setItem(addPersonalTag);

                addPersonTagInterface(tagAddPersonalRequest, "new");
            } else {
                addMatterTag(color, name);
            }

        }
    }

    /**
     * Reads the server domain, session id and user fields stored by SessionManager. The domain
     * becomes the Retrofit base URL, and the session id is sent with every request.
     */
    private void initRestService() {
        session  = new SessionManager( this.ctx);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        loginName=session.getUserDetails().get("USERNAME");
        headIcon=session.getUserDetails().get("ICON");
        id_user=session.getUserDetails().get("IdUser");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();

        restService = restAdapter.create(WPService.class);
    }

    /**
     * Asks for personal tags (type "1") filtered by isactive and appends the result to whatever
     * tagEntity_list already holds.
     */
    public void getPersonalTag(boolean isactive) {
        try {
            GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
            getHotKeysRequest.tagtypeid = "1";
            getHotKeysRequest.isactive = isactive;
            gson.toJson(getHotKeysRequest);

            restService.getPersonalTags(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {

                @Override
                public void success(GetHotKeysResult data, Response response) {
                    waitDialog.stopProgressDialog();
                    if (data!= null && data.isSuccess ) {
                        ArrayList<GetHotKeysResult.Tag> al= data.items;
                        if (al!= null && al.size()>0) {
                            tagEntity_list.addAll(al);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    waitDialog.stopProgressDialog();
                }
            });


        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Wires the three buttons to onClick and shows the tags in a one-column vertical staggered
     * grid, which behaves as a plain list. The progress dialog started here covers the initial
     * load.
     */
    private void initView() {
        ll_new_create = this.findViewById(R.id.ll_new_create);
        ll_new_create.setOnClickListener(this);
        ll_cancel = this.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);
        ll_sure = this.findViewById(R.id.ll_sure);
        ll_sure.setOnClickListener(this);
        recyclerView_tag = this.findViewById(R.id.recyclerView_tag);
        adapter = new AllTagsAdapter(this, tagEntity_list);
        recyclerView_tag.setAdapter(adapter);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView_tag.setLayoutManager(layoutManager);

        waitDialog=new WaitDialog(this);
        waitDialog.startProgressDialog(null);
    }


    /**
     * Widens the window to the full screen width, keeps it opaque and sets the dim amount behind
     * it to 0.5.
     */
    private void setLocation(){
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        p.alpha = 1f; // 设置本身透明度
        p.dimAmount = 0.5f; // 设置黑暗
        this.getWindow().setAttributes(p); // 设置生效

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_new_create:
                // Opens the form popup for the tag id the adapter currently has selected.
                dformAddOrSetBean.showDformAddOrSetPopupWindowWithTagId("TagSelectActivity",adapter.keywordtagid);

                break;
            case R.id.ll_cancel:
                finish();

                break;
            case R.id.ll_sure:
                // Reads the adapter's current selection; null means nothing is chosen.
                GetHotKeysResult.Tag tag=adapter.getTag();
                if (tag==null){
                    if (type==null) {
                        Toast.makeText(ctx, getString(R.string.str_please), Toast.LENGTH_LONG)
                                .show();
                    }else {
                        this.finish();
                    }
                }else {
                    if (type==null) {
                        // When both fragments exist, the task detail fragment takes precedence
                        // over the to-do one.
                        if (CommonField.taskDetailFragment != null) {
                            CommonField.taskDetailFragment.addTag(tag);
                        } else if (CommonField.taskDetailFragment_todo != null) {
                            CommonField.taskDetailFragment_todo.addTag(tag);
                        }
                    }else {//IssueWorkActivity
                        if (IssueWorkActivity.issueWorkActivity != null) {
                            IssueWorkActivity.issueWorkActivity.selectedTag(tag);
                        }else if(QuickToDoActivity.quickToDoActivity!= null) {
                            QuickToDoActivity.quickToDoActivity.selectedTag(tag);
                        }
                    }
                    this.finish();
                }

                break;
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the window close with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Checks the network again, this time with a toast, then creates a tag with the given color
     * and name. The current user is its only member and checkNumber is false.
     */
    private void addMatterTag(String wfcolor_str, String name_str) {

        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog.startProgressDialog(null);
        AddMatterTag.AddMatterTagRequest addMatterTagRequest=new AddMatterTag.AddMatterTagRequest();
        addMatterTagRequest.wfcolor =wfcolor_str;
        addMatterTagRequest.publishedname =name_str;

        addMatterTagRequest.checkNumber=false;
        addMatterTagRequest.users=new ArrayList<>();
        AddMatterTag.AddTagUser addTagUser=new AddMatterTag.AddTagUser(id_user);
        addMatterTagRequest.users.add(addTagUser);

        gson.toJson(addMatterTagRequest);

        restService.addMatterTag(sessionId, addMatterTagRequest, new Callback<AddMatterTag.AddMatterTagResponse>() {
            @Override
            public void success(AddMatterTag.AddMatterTagResponse addMatterTagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if(dialog.isShowing())
                    dialog.dismiss();
                if (addMatterTagResponse != null && addMatterTagResponse.isSuccess) {
                    if (addMatterTagResponse.msg != null
                            && addMatterTagResponse.msg.trim().length() != 0) {
                        Toast.makeText(TagSelectActivity.this,
                                addMatterTagResponse.msg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(TagSelectActivity.this, save_success, Toast.LENGTH_SHORT).show();
                    }
                    // The new tag takes the submitted name and color plus the id and group that
                    // the server returns. It is inserted at index 0 so it appears first.
                    GetHotKeysResult.Tag tag=new GetHotKeysResult.Tag();
                    tag.keywordcaption =name_str;
                    tag.wfcolor =wfcolor_str;
                    tag.keywordtagid =addMatterTagResponse.keyword.getKeywordtagid();
                    tag.groupid =addMatterTagResponse.keyword.getGroupid();
                    tagEntity_list.add(0,tag);
                    adapter.notifyDataSetChanged();

                } else {
                    String info = "";
                    // If the response is null, string concatenation adds the text "null" after the
                    // failure message.
                    info = str_ask_failure + "\n" + (addMatterTagResponse != null ? addMatterTagResponse.msg : null);
                    Toast.makeText(TagSelectActivity.this, info, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                String info = str_ask_failure + "\n"	+ retrofitError.getMessage();
                Toast.makeText(TagSelectActivity.this, info, Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }



    /**
     * Only addNewTag calls this, always with "new". That flag is what lets the created tag be
     * added to the list.
     */
    private void addPersonTagInterface(TagAddPersonalRequest tagAddPersonalRequest, String new_flag){
        gson.toJson(tagAddPersonalRequest);

        restService.addPersonalTags(sessionId, tagAddPersonalRequest, new Callback<TagAddPersonalResult>() {

            @Override
            public void success(TagAddPersonalResult tagAddPersonalResult, Response response) {
                waitDialog.stopProgressDialog();
                // The matter list on the chat screen is refreshed after every reply, whether or
                // not isSuccess is set.
                if(CommonField.chatNewActivity!=null&&CommonField.chatNewActivity.fragment_matter!=null)
                    CommonField.chatNewActivity.fragment_matter.refreshMatter();

                if("new".equals(new_flag)){
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // The tag is built from the server's returned item, not from the dialog's
                    // inputs, and inserted at the top.
                    if (tagAddPersonalResult.isSuccess()){
                        TagAddPersonalResult.PersonalTagResponse personalTagResponse=tagAddPersonalResult.getItem();
                        GetHotKeysResult.Tag tag=new GetHotKeysResult.Tag();
                        tag.keywordcaption =personalTagResponse.getKeywordcaption();
                        tag.wfcolor =personalTagResponse.getWfcolor();
                        tag.keywordtagid =personalTagResponse.getKeywordtagid();
                        tag.groupid =personalTagResponse.getGroupid();
                        tagEntity_list.add(0,tag);
                        adapter.notifyDataSetChanged();
                    }
                }


            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Sends operatetype as the request type with the tag id parsed as an int, so a non-numeric id
     * throws NumberFormatException before the call. On success it closes the dialog and refreshes
     * the chat screen's matter list.
     */
    private void refuseAndRecoveryTag(GetHotKeysResult.Tag entity, String operatetype) {
        TagRefuse.TagRefuseRequest tagRefuseRequest=new TagRefuse.TagRefuseRequest();
        tagRefuseRequest.type =operatetype;
        tagRefuseRequest.keywordtagid =Integer.parseInt(entity.keywordtagid);
        restService.refuseTag(sessionId, tagRefuseRequest, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if(dialog.isShowing()) dialog.dismiss();

                if(CommonField.chatNewActivity!=null&&CommonField.chatNewActivity.fragment_matter!=null)
                    CommonField.chatNewActivity.fragment_matter.refreshMatter();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static reference no longer points at a destroyed
        // activity.
        tagSelectActivity=null;
        super.onDestroy();
    }

    /**
     * Builds a tag that carries just the new form and routes it through selectedTag. An existing
     * tag gains the form; an unknown one is appended.
     */
    public void createDformAndBindLabelSuccess(DformGetResponse.Item item,  DformPageGetResponse.Keyword keyword) {
        GetHotKeysResult.Tag tag=new GetHotKeysResult.Tag();
        tag.keywordtagid =keyword.keywordtagid;
        tag.keywordcaption =keyword.keywordcaption;

        Keywordtag.Dform dform=new Keywordtag.Dform();
        dform.dform_id =item.dform_id;
        dform.dform_name =item.dform_name;

        tag.dform=new ArrayList<>();
        tag.dform.add(dform);
        selectedTag(tag);
    }

    /**
     * Finds the tag with the same keywordtagid, makes it the adapter's selection and scrolls to
     * it, or appends newTag when there is no match. Only the first form of newTag is merged. For
     * example, an old tag with forms [3] and a new one with [5] becomes [3, 5], while a new [3]
     * leaves it unchanged.
     */
    public void selectedTag(GetHotKeysResult.Tag newTag) {
        boolean isNew=true;

        for (GetHotKeysResult.Tag tag_old:tagEntity_list){
            if (tag_old.keywordtagid.equals(newTag.keywordtagid)){
                isNew=false;
                temptagid= tag_old.keywordtagid;
                adapter.keywordtagid= tag_old.keywordtagid;
                // The adapter's tag becomes the incoming object, while the list keeps tag_old with
                // its merged forms.
                adapter.tag=newTag;
                int position=tagEntity_list.indexOf(tag_old);

                if (newTag.dform!=null && newTag.dform.size()>0){
                    boolean hasFormid=false;
                    // Gives the old tag an empty form list first, so the loop and the add below
                    // have a list to work on.
                    if (tag_old.dform==null) tag_old.dform=new ArrayList<>();
                    for (Keywordtag.Dform dform_old:tag_old.dform){
                        if (dform_old.dform_id.equals(newTag.dform.get(0).dform_id)){
                            hasFormid=true;
                        }
                    }
                    if (hasFormid==false){
                        tag_old.dform.add(newTag.dform.get(0));
                    }
                }

                adapter.notifyDataSetChanged();
                recyclerView_tag.smoothScrollToPosition(position);
                // Stops after the first match, so duplicate ids later in the list are left alone.
                break;
            }
        }

        if (isNew){
            // Added at the end, and position is taken after adding so the scroll reaches the new
            // row.
            tagEntity_list.add(newTag);
            adapter.tag=newTag;
            int position=tagEntity_list.indexOf(newTag);
            adapter.keywordtagid= newTag.keywordtagid;
            temptagid= newTag.keywordtagid;
            adapter.notifyDataSetChanged();
            recyclerView_tag.smoothScrollToPosition(position);
        }
    }
}
