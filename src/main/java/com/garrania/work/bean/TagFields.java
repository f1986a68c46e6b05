/*
 * Serializable tag field record; the fixed serialVersionUID keeps earlier serialized forms
 * readable as long as the fields stay compatible.
 */
package com.garrania.work.bean;

import java.io.Serializable;

public class TagFields  implements Serializable {
	
	private static final long serialVersionUID = -5683263445555566L;

	public int id;
	public String tagid;
	public String field_no;
	public String userid;
	public String field_col;
	public String field_name;
	public String caption;
	
}
