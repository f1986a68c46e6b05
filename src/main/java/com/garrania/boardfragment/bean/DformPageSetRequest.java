package com.garrania.boardfragment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Write-side page request. Its contenthtml mirrors DformPageGetResponse.Contenthtml without
 * filename.
 */
public class DformPageSetRequest {
    public String type;
    public String dform_id;
    public Contenthtml contenthtml;
    public String docpage_Id;
    public String is_submitform;
    public String tagid;
    public String listName;
    public String groupid;
    public String dformpage_name;


    /**
     * Static nested, so it can be built without a DformPageSetRequest instance.
     */
    public static class  Contenthtml {
    public   String text;     //! elem text
         public   String type;     //! elem type notes document video qrcode
         public   String img;     //! 图片地址
         public    Selectjson selectjson;     //! view
        public   String url;     //! url
        public   String setid;     //! 该元素所在的Id 设置选填 一行
        public   String wfemltableid;
        public   Style style;     //! style
        public   String elem_id;     //! array elem elem map

        public   String thumburl;     //! thumburl
    }
    /**
     * left, top, width and height are Strings here, unlike the ints in DformPageGetResponse.Style.
     */
    public static class  Style {
        public   List<String> font_style;     //! 字符串
        public   String color;     //! 文字颜色
        public   String left;     //! left
        public   String list_left;     //! list左边距
        public   String transform;     //! scale
        public   float font_size;     //! 字体大小
        public   boolean transparent;     //! 是否背景透明
        public   String width;     // 宽  如果是纸张则有值
        public   String line_height;     //! 字符串
        public   String height;     // 高  如果是纸张则有值
        public   String elem_id;     // ID
        public   String bgcolor;     // 背景颜色
        public   String top;     // top
        public   String wfemltableid;
        public   String bgimg;     // 背景图片
        public   String list_right;     //! 右边距
        public   int border_width;     //! 边框像素
        public   String padding;     //! padding
        public   String border_color;     // 边框颜色
    }

    /**
     * Same filters as the read-side Selectjson, minus dform_id, search_id_user and
     * search_todo_status.
     */
    public static class  Selectjson {
        public   String sender_is;     //! 0.All  1.Incoming 2.Outgoing
        public   String search_keyword;     //! 关键词
        public   ArrayList<String> senderids;     //! sender
        public   String keyword_is;     //! 0.equal,1.Start with，2.end with, 3.contain
        public   String worker_is;     //! 0.All 1.Incoming 2.Outgoing
        public   ArrayList<Integer> todo_status;     //! todo状态选择  0.Pending  1.Custom  5.Confirmed  6.Completed
        public   ArrayList<String> workerids;     //! sender
        public   String todo_status_is;     //! 0.myTask  1.assigned todo  2.Completed  3.not completed   4 all
        public   String search_type;
        public   String search_part;
        public   String search_duedate;
        public   String date_type;
        public   String order_type;
        public   String view;
        public   String group_type;
        public   String tagid;
        /**
         * A String, so a number must be formatted before it is set.
         */
        public  String itemsLimit;    // 每页多少
    }
    /**
     * Adds limit, which is false unless set. It can be used wherever a Selectjson is expected.
     */
    public static class SelectjsonChild extends DformPageSetRequest.Selectjson {
        public   boolean limit;
    }
}
