/*
 * Chat group search parameters: type, store and project ids, keyword, user id, and group and
 * comment flags.
 */
package com.garrania.searchchat.bean;

public class SearchChatGroupByParamRequest {

    public String search_type;

    public String stores_id;

    public String project_id;

    public String search_keyword;

    public String search_id_user;

    public boolean search_group;

    public boolean search_comment;
}
