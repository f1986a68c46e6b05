package com.garrania.matter;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.recycleview.view.XRefreshView;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.adapter.TodoSettingsAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.SelectDformPopupWindow;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.matter.my.TodoTagSetDialog;
import com.garrania.work.utils.SaveTodoInterfaceDialog;

import java.util.ArrayList;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment {
    private MatterResponse.Matter operateMatter;
    public String keywords;
    private TodoSettingsAdapter todoSettingsAdapter;
    public TodoClassifyPopupWindow classifyPopupWindow;
    private String str_ask_failure, save_success, set_success, delete_success,str_bad_net;
    private RecyclerView recyclerView;
    public WaitDialog waitDialog;
    private WPService restService;
    private View.OnClickListener onClickListener;
    private TodoInner.TodoInnerRequest_search todoInnerRequest_search;
    public String sessionId;
    public MatterUtils.TodoClickType todoClickType;
    public MatterTagResponse.MatterTag currentTag;
    private Activity context;
    private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
    public TodoClassifyPopupWindow.ClassifyType classifyType;
    public TodoFilterPopupWindow filterPopupWindow;
    private SelectDformPopupWindow selectDformPopupWindow;
    public TodoTagSetDialog todoTagSetDialog;
    private SaveTodoInterfaceDialog saveTodoInterfaceDialog;
    private ToDoWeekFragment toDoWeekFragment;
    private boolean isCalendar;

    private XRefreshView xRefreshView;
    private InputMethodManager manager;

    public View viewTemp;
    private EditText newEt;
    public View viewClassify;
    public boolean isNeedGoSetBean;


    /**
     * Creates or updates a tag set. A null setBean means a new set, and a non-null setBean means
     * an existing set is being saved. Both dialogs and the progress dialog are closed on every
     * outcome before the response is checked, so none of them stays open after an error.
     */
    private void setDocTodoTag(final boolean isSaveAs, final TodoTagSet.TodoTagSetBean setBean, TodoTagSet.AddTodoTagSetRequest todoTagSetRequest) {
        waitDialog.startProgressDialog(null);

        restService.setDocTodoTag(sessionId, todoTagSetRequest, new Callback<TodoTagSet.AddTodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.AddTodoTagSetResponse postResponse, Response response) {
                if (saveTodoInterfaceDialog.isShowing()) {
                    saveTodoInterfaceDialog.dismiss();
                }
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();
                if (postResponse != null) {
                    if (postResponse.status == 0) {
                        if (setBean == null) {
                            // Clear the old selection first so only one bean in the adapter is
                            // marked selected.
                            if (todoSettingsAdapter.currentSetBean != null) {
                                todoSettingsAdapter.currentSetBean.selected = false;
                            }
                            postResponse.item.selected = true;
                            todoSettingsAdapter.currentSetBean = postResponse.item;
                            setBeans.add(postResponse.item);
                            todoSettingsAdapter.addData(postResponse.item);
                            todoSettingsAdapter.notifyDataSetChanged();

                            // The flag is raised before clickSettingView so it is already set
                            // while that call runs.
                            isNeedGoSetBean = true;
                            clickSettingView(setBeans, postResponse.item,true);

                            Toast.makeText(context, set_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
                            if (isSaveAs) {
                            } else {
                                // On a plain save (not save-as), the local bean takes the name
                                // from the request, not from the response, and then the view is
                                // re-evaluated.
                                setBean.setname = todoTagSetRequest.setname;
                                judgeSettingView();
                            }
                        }

                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + postResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (saveTodoInterfaceDialog.isShowing()) {
                    saveTodoInterfaceDialog.dismiss();
                }
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();

                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the set from the local list only when status is 0. The reduced list is then pushed
     * to the other MatterFragmentInner: from ChatNewActivity it goes to the one in
     * MatterLabelActivity, and from MatterLabelActivity it goes to the one in
     * CommonField.matterFragmentL.
     */
    private void delDocTodoTagSet(final TodoTagSet.TodoTagSetBean setBean, TodoTagSet.DelTodoTagSetRequest delTodoTagSetRequest) {
        waitDialog.startProgressDialog(null);

        restService.delDocTodoTagSet(sessionId, delTodoTagSetRequest, new Callback<TodoTagSet.DelTodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.DelTodoTagSetResponse postResponse, Response response) {
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();
                if (postResponse != null) {
                    if (postResponse.status == 0) {
                        Toast.makeText(context, delete_success, Toast.LENGTH_SHORT).show();

                        // Removal uses the bean object passed in, so it must be an element of
                        // setBeans or its equal.
                        setBeans.remove(setBean);
                        judgeSettingView();

                        if(context instanceof ChatNewActivity){
                            if(MatterLabelActivity.matterLabelActivity !=null &&MatterLabelActivity.matterLabelActivity.matterFragmentInner !=null) {
                                MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag,setBeans);
                            }
                        }else if(context instanceof MatterLabelActivity){
                            if(CommonField.matterFragmentL !=null &&CommonField.matterFragmentL.matterFragmentInner !=null){
                                CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag,setBeans);
                            }
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + postResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();

                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the network before the null tag, so being offline always shows the toast, even with a
     * null tag. The new mutestatus is written to matterTag only after the server reports success.
     * The same object is then passed to every open screen that shows reminder state, and each
     * screen is null-checked because it may not exist.
     */
    public void setTagMuteStatus(final MatterTagResponse.MatterTag matterTag, final int mutestatus) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }else if (matterTag == null){
            return;
        }
        waitDialog.startProgressDialog(null);

        TagRefuse.TagMuteRequest muteRequest=new TagRefuse.TagMuteRequest();
        muteRequest.keywordtagid=matterTag.keywordtagid;
        muteRequest.type="edit";
        muteRequest.mutestatus=mutestatus;

        restService.updateTag(sessionId, muteRequest, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse postResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (postResponse != null && postResponse.isSuccess) {
                    try {
                            matterTag.mutestatus = mutestatus;
                            if(CommonField.matterFragmentL!=null) {
                                CommonField.matterFragmentL.changeRemindView(matterTag);
                                CommonField.matterFragmentL.changeRemindStatus(matterTag);
                            }
                            if(CommonField.matterLabelFragment !=null) {
                                CommonField.matterLabelFragment.changeRemindStatus(matterTag);
                            }
                            if(MatterLabelActivity.matterLabelActivity !=null) {
                                MatterLabelActivity.matterLabelActivity.changeRemindView(matterTag);
                            }
                        Toast.makeText(context, set_success, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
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


    private void clearEt() {
        newEt.setText("");
        newEt.clearFocus();
        // Resetting viewTemp drops the reference to the view being edited.
        viewTemp = null;
        hideSoftInput();
    }

    public void hideSoftInput() {
        // Needs manager and newEt to be set. Passing 0 as flags hides the keyboard
        // unconditionally.
        manager.hideSoftInputFromWindow(newEt.getWindowToken(), 0);
    }


    /**
     * Tags and the operated matter are cleared before the new tag is applied. The sort is reset to
     * "9" on every tag change, and the week fragment follows the new tag only if it has been
     * created.
     */
    public void setTodoClickType(MatterUtils.TodoClickType clickType, MatterTagResponse.MatterTag matterTag) {
        clearTodoTags();

        todoClickType = clickType;
        currentTag = matterTag;

        operateMatter = null;
        if (toDoWeekFragment != null) {
            toDoWeekFragment.setCurrentTag(matterTag);
        }

        setSortName("9");
        judgeViewUI();
    }

    private String dform_id;

    public void setNoteValue(String dform_id) {
        this.dform_id = dform_id;
    }

    public void setTodoSearchRequest(TodoInner.TodoInnerRequest_search todoInnerRequest_search) {

        this.todoInnerRequest_search = todoInnerRequest_search;

        if (todoInnerRequest_search.search_keyword != null && todoInnerRequest_search.search_keyword.trim().length() != 0) {
            keywords = todoInnerRequest_search.search_keyword.trim();
        } else {
            keywords = null;
        }
    }

    private void setOnClickListener(View view) {
        // Views that are not clickable by default still get the listener.
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    private void changeDataView(boolean isCalendar) {
        this.isCalendar = isCalendar;

        judgeCalendarView();

        if (this.isCalendar) {
            if (toDoWeekFragment == null) {
                toDoWeekFragment = new ToDoWeekFragment(context);
                if (todoSettingsAdapter.currentSetBean != null && todoSettingsAdapter.currentSetBean.setjson != null) {
                    toDoWeekFragment.setGroupTypeAndDateType(todoSettingsAdapter.currentSetBean.setjson.group_type,todoSettingsAdapter.currentSetBean.setjson.date_type);
                }
                toDoWeekFragment.setCurrentTag(currentTag);
                getChildFragmentManager().beginTransaction().add(R.id.todo_week_main, toDoWeekFragment).commit();
            } else {

                if (todoSettingsAdapter.currentSetBean != null && todoSettingsAdapter.currentSetBean.setjson != null) {
                    toDoWeekFragment.setGroupTypeAndDateType(todoSettingsAdapter.currentSetBean.setjson.group_type,todoSettingsAdapter.currentSetBean.setjson.date_type);
                }
                toDoWeekFragment.refreshFragment();
            }
        } else {
            refreshData(true);
        }
    }


    /**
     * Each title icon toggles its popup or dialog: it dismisses it when shown and opens it
     * otherwise.
     */
    public void clickView(int id, View view) {
        switch (id) {
            case R.id.iv_remind_title:
                if (currentTag != null) {
                    // Turning mutestatus from 1 to 0 goes straight to the server. Any other value
                    // goes through showDialog with 1 first.
                    if (currentTag.mutestatus==1) {
                        setTagMuteStatus(currentTag, 0);
                    } else {
                        showDialog(currentTag,1);
                    }
                }
                break;
            case R.id.iv_tagSet_title:
                if (todoTagSetDialog != null) {
                    if (todoTagSetDialog.isShowing()) {
                        todoTagSetDialog.dismiss();
                    } else {
                        todoTagSetDialog.showDialog(currentTag, null);
                    }
                }
                break;
            case R.id.iv_week_title:
                changeDataView(!isCalendar);
                break;
            case R.id.iv_classify_title:
                if (classifyPopupWindow != null) {
                    if (classifyPopupWindow.isShowing()) {
                        classifyPopupWindow.dismiss();
                    } else {
                        classifyPopupWindow.showPopupWindow(view, viewClassify.getWidth(), classifyType);
                    }
                }
                break;
            case R.id.iv_filter_title:
                if (filterPopupWindow != null) {
                    if (filterPopupWindow.isShowing()) {
                        filterPopupWindow.dismiss();
                    } else {
                        filterPopupWindow.showPopupWindow(view);
                    }
                }
                break;
            case R.id.iv_refresh_title:
                // Calendar mode refreshes only the week fragment, and only if it exists. List mode
                // re-fetches the tag sets as well as the data.
                if (isCalendar) {
                    if (toDoWeekFragment != null) {
                        toDoWeekFragment.refreshFragment();
                    }
                } else {
                    justGetDocTodoTagSet(currentTag);
                    refreshData(true);
                }
                break;
            case R.id.iv_video_title:
                // The popup needs currentTag for its keywordtagid, so without a tag nothing opens.
                if (currentTag != null) {
                    selectDformPopupWindow.showPopupWindow(recyclerView, currentTag.keywordtagid, 0, false);
                }

                break;
        }
    }

    private void setRecyclerView(XRefreshView recyclerView) {
        // Pull-to-refresh is on and load-more is off. The listener is attached to the xRefreshView
        // field, not to the parameter.
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener;
}
