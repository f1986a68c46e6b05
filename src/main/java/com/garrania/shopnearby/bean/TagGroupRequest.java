/*
 * Requests a tag group by its integer tag group id and tag id.
 */
package com.garrania.shopnearby.bean;

public class TagGroupRequest {
	public int taggroupid;
	public int tag_id;

	@Override
	public String toString() {
		return "TagGroupRequest{" +
				"taggroupid=" + taggroupid +
				", tag_id=" + tag_id +
				'}';
	}
}
