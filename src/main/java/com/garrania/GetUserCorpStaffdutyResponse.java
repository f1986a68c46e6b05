/*
 * A response type carrying a list of corporate staff entries on top of the fields BaseResult
 * provides.
 */
package com.garrania;

import com.garrania.contact.bean.UserCorpStaffResponse;
import com.garrania.model.BaseResult;

import java.util.ArrayList;

public class GetUserCorpStaffdutyResponse extends BaseResult {
    public ArrayList<UserCorpStaffResponse> items;
}
