package com.garrania.matter;

import android.graphics.Typeface;
import android.view.View;

import com.garrania.R;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.work.adapter.TodoLabelAndDformAdapter;

import java.util.HashMap;

public class MatterUtils {

    /**
     * 待办
     */
    public enum OperateTypeMatter {
        MATTER_REFUSED, MATTER_ACCEPTED, MATTER_COMPLETE,
        MATTER_FINISH, MATTER_RESTART, MATTER_ARCHIVE,
        MATTER_ADD_MEMBER, MATTER_UPDATE, MATTER_ADD,
        MATTER_DELETE
    }

    /**
     * 标签
     */
    public enum OperateTypeTag {
        TAG_MUTE_STATUS, TAG_ADD, TAG_UPDATE, TAG_REFUSED
    }

    public enum TodoClickType {
        TYPE_AT, TYPE_DISCUSS, TYPE_VIEWED, TYPE_FAVOURITE, TYPE_Label, TYPE_RECENT_ADD, TYPE_TODAY,
        TYPE_OVERDUE, TYPE_ZUIJIN, TYPE_UNSCHEDULED, TYPE_JOIN, TYPE_SEARCH
    }

    /**
     * Returns true only for TYPE_AT, TYPE_DISCUSS and TYPE_RECENT_ADD; every other type, and null,
     * gives false.
     */
    public static boolean isNeedShowSetReadButton(TodoClickType todoClickType) {
        if (todoClickType == TodoClickType.TYPE_AT || todoClickType == TodoClickType.TYPE_DISCUSS || todoClickType == TodoClickType.TYPE_RECENT_ADD) {
            return true;
        } else {
            return false;
        }
    }

    public final static int LIMIT_ASK_MATTER = 10;

    public final static boolean defaultAll = true;// 默认选中，全选

    /**
     * A null map or an absent id counts as closed. For example, with {5: true}, id 7 gives false
     * and id 5 gives true.
     */
    public static boolean getOpenStatusById(HashMap<Integer, Boolean> statusMap, int id) {
        if (statusMap == null)
            return false;
        return statusMap.get(id) != null ? statusMap.get(id) : false;
    }

    /**
     * 显示隐藏二级标签
     */
    public static void showOrHideData(TagsGetDform.MyTag groupData, TodoLabelAndDformAdapter.ViewHolder viewHolder) {
        if (groupData.isOpen) {
            viewHolder.ll_name.setBackgroundResource(R.color.color_E7E7E7);
            viewHolder.iv_flag.setImageResource(R.drawable.icon_retract);
            viewHolder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.myListView.setVisibility(View.VISIBLE);
            viewHolder.labelAdapter.updateData(groupData, groupData.items);
        } else {
            viewHolder.ll_name.setBackgroundResource(R.color.color_white);
            viewHolder.iv_flag.setImageResource(R.drawable.icon_spread);
            viewHolder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.myListView.setVisibility(View.GONE);
        }
    }
}
