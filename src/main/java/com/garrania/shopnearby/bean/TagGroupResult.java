/*
 * Holds a tag group's text, ids, status, success flag and a list of Tag entries.
 */
package com.garrania.shopnearby.bean;

import java.util.ArrayList;

public class TagGroupResult {
	public String tag_text;
	public String taggroup_text;
	public int taggroupid;
	public int tag_id;
	public int status;
	public ArrayList<Tag> list;
	public boolean isSuccess;

	@Override
	public String toString() {
		return "TagGroupResult{" +
				"tag_text='" + tag_text + '\'' +
				", taggroup_text='" + taggroup_text + '\'' +
				", taggroupid=" + taggroupid +
				", tag_id=" + tag_id +
				", status=" + status +
				", list=" + list +
				", isSuccess=" + isSuccess +
				'}';
	}

	/**
	 * Inner, not static, so each Tag needs an enclosing TagGroupResult to be created. TagAdapter
	 * displays tagcaption and highlights the entry whose current equals 1.
	 */
	public class Tag{
		public int keywordtagid;
		public String tagcaption;
		public int current;
		
		@Override
		public String toString() {
			// keywordtagid is an int but prints wrapped in quotes like a string.
			return "Tag{" +
					"keywordtagid='" + keywordtagid + '\'' +
					", tagcaption='" + tagcaption + '\'' +
					", current=" + current +
					'}';
		}
	}
}
