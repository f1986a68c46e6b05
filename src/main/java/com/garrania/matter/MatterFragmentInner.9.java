package com.garrania.matter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.WaitDialog;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.adapter.TodoSettingsAdapter;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SetDocTodoIsRead;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.matter.my.TodoSetReadedDialog;
import com.garrania.matter.my.TodoStatusDialog;
import com.garrania.matter.my.TodoTagSetDialog;
import com.garrania.matter.my.TodocustomizeFiledPopupWindow;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class MatterFragmentInner extends MyFragment {
    private long askTime;
    public String keywords;
    public String sessionId;
    public String id_user;
    public String headIcon;
    private String str_interface;
    private WPService restService;
    private DisplayImageOptions options;
    private RecyclerView recyclerView;
    public MatterTagAdapterL matterTagAdapter;

    private View ll_prompt;
    private ImageView iv_progress;
    private XRefreshView xRefreshView;
    private TextView tv_count_participated;
    private TextView tv_count_all;
    private Activity context;
    private String str_bad_net;

    private boolean isCalendar;//是否是日历榜
    private ToDoWeekFragment toDoWeekFragment;//日历控件
    public TodoTagSetDialog todoTagSetDialog;
    public TodoClassifyPopupWindow classifyPopupWindow;
    public TodoFilterPopupWindow filterPopupWindow;
    public TodoPopupWindow todoPopupWindow;
    public TodoStatusDialog todoStatusDialog;
    private ImageLoader imageLoader;
    public TodoClassifyPopupWindow.ClassifyType classifyType;
    public MatterTagResponse.MatterTag currentTag;
    private TodoSetReadedDialog readedDialog;

    public TodocustomizeFiledPopupWindow todocustomizeFiledPopupWindow;

    private String sortType;//排序类型
    private boolean isClickDefault;
    private boolean isTagFirst;

    public WaitDialog waitDialog;
    public View viewTemp;//记录老的tagView,用户二次点击
    private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;//记录老的tags
    private ArrayList<MatterTagResponse.MatterTag> matterTags;

    private TodoSettingsAdapter todoSettingsAdapter;

    private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;

    /**
     * A null count hides both unread counters instead of showing zero.
     */
    public void updateUnreadCount(final DocTodoCount.DocTodoCountResponse docTodoCount) {
        if (docTodoCount != null) {
            WorkUitls.setCountToTextView(tv_count_participated, docTodoCount.comment_unreadCount_join);
            WorkUitls.setCountToTextView(tv_count_all, docTodoCount.comment_unreadCount_all);
        } else {
            tv_count_participated.setVisibility(View.GONE);
            tv_count_all.setVisibility(View.GONE);
        }
    }

    private void initTodoPopupWindow() {
        //设置更多操作弹窗
        todoPopupWindow = new TodoPopupWindow(context, imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {
            @Override
            public void complete(Object o, Member me, boolean isNormal, int tagIndex) {
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    // A null member means the current user is not yet on this matter. They are
                    // added with status 0. An existing member whose completed value is already 0
                    // gets no request.
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, 0);
                    } else if (me.completed != 0) {
                        setDocTaskComplete(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void processing(Object o, Member me, boolean isNormal, int tagIndex) {
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        // A new member is added here with -1. An existing member is skipped only
                        // when their completed value is already 3.
                        addMember(matter, isNormal, tagIndex, -1);
                    } else if (me.completed != 3) {
                        setDocTaskAccepted(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void refuse(Object o, Member me, boolean isNormal, int tagIndex) {
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        // A new member is added here with 4. An existing member already at 4 gets
                        // no request.
                        addMember(matter, isNormal, tagIndex, 4);
                    } else {
                        if (me.completed != 4) {
                            setDocTaskRefused(matter, me, isNormal, tagIndex);
                        }
                    }
                }
            }
        });
        todoPopupWindow.setOnMyDismissListener(new TodoPopupWindow.OnMyDismissListener() {
            @Override
            public void dismiss() {
            }
        });
        //设置过滤弹窗
        filterPopupWindow = new TodoFilterPopupWindow(context, this);
        filterPopupWindow.setOnMyClickListener(new TodoFilterPopupWindow.OnMyClickListener() {
            @Override
            public void confirm(TodoInner.TodoInnerRequest_filter request) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                isTagFirst = false;
                isClickDefault = false;
                // A new filter resets the sort to "9", the same reset used when the grouping
                // changes.
                setSortName("9");
                setFilterMsgToView(request);
                recyclerView.scrollToPosition(0);

                // A single empty-caption tag replaces the old sections, so the list shows one
                // placeholder while the group request runs.
                matterTagsTemp.clear();
                MatterTagResponse.MatterTag tag = new MatterTagResponse.MatterTag();
                tag.keywordcaption = "";
                matterTagsTemp.add(tag);
                /**
                 * todo 触发器重新统计未读消息
                 */
                getDocTodoCount();


                // The remembered tag view belongs to sections that are now gone, so it is dropped.
                // Otherwise a later click could be compared against a stale view.
                viewTemp = null;
                matterTags.clear();
                matterTags.addAll(matterTagsTemp);
                matterTagAdapter.notifyDataSetChanged();

                // The list and the empty prompt stay hidden and the progress spinner shows until
                // results arrive.
                xRefreshView.setVisibility(View.GONE);
                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);

                // The request time is kept in askTime and passed with the request, so the field
                // always holds the time of the newest request.
                askTime = System.currentTimeMillis();
                askDocTodoGroup(askTime);
            }

            @Override
            public void dismiss() {
            }
        });

        //设置情景状态
        todoStatusDialog = new TodoStatusDialog(getContext());
        todoStatusDialog.setOnMyClickListener(new TodoStatusDialog.OnMyClickListener() {
            @Override
            public void attend(Object o, Member me, boolean isNormal, int tagIndex) {
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, -1);
                    } else if (me.completed != 3) {
                        attendTodo(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void absent(Object o, Member me, boolean isNormal, int tagIndex) {
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, 4);
                    } else {
                        if (me.completed != 4) {
                            setDocTaskRefused(matter, me, isNormal, tagIndex);
                        }
                    }
                }
            }
        });

        //todo add set
        todoTagSetDialog = new TodoTagSetDialog(context);
        todoTagSetDialog.setOnMyClickListener(new TodoTagSetDialog.OnMyClickListener() {
            @Override
            public void confirm(TodoTagSet.TodoTagSetBean todoTagSetBean, String text) {
                // Editing a set without changing its name only closes the dialog and sends
                // nothing. The stored name is trimmed but the typed text is not, so a stored "Work
                // " matches a typed "Work", while a typed "Work " does not. A null setname becomes
                // "null" through the + "" concatenation.
                if (todoTagSetBean != null && text.equals((todoTagSetBean.setname + "").trim())) {
                    todoTagSetDialog.dismiss();
                    return;
                }
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                TodoTagSet.AddTodoTagSetRequest request;
                // A null bean means a new set, which snapshots the whole current filter, sort and
                // grouping. An existing set is modified by its id, and only its name and tagid are
                // sent.
                if (todoTagSetBean == null) {
                    request = getAddTodoTagSetRequest_add();
                } else {
                    request = new TodoTagSet.AddTodoTagSetRequest_motify();
                    ((TodoTagSet.AddTodoTagSetRequest_motify) request).id = todoTagSetBean.id;
                }
                request.setname = text;
                // currentTag must already be set here, or this line throws.
                request.tagid = currentTag.keywordtagid;
                setDocTodoTag(false, todoTagSetBean, request);
            }

            @Override
            public void delete(TodoTagSet.TodoTagSetBean tagSetBean) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                TodoTagSet.DelTodoTagSetRequest request = new TodoTagSet.DelTodoTagSetRequest();
                request.id = tagSetBean.id;
                delDocTodoTagSet(tagSetBean, request);
            }
        });

        //设置分组弹窗
        classifyPopupWindow = new TodoClassifyPopupWindow(context);
        classifyPopupWindow.setOnMyListener(new TodoClassifyPopupWindow.OnMyListener() {
            @Override
            public void onItemClick(TodoClassifyPopupWindow.ClassifyType type) {
                // Dismissing the popup without a choice passes null, and nothing changes.
                if (type == null) return;

                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                isClickDefault = false;
                isTagFirst = false;

                classifyType = type;
                setGroupMsgToView();
                setSortName("9");

                askTime = System.currentTimeMillis();
                askDocTodoGroup(askTime);
            }
        });
        //设置自定义字段弹窗
        todocustomizeFiledPopupWindow = new TodocustomizeFiledPopupWindow(context, sessionId, id_user, restService, waitDialog);

        //设置已读/未读
        readedDialog = new TodoSetReadedDialog(context);
        readedDialog.setOnMyClickListener(new TodoSetReadedDialog.OnMyClickListener() {
            @Override
            public void setToDoReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                SetDocTodoIsRead.SetDocTodoIsReadRequest_docId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_docId();
                request.formdocid = matter.formdocid + "";
                setDocTodoIsReadByOption(tag, matter, request);
            }

            @Override
            public void setLabelReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                try {
                    SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId();
                    // This throws if the matter has no keywords. The exception is swallowed, so no
                    // request is sent in that case.
                    request.tagid = matter.keywords.get(0).keywordtagid + "";
                    setDocTodoIsReadByOption(tag, matter, request);
                } catch (Exception e) {
                }

            }

            @Override
            public void setCreatorReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId();
                request.workerid = matter.workerid + "";
                setDocTodoIsReadByOption(tag, matter, request);
            }
        });
    }

    //将过滤的参数转换成
    private TodoTagSet.AddTodoTagSetRequest_add getAddTodoTagSetRequest_add() {
        // This copies the current filter, sort order and grouping into the JSON that is saved with
        // a new set.
        TodoInner.TodoInnerRequest_filter filterRequest = filterPopupWindow.getFilterRequest();

        TodoTagSet.AddTodoTagSetRequest_add request = new TodoTagSet.AddTodoTagSetRequest_add();
        request.setjson = new TodoTagSet.TodoTagSetJsonBean();
        // The week view fields are added only in calendar mode. The list mode leaves them unset.
        if (isCalendar) {
            request.setjson.view = "week";
            request.setjson.group_type = toDoWeekFragment.getGroupType();
            request.setjson.date_type = toDoWeekFragment.getDateType();
        }
        request.setjson.todo_status = filterRequest.todo_status;
        request.setjson.todo_status_is = filterRequest.todo_status_is;
        request.setjson.senderids = filterRequest.senderids;
        request.setjson.sender_is = filterRequest.sender_is;
        request.setjson.workerids = filterRequest.workerids;
        request.setjson.worker_is = filterRequest.worker_is;
        request.setjson.search_keyword = filterRequest.search_keyword;
        request.setjson.keyword_is = filterRequest.keyword_is;
        request.setjson.itemsLimit = 10;
        request.setjson.tagid = currentTag.keywordtagid;
        request.setjson.order_type = sortType;
        // Without a grouping, the set is saved with search type "search".
        if (classifyType != null) {
            request.setjson.search_type = classifyType.toString();
        } else {
            request.setjson.search_type = "search";
        }

        return request;
    }

    //todo 保存当前配置成为标签集合
    public void addTodoTagSet() {
        TodoTagSet.AddTodoTagSetRequest_add request = getAddTodoTagSetRequest_add();
        // The new set's name is the interface string plus the existing set count plus 2. With 3
        // sets in setBeans, the suffix is 5.
        request.setname = str_interface + (setBeans.size() + 2);
        request.tagid = currentTag.keywordtagid;
        setDocTodoTag(false, null, request);
    }

    //todo 清空副标签集合
    private void resetLabelTagSet() {
        // Only rows that were selected are cleared and redrawn, which avoids rebinding the whole
        // list.
        if (todoSettingsAdapter != null && todoSettingsAdapter.getItems() != null) {
            for (int i = 0; i < todoSettingsAdapter.getItems().size(); i++) {
                TodoTagSet.TodoTagSetBean tagSetBean = (TodoTagSet.TodoTagSetBean) todoSettingsAdapter.getItems().get(i);
                if (tagSetBean.selected) {
                    tagSetBean.selected = false;
                    todoSettingsAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    private void askDocTodoGroup(long time) {
        // The "nothing" grouping skips the group request. It shows one empty-caption tag and loads
        // its list directly from page 0. The time argument is not used in this branch; a fresh
        // askTime is taken instead.
        if (classifyType == TodoClassifyPopupWindow.ClassifyType.nothing) {
            //为空不请求，直接初始化一个空的TagResponse,类型为默认
            matterTagsTemp.clear();
            MatterTagResponse.MatterTag tag = new MatterTagResponse.MatterTag();
            tag.keywordcaption = "";
            matterTagsTemp.add(tag);

            viewTemp = null;

            matterTags.clear();
            matterTags.addAll(matterTagsTemp);
            matterTagAdapter.notifyDataSetChanged();

            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
            askTime = System.currentTimeMillis();
            getDocTodoList(0, tag, true, askTime, true);
        } else {
            TodoGroup.TodoGroupRequest request;
            // The filter fields are copied only when a grouping is chosen. With no grouping, the
            // plain request goes out with a null search_type.
            if (classifyType != null) {
                request = new TodoGroup.TodoGroupRequest_other();
                TodoInner.TodoInnerRequest_filter filterRequest = filterPopupWindow.getFilterRequest();
                ((TodoGroup.TodoGroupRequest_other)request).todo_status = filterRequest.todo_status;
                ((TodoGroup.TodoGroupRequest_other)request).todo_status_is = filterRequest.todo_status_is;
                ((TodoGroup.TodoGroupRequest_other)request).senderids = filterRequest.senderids;
                ((TodoGroup.TodoGroupRequest_other)request).sender_is = filterRequest.sender_is;
                ((TodoGroup.TodoGroupRequest_other)request).workerids = filterRequest.workerids;
                ((TodoGroup.TodoGroupRequest_other)request).worker_is = filterRequest.worker_is;
                ((TodoGroup.TodoGroupRequest_other)request).search_keyword = filterRequest.search_keyword;
                ((TodoGroup.TodoGroupRequest_other)request).keyword_is = filterRequest.keyword_is;
            } else {
                request = new TodoGroup.TodoGroupRequest();
            }
            if (classifyType != null) {
                request.search_type = classifyType.toString();
            } else {
                request.search_type = null;
            }

            request.order_type = sortType;
            request.tagid = currentTag.keywordtagid;

            getDocTodoGroup(request, time);
        }
    }


    private void clearFooter(XRefreshView xRefreshView) {
        View footerView = xRefreshView.getFooterView();
        // Only the library's own footer type supports clearFooter. Any other footer view is left
        // as it is.
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * This updates the cached matter locally so the row can be redrawn without reloading. tagIndex
     * picks the section, and isNormal picks the normal or archived list. A matter not found by
     * equals leaves everything unchanged. An out-of-range tagIndex or a null list throws, and the
     * exception is swallowed.
     */
    private void updateUsers(MatterResponse.Matter matter, Member me, boolean isNormal, int tagIndex, int type) {
        try {
            MatterTagResponse.MatterTag currentTag = matterTags.get(tagIndex);
            ArrayList<MatterResponse.Matter> matters;
            int index = -1;
            if (isNormal) {
                matters = currentTag.matters_normal;
                index = matters.indexOf(matter);
            } else {
                matters = currentTag.matters_archive;
                index = matters.indexOf(matter);
            }

            if (index != -1) {
                // The current user is added as a new member carrying the chosen status. The
                // members list is created first if the matter has none.
                if (me == null) {
                    me = new Member();
                    me.id_user = id_user;
                    me.icon = headIcon;
                    me.completed = type;
                    if(matter.members==null)
                        matter.members=new ArrayList<>();
                    matter.members.add(me);
                } else {
                    me.completed = type;
                }
                WorkUitls.doTaskMembers(matter);
                // The payload lets the adapter rebind only the one matter at index within that
                // section, rather than the whole tag row.
                matterTagAdapter.notifyItemChanged(tagIndex, new MatterTagAdapter.MyTempBean(isNormal, index));
            }
        } catch (Exception e) {
        }
    }

    private void updateMatterUI(int position, MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
        // Only a row that is on screen is refreshed here. Rows off screen are bound again when
        // they scroll into view.
        View childView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (childView != null) {
            //此位置是你要刷新的位置
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if (viewHolder != null) {
                // This cast assumes every tag row uses MatterViewHolder. Only the normal list is
                // searched, so archived matters are not refreshed by this method.
                MatterTagAdapterL.MatterViewHolder holder = (MatterTagAdapterL.MatterViewHolder) viewHolder;
                judgeMatter(tag.matters_normal, holder.adapter, matter);
            }
        }
    }

    private void judgeMatter(ArrayList<MatterResponse.Matter> matters, RecyclerView.Adapter adapterTag, MatterResponse.Matter matterItem) {
        if (matters == null || adapterTag == null) return;
        int index = matters.indexOf(matterItem);
        if (index != -1) {
            adapterTag.notifyItemChanged(index);
        }
    }

    /**
     * The mute status changes only after the user confirms the dialog. Cancelling leaves the tag
     * unchanged.
     */
    public void showDialog(MatterTagResponse.MatterTag currentTag, int viewType) {
        DeleteManageDialog mDialog = new DeleteManageDialog(context,
                context.getString(R.string.hint), context.getString(R.string.str_matter_tip));
        mDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                setTagMuteStatus(currentTag, viewType);
            }
        });
        mDialog.showDialog();
    }

}
