/*
 * Reply to the store-home request: a status string, a message and one nested record of store
 * details, user flags, section flags and page URLs that the activity reads to fill its views.
 */
package com.garrania.villagestore.bean;

public class VillageStoreResponse {
    /**
     * The activity treats only "1" as success; null or any other value shows a toast instead.
     */
    public String status;
    public String msg;
    public VillageList list;

    public class VillageList {
        //店铺信息
        public String stores_id;
        public String stores_name;
        public String stores_mark;     //导航页面、村店介绍
        public String stores_logo;     //logo
        public String stores_background; //背景

        //用户信息
        public String is_login;    //是否登录 1：已登录，0：未登录
        public int is_favourite; //是否关注 1：已收藏，0：未收藏
        public int member_flag;  //是否会员：1：为会员，0：非会员

        //新闻
        public String a_usernewsfeed_id;
        public String news_href;

        //产品
        public String product_href;
        public int product_flag;//产品标志 0：没有产品；大于0：有产品；

        //促销
        public String cuxiao_hre;
        public int cuxiao_flag;        //促销标志 0：没有促销不显示；大于0：有促销；

        public String stores_background_collectid;
        public String isactive;

        //加载h5页面
        public String urlStoresCategory; //分类
        public String urlStoresSearch;   //搜索
        public String member_url;        //会员
        public String urlSearch;
    }
}
