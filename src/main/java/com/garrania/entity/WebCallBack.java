/*
 * Holds a docid and a collectid, both set by the constructor.
 */
package com.garrania.entity;

public class WebCallBack {
	public String docid;
	public String collectid;
	public WebCallBack(String docid,String collectid){
		this.docid=docid;
		this.collectid=collectid;
	}

}
