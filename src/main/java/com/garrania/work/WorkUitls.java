/*
 * Static helpers for the work screens, grouped around tasks (DocTaskItem) and matters. They work
 * out the current user's role on an item, merge and split member lists, size thumbnail grids and
 * build image URLs, build the filter menu and read which filter codes are chosen, and turn stored
 * colour strings into colours for tags and view backgrounds. State is shared through mutable
 * static fields: grid widths worked out once from the screen size, group sizes written by
 * resetButtons and read by updateSomeStatus, and drawable caches keyed by colour string. setMember
 * fills the me, doIds and ccs fields that getMemeberDegree and judgeTaskItem later read, so it
 * should run first on each task.
 */
package com.garrania.work;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.GetDocTodoListResponse;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.utils.TaskMenuPopupWindow;
import com.garrania.work.utils.TaskPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the mutable static fields below hold state for the whole process, and
 * a value written by one screen is seen by every later caller.
 */
public class WorkUitls {
    /**
     * Gap between grid cells, in dp. A row of n columns has n - 1 gaps, so the task grid subtracts
     * 3 gaps for 4 columns and the matter grid subtracts 2 gaps for 3 columns.
     */
    private static final int GRIDVIEW_SPACING = 6;

    /**
     * Zero means the width is not yet worked out. The two getImageViewSize methods set these only
     * while they are 0 or less, so the first screen size they see stays in use afterwards.
     */
    public static int task_gridview_maxWidth = 0;
    public static int task_gridview_maxWidthL = 0;
    public static int matter_gridview_maxWidth = 0;
    public static int matter_gridview_maxWidthL = 0;
    public static final String INTENT_DOCTASKITEM = "DocTaskItem";
    public static final String INTENT_POSITION = "PosiTion";
    public static final String INTENT_FROM_CALENDAR = "Calendar_Date";
    public static final String INTENT_FROM_CALENDAR_ADD = "intent_from_calendar_add";
    /**
     * resetButtons writes these group sizes (2 and 3). updateSomeStatus compares the number of
     * chosen entries against them to tell whether a whole group is chosen.
     */
    public static int BEANS_PART_SIZE = 0, BEANS_STATUS_SIZE = 0;
    public static final int MAX_COUNT_9 = 6;
    public static final int MAX_COUNT_LIST = 4;
    /**
     * Column count for the second thumbnail size: the available width less two gaps is divided by
     * 3.
     */
    public static final int MAX_COUNT = 3;

    /**
     * Result of getMemeberDegree. The value no is returned when the user matches neither the
     * creator id nor any member list.
     */
    public enum TaskDegree {creator, executor, cc, no}

    /**
     * 15 * 60 = 900 seconds.
     */
    public static final int SEC_TAKEN = 15 * 60;
    public static final int SEND_TYPE = 1;

    /**
     * Caches keyed by colour string, so every tag that has the same colour shares one drawable.
     * setHotKeyDrawable fills the hotkey map with lowercase, trimmed keys.
     */
    public static HashMap<String, GradientDrawable> layerDrawableHashMap_hotkey = new HashMap();
    public static HashMap<String, LayerDrawable> layerDrawableHashMap_matter = new HashMap();
    public static HashMap<String, LayerDrawable> layerDrawableHashMap_matter2 = new HashMap();
    public static HashMap<String, LayerDrawable> layerDrawableHashMap = new HashMap();
    /**
     * Fallback colour, used wherever a stored colour is missing or cannot be parsed.
     */
    public static String THEME_COLOR = "#3a87ad";

    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on these lists throws
     * UnsupportedOperationException; only set is allowed.
     */
    public static List<TaskMenuBean.TaskSelectType> SELECT_TYPES = Arrays.asList(
            TaskMenuBean.TaskSelectType.TASK_SHARED,
            TaskMenuBean.TaskSelectType.TASK_CC,
            TaskMenuBean.TaskSelectType.TASK_UNREAD);
    public static List<TaskMenuBean.TaskSelectType> SELECT_TYPES_DEFAULT = Arrays.asList(
            TaskMenuBean.TaskSelectType.TASK_CALENDAR,
            TaskMenuBean.TaskSelectType.TASK_SHARED,
            TaskMenuBean.TaskSelectType.TASK_CC,
            TaskMenuBean.TaskSelectType.TASK_ING);

    /**
     * Plain list with no duplicate check and no synchronisation. Adding an id twice stores it
     * twice, and each remove drops only the first equal entry. Null ids are ignored by both
     * methods.
     */
    public static ArrayList<String> currentTaskIds = new ArrayList<>();
    public static void addTaskId(String taskId) {
        if (taskId != null) {
            currentTaskIds.add(taskId);
        }
    }

    public static void removeTaskId(String taskId) {
        if (taskId != null) {
            currentTaskIds.remove(taskId);
        }
    }

    /**
     * Uses the signed-in user's id from CommonField.idUser.
     */
    public static TaskDegree getMemeberDegree(DocTaskItem tempDocTaskItem) {
        return getMemeberDegree(CommonField.idUser, tempDocTaskItem);
    }

    /**
     * Checks two ways. When setMember has set me, the creator check runs first, then me.isadmin
     * decides: 1 is executor, 0 is cc, and any other value stays no. Without me, the method falls
     * back to the doIds and ccs lists. The "" + prefix turns workerid and userid into strings, so
     * they compare with the String id; for example, id "17" matches workerid 17.
     */
    public static TaskDegree getMemeberDegree(@NonNull String id_user, @NonNull DocTaskItem tempDocTaskItem) {
        TaskDegree taskDegree = TaskDegree.no;
        if (tempDocTaskItem.me != null) {
            // The creator test comes first, so a creator who is also listed as an executor is
            // reported as creator.
            if (id_user.equals("" + tempDocTaskItem.workerid)) {
                taskDegree = TaskDegree.creator;
            } else if (tempDocTaskItem.me.isadmin == 1) {
                taskDegree = TaskDegree.executor;
            } else if (tempDocTaskItem.me.isadmin == 0) {
                taskDegree = TaskDegree.cc;
            }
        } else {
            if (id_user.equals("" + tempDocTaskItem.workerid)) {
                taskDegree = TaskDegree.creator;
            } else if (tempDocTaskItem.doIds != null && tempDocTaskItem.doIds.contains(id_user)) {
                taskDegree = TaskDegree.executor;
            } else if (tempDocTaskItem.ccs != null) {
                for (Member cc : tempDocTaskItem.ccs) {
                    // Ccs are matched on userid, not on id_user, unlike doIds.
                    if (id_user.equals("" + cc.userid)) {
                        taskDegree = TaskDegree.cc;
                        break;
                    }
                }
            }
        }

        return taskDegree;
    }

    public static TaskDegree getMemeberDegree(MatterResponse.Matter tempMatterItem) {
        return getMemeberDegree(CommonField.idUser, tempMatterItem);
    }

    /**
     * Matters have only two results: creator when workerid matches, otherwise no.
     */
    public static TaskDegree getMemeberDegree(@NonNull String id_user, @NonNull MatterResponse.Matter tempMatterItem) {
        TaskDegree taskDegree = TaskDegree.no;
        if (id_user.equals("" + tempMatterItem.workerid)) {
            taskDegree = TaskDegree.creator;
        }
        return taskDegree;
    }

    /**
     * 根据用户搜索条件，判断列表项是否应该显示
     */
    public static boolean judgeTaskItem(Context context, DocTaskItem tempDocTaskItem) {
        int part = 2;
        int status;

        TaskDegree taskDegree = getMemeberDegree(tempDocTaskItem);
        if (taskDegree == TaskDegree.creator)
            part = 1;
        else if (taskDegree == TaskDegree.executor)
            part = 2;
        else
            part = 3;

        // Workflow states 4 and 5 always count as status 5, whatever the member's own completion.
        // Otherwise the user's completed value is used, or 2 when the user has no member entry.
        if (tempDocTaskItem.wfstateseq == 4 || tempDocTaskItem.wfstateseq == 5)
            status = 5;
        else
            status = tempDocTaskItem.me != null ? tempDocTaskItem.me.completed : 2;

        return TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_part).contains(part) && TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status).contains(status);
    }

    /**
     * Normalises the member lists first, then works out the shared grid widths if needed, then
     * fills this item's thumbnail sizes and URL list. The item is changed in place, and the same
     * reference is returned.
     */
    public static DocTaskItem getImageViewSize(
            final Context context,
            final DocTaskItem tempDocTaskItem,
            final String from_m) {
        doTaskMembers(tempDocTaskItem);

        int item_gridview_maxWidth_tmp = 0;
        int item_gridview_maxWidthL = 0;
        if (task_gridview_maxWidth <= 0) {
            if (CommonField.deviceWidth <= 0)
                AndroidMethod.setScreenSizeToGloble(context);

            // Both branches give the same result: short side less the margin, and long side less
            // the margin. For example, on 1080x1920 with a 120 px margin, the portrait width is
            // 960 and the landscape width is 1800 in either orientation.
            int max = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            int min = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                item_gridview_maxWidth_tmp = min - AndroidMethod.dip2px(context, 40);
                item_gridview_maxWidthL = max - (min - item_gridview_maxWidth_tmp);
            } else {
                item_gridview_maxWidthL = max - AndroidMethod.dip2px(context, 40);
                item_gridview_maxWidth_tmp = min - (max - item_gridview_maxWidthL);
            }

            task_gridview_maxWidth = item_gridview_maxWidth_tmp;
            task_gridview_maxWidthL = item_gridview_maxWidthL;
        }

        // The second size is based on two thirds of the screen. On 1080x1920, maxW is 720, maxH is
        // 1280, and max is the smaller value, 720.
        int maxW = CommonField.deviceWidth * 2 / 3;
        int maxH = CommonField.deviceHeight * 2 / 3;
        int max = maxW < maxH ? maxW : maxH;
        CollectResult.Item collections = tempDocTaskItem.collections;
        // With no attachments, all six sizes are set to 0, but an existing urls list is left as it
        // was.
        if (collections == null || collections.wfcollectelems == null || collections.wfcollectelems.size() == 0) {
            tempDocTaskItem.itemWidth = 0;
            tempDocTaskItem.itemHeight = 0;
            tempDocTaskItem.itemWidthL = 0;
            tempDocTaskItem.itemHeightL = 0;
            tempDocTaskItem.itemWidth2 = 0;
            tempDocTaskItem.itemHeight2 = 0;
        } else {
            // Four columns and three gaps. With width 960 and the 18 dp of gaps at 54 px, (960 -
            // 54) / 4 = 226, using integer division.
            tempDocTaskItem.itemWidth = (task_gridview_maxWidth - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 3)) / 4;
            tempDocTaskItem.itemHeight = tempDocTaskItem.itemWidth;

            //判断从哪儿进到Task item页面的--用于设置 glide
            if (from_m != null && "0".equals(from_m)) {
                tempDocTaskItem.itemWidth2 = (max - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 2)) / MAX_COUNT;
            } else {
                tempDocTaskItem.itemWidth2 = (maxW - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 2)) / MAX_COUNT;
            }
            tempDocTaskItem.itemHeight2 = tempDocTaskItem.itemWidth2;

            tempDocTaskItem.itemWidthL = (task_gridview_maxWidthL - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 3)) / 4;
            tempDocTaskItem.itemHeightL = tempDocTaskItem.itemWidthL;

            // The URL list is rebuilt on each call. An element URL that does not contain the
            // endpoint is rewritten to the image.php form in the Element itself, so the change is
            // kept for later calls.
            tempDocTaskItem.urls = new ArrayList<>();
            for (Element tempElem : collections.wfcollectelems) {
                if (tempElem.url == null || !tempElem.url.contains(CommonField.endpoint))
                    tempElem.url = CommonField.endpoint + "/image.php?sn=" + tempElem.fileSn;
                tempDocTaskItem.urls.add(tempElem.url);
            }
        }

        return tempDocTaskItem;
    }

    /**
     * Merges members and absentMembers into one map keyed by id_user, or by userid when id_user is
     * null. A members entry wins over an absent entry with the same key. The merged entries are
     * then split again: completed 4 goes to absentMembers and the rest to members. The order comes
     * from the HashMap, not from the input lists. A member with both ids null is dropped whenever
     * the map is not empty.
     */
    public static void doTaskMembers(Object object) {
        if (object == null)
            return;

        // For example, members [A with id_user "5"] and absentMembers [B with only userid "5"]:
        // get(null) on B's id_user finds nothing, get("5") finds A, so B is skipped, and A is
        // split by its own completed value.
        HashMap<String, Member> map_m = new HashMap<>();
        if (object instanceof MatterResponse.Matter) {
            MatterResponse.Matter tempObj = (MatterResponse.Matter) object;
            if (tempObj.members != null && tempObj.members.size() > 0) {
                for (Member item : tempObj.members) {
                    if (item.id_user != null) {
                        map_m.put(item.id_user, item);
                    } else if (item.userid != null)
                        map_m.put(item.userid, item);
                }
            }

            // A null list is replaced here so that the split below can add to it.
            if (tempObj.absentMembers == null) {
                tempObj.absentMembers = new ArrayList<>();
            } else {
                if (tempObj.absentMembers.size() > 0) {
                    for (Member item : tempObj.absentMembers) {
                        // Null keys are never put into the map, so get(null) returns null and a
                        // missing id does not block the entry.
                        if (map_m.get(item.id_user) == null && map_m.get(item.userid) == null) {
                            if (item.id_user != null)
                                map_m.put(item.id_user, item);
                            else if (item.userid != null) {
                                map_m.put(item.userid, item);
                            }
                        }
                    }
                }
                // Absent entries are cleared after the merge, so they come back only through the
                // split below.
                tempObj.absentMembers.clear();
            }

            Collection<Member> temp = map_m.values();
            // When nothing was collected, members is left as it was, but absentMembers has already
            // been emptied.
            if (temp.size() > 0) {
                if (tempObj.members == null)
                    tempObj.members = new ArrayList<>();
                tempObj.members.clear();
                for (Member item : temp) {
                    // Completed value 4 marks an absent member. setMember counts 4 and 0 alike
                    // toward completedCount.
                    if (item.completed == 4)
                        tempObj.absentMembers.add(item);
                    else
                        tempObj.members.add(item);
                }
            }
        } else if (object instanceof DocTaskItem) {
            // Same merge and split as the matter branch, applied to DocTaskItem fields; any change
            // must be made in both branches.
            DocTaskItem tempObj = (DocTaskItem) object;
            if (tempObj.members != null && tempObj.members.size() > 0) {
                for (Member item : tempObj.members) {
                    if (item.id_user != null) {
                        map_m.put(item.id_user, item);
                    } else if (item.userid != null)
                        map_m.put(item.userid, item);
                }
            }

            if (tempObj.absentMembers == null) {
                tempObj.absentMembers = new ArrayList<>();
            } else {
                if (tempObj.absentMembers.size() > 0) {
                    for (Member item : tempObj.absentMembers) {
                        if (map_m.get(item.id_user) == null && map_m.get(item.userid) == null) {
                            if (item.id_user != null)
                                map_m.put(item.id_user, item);
                            else if (item.userid != null) {
                                map_m.put(item.userid, item);
                            }
                        }
                    }
                }
                tempObj.absentMembers.clear();
            }

            Collection<Member> temp = map_m.values();
            if (temp.size() > 0) {
                if (tempObj.members == null)
                    tempObj.members = new ArrayList<>();
                tempObj.members.clear();
                for (Member item : temp) {
                    if (item.completed == 4)
                        tempObj.absentMembers.add(item);
                    else
                        tempObj.members.add(item);
                }
            }
        }
    }

    /**
     * Rebuilds executes, ccs and doIds from members, and sets me to the member whose id_user
     * equals id_user. id_user must be non-null. me is not cleared when no member matches, so an
     * earlier value stays. The item's isadmin ends up holding the role of the last member read.
     * completed and icompleted become 1 when any executor exists.
     */
    public static void setMember(String id_user, DocTaskItem tempDocTaskItem) {
        tempDocTaskItem.completedCount = 0;
        // Negative comment counts are clamped to 0.
        if (tempDocTaskItem.commentCount < 0)
            tempDocTaskItem.commentCount = 0;
        tempDocTaskItem.executes = new ArrayList<>();
        tempDocTaskItem.ccs = new ArrayList<>();
        tempDocTaskItem.doIds = new ArrayList<>();
        if (tempDocTaskItem.members == null) {
            tempDocTaskItem.ccs = new ArrayList<>();
            tempDocTaskItem.doIds = new ArrayList<>();
            tempDocTaskItem.executes = new ArrayList<>();
            return;
        }
        for (Member member : tempDocTaskItem.members) {
            if (member == null)
                continue;

            if (id_user.equals(member.id_user)) {
                tempDocTaskItem.me = member;
                // end_date is copied only when the current user's isadmin is not 0 or 2. In state
                // 5 this also needs the user's completed value to be 0; in states 2 and 4 it is
                // copied unconditionally.
                if (member.isadmin != 0 && member.isadmin != 2) {
                    if (tempDocTaskItem.wfstateseq == 5) {
                        if (tempDocTaskItem.me.completed == 0) {
                            tempDocTaskItem.end_date = member.completed_date;
                        }
                    } else if (tempDocTaskItem.wfstateseq == 2 || tempDocTaskItem.wfstateseq == 4) {
                        tempDocTaskItem.end_date = member.completed_date;
                    }
                }
            }

            // For example, members [creator with isadmin 2, X with isadmin 1 and completed 0, Y
            // with isadmin 1 and completed 1] give executes [X, Y], completedCount 1, creator set,
            // and isadmin ends at 1.
            if (member.isadmin == 1) {//执行
                tempDocTaskItem.isadmin = 1;
                tempDocTaskItem.completed = 1;
                tempDocTaskItem.icompleted = 1;
                tempDocTaskItem.executes.add(member);
                tempDocTaskItem.doIds.add(member.id_user);
                if (member.completed == 0 || member.completed == 4) {
                    tempDocTaskItem.completedCount++;
                }
            } else if (member.isadmin == 2) {// 创建
                tempDocTaskItem.isadmin = 2;
                tempDocTaskItem.creator = member;
            } else {// 抄送
                tempDocTaskItem.isadmin = 0;
                tempDocTaskItem.ccs.add(member);
            }
        }
    }

    /**
     * 屏蔽滑动
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recycler_view) {
        // Cancel the fling for recycler view by sending a touch event to it
        long time = SystemClock.uptimeMillis();
        // Event time and down time are both now, at coordinates 0,0. ACTION_CANCEL ends the view's
        // current touch handling, including an ongoing fling.
        MotionEvent cancelFling = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recycler_view.dispatchTouchEvent(cancelFling);
    }

    public static void forceStopListViewScroll(ListView list_view) {
        // Cancel the fling for list view by sending a touch event to it
        long time = SystemClock.uptimeMillis();
        // Same cancel event as for RecyclerView, sent to a ListView.
        MotionEvent cancelFling = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        list_view.dispatchTouchEvent(cancelFling);
    }

    /**
     * 改变RecyclerView的排列类型，横着排或者竖着排
     *
     * @param context
     * @param recycler_view
     * @param orientation   OrientationHelper.HORIZONTAL 横排 OrientationHelper.VERTICAL 竖排
     */
    public static void setRecyclerViewOrientation(Context context, RecyclerView recycler_view, int orientation) {
        // A new LinearLayoutManager replaces any manager already set on the view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(orientation);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on item updates.
        recycler_view.setHasFixedSize(true);
    }

    /**
     * Matter version of the task sizing: three columns with two gaps, and itemWidth2 always from
     * two thirds of the width. For example, with width 960 and 12 dp of gaps at 36 px, (960 - 36)
     * / 3 = 308.
     */
    public static MatterResponse.Matter getImageViewSize(Context context, MatterResponse.Matter tempMatterItem) {
        doTaskMembers(tempMatterItem);

        // As for a task's grid: while no screen has measured it, the matter grid is the screen less 40 dp.
        if (matter_gridview_maxWidth <= 0) {
            if (CommonField.deviceWidth <= 0)
                AndroidMethod.setScreenSizeToGloble(context);
            matter_gridview_maxWidth = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(context, 40);
            matter_gridview_maxWidthL = Math.max(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(context, 40);
        }
        int maxW = CommonField.deviceWidth * 2 / 3;
        int maxH = CommonField.deviceHeight * 2 / 3;

        if (tempMatterItem.collections == null || tempMatterItem.collections.wfcollectelems == null || tempMatterItem.collections.wfcollectelems.size() == 0) {
            tempMatterItem.itemWidth = 0;
            tempMatterItem.itemHeight = 0;
            tempMatterItem.itemWidth2 = 0;
            tempMatterItem.itemHeight2 = 0;
            tempMatterItem.itemWidthL = 0;
            tempMatterItem.itemHeightL = 0;
        } else {
            CollectResult.Item collections = tempMatterItem.collections;
            // Sizes are set only when attachments exist; otherwise all six stay 0, and urls keeps
            // its earlier value.
            tempMatterItem.itemWidth = (matter_gridview_maxWidth - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 2)) / 3;
            tempMatterItem.itemHeight = tempMatterItem.itemWidth;
            tempMatterItem.itemWidth2 = (maxW - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 2)) / MAX_COUNT;
            tempMatterItem.itemHeight2 = tempMatterItem.itemWidth2;
            tempMatterItem.itemWidthL = (matter_gridview_maxWidthL - AndroidMethod.dip2px(context, GRIDVIEW_SPACING * 2)) / 3;
            tempMatterItem.itemHeightL = tempMatterItem.itemWidthL;
            tempMatterItem.urls = new ArrayList<>();
            // The URL rewrite rule is the same as in the task version, and it likewise changes the
            // Element objects.
            for (Element tempElem : collections.wfcollectelems) {
                if (tempElem.url == null || !tempElem.url.contains(CommonField.endpoint))
                    tempElem.url = CommonField.endpoint + "/image.php?sn=" + tempElem.fileSn;
                tempMatterItem.urls.add(tempElem.url);
            }
        }
        return tempMatterItem;
    }

    public enum FeaturesType {LIST, CALENDAR, IMAGE, FILE, FAVOURITE}

    public enum CalendarViewType {MONTH, WEEK, DAY, LIST}

    /**
     * Builds a flat list: a personnel header (type -1), two part entries (1 and 2), a status
     * header (-2), then three status entries (2, 5 and 6). updateSomeStatus treats the entry just
     * before the first entry of a group as that group's header, which matches this layout. It also
     * records the group sizes in the static fields. A null preferences object is replaced by the
     * shared instance.
     */
    public static ArrayList<TaskMenuBean> resetButtons(Context context, TaskPreferences taskPreferences) {
        ArrayList<TaskMenuBean> buttons = new ArrayList<>();

        if (taskPreferences == null)
            taskPreferences = TaskPreferences.getInstance(context);

        buttons.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_personnel), null, -1));

        ArrayList<TaskMenuBean> tempButtons_0 = new ArrayList<>();
        tempButtons_0.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_my_calendar), TaskMenuBean.TaskSelectType.TASK_CALENDAR, 1));
        tempButtons_0.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_shared_me), TaskMenuBean.TaskSelectType.TASK_SHARED, 2));
        BEANS_PART_SIZE = tempButtons_0.size();
        buttons.addAll(tempButtons_0);

        buttons.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_status), null, -2));

        ArrayList<TaskMenuBean> tempButtons_1 = new ArrayList<>();
        tempButtons_1.add(new TaskMenuBean(taskPreferences, context.getString(R.string.have_in_hand), TaskMenuBean.TaskSelectType.TASK_ING, 2));
        tempButtons_1.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_finished), TaskMenuBean.TaskSelectType.TASK_COMPLETED, 5));
        tempButtons_1.add(new TaskMenuBean(taskPreferences, context.getString(R.string.str_archived), TaskMenuBean.TaskSelectType.TASK_REFUSED, 6));
        BEANS_STATUS_SIZE = tempButtons_1.size();
        buttons.addAll(tempButtons_1);
        return buttons;
    }

    /**
     * Takes the live menu buttons from the open fragment's popup when there is one, otherwise a
     * fresh list. Each part or status entry chosen in preferences for this feature type adds its
     * type code to the matching list. For example, choosing both part entries and only "finished"
     * gives part [1, 2] and status [5].
     */
    public static HashMap<TaskMenuBean.TaskMenuType, ArrayList<Integer>> getFilterList(Context context, FeaturesType featuresType) {
        TaskPreferences taskPreferences = TaskPreferences.getInstance(context);

        ArrayList<TaskMenuBean> temp;
        ArrayList<Integer> listPart = new ArrayList<>();
        ArrayList<Integer> listStatus = new ArrayList<>();
        if (CommonField.workAssignedFrangmetTest != null) {
            temp = CommonField.workAssignedFrangmetTest.menuPopupWindow.getButtons();
        } else {
            temp = resetButtons(context, taskPreferences);
        }

        for (TaskMenuBean info : temp) {
            if (info.menuType != TaskMenuBean.TaskMenuType.TASK_MENU_other &&
                    taskPreferences.getMenuSelectType(featuresType, info.selectType)) {
                if (info.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                    listPart.add(info.type);
                } else if (info.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
                    listStatus.add(info.type);
                }
            }
        }
        // Updates the header ticks from the counts. With the example above, the part header is
        // ticked (2 equals BEANS_PART_SIZE), and the status header is not (1 is not 3).
        updateSomeStatus(temp, listPart.size(), listStatus.size());
        HashMap<TaskMenuBean.TaskMenuType, ArrayList<Integer>> hashMap = new HashMap<>();
        hashMap.put(TaskMenuBean.TaskMenuType.TASK_MENU_part, listPart);
        hashMap.put(TaskMenuBean.TaskMenuType.TASK_MENU_status, listStatus);
        return hashMap;
    }

    /**
     * Only the first part entry and the first status entry are acted on. The entry before each one
     * is ticked only when the whole group is chosen. The sizes compared come from the last
     * resetButtons call. If a group's first entry is at index 0, get(-1) throws and the catch
     * leaves every flag unchanged.
     */
    public static void updateSomeStatus(ArrayList<TaskMenuBean> lists, int listPartSize, int listStatusSize) {
        boolean isDefaultFirst1, isDefaultFirst2;
        isDefaultFirst1 = true;
        isDefaultFirst2 = true;
        for (int pos = 0; pos < lists.size(); pos++) {
            if (isDefaultFirst1 && lists.get(pos).menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                isDefaultFirst1 = false;
                try {
                    if (listPartSize == BEANS_PART_SIZE) {
                        lists.get(pos - 1).isSelected = true;
                    } else {
                        lists.get(pos - 1).isSelected = false;
                    }
                } catch (Exception e) {
                }
            } else if (isDefaultFirst2 && lists.get(pos).menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
                isDefaultFirst2 = false;
                try {
                    if (listStatusSize == BEANS_STATUS_SIZE) {
                        lists.get(pos - 1).isSelected = true;
                    } else {
                        lists.get(pos - 1).isSelected = false;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public static final boolean isTask = false;
    public static final String IS_FROM_TODO = "is_from_todo_page";

    /**
     * 获得当前月的第一天或最后一天
     */
    public static String getCurrentDateString(boolean isFirst) {
        // SimpleDateFormat uses the default locale. getActualMaximum gives the true last day of
        // the current month, so a 30-day month ends in -30 and leap years are handled.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        if (isFirst) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        String firstday = sdf.format(calendar.getTime());

        return firstday;
    }

    /**
     * Walks the framework's internal fields by reflection: the Application's mLoadedApk, then its
     * mActivityThread, then the mActivities map, then each record's activity field. Every activity
     * found is finished except CommonField.chatNewActivity. This includes currentActivity itself,
     * which is used only to reach the Application.
     */
    public static void finishSomeActivity(Activity currentActivity) {
        List<Activity> activities = new ArrayList<Activity>();
        try {

            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(currentActivity.getApplication());

            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);

            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(mActivityThread);

            // Activities are collected first and finished in a second loop, so finish() does not
            // change the framework map while it is being iterated.
            if (mActivities instanceof Map) {
                Map<Object, Object> tmp = (Map<Object, Object>) mActivities;
                for (Map.Entry<Object, Object> entry : tmp.entrySet()) {
                    Object activityClientRecord = entry.getValue();
                    Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityClientRecord);
                    activities.add(activity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Activity item : activities) {
            if (item != CommonField.chatNewActivity)
                item.finish();
        }
    }

    /**
     * Tries self_wfcolor, then wfcolor, then THEME_COLOR, each lowercased and trimmed. A null
     * field throws and moves on to the next choice. After the call, color_int holds the parsed
     * value and wfcolor holds the string that parsed. For example, a self colour of "#FF0000 "
     * leaves wfcolor as "#ff0000".
     */
    public static void doTagColor(GetHotKeysResult.Tag item) {
        try {
            item.self_wfcolor = item.self_wfcolor.toLowerCase().trim();
            item.color_int = Color.parseColor(item.self_wfcolor);
            item.wfcolor = item.self_wfcolor;
        } catch (Exception e) {
            try {
                item.wfcolor = item.wfcolor.toLowerCase().trim();
                item.color_int = Color.parseColor(item.wfcolor);
            } catch (Exception e3) {
                item.wfcolor = THEME_COLOR.toLowerCase().trim();
                item.color_int = Color.parseColor(item.wfcolor);
            }
        }
    }

    /**
     * Only the tag's own colour, falling back to THEME_COLOR.
     */
    public static void doTagColor(MatterTagResponse.MatterTag item) {
        try {
            item.wfcolor = item.wfcolor.toLowerCase().trim();
            item.color_int = Color.parseColor(item.wfcolor);
        } catch (Exception e3) {
            item.wfcolor = THEME_COLOR.toLowerCase().trim();
            item.color_int = Color.parseColor(item.wfcolor);
        }
    }

    /**
     * doTagColor runs first so the cache key is the normalised colour. One drawable is made per
     * colour, and the corner radii of the first caller for a colour are kept; later calls with
     * other radii change nothing. setCornerRadii takes eight values, an x,y pair for each corner.
     */
    public static void setHotKeyDrawable(float[] floats,GetHotKeysResult.Tag item){
        doTagColor(item);

        GradientDrawable gradientDrawable = layerDrawableHashMap_hotkey.get(item.wfcolor);
        if (gradientDrawable == null) {//未初始化
            GradientDrawable gradientDrawable_tmp = new GradientDrawable();
            gradientDrawable_tmp.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable_tmp.setCornerRadii(floats);
            gradientDrawable_tmp.setColor(Color.parseColor(item.wfcolor));
            layerDrawableHashMap_hotkey.put(item.wfcolor, gradientDrawable_tmp);
        }
    }

    /**
     * The item's own colour comes first, then the first keyword's colour; an empty string counts
     * as missing. getFormatColor turns null into THEME_COLOR.
     */
    public static String getColorFromDocTaskItem(DocTaskItem item) {
        String color_got = null;
        if (item.wfcolor != null && item.wfcolor.length() > 0)
            color_got = item.wfcolor;
        else if (item.keywords != null && item.keywords.size() > 0 && item.keywords.get(0).wfcolor != null && item.keywords.get(0).wfcolor.length() > 0)
            color_got = item.keywords.get(0).wfcolor;
        return getFormatColor(color_got);
    }

    /**
     * "#A3B2C1"
     */
    public static String getColorFromDocTaskItem_T(GetDocTodoListResponse.Item item) {
        // The raw colour is passed through getFormatColor, so null or invalid values become
        // THEME_COLOR.
        return getFormatColor(item.wfcolor);
    }

    public static String getColorFromMatter(MatterResponse.Matter item) {
        String color_got = null;
        if (item.wfcolor != null && item.wfcolor.length() > 0)
            color_got = item.wfcolor;
        else if (item.keywords != null && item.keywords.size() > 0 && item.keywords.get(0).wfcolor != null && item.keywords.get(0).wfcolor.length() > 0)
            color_got = item.keywords.get(0).wfcolor;
        return getFormatColor(color_got);
    }

    /**
     * For example, 5 shows "5" and 120 shows "99+". Zero or a negative count hides the view.
     */
    public static void setCountToTextView(TextView textView, int count) {
        if (textView == null)
            return;

        if (count > 0) {
            if (count > 99) {
                textView.setText("99+");
            } else {
                textView.setText(count + "");
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static boolean isTagColorCanUse(MatterTagResponse.MatterTag item) {
        // Requires a tag id strictly above 100, so 100 itself fails, as does a null tag.
        return item != null && item.keywordtagid > 100;
    }

    /**
     * Uses the item colour, then the first keyword's colour, then default_value. A null field, an
     * empty keyword list or an invalid string all throw and fall through to the next choice.
     */
    public static int getMatterStatusBgColor(MatterResponse.Matter item, int default_value) {
        int col = default_value;
        try {
            col = Color.parseColor(item.wfcolor.trim());
        } catch (Exception e) {
            try {
                col = Color.parseColor(item.keywords.get(0).wfcolor.trim());
            } catch (Exception e2) {
            }
        }

        return col;
    }

    /**
     * Only a value that starts with "0x" is trimmed and lowercased, for example "0xFF8800" becomes
     * "#ff8800". Any other value is parsed as given, so " #ff8800" with its leading space fails
     * and becomes THEME_COLOR. Color.parseColor also accepts some colour names such as "red".
     */
    public static String getFormatColor(String color_got) {
        if (color_got == null)
            return THEME_COLOR;

        if (color_got.toLowerCase().trim().startsWith("0x"))
            color_got = color_got.toLowerCase().trim().replaceFirst("0x", "#");

        try {
            Color.parseColor(color_got);
        } catch (Exception e) {
            color_got = THEME_COLOR;
        }

        return color_got;
    }

    /**
     * Has two modes. When opened from SearchTaskResultActivity with its discord flag, it shows the
     * project or store name, the event caption and the keyword caption, joined by a separator
     * character. Otherwise it shows the first keyword's caption on a background tinted by
     * setTagViewBg. If discord mode sets no label, the flag is cleared so the keyword mode runs
     * instead.
     */
    public static void setTagName(Context context, MatterResponse.Matter matter, View tag_me_view, TextView item_tag_name_tv,
            TextView event_tag, TextView selected_tag) {
        if (matter == null) {
            tag_me_view.setVisibility(View.GONE);
            return;
        }

        // The instanceof test keeps the cast from failing for any other context.
        boolean isFromDiscord = context instanceof SearchTaskResultActivity && ((SearchTaskResultActivity) context).isFromDiscordActivity();

        if (isFromDiscord) {
            String project_name = null;
            if (matter.project_name != null && matter.project_name.trim().length() > 0) {
                project_name = matter.project_name.trim();
            } else if (matter.stores_name != null && matter.stores_name.trim().length() > 0) {
                project_name = matter.stores_name.trim();
            }

            boolean isTagSet = false;
            if (project_name != null && project_name.trim().length() > 0) {
                item_tag_name_tv.setVisibility(View.VISIBLE);
                item_tag_name_tv.setText(project_name.trim());
                isTagSet = true;
            } else {
                item_tag_name_tv.setVisibility(View.GONE);
            }

            if (matter.event_keywordcaption != null && matter.event_keywordcaption.trim().length() > 0) {
                event_tag.setVisibility(View.VISIBLE);
                // The separator is added only when a label before it is already showing.
                if (isTagSet)
                    event_tag.setText("  \u2607 " + matter.event_keywordcaption.trim());
                else {
                    event_tag.setText(matter.event_keywordcaption.trim());
                    isTagSet = true;
                }
            } else {
                event_tag.setVisibility(View.GONE);
            }

            if (matter.keywordcaption != null && matter.keywordcaption.trim().length() > 0) {
                selected_tag.setVisibility(View.VISIBLE);
                if (!isTagSet) {
                    selected_tag.setText(matter.keywordcaption.trim());
                    isTagSet = true;
                } else {
                    // Four leading spaces when both earlier labels are visible, two otherwise.
                    if (item_tag_name_tv.getVisibility() == View.VISIBLE && event_tag.getVisibility() == View.VISIBLE)
                        selected_tag.setText("    \u2607 " + matter.keywordcaption.trim());
                    else
                        selected_tag.setText("  \u2607 " + matter.keywordcaption.trim());
                    isTagSet = true;
                }
            } else {
                selected_tag.setVisibility(View.GONE);
            }
            if (isTagSet)
                tag_me_view.setVisibility(View.VISIBLE);
            else
                isFromDiscord = false;
        }

        if (!isFromDiscord) {
            String temp_name = null;
            if (matter.keywords != null && matter.keywords.size() > 0)
                temp_name = matter.keywords.get(0).tagcaption;
            if (temp_name != null && temp_name.trim().length() > 0) {
                item_tag_name_tv.setVisibility(View.VISIBLE);
                item_tag_name_tv.setText(temp_name.trim());
                tag_me_view.setVisibility(View.VISIBLE);
                event_tag.setVisibility(View.GONE);
                selected_tag.setVisibility(View.GONE);
                setTagViewBg(tag_me_view, matter, R.drawable.shape_3a87ad);
            } else
                tag_me_view.setVisibility(View.GONE);
        }
    }

    /**
     * Installs drawable_id only when the view has no background. The background must be a
     * GradientDrawable for the cast to work. It is tinted with the first keyword's trimmed colour,
     * or with THEME_COLOR when that colour is missing or does not parse.
     */
    public static void setTagViewBg(View tag_me_view_bg, MatterResponse.Matter matter, int drawable_id) {
        if (tag_me_view_bg == null)
            return;

        if (tag_me_view_bg.getBackground() == null) {
            tag_me_view_bg.setBackgroundResource(drawable_id);
        }

        if (matter.keywords == null || matter.keywords.size() == 0 || matter.keywords.get(0).wfcolor == null || matter.keywords.get(0).wfcolor.trim().length() == 0) {
            GradientDrawable shape_colored = (GradientDrawable) tag_me_view_bg.getBackground();
            shape_colored.setColor(Color.parseColor(THEME_COLOR));
        } else {
            GradientDrawable shape_colored = (GradientDrawable) tag_me_view_bg.getBackground();
            try {
                shape_colored.setColor(Color.parseColor(matter.keywords.get(0).wfcolor.trim()));
            } catch (Exception e) {
                shape_colored.setColor(Color.parseColor(THEME_COLOR));
            }
        }
    }

    public static void setViewBg(View tag_me_view_bg, int color, int drawable_id) {
        if (tag_me_view_bg == null)
            return;

        if (tag_me_view_bg.getBackground() == null) {
            tag_me_view_bg.setBackgroundResource(drawable_id);
        }

        // The cast needs a GradientDrawable background, either already present or created from
        // drawable_id.
        GradientDrawable shape_colored = (GradientDrawable) tag_me_view_bg.getBackground();
        shape_colored.setColor(color);
    }

    /**
     * Does nothing when the view has no background. With isSetBlack, the colour's alpha is
     * replaced by 0x33 and its RGB kept, for example 0xFF3A87AD becomes 0x333A87AD, about 20%
     * opacity (51/255). The clamp leaves 0x33 unchanged.
     */
    public static void setViewBg(View tag_me_view_bg, int color, boolean isSetBlack) {
        if (tag_me_view_bg == null)
            return;

        if (tag_me_view_bg.getBackground() == null)
            return;

        GradientDrawable shape_colored = (GradientDrawable) tag_me_view_bg.getBackground();
        if (isSetBlack) {
            int alpha = 0x33;
            alpha = Math.min(255, Math.max(0, alpha));
            shape_colored.setColor(alpha << 24 | (color & 0x00ffffff));
        } else {
            shape_colored.setColor(color);
        }
    }

    public static void setTagName(Context context, MatterResponse.Matter matter, TextView item_tag_name_tv) {
    }

    /**
     * The constructor sets only the keyword; store_id and project_id stay null until assigned
     * directly.
     */
    public static class MySearchRequest {
        public String search_keyword;
        public String store_id;
        public String project_id;

        public MySearchRequest(String search_keyword) {
            this.search_keyword = search_keyword;
        }
    }


}
