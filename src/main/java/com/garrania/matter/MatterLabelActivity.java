package com.garrania.matter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.outShare.OutShareActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterLabelActivity extends BaseYSJActivity {
    private LinearLayout ll_tagSet;
    public String dform_id;
    private TextView  tv_title;
    private PromptDialog promptDialog;
    private String endpoint;
    private SessionManager session;
    /**
     * Static and shared with the fragment; showSomething treats a non-null value as a loaded tag,
     * and the refresh button retries the fetch while it is null.
     */
    public static MatterTagResponse.MatterTag currentTag;
    /**
     * TYPE_Label makes onCreate fetch the tag; any other value shows the list straight away.
     */
    public static MatterUtils.TodoClickType todoClickType;
    private String sessionId;
    private WPService restService;
    private String tagid;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_prompt;
    private String str_loading;
    private String str_load_complete;
    private String str_know;
    private String str_not_member;
    private String str_no_tagid_tip;
    private String no_permission;
    private String title;
    public ImageView iv_week_title;
    private ImageView iv_title_back, iv_video_title, iv_search_title, iv_filter_title,
            iv_classify_title, iv_tagSet_title, iv_refresh_title, iv_remind_title, iv_task_set;
    private TextView tv_set_read_title;
    private View view_prompt;
    private ImageView iv_progress;
    private TextView tv_prompt;
    public View main;
    public MatterFragmentInner matterFragmentInner;
    private String project_id;
    private String store_id;
    private String group_edit_msg;
    private boolean group_edit;
    /**
     * When true, a loaded tag triggers a programmatic click on the group-settings icon.
     */
    private boolean isFromBoardActivityAndGoSettings;
    public String from;
    /**
     * Set in onCreate and cleared in back and onDestroy; onDestroy clears it only while it still
     * points to this instance.
     */
    public static MatterLabelActivity matterLabelActivity;
    private String search_part_from_community;

    /**
     * Sets both statics together; the fetch success path also calls it with TYPE_Label.
     */
    public static void setMsg(MatterTagResponse.MatterTag mt, MatterUtils.TodoClickType tct) {
        todoClickType = tct;
        currentTag = mt;
    }

    /**
     * Dispatches by view id. The fragment exists only after goShowTodo, so the null checks make
     * these buttons do nothing while the tag is loading or missing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_title_back) {
                back();
            } else if (i == R.id.iv_week_title) {
                // The anchor argument differs per button: null here, main for filter and tag set,
                // the icon itself for classify.
                if(matterFragmentInner!=null) matterFragmentInner.clickView(R.id.iv_week_title,null);
            } else if (i == R.id.iv_video_title) {
                if(matterFragmentInner!=null) matterFragmentInner.clickView(R.id.iv_video_title,null);
            } else if (i == R.id.tv_set_read_title) {
                if(matterFragmentInner!=null) matterFragmentInner.setDocTodoIsRead();
            } else if (i == R.id.iv_search_title) {
                Intent it = new Intent(MatterLabelActivity.this, SearchTaskActivity.class);
                it.putExtra("is_from_todo_page", true);
                startActivity(it);
            } else if (i == R.id.iv_filter_title) {
                if(matterFragmentInner!=null) matterFragmentInner.clickView(R.id.iv_filter_title,main);
            } else if (i == R.id.iv_classify_title) {
                if(matterFragmentInner!=null) matterFragmentInner.clickView(R.id.iv_classify_title,iv_classify_title);
            } else if (i == R.id.iv_tagSet_title) {
                if(matterFragmentInner!=null) matterFragmentInner.clickView(R.id.iv_tagSet_title,main);
            } else if (i == R.id.iv_refresh_title) {
                // With no tag loaded, for example after a failed fetch, refresh retries the fetch
                // instead of refreshing the list.
                if(currentTag ==null){
                    goGetTag();
                }else if(matterFragmentInner!=null){
                    matterFragmentInner.clickView(R.id.iv_refresh_title,null);
                }
            } else if (i == R.id.iv_remind_title) {
                if(matterFragmentInner!=null)  matterFragmentInner.clickView(R.id.iv_remind_title,null);
            } else if (i == R.id.iv_task_set) {
                // group_edit is copied from currentTag in showSomething, which runs that copy only
                // for a non-null tag. A tag with a blank formdocid gets the not-member prompt.
                if (group_edit) {
                    if (currentTag.formdocid == null || currentTag.formdocid.trim().length() == 0) {
                        promptDialog.showDialog(str_prompt, str_not_member, str_know, PromptDialog.DialogType.TYPE_PROMPT);
                    } else {
                        Intent intent = new Intent(MatterLabelActivity.this, TaskGroupSetActivity.class);
                        intent.putExtra("docId", currentTag.formdocid);
                        // Concatenation with an empty string turns the numeric tag id into a
                        // string extra.
                        intent.putExtra("tagid", "" + currentTag.keywordtagid);
                        intent.putExtra("from", "MatterLaberActivity");
                        startActivity(intent);
                    }
                } else {
                    // Prefers the server's own edit message and falls back to the generic
                    // no-permission text when it is blank.
                    if (group_edit_msg != null && group_edit_msg.trim().length() != 0)
                        promptDialog.showDialog(str_prompt, group_edit_msg, str_know, PromptDialog.DialogType.TYPE_PROMPT);
                    else
                        promptDialog.showDialog(str_prompt, no_permission, str_know, PromptDialog.DialogType.TYPE_PROMPT);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar color is set before the layout is inflated.
        AndroidMethod.setStatusBar(getColor(R.color.color_EEEEEE), this);

        setContentView(R.layout.activity_matter_label);
        matterLabelActivity = this;

        // Values and views must both be ready before goGetTag or goShowTodo, which use
        // restService, the dialog and the views.
        this.initValue();
        initView();

        // Label mode loads asynchronously and sets the title later; other modes use the intent's
        // title, or an empty one when it is blank.
        if(todoClickType== MatterUtils.TodoClickType.TYPE_Label){
            goGetTag();
        }else{
            if(title!=null&&title.trim().length()!=0){
                tv_title.setText(title.trim());
            }else{
                tv_title.setText("");
            }
            goShowTodo();
        }
    }

    private void initValue() {
        session = new SessionManager(this);
        // Domain falls back to CommonField.endpoint when the session has none.
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        if(endpoint==null) endpoint= CommonField.endpoint;
        sessionId = user.get("SessionId");
        if(endpoint==null) endpoint=CommonField.endpoint;

        // Retrofit RestAdapter with logging off; goGetTag uses the resulting restService.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);


        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_prompt = getString(R.string.Prompt);
        str_loading = getString(R.string.Loading);
        // Used as the title text whenever setNoTag shows the empty state.
        str_load_complete = getString(R.string.xrefreshview_footer_hint_normal);
        str_know = getString(R.string.KNOW);
        str_not_member = getString(R.string.str_not_member);
        str_no_tagid_tip = getString(R.string.str_no_tagid_tip);
        no_permission = getString(R.string.no_permission);
        promptDialog = new PromptDialog(this);

        Intent data = getIntent();
        title = data.getStringExtra("title");
        from = data.getStringExtra("from");
        dform_id = data.getStringExtra("dform_id");
        tagid = data.getStringExtra("tagid");
        project_id = data.getStringExtra("project_id");
        store_id = data.getStringExtra("store_id");
        search_part_from_community = data.getStringExtra("search_part");

        // Defaults to false when the extra is absent.
        isFromBoardActivityAndGoSettings =data.getBooleanExtra("isFromBoardActivityAndGoSettings",false);
    }


    /**
     * Hides the prompt and progress, shows the container and adds a new fragment. judgeTitleUI
     * runs last so the mode-specific visibilities override those set here.
     */
    private void goShowTodo() {
        setTitleViewVisible(true);
        view_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);

        init();
        judgeTitleUI();
    }
    /**
     * Only the video icon, the tag-set group and the task-set icon follow the flag. Week, read-all
     * and remind are always hidden, search and refresh always shown. goGetTag passes false, so
     * only search and refresh stay visible while loading.
     */
    private void setTitleViewVisible(boolean isVisible){
        int visibility= View.VISIBLE;
        if(!isVisible){
            visibility= View.GONE;
        }
        iv_week_title.setVisibility(View.GONE);
        iv_video_title.setVisibility(visibility);
        tv_set_read_title.setVisibility(View.GONE);
        iv_search_title.setVisibility(View.VISIBLE);

        ll_tagSet.setVisibility(visibility);
        iv_refresh_title.setVisibility(View.VISIBLE);

        iv_remind_title.setVisibility(View.GONE);
        iv_task_set.setVisibility(visibility);

    }
    /**
     * hw is the shorter screen side; on a 1080x2340 screen it is 1080.
     */
    private void init() {
        int hw= Math.min(CommonField.deviceHeight, CommonField.deviceWidth);
        matterFragmentInner = new MatterFragmentInner(this, hw);
        matterFragmentInner.setTodoClickType(todoClickType,currentTag);
        matterFragmentInner.setNoteValue(dform_id);
        matterFragmentInner.setSearchPart(search_part_from_community);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.main, matterFragmentInner);
        ft.addToBackStack(null);
        // Allowing state loss lets the commit go through even when it runs from the network
        // callback after the activity state was saved.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);

        ll_tagSet=findViewById(R.id.ll_tagSet);
        iv_title_back = findViewById(R.id.iv_title_back);
        iv_search_title = findViewById(R.id.iv_search_title);
        iv_week_title = findViewById(R.id.iv_week_title);
        iv_video_title = findViewById(R.id.iv_video_title);
        iv_filter_title = findViewById(R.id.iv_filter_title);
        iv_classify_title = findViewById(R.id.iv_classify_title);
        iv_tagSet_title = findViewById(R.id.iv_tagSet_title);
        iv_refresh_title=findViewById(R.id.iv_refresh_title);
        iv_remind_title=findViewById(R.id.iv_remind_title);
        iv_task_set=findViewById(R.id.iv_task_set);
        tv_set_read_title = findViewById(R.id.tv_set_read_title);

        view_prompt=findViewById(R.id.view_prompt);
        tv_prompt=findViewById(R.id.tv_prompt);
        iv_progress=findViewById(R.id.iv_progress);
        main=findViewById(R.id.main);

        setOnClickListener(iv_title_back);
        setOnClickListener(iv_week_title);
        setOnClickListener(iv_video_title);
        setOnClickListener(tv_set_read_title);
        setOnClickListener(iv_search_title);
        setOnClickListener(iv_filter_title);
        setOnClickListener(iv_classify_title);
        setOnClickListener(iv_tagSet_title);
        setOnClickListener(iv_refresh_title);
        setOnClickListener(iv_remind_title);
        setOnClickListener(iv_task_set);
        // setTitleViewVisible never touches the filter, classify and tag-set icons, so these stay
        // hidden; week and read-all are toggled elsewhere.
        iv_week_title.setVisibility(View.GONE);
        iv_filter_title.setVisibility(View.GONE);
        iv_classify_title.setVisibility(View.GONE);
        iv_tagSet_title.setVisibility(View.GONE);
        tv_set_read_title.setVisibility(View.GONE);
    }


    /**
     * The read-all button shows only in recent-add mode with a non-empty list. Data is passed on
     * to the fragment only when the given context is not this activity; otherwise just the button
     * changes.
     */
    public void updateRecentAddData(Context context, ArrayList<MatterTagResponse.MatterTag> result_tags){
        if(matterFragmentInner==null|| matterFragmentInner.todoClickType!= MatterUtils.TodoClickType.TYPE_RECENT_ADD){
            tv_set_read_title.setVisibility(View.GONE);
        }else{
            if(result_tags!=null && result_tags.size()>0){
                tv_set_read_title.setVisibility(View.VISIBLE);
            }else{
                tv_set_read_title.setVisibility(View.GONE);
            }

            if(!(context instanceof MatterLabelActivity)){
                matterFragmentInner.updateRecentAddData(result_tags);
            }
        }
    }

    /**
     * Label mode with a loaded tag shows video, tag set and task set. Remind stays hidden in both
     * branches, though changeRemindView still updates its icon.
     */
    private void judgeTitleUI() {
        if(todoClickType== MatterUtils.TodoClickType.TYPE_Label && currentTag !=null){
            iv_video_title.setVisibility(View.VISIBLE);
            ll_tagSet.setVisibility(View.VISIBLE);

            iv_remind_title.setVisibility(View.GONE);
            iv_task_set.setVisibility(View.VISIBLE);
            changeRemindView(currentTag);
        }else{
            iv_video_title.setVisibility(View.GONE);
            ll_tagSet.setVisibility(View.GONE);

            iv_remind_title.setVisibility(View.GONE);
            iv_task_set.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only when both tags share a keywordtagid. The new mutestatus is copied into
     * currentTag; 1 selects the muted icon, anything else the normal one.
     */
    public void changeRemindView(MatterTagResponse.MatterTag mTag){
        if(currentTag !=null && mTag!=null && currentTag.keywordtagid==mTag.keywordtagid){
            currentTag.mutestatus= mTag.mutestatus;
            if(currentTag.mutestatus==1){
                iv_remind_title.setImageResource(R.drawable.icon_todo_remind_no);
            }else{
                iv_remind_title.setImageResource(R.drawable.icon_todo_remind);
            }
        }
    }

    /**
     * Three modes chosen by static flags: quick to-do creation, out-share (no action), or else
     * opening the detail screen for an OLD matter with a nonzero formdocid.
     */
    public void clickMatterItem(TextView tv_tagname, MatterResponse.Matter matter) {
        if (QuickToDoActivity.isQuickToDo) {
            String collect_id = null;
            if (matter.collections != null) {
                // collect_id stays null when the matter has no collections.
                collect_id = "" + matter.collections.collect_id;
            }

            AndroidMethod.newQuickToDo(this, matter.msubject, matter.message_body, matter.wfcolor, collect_id, "" + matter.formdocid);
        } else if (OutShareActivity.isOutShare) {
            if (matter.collections != null) {
                String collect_id = "" + matter.collections.collect_id;
            }

        } else {
            if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                if (matter.formdocid != 0) {
                    Intent intent = new Intent();
                    intent.setClass(MatterLabelActivity.this, TaskDetailActivity.class);
                    intent.putExtra("docId", "" + matter.formdocid);
                    if(currentTag!=null && currentTag.keywordtagid>0){
                        // The tag id is sent only when it is positive.
                        intent.putExtra("tagid", "" + currentTag.keywordtagid);
                    }
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Same branches as clickMatterItem, but the detail screen also receives the whole id list and
     * the tapped position.
     */
    public void clickMatterItemWithArray(TextView tv_tagname, MatterResponse.Matter matter, ArrayList<Integer> formdocids, int i) {
        if (QuickToDoActivity.isQuickToDo) {
            String collect_id = null;
            if (matter.collections != null) {
                collect_id = "" + matter.collections.collect_id;
            }

            AndroidMethod.newQuickToDo(this, matter.msubject, matter.message_body, matter.wfcolor, collect_id, "" + matter.formdocid);
        } else if (OutShareActivity.isOutShare) {
            if (matter.collections != null) {
                String collect_id = "" + matter.collections.collect_id;
            }

        } else {
            if (matter.matterStatus == MatterResponse.MatterStatus.OLD) {
                if (matter.formdocid != 0) {
                    Intent intent = new Intent();
                    intent.setClass(MatterLabelActivity.this, TaskDetailActivity.class);
                    intent.putExtra("docId", "" + matter.formdocid);
                    intent.putExtra("index", i);
                    intent.putIntegerArrayListExtra("formdocids",formdocids);
                    if(currentTag!=null && currentTag.keywordtagid>0){
                        intent.putExtra("tagid", "" + currentTag.keywordtagid);
                    }
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Each title control gets the one shared listener.
     */
    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    /**
     * Clears the static reference before finishing.
     */
    private void back() {
        matterLabelActivity=null;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (matterFragmentInner != null && matterFragmentInner.filterPopupWindow != null && matterFragmentInner.filterPopupWindow.isShowing()) {
            matterFragmentInner.filterPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (matterFragmentInner != null) {
                if(matterFragmentInner.matterTagAdapter!=null  && AndroidMethod.isShouldHideInput(matterFragmentInner.matterTagAdapter.currentEditText, event)){
                    matterFragmentInner.matterTagAdapter.saveMatter();
                   return true;
                }
                // viewTemp must be visible and the touch must fall outside it before the keyboard
                // is hidden.
                if (matterFragmentInner.viewTemp != null && matterFragmentInner.viewTemp.getVisibility()==View.VISIBLE && AndroidMethod.isShouldHideInput(matterFragmentInner.viewTemp, event)) {
                    matterFragmentInner.hideSoftInput();
                }
            }

            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所处Activity无法处理事件，全部交给Fragment
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Reached only when no view in the window consumed a non-down event.
        return onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (matterLabelActivity == this) {
            matterLabelActivity = null;
        }
        AndroidMethod.clearShareValue();
        // Opened from the board fragment: the board is refreshed, and any exception from that
        // refresh is ignored.
        if(from != null && from.equals("BoardFragment")) {
            try {
                if (CommonField.boardActivity != null) {
                    CommonField.boardActivity.refreshBoard();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Hides tag-specific icons and checks the network first. The tag id comes from the intent,
     * else from currentTag; then progress shows and the request goes out with tagtypeid 1.
     */
    private void goGetTag() {
        setTitleViewVisible(false);
        if (!CollectUtil.isNetworkConnected(this)) {
            setNoTag(str_bad_net);
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if(tagid==null || tagid.trim().length()==0){
            // A keywordtagid of 0 counts as no id.
            if(currentTag!=null && currentTag.keywordtagid!=0) tagid=String.valueOf(currentTag.keywordtagid);
        }

        if (tagid == null || tagid.trim().length() == 0) {
            setNoTag(str_no_tagid_tip);
            return;
        }
        tv_title.setText(str_loading);
        view_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);

        NewMatterTagObject.MatterTagBoardRequest request = new NewMatterTagObject.MatterTagBoardRequest();
        request.tagtypeid = 1;
        request.tagid = tagid.trim();

        // Callbacks update views, relying on Retrofit delivering them on the Android main thread.
        restService.tagsGetChatgroup(sessionId, request, new retrofit.Callback<MatterTagResponse>() {
            @Override
            public void success(MatterTagResponse result, Response response) {
                String ferr_msg = null;
                if (result != null) {
                    // Error -9 sends the user to login and returns without showSomething, leaving
                    // the progress state on screen.
                    if (result.error == -9) {
                        AndroidMethod.goToLogin(MatterLabelActivity.this, session);
                        return;
                    } else {
                        if (result.isSuccess && result.item != null) {
                            try {
                                // Color is normalised before parsing; " #FF8800 " becomes
                                // "#ff8800". A parse error, or a null wfcolor, falls back to the
                                // theme color.
                                result.item.wfcolor = result.item.wfcolor.toLowerCase().trim();
                                result.item.color_int = Color.parseColor(result.item.wfcolor);
                            } catch (Exception ex) {
                                result.item.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
                                result.item.color_int = Color.parseColor(result.item.wfcolor);
                            }

                            // Stores the fetched tag as currentTag, which showSomething then
                            // reads.
                            setMsg(result.item, MatterUtils.TodoClickType.TYPE_Label);

                        } else {
                            ferr_msg = str_ask_failure + "\n" + result.message;
                        }
                    }
                } else {
                    // With no body, the HTTP reason text is shown.
                    ferr_msg = str_ask_failure + "\n" + response.getReason();
                }
                // Outcome is decided by currentTag, not by ferr_msg.
                showSomething(ferr_msg);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showSomething(str_ask_failure + "\n" + retrofitError.getMessage());
            }
        });
    }

    /**
     * For a loaded tag: copies group edit rights, builds the title and shows the list. Otherwise
     * it shows the empty state and a dialog.
     */
    private void showSomething(String msg) {
        if (currentTag != null) {
            group_edit=currentTag.group_edit;
            group_edit_msg=currentTag.group_edit_msg;

            String linkid = null,linkidName=null,groupName=null,titleName=null;
            // The project name wins over the store name; a blank project name falls through to the
            // store name, and both blank leave the first segment null.
            if(currentTag.project_name!=null && currentTag.project_name.trim().length()>0){
                linkidName=currentTag.project_name.trim();
            }else if(currentTag.stores_name!=null && currentTag.stores_name.trim().length()>0){
                linkidName=currentTag.stores_name.trim();
            }
            linkid=linkidName;
            groupName=currentTag.group_name;
            titleName= currentTag.keywordcaption;
            // Project or store name, group name and caption are joined with "->" as separator.
            tv_title.setText(AndroidMethod.getSplicingStr(linkid,groupName,titleName,"->"));
            goShowTodo();

            if(isFromBoardActivityAndGoSettings){
                // performClick goes through the listener's iv_task_set branch, so the permission
                // and member checks still apply.
                iv_task_set.performClick();
            }

        } else {
            // A null message becomes the generic failure text.
            String ferr_msg = msg == null ? str_ask_failure : msg;
            setNoTag(ferr_msg);
            promptDialog.showDialog(str_prompt, ferr_msg, str_know, PromptDialog.DialogType.TYPE_PROMPT);
        }
    }

    /**
     * Shows the prompt area and hides progress and the list; a null message clears the prompt
     * text.
     */
    private void setNoTag(String msg) {
        view_prompt.setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.GONE);
        main.setVisibility(View.GONE);
        tv_title.setText(str_load_complete);
        if (msg == null) {
            tv_prompt.setText("");
        } else {
            tv_prompt.setText(msg.trim());
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(dform_id!=null && dform_id.trim().length()>0){
            if(CommonField.boardActivity!=null){
                CommonField.boardActivity.refreshBoard();
            }else{
                Intent intent = new Intent(this, BoardActivity.class);
                intent.putExtra("dform_id", dform_id);
                AndroidMethod.startTargetActivity(this, BoardActivity.class,intent,CommonField.boardActivity);
            }
        }
        MatterMainFragment.targetTagId=0;
        MatterMainFragment.targetFormDocid=0;

    }

    /**
     * Raw intent extras; null when not supplied.
     */
    public String getProject_id() {
        return project_id;
    }
    public String getStore_id() {
        return store_id;
    }

}
