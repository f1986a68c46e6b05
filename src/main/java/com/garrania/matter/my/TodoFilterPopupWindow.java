/*
 * Drives a bottom-anchored popup that edits a to-do list's filter criteria and reports the
 * resulting filter request through OnMyClickListener. The active criteria live in filterBeans, and
 * the adapter renders them. A second options popup chooses which criteria exist, their include
 * flag and their status values, while member pickers return through onActivityResult.
 * getFilterRequest turns filterBeans, plus the live keyword field, into a request. Each edit
 * snapshots that request as JSON beforehand, and judge compares it afterwards so confirm fires
 * only on a real change; clickTagset instead replaces every criterion from a saved tag set's
 * settings.
 */
package com.garrania.matter.my;

import static com.garrania.matter.bean.TodoTagSet.TodoTagSetType.TYPE_archived;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MyRecycleView;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet.TodoTagSetBean;
import com.garrania.matter.bean.TodoTagSet.TodoTagSetType;
import com.garrania.matter.my.TodoFilterBean.FilterType;
import com.garrania.matter.my.TodoFilterOptionsPopupWindow.TodoFilterType;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodoFilterPopupWindow {
    /**
     * Request codes the member picker is expected to be started with; onActivityResult uses them
     * to decide whether returned members go to the creator or the participant criterion.
     */
    public final int REQUESTCODE_SENDER = 101;
    public final int REQUESTCODE_WORKER = 102;
    private ImageView iv_flag_todo_filter;
    /**
     * Keyword input, read by getFilterRequest and closeKeyBoard only while non-null; the dismiss
     * listener resets it to null, so its text survives only by being copied into the keyword bean.
     */
    public EditText et_keyword;
    private TextView tv_cancel_filter;
    private TextView tv_sure_filter;
    private TextView tv_title_filter;
    private Activity context;
    private View view;
    /**
     * Set to true on confirm or whenever judge sees a changed request; only clearData sets it back
     * to false.
     */
    public boolean isFilterData = false;
    private View view_todo_filter;
    private PopupWindow popupWindow;

    /**
     * Active criteria in display order, handed to the adapter through updateData; the options flow
     * and clickTagset each build at most one bean per FilterType.
     */
    private ArrayList<TodoFilterBean> filterBeans;
    /**
     * Fixed four-entry menu of criterion kinds offered by the options popup; isSelected is
     * recomputed from filterBeans each time that menu is opened.
     */
    private ArrayList<TodoFilterTempBean> tempBeans;
    private MyRecycleView recycleView_filter;
    private View ll_no_filtering_criteria;
    private View ll_add_filtering_criteria;
    private OnMyClickListener onMyClickListener;
    private TodoFilterPopAdapter todoFilterPopAdapter;
    private MatterFragmentInner matterFragmentInner;

    private String str_status;
    private String str_creator;
    private String str_players;
    private String str_keywords;
    private String str_filter_criteria;

    /**
     * Display labels paired with the status codes 2, 5 and 6 when status members are built here.
     */
    private String have_in_hand, has_been_completed, str_archived;

    private TodoFilterOptionsPopupWindow filterOptionsPopupWindow;
    private Gson gson;
    private InputMethodManager manager;

    /**
     * Order matters: the labels must be loaded before tempBeans and setDefaultValue use them, and
     * the options popup must exist before getPopupWindow, because initPopupWindow hands it to the
     * adapter.
     */
    public TodoFilterPopupWindow(Activity context, MatterFragmentInner matterFragmentInner) {
        this.context = context;
        this.matterFragmentInner = matterFragmentInner;
        filterBeans = new ArrayList<TodoFilterBean>();
        str_status = context.getString(R.string.str_status);
        str_creator = context.getString(R.string.str_creator);
        str_players = context.getString(R.string.str_players);
        str_keywords = context.getString(R.string.str_keywords);
        str_filter_criteria = context.getString(R.string.str_filter_criteria);
        have_in_hand = context.getString(R.string.have_in_hand);
        has_been_completed = context.getString(R.string.has_been_completed);
        str_archived = context.getString(R.string.str_archived);
        gson = new Gson();
        tempBeans = new ArrayList<TodoFilterTempBean>();
        tempBeans.add(new TodoFilterTempBean(str_status, FilterType.TYPE_STATUS));
        tempBeans.add(new TodoFilterTempBean(str_creator, FilterType.TYPE_SENDER));
        tempBeans.add(new TodoFilterTempBean(str_players, FilterType.TYPE_WORKER));
        tempBeans.add(new TodoFilterTempBean(str_keywords, FilterType.TYPE_KEYWORD));
        // Seeds the default status criterion from the fragment's current tag-set type.
        setDefaultValue(matterFragmentInner.tagSetType);
        manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        initTodoFilterOptionsPopupWindow();
        getPopupWindow();
    }

    /**
     * Only fills an empty list, so after a clear it restores exactly one status criterion; the
     * archived type gets the single code 6, and any other type gets the codes 2 and 5 with their
     * labels.
     */
    private void setDefaultValue(TodoTagSetType type) {
        if (filterBeans.size() == 0) {
            {
                TodoFilterBean todoFilterBean = new TodoFilterBean(getTitleByFilterType(FilterType.TYPE_STATUS), FilterType.TYPE_STATUS);
                todoFilterBean.beans = new ArrayList<Member>();
                if (type == TYPE_archived) {
                    Member member;
                    member = new Member();
                    member.viewUserName = str_archived;
                    member.completed = 6;
                    todoFilterBean.beans.add(member);
                } else {
                    Member member;
                    member = new Member();
                    member.viewUserName = have_in_hand;
                    member.completed = 2;
                    todoFilterBean.beans.add(member);

                    member = new Member();
                    member.viewUserName = has_been_completed;
                    member.completed = 5;
                    todoFilterBean.beans.add(member);
                }

                filterBeans.add(todoFilterBean);
            }
        }
    }

    /**
     * Dims the host window to 0.6 alpha, refreshes the list, then shows the popup at the bottom;
     * the anchor is kept in this.view because the adapter and the options popup are given it
     * later.
     */
    public void showPopupWindow(View view) {
        this.view = view;
        backgroundAlpha(0.6f);
        updateView();
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * From the constructor popupWindow is still null, so this builds the window; if a window
     * already exists it only dismisses it and does not rebuild.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Restores the default status criterion for the given type and clears isFilterData without
     * calling confirm.
     */
    public void clearData(TodoTagSetType type) {
        isFilterData = false;
        clearFilterBeans(type);
        updateView();
    }

    public void clearFilterBeans(TodoTagSetType type) {
        filterBeans.clear();
        setDefaultValue(type);
    }

    /**
     * A null title view means initPopupWindow has not run yet and the adapter and views are still
     * null, so nothing is refreshed; otherwise the placeholder shows only for an empty list, and
     * the add row always shows.
     */
    private void updateView() {
        if (tv_title_filter == null) return;
        todoFilterPopAdapter.updateData(view, filterBeans);
        if (filterBeans.size() > 0) {
            ll_no_filtering_criteria.setVisibility(View.GONE);
            recycleView_filter.setVisibility(View.VISIBLE);
        } else {
            ll_no_filtering_criteria.setVisibility(View.VISIBLE);
            recycleView_filter.setVisibility(View.GONE);
        }
        ll_add_filtering_criteria.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout, builds the adapter with this popup and the options popup so rows can
     * call back into both, and registers the three clickable areas before creating the focusable
     * window.
     */
    private void initPopupWindow() {
        view_todo_filter = View.inflate(context, R.layout.layout_todo_filter_pop, null);
        iv_flag_todo_filter = view_todo_filter.findViewById(R.id.iv_flag_todo_filter);
        tv_cancel_filter = view_todo_filter.findViewById(R.id.tv_cancel_filter);
        tv_title_filter = view_todo_filter.findViewById(R.id.tv_title_filter);
        tv_sure_filter = view_todo_filter.findViewById(R.id.tv_sure_filter);
        ll_no_filtering_criteria = view_todo_filter.findViewById(R.id.ll_no_filtering_criteria);
        recycleView_filter = view_todo_filter.findViewById(R.id.recycleView_filter);
        ll_add_filtering_criteria = view_todo_filter.findViewById(R.id.ll_add_filtering_criteria);

        todoFilterPopAdapter = new TodoFilterPopAdapter(context, matterFragmentInner, this, filterOptionsPopupWindow);
        recycleView_filter.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycleView_filter.setAdapter(todoFilterPopAdapter);

        iv_flag_todo_filter.setImageResource(R.drawable.icon_pop1);
        tv_title_filter.setText(R.string.str_filter);

        setOnClickListener(tv_cancel_filter);
        setOnClickListener(tv_sure_filter);
        setOnClickListener(ll_add_filtering_criteria);
        updateView();

        popupWindow = new PopupWindow(view_todo_filter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(0);
        // Dismissal from any path restores full window alpha and notifies the listener; clearing
        // et_keyword here means a later getFilterRequest keeps the last copied keyword.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                et_keyword = null;
                backgroundAlpha(1f);
                if (onMyClickListener != null)
                    onMyClickListener.dismiss();
            }
        });
    }

    /**
     * One listener serves all three areas and branches on the clicked view's id.
     */
    private View.OnClickListener onClickListener_filter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_cancel_filter:
                    // The keyboard is hidden before dismissing because onDismiss nulls et_keyword,
                    // after which closeKeyBoard can no longer reach it.
                    closeKeyBoard();
                    dismiss();
                    break;
                case R.id.tv_sure_filter:
                    closeKeyBoard();
                    // Confirm always marks the list as filtered and sends the current request,
                    // even when nothing changed, unlike the judge path.
                    isFilterData = true;
                    if (onMyClickListener != null) {
                        onMyClickListener.confirm(getFilterRequest());
                    }
                    dismiss();
                    break;
                case R.id.ll_add_filtering_criteria: {
                    // Marks each menu entry selected when some criterion already has its type; for
                    // example, with only a status criterion present, the status entry is checked
                    // and the other three are not.
                    for (TodoFilterTempBean tempBean : tempBeans) {
                        tempBean.isSelected = false;
                        for (TodoFilterBean filterBean : filterBeans) {
                            if (filterBean.type == tempBean.filterType) {
                                tempBean.isSelected = true;
                            }
                        }
                    }
                    filterOptionsPopupWindow.showPopupWindow(TodoFilterPopupWindow.this.view, TodoFilterType.TYPE_OPTIONS, tempBeans, str_filter_criteria);
                }
                break;
            }
        }
    };

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener_filter);
    }

    private void initTodoFilterOptionsPopupWindow() {
        // Results from the options popup arrive here, and the filterType argument tells which of
        // its three modes produced them.
        filterOptionsPopupWindow = new TodoFilterOptionsPopupWindow(context);
        filterOptionsPopupWindow.setOnMyClickListener(new TodoFilterOptionsPopupWindow.OnMyClickListener() {
            @Override
            public void dismiss() {
            }

            @Override
            public void confirm(TodoFilterBean todoFilterBean, TodoFilterType filterType, ArrayList<TodoFilterTempBean> beans) {
                // Snapshot taken before any mutation so judge can tell whether this edit changed
                // the request.
                String last = gson.toJson(getFilterRequest());
                if (beans != null) {
                    // Include mode copies isInclude from the selected entry onto the bean, and if
                    // several are selected the last one wins; nothing happens if the bean is no
                    // longer in filterBeans.
                    if (filterType == TodoFilterType.TYPE_INCLUDE) {
                        if (todoFilterBean != null) {
                            int i = filterBeans.indexOf(todoFilterBean);
                            if (i != -1) {
                                for (TodoFilterTempBean tempBean : beans) {
                                    if (tempBean.isSelected) {
                                        todoFilterBean.isInclude = tempBean.isInclude;
                                    }
                                }
                                todoFilterPopAdapter.notifyItemChanged(i);
                            }
                        }
                    } else if (filterType == TodoFilterType.TYPE_OPTIONS) {
                        // Options mode rebuilds the list in the order of the selected entries and
                        // reuses existing beans so their values survive; for example, an existing
                        // status bean plus a newly selected keyword gives the same status bean
                        // followed by a fresh keyword bean, while deselected types are dropped.
                        ArrayList<FilterType> filterTypes = new ArrayList<>();
                        for (TodoFilterTempBean tempBean : beans) {
                            if (tempBean.isSelected) {
                                filterTypes.add(tempBean.filterType);
                            }
                        }
                        if (filterTypes.size() > 0) {
                            // keep the beans of criteria that were already set
                            HashMap<FilterType, TodoFilterBean> filterBeansMap = new HashMap<>();
                            if (filterBeans.size() > 0) {
                                for (TodoFilterBean bean : filterBeans) {
                                    filterBeansMap.put(bean.type, bean);
                                }
                            }
                            filterBeans.clear();
                            for (FilterType filterType1 : filterTypes) {
                                TodoFilterBean todoFilterBean1 = filterBeansMap.get(filterType1);
                                if (todoFilterBean1 == null) {
                                    todoFilterBean1 = new TodoFilterBean(getTitleByFilterType(filterType1), filterType1);
                                }
                                filterBeans.add(todoFilterBean1);
                            }
                        } else {
                            filterBeans.clear();
                        }
                        todoFilterPopAdapter.updateData(view, filterBeans);
                    } else if (filterType == TodoFilterType.TYPE_STATUS) {
                        if (todoFilterBean != null) {
                            int i = filterBeans.indexOf(todoFilterBean);
                            if (i != -1) {
                                if (todoFilterBean.beans == null) {
                                    todoFilterBean.beans = new ArrayList<Member>();
                                } else {
                                    todoFilterBean.beans.clear();
                                }
                                for (TodoFilterTempBean tempBean : beans) {
                                    if (tempBean.isSelected) {
                                        Member member = new Member();
                                        member.viewUserName = tempBean.name;
                                        member.completed = tempBean.status;
                                        todoFilterBean.beans.add(member);
                                    }
                                }
                                todoFilterPopAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                // The placeholder and list visibility is set directly here, because this path
                // refreshes the adapter itself rather than through updateView.
                if (filterBeans.size() > 0) {
                    ll_no_filtering_criteria.setVisibility(View.GONE);
                    recycleView_filter.setVisibility(View.VISIBLE);
                } else {
                    ll_no_filtering_criteria.setVisibility(View.VISIBLE);
                    recycleView_filter.setVisibility(View.GONE);
                }
                // Calls confirm only if the request JSON differs from the snapshot, so reselecting
                // the same options stays silent.
                judge(last, getFilterRequest());
            }
        });
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (null != popupWindow) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Clamps the value to the range 0 to 1 before applying it to the host activity's window; for
     * example, 1.4 becomes 1 and -0.2 becomes 0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) bgAlpha = 0;
        if (bgAlpha > 1) bgAlpha = 1;
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public interface OnMyClickListener {
        void dismiss();

        void confirm(TodoInner.TodoInnerRequest_filter filterRequest);
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    /**
     * Any type other than status, creator or participant, including the keyword type, falls
     * through to the keywords label.
     */
    private String getTitleByFilterType(FilterType filterType) {
        if (filterType == FilterType.TYPE_STATUS) {
            return str_status;
        } else if (filterType == FilterType.TYPE_SENDER) {
            return str_creator;
        } else if (filterType == FilterType.TYPE_WORKER) {
            return str_players;
        }
        return str_keywords;
    }

    /**
     * Null beans and beans that are not in the list are ignored; otherwise the bean leaves both
     * the list and the adapter, the placeholder is refreshed, and judge reports the change.
     */
    public void removeTodoFilter(TodoFilterBean filterBean) {
        if (filterBean == null) return;
        int index = filterBeans.indexOf(filterBean);
        if (index == -1) return;
        String last = gson.toJson(getFilterRequest());
        filterBeans.remove(filterBean);
        todoFilterPopAdapter.removeTodoFilterBean(filterBean);
        if (filterBeans.size() > 0) {
            ll_no_filtering_criteria.setVisibility(View.GONE);
            recycleView_filter.setVisibility(View.VISIBLE);
        } else {
            ll_no_filtering_criteria.setVisibility(View.VISIBLE);
            recycleView_filter.setVisibility(View.GONE);
        }
        judge(last, getFilterRequest());
    }

    public void closeKeyBoard() {
        if (et_keyword != null) {
            et_keyword.clearFocus();
            manager.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * search_type is always "search", and a criterion with no values leaves its fields unset; each
     * flag is "y" when isInclude is true and "n" otherwise, status values come from
     * Member.completed, and sender and worker values come from id_user.
     */
    public TodoInner.TodoInnerRequest_filter getFilterRequest() {
        TodoInner.TodoInnerRequest_filter filter = new TodoInner.TodoInnerRequest_filter();
        filter.search_type = "search";
        // If two beans shared a type, the later one would overwrite the earlier one's fields.
        for (TodoFilterBean bean : filterBeans) {
            if (bean.type == FilterType.TYPE_STATUS) {
                if (bean.beans != null && bean.beans.size() > 0) {
                    if (bean.isInclude) {
                        filter.todo_status_is = "y";
                    } else {
                        filter.todo_status_is = "n";
                    }
                    filter.todo_status = new ArrayList<Integer>();
                    for (Member member : bean.beans)
                        filter.todo_status.add(member.completed);
                }
            } else if (bean.type == FilterType.TYPE_SENDER) {   // 发件人
                if (bean.beans != null && bean.beans.size() > 0) {
                    if (bean.isInclude) {
                        filter.sender_is = "y";
                    } else {
                        filter.sender_is = "n";
                    }
                    filter.senderids = new ArrayList<String>();
                    for (Member member : bean.beans)
                        filter.senderids.add(member.id_user);
                }
            } else if (bean.type == FilterType.TYPE_WORKER) {    // 工作人员
                if (bean.beans != null && bean.beans.size() > 0) {
                    if (bean.isInclude) {
                        filter.worker_is = "y";
                    } else {
                        filter.worker_is = "n";
                    }
                    filter.workerids = new ArrayList<String>();
                    for (Member member : bean.beans)
                        filter.workerids.add(member.id_user);
                }
            } else if (bean.type == FilterType.TYPE_KEYWORD) {
                // Copying the editor text into the bean keeps the keyword after dismissal, when
                // et_keyword becomes null.
                if (et_keyword != null) {
                    bean.keyword = et_keyword.getText().toString();
                }
                // A keyword that is blank after trimming is left out, but a non-blank keyword is
                // sent untrimmed.
                if (bean.keyword != null && bean.keyword.trim().length() > 0) {
                    if (bean.isInclude) {
                        filter.keyword_is = "y";
                    } else {
                        filter.keyword_is = "n";
                    }
                    filter.search_keyword = bean.keyword;
                }
            }
        }
        return filter;
    }

    /**
     * The picked members are expected under "checkedList" in the extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, missing intents and unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUESTCODE_SENDER) {
                setMembers(FilterType.TYPE_SENDER, (ArrayList<Member>) data.getExtras().getSerializable("checkedList"));
            } else if (requestCode == REQUESTCODE_WORKER) {
                setMembers(FilterType.TYPE_WORKER, (ArrayList<Member>) data.getExtras().getSerializable("checkedList"));
            }
        }
    }

    /**
     * Assigns the picked list to the first criterion of that type; if the user removed that
     * criterion meanwhile, nothing changes, the JSON stays equal and judge sends nothing.
     */
    private void setMembers(FilterType type, ArrayList<Member> checkedList) {
        String last = gson.toJson(getFilterRequest());
        for (TodoFilterBean filterBean : filterBeans) {
            if (filterBean.type == type) {
                filterBean.beans = checkedList;
                todoFilterPopAdapter.setMembers(type, checkedList);
                break;
            }
        }
        judge(last, getFilterRequest());
    }

    /**
     * A null snapshot always counts as changed; otherwise the two requests are compared by their
     * Gson JSON strings.
     */
    private void judge(String last, TodoInner.TodoInnerRequest_filter filterRequest) {
        String now = gson.toJson(filterRequest);
        if (last == null || !last.equals(now)) {
            isFilterData = true;
            if (onMyClickListener != null) {
                onMyClickListener.confirm(filterRequest);
            }
        }
    }

    /**
     * Rebuilds the list in the order status, creator, participant, keyword, adding each criterion
     * only when its flag is non-null; a flag of "y" after trimming means include, and any other
     * value means exclude. Neither confirm nor isFilterData is touched.
     */
    public void clickTagset(TodoTagSetBean tagSetBean) {
        if (tagSetBean == null || tagSetBean.setjson == null) return;
        filterBeans.clear();
        TodoFilterBean todoFilterBean = new TodoFilterBean(str_status, FilterType.TYPE_STATUS);
        String todo_status_is = tagSetBean.setjson.todo_status_is;
        if (todo_status_is != null) {
            if (todo_status_is.trim().equals("y")) {
                todoFilterBean.isInclude = true;
            } else {
                todoFilterBean.isInclude = false;
            }
            if (tagSetBean.setjson.todo_status != null) {
                List<Integer> arr = tagSetBean.setjson.todo_status;
                if (arr != null && arr.size() > 0) {
                    todoFilterBean.beans = new ArrayList<Member>();
                    for (int i = 0; i < arr.size(); i++) {
                        // Codes other than 2, 5 and 6 are dropped; for example, [2, 7, 6] yields
                        // two members, labelled for 2 and 6.
                        int status = arr.get(i);
                        Member member;
                        if (status == 2) {
                            member = new Member();
                            member.viewUserName = have_in_hand;
                            member.completed = 2;
                            todoFilterBean.beans.add(member);
                        } else if (status == 5) {
                            member = new Member();
                            member.viewUserName = has_been_completed;
                            member.completed = 5;
                            todoFilterBean.beans.add(member);
                        } else if (status == 6) {
                            member = new Member();
                            member.viewUserName = str_archived;
                            member.completed = 6;
                            todoFilterBean.beans.add(member);
                        }
                    }
                }
            }
            filterBeans.add(todoFilterBean);
        }
        todoFilterBean = new TodoFilterBean(str_creator, FilterType.TYPE_SENDER);
        String sender_is = tagSetBean.setjson.sender_is;
        if (sender_is != null) {
            if (sender_is.trim().equals("y")) {
                todoFilterBean.isInclude = true;
            } else {
                todoFilterBean.isInclude = false;
            }
            if (tagSetBean.setjson.senderids != null) {
                List<String> arr = tagSetBean.setjson.senderids;
                if (arr != null && arr.size() > 0) {
                    todoFilterBean.beans = new ArrayList<Member>();
                    for (int i = 0; i < arr.size(); i++) {
                        String idUser = arr.get(i);
                        Member member = new Member();
                        member.id_user = idUser;
                        // Display data comes from the fragment's tagMembers map, and a user
                        // missing from that map is shown by the raw id.
                        MembersFromChatGroupResponse.GroupUser user = matterFragmentInner.tagMembers.get(idUser);
                        if (user == null) {
                            member.viewUserName = idUser;
                        } else {
                            member.viewUserName = user.getUsername();
                            member.icon = user.getIcon();
                            member.stores_id = user.getStores_id();
                            member.stores_name = user.getStores_name();
                            member.project_id = user.getProject_id();
                            member.project_name = user.getProject_name();
                        }
                        todoFilterBean.beans.add(member);
                    }
                }
            }
            filterBeans.add(todoFilterBean);
        }
        todoFilterBean = new TodoFilterBean(str_players, FilterType.TYPE_WORKER);
        String worker_is = tagSetBean.setjson.worker_is;
        if (worker_is != null) {
            if (worker_is.trim().equals("y")) {
                todoFilterBean.isInclude = true;
            } else {
                todoFilterBean.isInclude = false;
            }
            if (tagSetBean.setjson.workerids != null) {
                List<String> arr = tagSetBean.setjson.workerids;
                if (arr != null && arr.size() > 0) {
                    todoFilterBean.beans = new ArrayList<Member>();
                    for (int i = 0; i < arr.size(); i++) {
                        String idUser = arr.get(i);
                        Member member = new Member();
                        member.id_user = idUser;
                        MembersFromChatGroupResponse.GroupUser user = matterFragmentInner.tagMembers.get(idUser);
                        if (user == null) {
                            member.viewUserName = idUser;
                        } else {
                            member.viewUserName = user.getUsername();
                            member.icon = user.getIcon();
                            member.stores_id = user.getStores_id();
                            member.stores_name = user.getStores_name();
                            member.project_id = user.getProject_id();
                            member.project_name = user.getProject_name();
                        }
                        todoFilterBean.beans.add(member);
                    }
                }
            }
            filterBeans.add(todoFilterBean);
        }
        todoFilterBean = new TodoFilterBean(str_keywords, FilterType.TYPE_KEYWORD);
        String keyword_is = tagSetBean.setjson.keyword_is;
        if (keyword_is != null) {
            if (keyword_is.trim().equals("y")) {
                todoFilterBean.isInclude = true;
            } else {
                todoFilterBean.isInclude = false;
            }
            // The saved keyword is copied as-is and may be null; getFilterRequest later overwrites
            // it with the editor text if an editor is attached.
            todoFilterBean.keyword = tagSetBean.setjson.search_keyword;
            filterBeans.add(todoFilterBean);
        }
        updateView();
    }
}
