/*
 * Shows the people on a document task, either the executors split into undone and done tabs or the
 * CC list on a single page, and lets the user edit, complete, reopen, delete or urge them. The
 * launching intent supplies a flag and a DocTaskItem. doneData splits the task's members into the
 * list fields, and initFragment wraps those lists in ExecutorCCFragment pages. Each server action
 * goes through the Retrofit WPService with the session id. On success it updates taskItem and
 * calls refreshTwoPage, which re-splits the lists, rebuilds the pages and pushes taskItem to any
 * task detail fragments held in CommonField statics.
 */
package com.garrania.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelDialog;
import com.garrania.common.CommonField;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.tagname.TagNameFragmentPagerAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.DocTaskUrgeRequest;
import com.garrania.work.bean.DocTaskUrgeResponse;
import com.garrania.work.bean.ExeMember;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskExeModifyRequest;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

//负责人/被CC人列表界面
public class ExecutorCCActivity extends BaseYSJActivity  implements View.OnClickListener {
    private String flag;//"executor"或"cc"用来区别进入的是"负责人"还是"CC人"界面
    private WPService restService;
    private ViewPager mViewPager;
    private LinearLayout ll_back,ll_tagAll,ll_add;
    private TextView tv_doing,tv_done,tv_edit,textView_title;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private String docId;
    private DocTaskItem taskItem;//上个页面传过来的taskItem
    /**
     * Executors whose completed value is neither 0 nor 4, as sorted by doneData.
     */
    private ArrayList<Member> undone_members = new ArrayList<Member>();
    /**
     * Executors whose completed value is 0 or 4.
     */
    private ArrayList<Member> done_members = new ArrayList<Member>();
    private ArrayList<Member> members_cc = new ArrayList<Member>();
    /**
     * On the executor page this is the same list object as taskItem.executes, and it is what the
     * edit screen receives; it stays null on the cc page.
     */
    private ArrayList<Member> members  ;
    private SessionManager session;
    private String sessionId,self_userid;
    private String add;
    private View bottom_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executor_cc);
        // Order matters: getIntentValue must set flag and taskItem before initView reads taskItem
        // for the add button, and initView must find the tab views before initFragment writes
        // counts into them.
        initService();
        getIntentValue();
        initView();
        initFragment();
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        taskItem = (DocTaskItem) intent.getSerializableExtra("taskItem");
        if(taskItem!=null){
            // doneData reads flag, so flag is assigned first; docId stays null when no taskItem
            // was passed.
            doneData();
            docId = taskItem.formdocid + "";
        }
    }

    /**
     * Rebuilds the three list fields from taskItem and clears them first, because refreshTwoPage
     * reruns it after every change. A completed value of 0 or 4 counts as done and anything else
     * as undone, so executors with completed 0, 4 and 1 give two done and one undone.
     */
    private void doneData() {
        undone_members.clear();
        done_members.clear();
        members_cc.clear();
        if("executor".equals(flag)){
            members = taskItem.executes;
            if(members!=null&&members.size()>0){
                for (Member member : members) {
                    int completed = member.completed;
                    if(completed==0||completed==4){
                        done_members.add(member);
                    }else{
                        undone_members.add(member);
                    }
                }
            }
        }else if("cc".equals(flag)){
            // taskItem.ccs must not be null here, because ArrayList.addAll throws on a null
            // collection.
            members_cc.addAll(taskItem.ccs);
        }
    }

    /**
     * Builds one page per list and a new adapter on each call, so refreshTwoPage can call it again
     * to show updated lists. With the counts above, the tabs read undone (1) and done (2). The cc
     * page hides the tab strip and its underline and shows a single page.
     */
    private void initFragment() {
        fragments.clear();
        if("executor".equals(flag)){
            for (int i = 0; i < 2; i++) {
                if(i==0){
                    ExecutorCCFragment fragment = new ExecutorCCFragment(undone_members);
                    fragments.add(fragment);
                }else if(i==1){
                    ExecutorCCFragment fragment = new ExecutorCCFragment(done_members);
                    fragments.add(fragment);
                }
            }
            tv_doing.setText(getString(R.string.str_undone)+"("+undone_members.size()+")");
            tv_done.setText(getString(R.string.has_been_completed)+"("+done_members.size()+")");
        }else if("cc".equals(flag)){
            ll_tagAll.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
            textView_title.setText(getString(R.string.str_cc_people));
            ExecutorCCFragment fragment = new ExecutorCCFragment(members_cc);
            fragments.add(fragment);
        }

        TagNameFragmentPagerAdapter mAdapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 5 is above the two pages used here, so every page stays created while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(pageListener);
        // Always returns to the first tab, including after a refresh.
        chooseTag(0);
    }

    /**
     * Moves the pager and restyles the two tabs; a position other than 0 or 1 leaves both tabs in
     * the unselected style.
     */
    private void chooseTag(int position) {
        mViewPager.setCurrentItem(position);
        clearBackGroudColor();
        if(position==0){
            tv_doing.setTextColor(this.getResources().getColor(R.color.color_text_select));
            tv_doing.setBackgroundResource(R.drawable.shape_item_bg_white);
        }else if(position==1) {
            tv_done.setTextColor(this.getResources().getColor(R.color.color_text_select));
            tv_done.setBackgroundResource(R.drawable.shape_item_bg_white);
        }
    }

    /**
     * Resets both tabs to the unselected look, so chooseTag only has to mark one of them.
     */
    private void clearBackGroudColor() {
        tv_doing.setBackgroundResource(R.drawable.shape_item_bg);
        tv_done.setBackgroundResource(R.drawable.shape_item_bg);
        tv_doing.setTextColor(this.getResources().getColor(R.color.color_text_unselect));
        tv_done.setTextColor(this.getResources().getColor(R.color.color_text_unselect));
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        tv_doing = (TextView) findViewById(R.id.tv_doing);
        tv_done = (TextView) findViewById(R.id.tv_done);

        ll_back.setOnClickListener(this);
        tv_doing.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        ll_tagAll = (LinearLayout) findViewById(R.id.ll_tagAll);
        bottom_line = findViewById(R.id.bottom_line);
        textView_title = (TextView) findViewById(R.id.textView_title);

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        // taskItem can be read here because getIntentValue ran first; the add button is hidden
        // when there is no taskItem or its wfstateseq is 5.
        if(taskItem!=null&&taskItem.wfstateseq!=5){
            ll_add.setVisibility(View.VISIBLE);
        }else{
            ll_add.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the tab styling in step when the user swipes instead of tapping a tab.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int arg0) {
            chooseTag(arg0);
        }
        public void onPageScrolled(int in, float off, int off2) {}
        public void onPageScrollStateChanged(int m) {}
    };

    /**
     * Builds the REST client and reads the session id and own user id; self_userid is compared
     * with member ids in doneItem and in the completion callbacks.
     */
    private void initService() {
        final RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
        self_userid = session.getUserDetails().get("IdUser");
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_doing:
                chooseTag(0);
                break;
            case R.id.tv_done:
                chooseTag(1);
                break;
            // Opens the contact picker with the current list of this page and the page flag;
            // request code 1 is matched in onActivityResult.
            case R.id.tv_edit:
                Intent intent2 = new Intent(this, ContactList2Activity.class);
                Bundle bundle2 = new Bundle();
                if("executor".equals(flag)){
                    bundle2.putSerializable("members", this.members);
                } else if("cc".equals(flag)){
                    bundle2.putSerializable("members", this.members_cc);
                }
                intent2.putExtras(bundle2);
                intent2.putExtra("from", "executorCC");
                intent2.putExtra("from_flag", flag);
                startActivityForResult(intent2, 1);
                break;
        }
    }

    //编辑人员后调用改接口
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // -1 is Activity.RESULT_OK, so only a confirmed pick from request code 1 is handled; a
        // missing or empty checkedList sends nothing.
        if ((-1 == resultCode) && (1 == requestCode)) {
            Bundle bundle = data.getExtras();
            List<CheckedContactPersonImg> checkedList = (List<CheckedContactPersonImg>) bundle.getSerializable("checkedList");
            if(checkedList!=null&&checkedList.size()>0){
                SetDocTaskExeModifyRequest request = new SetDocTaskExeModifyRequest();
                request.docId	 = docId;
                request.addMembers = new ArrayList<ExeMember>();
                // Each picked contact becomes an added member. Store and project ids are copied
                // only when non-empty. isadmin is "1" on the executor page and "0" on the cc page,
                // in line with the isadmin values doneItem later sorts by.
                for (CheckedContactPersonImg checkContactPersonImg : checkedList) {
                    ExeMember member = new ExeMember();
                    member.userid = checkContactPersonImg.getUserid();
                    String stores_id = checkContactPersonImg.getStores_id();
                    if(stores_id != null && stores_id.length()>0){
                        member.stores_id =(stores_id);
                    }
                    String project_id = checkContactPersonImg.getProject_id();
                    if(project_id != null && project_id.length()>0){
                        member.project_id =(checkContactPersonImg.getProject_id());
                    }
                    if("executor".equals(flag)){
                        member.isadmin = "1";
                    }else if("cc".equals(flag)){
                        member.isadmin = "0";
                    }
                    request.addMembers.add(member);
                }
                // On success, the server's item replaces taskItem once doneItem has rebuilt its
                // lists, and then the page refreshes; a success with a null item only shows the
                // toast.
                restService.setExeTimeDocTask(sessionId, request, new Callback<IssueWorkResponse>(){
                    @Override
                    public void success(IssueWorkResponse issueWorkResponse,
                                        Response response0) {
                        boolean isSuccess = issueWorkResponse.isSuccess;
                        if(isSuccess){
                            Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
                            DocTaskItem item = issueWorkResponse.item;
                            if(item != null){
                                taskItem = doneItem(item);
                                refreshTwoPage();
                            }
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**处理中间图片的像素
     * @param item 请求成功后返回的item
     */
    private DocTaskItem doneItem(DocTaskItem item) {
        DocTaskItem item2 = WorkUitls.getImageViewSize(ExecutorCCActivity.this, item, "1");
        item2.completedCount = 0;
        if(item2.commentCount < 0){item2.commentCount = 0;}
        item2.executes = new ArrayList<Member>();
        item2.ccs = new ArrayList<Member>();
        item2.doIds = new ArrayList<String>();
        for (Member member : item2.members) {
            if(member==null)
                continue;
            // The member matching the own user id becomes me. For a member whose isadmin is
            // neither 0 nor 2, end_date takes their completed_date when wfstateseq is 2 or 4, or
            // when it is 5 and their completed is 0.
            if (self_userid.equals(member.id_user)){
                item2.me = member;
                if (member.isadmin == 0 || member.isadmin == 2){}
                else{
                    if(item2.wfstateseq==5){//"已完成"
                        if(item2.me.completed==0)//当前人为完成
                            item2.end_date = member.completed_date;
                    }else if(item2.wfstateseq==2||item2.wfstateseq==4){//"进行中"
                        item2.end_date = member.completed_date;
                    }
                }
            }
            if(member.isadmin == 1){
                item2.executes.add(member);
                item2.doIds.add(member.id_user);
                if(member.completed ==0)
                    item2.completedCount ++;
            }else if(member.isadmin == 2){
                item2.creator = member;
            }else{
                item2.ccs.add(member);
            }
        }
        return item2;
    }

    //"设为完成"人员时，调用该接口
    public void setDocTaskCompleteDialog(final Member item){
        String text = "确定把"+ item.viewUserName + "标记为完成吗";

        // Confirm dismisses the dialog and passes its remark to setDocTaskComplete; cancel only
        // dismisses it.
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ExecutorCCActivity.this, getString(R.string.str_set_complete), getString(R.string.cancel), text, "1");
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                String mark = contentSureCancelDialog.getMark();
                setDocTaskComplete(item,mark);
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });
        contentSureCancelDialog.showDialog();

    }
    /**
     * Marks one member done on the server, then mirrors the change locally without reloading.
     * completed becomes 0, completed_date becomes the local time as yyyy-MM-dd HH:mm:ss and
     * completedCount rises by one; me is updated too when the member is the user. doneData then
     * moves the member to the done tab if it is one of the objects held in taskItem.executes.
     */
    public void setDocTaskComplete(final Member item,String mark){
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = docId;
        request.userid =item.id_user;
        request.rmk= mark;
        restService.setDocTaskComplete(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse responce,
                                retrofit.client.Response arg1) {
                if(responce != null && responce.isSuccess){
                    SimpleDateFormat formatter = new  SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                    String time = formatter.format(new  Date());
                    if(taskItem.me != null && self_userid.equals(item.id_user)){
                        taskItem.me.completed = 0;
                        taskItem.me.completed_date = time;
                    }
                    item.completed = 0;
                    item.completed_date = time;
                    taskItem.completedCount++;
                    refreshTwoPage();
                }
            }
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }
    //删除人员时,调用改接口
    public void delMember(final Member item){
        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId = docId;
        ArrayList<String> deleteMembers = new ArrayList<String>();
        deleteMembers.add(item.id_user);
        request.deleteMembers = deleteMembers;
        request.wfstateseq = 2;
        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>(){
            @Override
            public void success(IssueWorkResponse issueWorkResponse,
                                Response response0) {
                boolean isSuccess = issueWorkResponse.isSuccess;
                if(isSuccess){
                    if("executor".equals(flag)){
                        // ArrayList.remove uses equals to find item, and nothing is removed if it
                        // is absent, yet the page is still refreshed.
                        taskItem.executes.remove(item);
                    }else{
                        taskItem.ccs.remove(item);
                    }
                    refreshTwoPage();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**'编辑、设为完成、设为未完成、删除'完成后，刷新详情界面和列表
     */
    private void refreshTwoPage() {
        doneData();
        initFragment();
        // Both CommonField fragments are static references that are null when no such detail page
        // is registered. Each one is given the new taskItem, marked as modified and asked to
        // reload docId.
        if (CommonField.taskDetailFragment != null) {
            CommonField.taskDetailFragment.freshDatafromIssuework(taskItem);
            CommonField.taskDetailFragment.setisModify(true);
            CommonField.taskDetailFragment.getdatafromxmpp(docId);
        }
        if (CommonField.taskDetailFragment_todo != null) {
            CommonField.taskDetailFragment_todo.freshDatafromIssuework(taskItem);
            CommonField.taskDetailFragment_todo.setisModify(true);
            CommonField.taskDetailFragment_todo.getdatafromxmpp(docId);
        }
    }

    //"设为未完成"人员时，调用该接口
    public void setDocTaskUncompletedDialog(final Member item){
        String text = "确定把" + item.viewUserName + "标记为未完成吗";
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ExecutorCCActivity.this, getString(R.string.str_set_incomplete), getString(R.string.cancel), text, "1");
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                String mark = contentSureCancelDialog.getMark();
                setDocTaskUncompleted(item, mark);
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });
        contentSureCancelDialog.showDialog();
    }
    /**
     * Checks connectivity first and returns with a bad-network toast without calling the server.
     * docId is parsed to an int here, so it must hold only digits. On success the member gets
     * completed 1 and the zero date, and completedCount drops by one, which reverses
     * setDocTaskComplete.
     */
    private void setDocTaskUncompleted(final Member item, String mark) {
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            return;
        }
        DocTaskUncompletedRequest d = new DocTaskUncompletedRequest();
        d.docId = Integer.parseInt(docId);
        d.userid = item.id_user;
        d.rmk= mark;
        restService.setDocTaskUncompleted(sessionId, d, new Callback<SetDocTaskResponse> () {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(SetDocTaskResponse arg0, Response arg1) {
                if(arg0 != null && arg0.isSuccess){
                    if(taskItem.me != null && self_userid.equals(item.id_user)){
                        taskItem.me.completed = 1;
                        taskItem.me.completed_date = "0000-00-00 00:00:00";
                    }

                    SimpleDateFormat formatter = new  SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                    String date = formatter.format(new  Date());
                    item.completed = 1;
                    item.completed_date = "0000-00-00 00:00:00";
                    taskItem.completedCount--;
                    refreshTwoPage();
                }
            }
        });
    }

    //发送界面推送
    public void doneInterfacePush(final Member item){
        String userid = item.id_user;
        DocTaskUrgeRequest request = new DocTaskUrgeRequest();
        request.setUserid(userid);
        request.setSendtype("1");
        request.setDocId(docId);
        restService.setDocTaskUrge(sessionId, request, new Callback<DocTaskUrgeResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(ExecutorCCActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void success(DocTaskUrgeResponse arg0,Response arg1) {
                Toast.makeText(ExecutorCCActivity.this,getString(R.string.set_success), Toast.LENGTH_SHORT).show();            }});
    }
}
