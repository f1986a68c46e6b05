/*
 * Tag list response: items holds many tags and item holds a single one, each a MatterTag.
 * MatterTag combines server fields with client state. It keeps two document lists, normal and
 * archived, and each list has its own drag flag, loading flag, local count and server count.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class MatterTagResponse {
    public int status;
    public boolean isSuccess;
    public String message;
    public int error;
    public int itemCount;
    public ArrayList<MatterTag> items;
    public MatterTag item;//new api only get one

    public static class MatterTag {

        /**
         * Holds the color as an int, while wfcolor holds it as a String.
         */
        public int color_int;//下载的老api数据需要
        public int mutestatus;
        public int isactive;
        public String wfcolor;
        public int id;
        public String selected;
        public String tagtypeid;
        public int keywordtagid;
        public String keywordcaption;
        public String userid;
        public String enterdate;
        public String changedate;
//      @edit：
        public String sortorder;//操作后要存放到数据本地，防止漏更新
        public String formdocid;//tag match dform
        public String search_part;
        /**
         * An int here but a String in NewMatterTag.
         */
        public int project_id;//拖拽转移使用
        public String groupid;
        public int to_count;//转源文档数组(离开页面清空内存)
        public String project_name;
        public String stores_name;
        public int chatType;
        public String self_wfcolor;
        public String group_name;
        public String group_ico;
        public String project_ico;
        public String authoruserid;
        public TodoGroup.JsonBean jsonBean;

        public boolean autoClick;//是否自动打开聊天
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//      @archive：
        public ArrayList<MatterResponse.Matter> matters_normal;
        public ArrayList<MatterResponse.Matter> matters_archive;


        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        /**临时*/
        public boolean flag_normal = true;//正常列表拖拽判断，包含固定项
        public boolean flag_archive = false;
        public boolean showAddFiledView = false;

        public boolean isSelected;//辅助背景显示，还有另外一个用途，可用于ImagePath的选择
        public boolean group_edit;//可编辑tag
        public String group_edit_msg;


        /**
         * Paging state for the normal list, which starts not loading with both counts at zero; the
         * archive fields below mirror it.
         */
        public boolean isLoading_normal = false;
        public int itemCount_normal = 0;
        public int itemCount_server_normal = 0;

        public boolean isLoading_archive = false;
        public int itemCount_archive = 0;
        public int itemCount_server_archive = 0;

    }

}
