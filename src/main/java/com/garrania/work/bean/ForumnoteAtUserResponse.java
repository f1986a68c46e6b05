/*
 * Extends BaseResult with one list of ExMember entries, which stays null until filled.
 */
package com.garrania.work.bean;

import com.garrania.model.BaseResult;
import com.garrania.searchchat.bean.ExMember;

import java.util.ArrayList;

public class ForumnoteAtUserResponse extends BaseResult {
    public ArrayList<ExMember> items;
}
