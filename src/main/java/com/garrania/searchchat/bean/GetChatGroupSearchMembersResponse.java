/*
 * Member search result: the BaseResult fields plus matching ExMember entries.
 */
package com.garrania.searchchat.bean;

import com.garrania.model.BaseResult;

import java.util.ArrayList;

public class GetChatGroupSearchMembersResponse extends BaseResult {

    public ArrayList<ExMember> items;
}
