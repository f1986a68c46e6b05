/*
 * Request holding a single search_part string for a user corp query.
 */
package com.garrania.boardfragment.bean;

//search_part=search_part
public class UserCorpRequest {

    public String search_part;

}
