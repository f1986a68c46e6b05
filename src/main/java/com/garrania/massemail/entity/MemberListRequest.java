/*
 * Paged member search request combining a keyword, a sort, a category, memclass_id, hyzt, nfc and
 * goods filters. Int fields the caller leaves unset are sent as 0.
 */
package com.garrania.massemail.entity;

public class MemberListRequest {

    public int stores_id;
    public String userid;
    public String keyword;
    public int sort_type;
    public int cate_id;
    public int memclass_id;
    public int hyzt;
    public int page;
    public String nfc;
    public int is_true_search;
    public int search_goods_type;
    public int goods_id;
}
