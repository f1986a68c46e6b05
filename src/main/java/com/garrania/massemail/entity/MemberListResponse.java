/*
 * Paged member list on top of the BaseResponse fields; it reuses MemberApplyBean for its entries
 * and adds a base_curr string.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class MemberListResponse extends BaseResponse {

    public int pagenum;
    public int count;
    public String base_curr;
    public int page;
    public ArrayList<MemberApplyList.MemberApplyBean> list;

}
