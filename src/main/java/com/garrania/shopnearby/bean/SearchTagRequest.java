/*
 * Collects a keyword, an integer type, coordinates and an address as strings, a scope id, a
 * keyword tag id and a store id for a tag search. Apart from type, every field is text, so numeric
 * ids are passed as strings.
 */
package com.garrania.shopnearby.bean;

public class SearchTagRequest {
	public String keyword;
	public int type;
	public String xloc;
	public String yloc;
	public String address;
	public String scopeid;
	public String keywordtagid;
	public String stores_id;
	
	
	@Override
	public String toString() {
		// The printed label is TagSearchRequest rather than the class name, so logs show it under
		// that label.
		return "TagSearchRequest{" +
				"keyword='" + keyword + '\'' +
				", type=" + type +
				", xloc='" + xloc + '\'' +
				", yloc='" + yloc + '\'' +
				", address='" + address + '\'' +
				", scopeid='" + scopeid + '\'' +
				", keywordtagid='" + keywordtagid + '\'' +
				", stores_id='" + stores_id + '\'' +
				'}';
	}
}
