package com.garrania.matter.bean;

import java.util.ArrayList;

/**
 * itemsIndexMin starts at 0, the first page. itemsLimit has no initializer, so it stays 0 unless
 * set, and myhome requires it.
 */
public class MatterRequest {
    /**
     *itemsIndexMin:Integer
     * 分页,偏移量从0开始，依次增加
     */
    public int itemsIndexMin=0;//返回第几页
    /**
     * itemsLimit:Integer
     * 页数偏移量，（更多内容）search_type=myhome必填
     */
    public int itemsLimit;
    public String search_part_type;//项目或组织类型
    public ArrayList<String> search_tags;//tag集合，为null或者""时，忽略此条件

    /**
     * search_status and search_part start null. Both may hold several values: search_part {1, 2}
     * covers items published by me and by others.
     */
    public static class MatterRequest1 extends MatterRequest {
        /**
         * myActive && calendar
         * 时间必填：search_type
         * search_type=my_inProgress、YearMonth、at
         *
         * 【search_type】：
         * 状态条件，可选multiple，数组 group_status == search_status;  按todo状态查找时，它的值是todo status的组合
         * =many_all未完成
         *  *  1: 'ToDo',  --due date
         *  *  2: 'In progress',   --due date
         *  *  3: 'Blocked',  --due date
         *  *  4: 'Done',
         *  *  5: 'Archived', all的意思，not my all, 就是加入的所有源文档以及todo及已完成的
         *  =my_completed 已完成
         *  =my_archive   既是系统的完成图表（数量），也是历史归档。系统里有个设置的，只显示没有过期的数量
         *
         *  1: 'ToDo',
         *  2: 'In progress',
         *  3: 'Blocked',
         *  （不显示剩余统计）'Done',
         *  'Archived',
         * */
        public int[] search_status;

        /**
         * 范围条件，可选multiple，数组
         * 1：我发布的
         * 2：其他人发布的
         * 也可以选择'1,2'，有多选的情况
         * */
        public int[] search_part;

        /**
         * item含关键字Tag等信息，默认false
         * */
        public boolean return_keywords;
    }

    /**
     * 我的主页(自己的）
     */
    public static class MatterRequest2 extends MatterRequest {
        /**
         * myhome_all = 全部
         * myhome_bookmark = 收藏
         * myhome_archive = 归档
         * */
        public String search_type;//搜索条件类型
    }
}
