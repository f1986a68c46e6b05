/*
 * Menu entry whose constructor picks a TaskMenuType and an initial selection from selectType and
 * the int type. Part and status entries read their saved selection from TaskPreferences, while
 * other and project entries start unselected.
 */
package com.garrania.work.bean;

import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.utils.TaskPreferences;

import java.util.ArrayList;

public class TaskMenuBean {
    public enum TaskSelectType{
        TASK_CALENDAR, TASK_SHARED, TASK_CC, TASK_UNREAD, TASK_READED, TASK_ING, TASK_COMPLETED, TASK_REFUSED, TASK_CLOSED
    }
    public enum TaskMenuType{
        TASK_MENU_part, TASK_MENU_status, TASK_MENU_other, TASK_MENU_project
    }

    public String name;
    public String project_ico;
    public int project_id;
    public String project_name;
    public int type;
    public TaskMenuType menuType;
    public TaskSelectType selectType;
    public ArrayList<MatterTagResponse.MatterTag> tags;
    public boolean isopen;
    public boolean isSelected;

    /**
     * preferences is used only on the part and status paths, so a null preferences throws
     * NullPointerException only there. project_id, project_name, project_ico and tags are not set
     * here and stay at their defaults.
     */
    public TaskMenuBean(TaskPreferences preferences, String name, TaskSelectType selectType, int type){
        this.name = name;
        // Calendar, shared and cc selections always become part entries whatever type is; for
        // example, TASK_CC with type -3 still gives TASK_MENU_part.
        if(selectType == TaskSelectType.TASK_CALENDAR || selectType == TaskSelectType.TASK_SHARED || selectType == TaskSelectType.TASK_CC){
            menuType = TaskMenuType.TASK_MENU_part;
            isSelected = preferences.getMenuSelectType(selectType);
        }else {
            // Outside those three selections, type -1 or -2 gives other, -3 gives project, and any
            // other value, such as 0, gives status with the saved selection.
            if (type == -1 || type == -2) {
                menuType = TaskMenuType.TASK_MENU_other;
                isSelected = false;
            }else if (type == -3) {
                menuType = TaskMenuType.TASK_MENU_project;
                isSelected = false;
            } else {
                menuType = TaskMenuType.TASK_MENU_status;
                isSelected = preferences.getMenuSelectType(selectType);
            }
        }

        this.selectType = selectType;
        this.type = type;
        isopen = false;
    }
}
