/*
 * Request body carrying the search text for a chat group member search.
 */
package com.garrania.searchchat.bean;

public class GetChatGroupSearchMembersRequest {

    public String search_keyword;

}
