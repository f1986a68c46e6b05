/*
 * Keeps task menu settings in a private SharedPreferences file named TaskPreferences through one
 * shared instance: the last features view, the calendar view type, a sort type per view, and a
 * selection flag per view for each TaskSelectType. Selection keys are the features type name, a
 * hyphen and the select type name, so each view keeps its own filter state. featuresType is loaded
 * at construction and changed by putLastestView, and most selection reads and writes build their
 * key from it. Every write calls commit, so it completes before the method returns.
 */
package com.garrania.work.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrania.work.WorkUitls;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.bean.TaskMenuBean.TaskSelectType;

import java.util.ArrayList;

public class TaskPreferences {
    /**
     * Static so that the static clear can reach it; assigned by the constructor.
     */
    private static SharedPreferences sp;
    /**
     * One buffer shared by the key-building methods, each of which resets its length before
     * appending.
     */
    private StringBuffer sb;
    private final String VIEW_FEATURESTYPE = "view-FeaturesType";
    private final String CALENDAR_VIEW_TYPE = "calendar_view_type";
    private WorkUitls.FeaturesType featuresType;

    private TaskPreferences(Context context) {
        sp = context.getSharedPreferences("TaskPreferences", Context.MODE_PRIVATE);
        sb = new StringBuffer();
        featuresType = getLastestView();
    }

    // 单例模式中获取唯一的TaskPreferences实例
    private static TaskPreferences myTaskPreferences;

    /**
     * Creates the instance on first call; the context passed first is the one whose preferences
     * are used from then on.
     */
    public static TaskPreferences getInstance(Context context) {
        if (myTaskPreferences == null) {
            myTaskPreferences = new TaskPreferences(context);
        }
        return myTaskPreferences;
    }

    public void putLastestView(WorkUitls.FeaturesType featuresType_) {
        // Changing this field switches the key prefix used by later selection reads and writes.
        featuresType = featuresType_;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(VIEW_FEATURESTYPE, featuresType.toString());
        editor.commit();
    }

    public void setCalendarViewType(WorkUitls.CalendarViewType type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CALENDAR_VIEW_TYPE, type.toString());
        editor.commit();
    }

    public WorkUitls.CalendarViewType getCalendarViewType() {
        // Defaults to DAY; valueOf throws if the stored name matches no constant.
        final String theType = sp.getString(CALENDAR_VIEW_TYPE, WorkUitls.CalendarViewType.DAY.toString()).trim();
        return WorkUitls.CalendarViewType.valueOf(theType);
    }

    /**
     * Falls back to LIST when the stored value is null or blank, and also caches the result in
     * featuresType.
     */
    public WorkUitls.FeaturesType getLastestView() {
        String str_featuresType = sp.getString(VIEW_FEATURESTYPE, WorkUitls.FeaturesType.LIST.toString());
        if (str_featuresType == null) {
            featuresType = WorkUitls.FeaturesType.LIST;
            return featuresType;
        }
        str_featuresType = str_featuresType.trim();
        if (str_featuresType.length() == 0) {
            featuresType = WorkUitls.FeaturesType.LIST;
            return featuresType;
        }
        featuresType = WorkUitls.FeaturesType.valueOf(str_featuresType);
        return featuresType;
    }

    public void putMenuSelectType(TaskSelectType taskSelectType, boolean isSelect) {
        sb.setLength(0);
        sb.append(featuresType.toString());
        sb.append("-");
        sb.append(taskSelectType.toString());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(sb.toString(), isSelect);
        editor.commit();
    }

    /**
     * Writes a flag for every TaskSelectType under the current view, true exactly for those in
     * SELECT_TYPES.
     */
    public void putMenuSelectType() {
        SharedPreferences.Editor editor = sp.edit();
        sb.setLength(0);
        sb.append(featuresType.toString());
        sb.append("-");
        TaskSelectType[] alls = TaskSelectType.values();
        for (TaskSelectType type : alls) {
            boolean select = WorkUitls.SELECT_TYPES.contains(type);
            editor.putBoolean(sb.toString() + type.toString(), select);
        }
        editor.commit();
    }
    /**
     * Saves each button's isSelected under the current view, skipping negative-type buttons; the
     * select type's string form completes the key.
     */
    public void putMenuSelectDefault(ArrayList<TaskMenuBean> buttons) {
        SharedPreferences.Editor editor = sp.edit();
        sb.setLength(0);
        sb.append(featuresType.toString());
        sb.append("-");
        for (TaskMenuBean tb : buttons) {
            if(tb.type<0){continue;}
            editor.putBoolean(sb.toString() + tb.selectType, tb.isSelected);
        }
        editor.commit();
    }

    public boolean getMenuSelectType(TaskSelectType taskSelectType) {
        sb.setLength(0);
        sb.append(featuresType.toString());
        sb.append("-");
        sb.append(taskSelectType.toString());
        // Unsaved flags default to true for types in SELECT_TYPES_DEFAULT and to false otherwise.
        if (WorkUitls.SELECT_TYPES_DEFAULT.contains(taskSelectType)) {
            return sp.getBoolean(sb.toString(), true);
        } else {
            return sp.getBoolean(sb.toString(), false);
        }
    }

    /**
     * Reads the flag for the given view instead of the current one; unsaved flags default to false
     * for completed, refused and closed, and to true for any other type.
     */
    public boolean getMenuSelectType(WorkUitls.FeaturesType feaType, TaskSelectType taskSelectType) {
        sb.setLength(0);
        sb.append(feaType.toString());
        sb.append("-");
        sb.append(taskSelectType.toString());
        if (taskSelectType == TaskSelectType.TASK_COMPLETED || taskSelectType == TaskSelectType.TASK_REFUSED || taskSelectType == TaskSelectType.TASK_CLOSED) {
            return sp.getBoolean(sb.toString(), false);
        } else {
            return sp.getBoolean(sb.toString(), true);
        }
    }


    public void putSortType(WorkUitls.FeaturesType type, String sortType) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(type.toString(), sortType);
        editor.commit();
    }


    public String getSortType(WorkUitls.FeaturesType type) {
        // Defaults to "2" for LIST, CALENDAR and FAVOURITE and "0" for other views; if the key
        // holds an int, getString throws and the int is read and returned as text.
        if (type == WorkUitls.FeaturesType.LIST || type == WorkUitls.FeaturesType.CALENDAR || type == WorkUitls.FeaturesType.FAVOURITE) {
            try {
                return sp.getString(type.toString(), "2");
            } catch (Exception e) {
                return "" + sp.getInt(type.toString(), 2);
            }
        } else {
            try {
                return sp.getString(type.toString(), "0");
            } catch (Exception e) {
                return "" + sp.getInt(type.toString(), 0);
            }
        }
    }


    // 将sp信息全部清空
    public static void clear(Context context) {
        // Building an instance assigns the static sp, so clear also works before getInstance has
        // ever been called.
        if (sp == null) {
            TaskPreferences tp = new TaskPreferences(context);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

    }

}
