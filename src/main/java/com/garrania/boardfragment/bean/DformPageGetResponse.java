package com.garrania.boardfragment.bean;

import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.List;

public class DformPageGetResponse{
    public int itemCount;     public int itemIndexMax;  public int itemIndexMin; public String message;    public int status; public int error;
    public boolean isSuccess;
    public List<Items> items;
    public List<String> docids;

    /**
     * Non-static inner class, so an instance needs an enclosing DformPageGetResponse.
     */
    public class Items {
        public String dform_id; public String dformpage_name; public String enter_userid;public String enterdate;  public String sortorder;
        public int templatepage_id;      //! 模板id 字段
        public String is_submitform;
        public String dformpage_sn; public String docpage_Id;      //! 代表当前页的id
        public int itemCount;      //! 总个数
        public String next_pageid;      //! 下页id
        public String is_gotonextpage;      //! 是否启用下页跳转显示 定与  1 开启
        /**
         * Each page carries its own items list and itemCount, separate from the top-level ones.
         */
        public ArrayList<MatterResponse.Matter> items;
        /**
         * Parsed as an object here, while DformGetResponse.Item holds contenthtml as a String.
         */
        public Contenthtml contenthtml;

        public Keyword keyword;
    }
    /**
     * Read-side counterpart of DformPageSetRequest.Contenthtml, with filename added.
     */
    public static class Contenthtml {
        public   String text;     //! elem text
        public   String type;     //! elem type notes document video qrcode
        public   String filename;     //! 文件名称
        public   String img;     //! 图片地址
        public   Selectjson selectjson;     //! view
        public   String url;     //! url
        public   Style style;     //! style
        public   String elem_id;     //! array elem elem map
        public   String wfemltableid;
        public   String thumburl;     //! thumburl
        public   String setid;     //! 该元素所在的Id 设置选填 一行

    }

    public static class Selectjson {
        public   String sender_is;     //! 0.All  1.Incoming 2.Outgoing
        public   String search_keyword;     //! 关键词
        public   ArrayList<String> senderids;     //! sender
        public   String keyword_is;     //! 0.equal,1.Start with，2.end with, 3.contain
        public   String worker_is;     //! 0.All 1.Incoming 2.Outgoing
        public   ArrayList<Integer> todo_status;     //! todo状态选择  0.Pending  1.Custom  5.Confirmed  6.Completed
        public   ArrayList<String> workerids;     //! sender
        public   String todo_status_is;     //! 0.myTask  1.assigned todo  2.Completed  3.not completed   4 all
        public   String date_type;
        public   String dform_id;
        public   String group_type;
        public   String itemsLimit;
        public   String order_type;
        public   String search_duedate;
        /**
         * search_id_user is the only int among these filters.
         */
        public   int search_id_user;
        public   String search_part;
        public   ArrayList<Integer> search_todo_status;
        public   String search_type;
        public   String tagid;
        public   String view;

    }
    /**
     * Positions and sizes are ints here but Strings in DformPageSetRequest.Style, so converting
     * between them needs parsing.
     */
    public class Style {
        public   List<String> font_style;     //! 字符串
        public   String color;     //! 文字颜色
        public   int left;     //! left
        public   String list_left;     //! list左边距
        public   String transform;     //! scale
        /**
         * A float, so fractional sizes are kept.
         */
        public   float font_size;     //! 字体大小
        public   boolean transparent;     //! 是否背景透明
        public   int width;     // 宽  如果是纸张则有值
        public   String line_height;     //! 字符串
        public   int height;     // 高  如果是纸张则有值
        public   String elem_id;     // ID
        public   String bgcolor;     // 背景颜色
        public   int top;     // top
        public   String wfemltableid;
        public   String bgimg;     // 背景图片
        public   String list_right;     //! 右边距
        public   int border_width;     //! 边框像素
        public   String padding;     //! padding
        public   String border_color;     // 边框颜色
    }

    public  static class Keyword {
        public String appid; public String formdocid; public String wfcolor; public String tagtypeid; public String keywordtagid; public String msubject; public String project_id; public String stores_id; public String authoruserid; public String keywordcaption; public int wfstateseq;  public int isactive;
        public String groupid;
        /**
         * Defaults to true unless set otherwise.
         */
        public boolean ismember = true;
    }
}
