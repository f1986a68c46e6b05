/*
 * Groups DformGetResponse items under a name, with a count and an int flag.
 */
package com.garrania.entity;

import com.garrania.boardfragment.bean.DformGetResponse;

import java.util.List;

public class TongGaoGroup {
	public String name;
	public int count;
	public List<DformGetResponse.Item> dformItems;
	public int flag;
}
