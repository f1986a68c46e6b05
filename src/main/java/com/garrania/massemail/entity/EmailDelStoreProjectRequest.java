/*
 * Same as EmailDelRequest, but it also carries a project id.
 */
package com.garrania.massemail.entity;

/**
 * 删除店铺项目的会员
 */
public class EmailDelStoreProjectRequest {

    public int id;
    public String userid;
    public int stores_id;
    public int project_id;

}
