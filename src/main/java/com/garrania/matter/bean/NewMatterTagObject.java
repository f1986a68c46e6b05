/*
 * Payloads for a tag board. A request picks tags by group and tag type, a board request picks them
 * by tag type and tag id, and the response returns NewMatterTag items with paging bounds. Each
 * NewMatterTag splits its documents into two lists, do and undo, with a drag flag for each list.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class NewMatterTagObject {
    public static class NewMatterTagResponse{
        public int status;
        public boolean isSuccess;
        public String message;
        public int error;
        public int itemCount;
        public ArrayList<NewMatterTag> items;
        public int itemIndexMax;
        public int itemIndexMin;
    }

    public static class NewMatterTag{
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
        public int color_int;//下载的老api数据需要
        public String sortorder;//操作后要存放到数据本地，防止漏更新
        public String project_id;//拖拽转移使用
        public String groupid;
        public String project_name;

        public String project_ico;
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //过期、Done、Archive
        public ArrayList<MatterResponse.Matter> matters_do;
        //进行中、待进行
        public ArrayList<MatterResponse.Matter> matters_undo;


        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        /**临时*/
        public boolean flag_undo = true;//正常列表拖拽判断，包含固定项
        /**
         * flag_undo starts true and flag_do false, so only the undo list starts enabled for the
         * drag check.
         */
        public boolean flag_do = false;

    }

    public static class NewMatterTagRequest{
        public String groupid;
        /**
         * The same 1-or-2 type appears in MatterTagBoardRequest, where tagid holds either a
         * groupid or a project_id.
         */
        public int tagtypeid;//1,2
        public boolean isexist;
        public boolean followed;// true or false
    }

    public static class MatterTagBoardRequest{
        public int tagtypeid;//1,2
        public String tagid;//groupid or project_id
    }
}
