/*
 * Request that names a tag id together with an integer isdeleted flag.
 */
package com.garrania.boardfragment.bean;

public class TodoTagSetBoardRequest {
    public String tagid;
    public int isdeleted;
}
