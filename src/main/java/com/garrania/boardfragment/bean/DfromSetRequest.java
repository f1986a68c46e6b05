package com.garrania.boardfragment.bean;

public class DfromSetRequest {
    public String store_id;
    public String project_id;
    public String dform_id;
    public String tagid;//! 自定义的内容
    public String device_type;
    public String groupid;



        public int dform_status;//! 0 已完成   1 自定义   2 新任务


        public String typeid;//! 类型
        public String dform_name;//! 表单名称



        public int alert_status;//! 提醒状态 1.Expect today 2.Exceeding评论
        public int mutestatus;//! 静音状态 1 发送提醒自己 2 不在添加对话  3 不在添加对话 不在接受提醒
    /**
     * is_public and is_noticeboard start at 0 unless set.
     */
    public int is_public = 0;
    public int is_noticeboard = 0;

        public User_input_json user_input_json;

        /**
         * Static nested. Sizes are Strings here, unlike the int width and height in the response
         * beans.
         */
        public static class User_input_json {

            public String height;//! 元素高
            public String width;//! 元素宽
            public String elem_id;//! 元素id
            public String wfemltableid;//! 元素id
            public String bgcolor;//! 背景色
            public String bgimg;//! 背景图
        public String device_type;


        }



}
