package com.garrania.matter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.ChatNewActivity;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.AttendTodo;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoDocFileds;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment {
    private Activity context;
    public ArrayList<TodoDocFileds.DocFieldBean> docFields;
    public HashMap<String, MembersFromChatGroupResponse.GroupUser> tagMembers;
    public TodoFilterPopupWindow filterPopupWindow;
    private WPService restService;
    private SessionManager session;
    public String sessionId;
    private TextView tv_prompt;
    private View ll_prompt;
    public WaitDialog waitDialog;
    public String id_user;

    private ImageView iv_progress;
    private XRefreshView xRefreshView;
    private Gson gson;
    public MatterUtils.TodoClickType todoClickType;
    public MatterTagAdapterL matterTagAdapter;

    private String str_ask_failure;
    private ToDoWeekFragment toDoWeekFragment;
    private long askTime;
    public boolean isNeedGoSetBean;
    private String str_no_more_data;
    private String str_bad_net;
    public MatterTagResponse.MatterTag currentTag;
    private EditText newEt;
    private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
    private ArrayList<MatterTagResponse.MatterTag> matterTags;
    private FrameLayout todo_week_main;

    public void attendTodo(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        AttendTodo.AttendTodoRequest request = new AttendTodo.AttendTodoRequest();
        request.docId = matter.formdocid + "";
        request.addMembers = new ArrayList<>();
        request.addMembers.add(new AttendTodo.AttendMember(id_user, 1));
        restService.attendTodo(sessionId, request, new Callback<AttendTodo.AttendTodoResponse>() {
            @Override
            public void success(AttendTodo.AttendTodoResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setDocTaskAccepted(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setDocTaskRefused(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 4);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_REFUSED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the members of the current tag's chat group.
     */
    private void getMembersFromChatGroup() {
        if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
            if (currentTag == null) {
                return;
            }
            if (!CollectUtil.isNetworkConnected(context)) {
                return;
            }
            MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
            request.setDocId(currentTag.formdocid);
            restService.getMembersFromChatGroupV2(sessionId, request,
                    new Callback<MembersFromChatGroupResponse>() {
                        @Override
                        public void success(MembersFromChatGroupResponse membersResponse, Response response) {
                            if (membersResponse != null) {
                                if (membersResponse.getList() != null) {
                                    tagMembers.clear();
                                    for (MembersFromChatGroupResponse.GroupUser user : membersResponse.getList()) {
                                        tagMembers.put(user.getId_user(), user);
                                        setFilterMsgToView(filterPopupWindow.getFilterRequest());
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getMessage();
                        }
                    });
        }
    }

    public void getDocTodoCount() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }

        if (CommonField.chatNewActivity != null) {
            CommonField.chatNewActivity.getUnreadAllCount1();
        }
        DocTodoCount.DocTodoCountRequest request = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, request, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse countResponse, Response response) {
                if (countResponse != null) {
                    if (countResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(countResponse);
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.updateUnreadCount(countResponse);
                        }
                        if (CommonField.notificationFragment != null) {
                            CommonField.notificationFragment.updateUnreadCount(countResponse);
                        }
						updateUnreadCount(countResponse);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void newMatter() {
        if (currentTag == null || newEt.getText().toString().trim().length() <= 0) {
            clearEt();
            return;
        }

        if (!CollectUtil.isNetworkConnected(context)) {
            clearEt();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();

            return;
        }

       final int tagId=currentTag.keywordtagid;
        waitDialog.startProgressDialog(null);
        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = newEt.getText().toString().trim();
        request.message_body = request.msubject;
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse addMatterResponse, Response response) {
                clearEt();
                waitDialog.stopProgressDialog();
                if (addMatterResponse != null) {
                    if (addMatterResponse.isSuccess) {

                        WorkUitls.getImageViewSize(context, addMatterResponse.item);
                        addMatterResponse.item.tagId=tagId;

                        refreshData(true);
                        if (todo_week_main.getVisibility() == View.VISIBLE && toDoWeekFragment != null) {
                            toDoWeekFragment.refreshFragment();
                        }
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.refresh();
                            if (context instanceof MatterLabelActivity && CommonField.matterFragmentL.matterFragmentInner != null && CommonField.matterFragmentL.matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && CommonField.matterFragmentL.matterFragmentInner.currentTag != null) {
                                if (CommonField.matterFragmentL.matterFragmentInner.currentTag.keywordtagid == currentTag.keywordtagid) {
                                    CommonField.matterFragmentL.matterFragmentInner.refreshData(true);
                                }
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.refreshMatter();
                        }
                        updateOtherAllMatters(addMatterResponse.item,MatterUtils.OperateTypeMatter.MATTER_ADD);
                    } else {
                        String errorString = str_ask_failure + "\n" + addMatterResponse.message;
                        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorString = str_ask_failure + "\n" + response.getReason();
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                clearEt();
                waitDialog.stopProgressDialog();
                String errorString = str_ask_failure + "\n" + error.getMessage();
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void newMatterForSomeone(final MatterTagAdapterL.MatterViewHolder viewHolder, final MatterTagResponse.MatterTag matterTag) {
        if (viewHolder == null || currentTag == null || viewHolder.newEt.getText().toString().trim().length() == 0) {
            return;
        }
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        final AddMatterRequest.AddMatterRequestForSomeone request = new AddMatterRequest.AddMatterRequestForSomeone();
        request.keywordtagid = currentTag.keywordtagid;
        request.msubject = viewHolder.newEt.getText().toString().trim();
        request.message_body = request.msubject;
        request.addSelf = false;
        request.members = new ArrayList<>();
        request.members.add(new AddMatterRequest.MemberTemp(matterTag.userid, 1));
        gson.toJson(request);
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse matterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (matterResponse != null) {
                    if (matterResponse.isSuccess) {

                        WorkUitls.getImageViewSize(context, matterResponse.item);
                        matterResponse.item.tagId=request.keywordtagid;

                        if (matterTag.matters_normal == null) {
                            matterTag.matters_normal = new ArrayList<>();
                        }
                        matterTag.matters_normal.add(0, matterResponse.item);
                        matterTag.itemCount_server_normal += 1;
                        matterTag.itemCount_normal += 1;
                        matterTagAdapter.notifyItemChanged(matterTags.indexOf(matterTag));
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.refresh();
                            if (context instanceof MatterLabelActivity && CommonField.matterFragmentL.matterFragmentInner != null && CommonField.matterFragmentL.matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && CommonField.matterFragmentL.matterFragmentInner.currentTag != null) {
                                if (CommonField.matterFragmentL.matterFragmentInner.currentTag.keywordtagid == currentTag.keywordtagid) {
                                    CommonField.matterFragmentL.matterFragmentInner.refreshData(true);
                                }
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.refreshMatter();
                        }
                        updateOtherAllMatters(matterResponse.item,MatterUtils.OperateTypeMatter.MATTER_ADD);
                    } else {
                        String errorString = str_ask_failure + "\n" + matterResponse.message;
                        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorString = str_ask_failure + "\n" + response.getReason();
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                String errorString = str_ask_failure + "\n" + error.getMessage();
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getDocFields(int tagid) {
        TodoDocFileds.GetDocFieldsRequest request = new TodoDocFileds.GetDocFieldsRequest();
        request.search_type = "tag";
        request.tagid = tagid;
        restService.getDocFields(sessionId, request, new Callback<TodoDocFileds.GetDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.GetDocFieldsResponse response, Response response2) {
                docFields.clear();
                if (response != null && response.isSuccess && response.items != null && response.items.size() > 0) {
                    docFields.addAll(response.items);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                docFields.clear();
            }
        });
    }

    /**
     * Loads the tag sets of the given tag; a selected set is opened, otherwise the todo groups are requested.
     */
    private void getDocTodoTagSet(final MatterTagResponse.MatterTag tag, final long time) {
        if (tag == null) {
            Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setText(str_no_more_data);
            CommonField.isTodoFromNotification = false;
        } else {
            setBeans.clear();
            judgeSettingView();
            TodoTagSet.TodoTagSetRequest request = new TodoTagSet.TodoTagSetRequest();
            request.tagid = tag.keywordtagid;
            restService.getDocTodoTagSet(sessionId, request, new Callback<TodoTagSet.TodoTagSetResponse>() {
                @Override
                public void success(TodoTagSet.TodoTagSetResponse tagSetResponse, Response response) {
                    if (time == askTime && currentTag != null && currentTag.keywordtagid == tag.keywordtagid) {
                        if (tagSetResponse != null) {
                            if (tagSetResponse.error == -9) {
                                AndroidMethod.goToLogin(context, session);
                            } else if (tagSetResponse.status == 0) {
                                setBeans.clear();
                                TodoTagSet.TodoTagSetBean goTodoTagSetBean = null;
                                if (tagSetResponse.items != null && tagSetResponse.items.size() > 0) {
                                    Collections.reverse(tagSetResponse.items);
                                    for (TodoTagSet.TodoTagSetBean todoTagSetBean : tagSetResponse.items) {
                                        if (todoTagSetBean.deleted != 0 && todoTagSetBean.setjson != null) {
                                            if((CommonField.isTodoFromNotification ||!isNeedGoSetBean)){
                                                todoTagSetBean.selected=false;
                                            }

                                            if (todoTagSetBean.selected) {
                                                goTodoTagSetBean = todoTagSetBean;
                                            }
                                            setBeans.add(todoTagSetBean);
                                        }
                                    }

                                }
                                if (goTodoTagSetBean != null) {
                                    goGetData(goTodoTagSetBean);
                                } else {
                                    xRefreshView.setVisibility(View.GONE);
                                    ll_prompt.setVisibility(View.GONE);
                                    iv_progress.setVisibility(View.VISIBLE);

                                    askTime = System.currentTimeMillis();
                                    askDocTodoGroup(askTime);
                                }
                                if (context instanceof ChatNewActivity) {
                                    if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                                        MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag, setBeans);
                                    }
                                } else if (context instanceof MatterLabelActivity) {
                                    if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
                                        CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag, setBeans);
                                    }
                                }
                            } else {
                                CommonField.isTodoFromNotification = false;
                                xRefreshView.setVisibility(View.GONE);
                                ll_prompt.setVisibility(View.GONE);
                                iv_progress.setVisibility(View.VISIBLE);

                                askTime = System.currentTimeMillis();
                                askDocTodoGroup(askTime);
                            }
                        } else {
                            askTime = System.currentTimeMillis();
                            askDocTodoGroup(askTime);
                        }
                        judgeSettingView();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonField.isTodoFromNotification = false;
                    judgeSettingView();
                    xRefreshView.setVisibility(View.GONE);
                    ll_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.VISIBLE);

                    askTime = System.currentTimeMillis();
                    askDocTodoGroup(askTime);
                }
            });
        }
    }
}
