/*
 * Groups a tag group id, tag id, scope id and region id, all as ints, with a toString that prints
 * each one.
 */
package com.garrania.shopnearby.bean;

public class TagBean {
	public int taggroupid;
	public int tag_id;
	public int scopeid;
	public int region_id;
	
	@Override
	public String toString() {
		return "TagBean{" +
				"taggroupid=" + taggroupid +
				", tag_id=" + tag_id +
				", scopeid=" + scopeid +
				", region_id=" + region_id +
				'}';
	}
}
