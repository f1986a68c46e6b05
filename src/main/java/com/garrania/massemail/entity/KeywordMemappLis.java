/*
 * Paged, searchable member query that filters by a tag id and adds sort, goods, nfc and hyzt
 * filters. Int fields the caller leaves unset are sent as 0.
 */
package com.garrania.massemail.entity;

public class KeywordMemappLis {

    public static class KeywordMemappLisRequest{

        public int stores_id;   //店铺ID
        public String userid;
        public int keywordtagid;  //用户TAGID, 用户当前标签
        public int page;      // 第几页
        public int pagesize;   // 每页多少条
        public String keyword;   //搜索关键词
        public int sort_type;     //排序
        public int goods_id;       // 商品id
        public String nfc;
        public int is_true_search;
        public int search_goods_type;
        public int hyzt;
    }

    /**
     * Declares no fields of its own, so only the BaseResponse status and message fields can be
     * read from it.
     */
    public static class KeywordMemappLisResponse extends BaseResponse{

    }
}
