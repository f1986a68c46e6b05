/*
 * Chat group search result: BaseResult fields, ChatGroup items, item index bounds and an item
 * count.
 */
package com.garrania.searchchat.bean;

import com.garrania.model.BaseResult;

import java.util.ArrayList;

public class SearchChatGroupByParamRequestResponse extends BaseResult {

    public ArrayList<ChatGroup> items;
    public int itemIndexMax;
    public int itemIndexMin;
    public int itemCount;
}
