package com.garrania.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskResultActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that loads and shows todo lists grouped by tag.
 */
public class MatterFragmentInner extends MyFragment{
    private SessionManager session;
    public String sessionId;
    private RecyclerView recyclerView;
    private WPService restService;
    public MatterTagAdapterL matterTagAdapter;
    private ArrayList<MatterTagResponse.MatterTag> matterTags;
    private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
    private String sortType;
    public MatterTagResponse.MatterTag currentTag;
    private XRefreshView xRefreshView;
    private View ll_prompt;
    private View ll_et;
    private ImageView iv_progress;

    public TodoFilterPopupWindow filterPopupWindow;
    private boolean isCanAddSetBean;
    private TodoInner.TodoInnerRequest_search todoInnerRequest_search;
    private Handler handler;
    public MatterUtils.TodoClickType todoClickType;
    private Activity context;
    public TodoClassifyPopupWindow.ClassifyType classifyType;
    public String keywords;
    private String search_part_from_community;
    private PromptDialog promptDialog;
    private String str_know;
    private String str_prompt;

    private String str_bad_net;
    private String str_no_more_data;
    private String dform_id;
    private long askTime;

    private String str_no_todo;
    private TextView tv_prompt;

    /**
     * isHeaderLoad is true for a pull-down on the header. In label mode with a classify type, a
     * non-header refresh loads grouped data instead.
     */
    public void onMyRefresh(boolean isHeaderLoad){
        getDocTodoCount();
        getMembersFromChatGroup();

        if(todoClickType == MatterUtils.TodoClickType.TYPE_Label && classifyType!=null && isHeaderLoad==false){
            // Label mode with a classify type and no header pull goes through askDocTodoGroup
            // instead. Stamping askTime here also makes pending getDocTodoList callbacks stale.
            long askTime = System.currentTimeMillis();
            this.askTime = askTime;
            askDocTodoGroup(askTime);
            return ;
        }

        // Dropping every cached list makes the next request for each tag start at offset 0 (see
        // itemsIndexMin below).
        Iterator<MatterTagResponse.MatterTag> iterator = matterTagsTemp.iterator();
        while (iterator.hasNext()){
            MatterTagResponse.MatterTag matterTag = iterator.next();
            matterTag.matters_normal = null;
        }

        // When nothing is shown yet, the tag headers are displayed straight away with empty lists,
        // before any response arrives.
        if(matterTags.size()==0){
            matterTags.addAll(matterTagsTemp);
            matterTagAdapter.notifyDataSetChanged();
            ll_prompt.setVisibility(View.GONE);
            iv_progress.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
        }

        // When offline, no request is sent. Message 1 is still posted after 300 ms, as on every
        // other exit path.
        if(!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, this.str_bad_net, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1,300);
            return;
        }

        justGetDocTodoTagSet(currentTag);

        ask();
    }

    /**
     * This starts a new refresh generation. In recent-add mode, one request is sent with an empty
     * tag at index 0, and its result is regrouped by keyword in success(). Otherwise one request
     * is sent per tag.
     */
    private void ask(){
        long askTime = System.currentTimeMillis();
        this.askTime = askTime;

        // Recent-add still loads with no tags, because its groups come from the response. Every
        // other mode shows the no-more-data prompt and hides the list.
        if(matterTagsTemp.size()==0){
            if(todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);
                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                getDocTodoList(0, matterTag, true, askTime, true);
            }else{
                tv_prompt.setText(this.str_no_more_data);
                ll_prompt.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
            }

            xRefreshView.setVisibility(View.GONE);
            return;
        }else {

            if(todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                getDocTodoList(0, matterTag, true, askTime, true);
            }else {
                // Each tag is reset and requested with the same askTime. Only index 0 is sent with
                // isFirstTag true.
                for (int i = 0; i < matterTagsTemp.size(); i++) {
                    MatterTagResponse.MatterTag tagTemp = matterTagsTemp.get(i);
                    tagTemp.matters_normal = null;
                    tagTemp.itemCount_normal = 0;
                    tagTemp.itemCount_server_normal = 0;

                    if(i == 0) getDocTodoList(i, tagTemp, true, askTime, true);
                    else getDocTodoList(i, tagTemp, false, askTime, true);
                }
            }

        }
    }


    /**
     *
     * @param tagIndex for normal todo list
     * @param tagTemp the tag whose todo list is loaded
     * @param isFirstTag passed on when building the default request
     * @param askTime responses of older requests are ignored
     * @param isRefresh when swipe down, init arraylist, or use adapter.remove just one
     */
    private void getDocTodoList(int tagIndex, MatterTagResponse.MatterTag tagTemp, boolean isFirstTag, long askTime, boolean isRefresh){
        // This is cleared again in both callbacks, but only outside recent-add mode.
        tagTemp.isLoading_normal = true;

        TodoInner.TodoInnerRequest todoInnerRequest;
        // Request priority: the tag's saved jsonBean first, then the filter or "nothing"
        // classification, then the shared search request, then the default request. The tag id
        // always comes from currentTag, not from tagTemp.
        if(tagTemp.jsonBean != null){
            TodoInner.TodoInnerRequest_status request_status=new TodoInner.TodoInnerRequest_status();

            request_status.search_type=tagTemp.jsonBean.search_type;
            request_status.search_color=tagTemp.jsonBean.search_color;
            request_status.todo_status=tagTemp.jsonBean.todo_status;
            request_status.todo_status_is=tagTemp.jsonBean.todo_status_is;
            request_status.search_todo_status=tagTemp.jsonBean.search_todo_status;
            request_status.senderids=tagTemp.jsonBean.senderids;
            request_status.sender_is=tagTemp.jsonBean.sender_is;
            request_status.workerids=tagTemp.jsonBean.workerids;
            request_status.worker_is=tagTemp.jsonBean.worker_is;
            request_status.search_keyword=tagTemp.jsonBean.search_keyword;
            request_status.keyword_is=tagTemp.jsonBean.keyword_is;
            request_status.search_duedate=tagTemp.jsonBean.search_duedate;

            request_status.order_type = this.sortType;
            request_status.search_id_user=tagTemp.jsonBean.search_id_user;
            request_status.search_part=tagTemp.jsonBean.search_part;

            todoInnerRequest = request_status;
            request_status.tagid = currentTag.keywordtagid;
        }else {
            if((this.filterPopupWindow!=null&&this.filterPopupWindow.isFilterData) || classifyType== TodoClassifyPopupWindow.ClassifyType.nothing){
                TodoInner.TodoInnerRequest_filter todoInnerRequest_filter = this.filterPopupWindow.getFilterRequest();
                todoInnerRequest = todoInnerRequest_filter;
                todoInnerRequest_filter.tagid = currentTag.keywordtagid;
                todoInnerRequest_filter.order_type = this.sortType;

                if(this.classifyType== TodoClassifyPopupWindow.ClassifyType.nothing){
                    todoInnerRequest_filter.search_type = "search";
                }
            }else if(todoInnerRequest_search != null){
                // The same search request object is reused for every tag, so the paging and extra
                // fields set below are overwritten on each call.
                todoInnerRequest = todoInnerRequest_search;
            }else {
                todoInnerRequest = getTodoInnerRequest(tagTemp, isFirstTag);

                if(this.context instanceof MatterLabelActivity){
                    MatterLabelActivity matterLabelActivity = (MatterLabelActivity)this.context;
                    todoInnerRequest.project_id = matterLabelActivity.getProject_id();
                    todoInnerRequest.stores_id = matterLabelActivity.getStore_id();
                }
            }
        }

        // The offset is the number of items already held. For example, with 20 loaded,
        // itemsIndexMin is 20 and itemsLimit is 10, so the next page asks for items 20 to 29.
        if(tagTemp.matters_normal!=null)todoInnerRequest.itemsIndexMin = tagTemp.matters_normal.size();
        else todoInnerRequest.itemsIndexMin = 0;
        todoInnerRequest.itemsLimit = 10;

        // A blank or null dform_id is not sent.
        if(this.dform_id!=null&&this.dform_id.trim().length()>0){
            todoInnerRequest.dform_id = this.dform_id;
        }

        if(this.context instanceof SearchTaskResultActivity){
            SearchTaskResultActivity searchTaskResultActivity = (SearchTaskResultActivity)this.context;
            if(!searchTaskResultActivity.isFromDiscordActivity())todoInnerRequest.joinDform = "true";
        }

        // A community search_part overrides any search_part copied from the tag's jsonBean.
        if(this.search_part_from_community!=null&&this.search_part_from_community.trim().length()>0){
            todoInnerRequest.search_part = this.search_part_from_community;
        }
        restService.getDocTodoList_landscape(sessionId,todoInnerRequest,new retrofit.Callback<MatterResponse>(){
            @Override
            public void success(MatterResponse matterResponse,Response response){
                // Each refresh stamps this.askTime, and every callback keeps the stamp it was sent
                // with. A response whose stamp no longer matches belongs to an older refresh and
                // is dropped, so it cannot overwrite lists rebuilt by a newer one.
                if(MatterFragmentInner.this.askTime != askTime)return;

                int matterIndex = -1;
                boolean isSuccess = false;
                if(matterResponse!=null){
                    // Error -9 sends the user to login. The shared UI updates below still run
                    // afterwards.
                    if(matterResponse.error != -9) {
                        if(promptDialog.isShowing())promptDialog.dismiss();
                        ll_et.setVisibility(View.GONE);
                        isCanAddSetBean = false;
                        if(currentTag!=null) {//是否为自定义分组，能否添加
                            // Status 4 shows the prompt and returns early. The list is not rebuilt
                            // and isLoading_normal stays true for this tag.
                            if(matterResponse.status == 4) {//非管理员提示
                                promptDialog.showDialog(MatterFragmentInner.this.str_prompt, matterResponse.message, MatterFragmentInner.this.str_know, PromptDialog.DialogType.TYPE_PROMPT);
                                tv_prompt.setText(""+matterResponse.message);
                                ll_prompt.setVisibility(View.VISIBLE);
                                iv_progress.setVisibility(View.GONE);
                                xRefreshView.setVisibility(View.GONE);
                                handler.sendEmptyMessageDelayed(1,300);
                                return;
                            }else if(matterResponse.status==63) {
                                promptDialog.showDialog(1, MatterFragmentInner.this.context.getString(R.string.str_add_to_list_tips,currentTag.keywordcaption), matterResponse.message, PromptDialog.DialogType.TYPE_CONFIRM);
                            }else {
                                ll_et.setVisibility(View.VISIBLE);
                                isCanAddSetBean = true;
                            }
                        }

                        if(matterResponse.isSuccess){
                            isSuccess = true;
                            if(matterResponse.items!=null&&matterResponse.items.size()>0){
                                // Recent-add groups the items by the tag id of each item's first
                                // keyword. For example, items A(tag1), B(tag2), C(tag1) become
                                // tag1:[A,C] and tag2:[B]. Items without keywords join no group.
                                if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                                    HashMap<String, MatterTagResponse.MatterTag> hashMap = new HashMap<>();
                                    HashMap<String, Boolean> flagMap = new HashMap<>();

                                    // Every regrouped tag gets a white header colour.
                                    int color_int = Color.parseColor("#FFFFFF");
                                    // Groups are rebuilt on every response, so each group keeps
                                    // its flag_normal only by looking up the previous group with
                                    // the same id.
                                    for(MatterTagResponse.MatterTag tagTt : MatterFragmentInner.this.matterTagsTemp){
                                        flagMap.put(tagTt.keywordtagid, tagTt.flag_normal);
                                    }

                                    for(MatterResponse.Matter matterTt:matterResponse.items) {
                                        matterTt = WorkUitls.getImageViewSize(MatterFragmentInner.this.context, matterTt);
                                        if(matterTt.keywords!=null && matterTt.keywords.size()>0){
                                            MatterResponse.KeywordBean keywordBean = matterTt.keywords.get(0);
                                            matterTt.tagId = keywordBean.keywordtagid;
                                            if(hashMap.get(keywordBean.keywordtagid)==null){
                                                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                                                matterTag.keywordtagid = keywordBean.keywordtagid;
                                                matterTag.keywordcaption = keywordBean.tagcaption;
                                                matterTag.wfcolor = "#FFFFFF";
                                                matterTag.color_int = color_int;
                                                matterTag.matters_normal = new ArrayList<>();
                                                matterTag.matters_normal.add(matterTt);

                                                if(flagMap.get(keywordBean.keywordtagid) != null) {
                                                    matterTag.flag_normal = flagMap.get(keywordBean.keywordtagid);
                                                }

                                                hashMap.put(matterTag.keywordtagid,matterTag);
                                            }else {
                                                hashMap.get(keywordBean.keywordtagid).matters_normal.add(matterTt);
                                            }
                                        }
                                        //第一次发标签更新置顶item如果没这么快，还是需要先判断是否为空，matterTt.collections.wfcollectelems 要动态更新吓你
                                        if(matterTt.collections != null && matterTt.collections.wfcollectelems != null && matterTt.collections.wfcollectelems.size() != 0 )
                                        {}
                                        else getChatForum(matterTt, tagTemp);
                                    }

                                    // The groups come from a HashMap, so their order is not the
                                    // order of the response.
                                    Collection<MatterTagResponse.MatterTag> col = hashMap.values();

                                    MatterFragmentInner.this.matterTagsTemp.clear();
                                    Iterator<MatterTagResponse.MatterTag> it = col.iterator();
                                    while (it.hasNext()){
                                        MatterTagResponse.MatterTag matterTag = it.next();
                                        // In recent-add mode, the server count for a group is just
                                        // the number of its items in this response.
                                        matterTag.itemCount_server_normal = matterTag.matters_normal.size();
                                        MatterFragmentInner.this.matterTagsTemp.add(matterTag);
                                    }
                                }else {
                                    //第一次发标签更新置顶item如果没这么快，还是需要先判断是否为空，matterTt.collections.wfcollectelems 要动态更新吓你

                                    for(MatterResponse.Matter matterTt:matterResponse.items) {
                                        matterTt = WorkUitls.getImageViewSize(MatterFragmentInner.this.context, matterTt);
                                        matterTt.tagId = tagTemp.keywordtagid;
                                        if(CommonField.isTodoFromNotification&&(""+CommonField.docIdFromNotification).equals(""+matterTt.formdocid)){
                                            matterIndex = matterResponse.items.indexOf(matterTt);
                                        }else if(CommonField.isTodoFromQuickToDo&&(""+CommonField.docIdFromQuickToDo).equals(""+matterTt.formdocid)){
                                            matterIndex = matterResponse.items.indexOf(matterTt);
                                        }
                                        if(matterTt.collections != null && matterTt.collections.wfcollectelems != null && matterTt.collections.wfcollectelems.size() != 0 )
                                        {}
                                        else getChatForum(matterTt, tagTemp);
                                    }
                                }
                            }
                        }
                        // On refresh, the tag's list is replaced. On load-more, the new page is
                        // appended after the items already held.
                        if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                            MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                            matterTag.itemCount_server_normal = matterResponse.itemCount;

                            if(matterTag.matters_normal == null)matterTag.matters_normal = new ArrayList<>();
                            if(isRefresh)matterTag.matters_normal.clear();
                            if (matterResponse.items != null && matterResponse.items.size() > 0)
                                matterTag.matters_normal.addAll(matterResponse.items);
                        }else {
                            // A recent-add response with no items leaves no groups. The result is
                            // then pushed to every host screen that currently holds an inner
                            // fragment.
                            if(matterResponse.items==null|| matterResponse.items.size()==0)MatterFragmentInner.this.matterTagsTemp.clear();

                            if(MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null){
                                MatterLabelActivity.matterLabelActivity.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                            if(CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null){
                                CommonField.matterFragmentL.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                            if(CommonField.notificationFragment != null){
                                CommonField.notificationFragment.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                        }

                    }else {
                        AndroidMethod.goToLogin(MatterFragmentInner.this.context, session);
                    }
                }

                if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                    matterTag.isLoading_normal = false;
                }

                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(1,300);

                // A refresh copies all tags into the displayed list. A load-more redraws only the
                // one tag.
                if(isRefresh){
                    MatterFragmentInner.this.matterTags.clear();
                    MatterFragmentInner.this.matterTags.addAll(MatterFragmentInner.this.matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                }else {
                    updateMatterList(tagTemp, tagIndex, isSuccess, false);
                }


                // The empty-state prompt covers every mode except label, @ and discuss. "Empty"
                // means no tags, or a single tag with no items. When the request failed, the
                // server message is added below.
                if(MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_Label&&MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_AT && MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_DISCUSS && (matterTags.size()==0||
                        (matterTags.size()==1&&(matterTags.get(0).matters_normal == null||matterTags.get(0).matters_normal.size()==0)))
                ){
                    tv_prompt.setText(str_no_todo);
                    if(matterResponse!=null&&!matterResponse.isSuccess && matterResponse.message!=null)tv_prompt.append("\n" + matterResponse.message);
                    ll_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.GONE);
                }


                if(CommonField.isTodoFromNotification || CommonField.isTodoFromQuickToDo){
                    if(matterIndex>=0){
                        int matterIndex2 = matterIndex;
                        // scroll to the todo opened from the notification once the list is laid out
                        new Handler(){
                            public void handleMessage(Message message){
                                View childView = recyclerView.getLayoutManager().findViewByPosition(tagIndex);
                                if(childView!=null){
                                    RecyclerView.ViewHolder viewHolderChild = recyclerView.getChildViewHolder(childView);
                                    if(viewHolderChild!=null){
                                        View matterView = ((MatterTagAdapterL.MatterViewHolder)viewHolderChild).layoutManager_normal.findViewByPosition(matterIndex2);
                                        if(matterView!=null)recyclerView.scrollBy(0, matterView.getTop());
                                    }
                                }
                            }
                        }.sendEmptyMessageDelayed(1,2000);
                    }
                    Intent intent = new Intent(MatterFragmentInner.this.context, TaskDetailActivity.class);
                    if(CommonField.isTodoFromNotification){
                        intent.putExtra("docId",CommonField.docIdFromNotification);
                        intent.putExtra("tagid", "" + CommonField.tagIdFromNotification);
                    }else if(CommonField.isTodoFromQuickToDo){
                        intent.putExtra("docId",CommonField.docIdFromQuickToDo);
                        intent.putExtra("tagid", "" + CommonField.tagIdFromQuickToDo);
                    }
                    MatterFragmentInner.this.context.startActivity(intent);

                    // Both flags are cleared so that later tag responses do not open the detail
                    // screen again.
                    CommonField.isTodoFromNotification = false;
                    CommonField.isTodoFromQuickToDo = false;
                }
            }

            @Override
            public void failure(RetrofitError error){
                // This is the same staleness guard as in success(). A failure from an older
                // refresh must not clear loading flags or rebuild the list.
                if(MatterFragmentInner.this.askTime != askTime)return;

                if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                    matterTag.isLoading_normal = false;
                }

                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(1,300);

                if (isRefresh) {
                    MatterFragmentInner.this.matterTags.clear();
                    MatterFragmentInner.this.matterTags.addAll(MatterFragmentInner.this.matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                } else {
                    updateMatterList(tagTemp, tagIndex, false, false);
                }


                // On failure, the empty-state prompt appears only for these list modes, with the
                // error message added below.
                if((MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_VIEWED ||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_FAVOURITE||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_TODAY||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_OVERDUE || MatterFragmentInner.this.todoClickType== MatterUtils.TodoClickType.TYPE_ZUIJIN||MatterFragmentInner.this.todoClickType== MatterUtils.TodoClickType.TYPE_UNSCHEDULED)&& (matterTags.size()==0||
                        (matterTags.size()==1&&(matterTags.get(0).matters_normal == null||matterTags.get(0).matters_normal.size()==0)))
                ){
                    tv_prompt.setText(str_no_todo);
                    tv_prompt.append("\n" + error.getMessage());
                    ll_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.GONE);
                }

                if(CommonField.isTodoFromNotification){
                    CommonField.isTodoFromNotification = false;
                    Intent intent = new Intent(MatterFragmentInner.this.context, TaskDetailActivity.class);
                    intent.putExtra("docId",CommonField.docIdFromNotification);
                    intent.putExtra("tagid", "" + CommonField.tagIdFromNotification);
                    startActivity(intent);
                }
            }
        });
    }
}
