package com.garrania.newsmain.bean;

/**用于上下拉翻页的model类*/
public class Next {
	public String a;
	/**业务id*/
	public String appid;
	/**文章，聊天，邮件等类型*/
	public  String type;
	/**角色标识*/
	public  String scopeid;
	/**
	 * The paging fields below are all Strings, so numbers must be formatted first. isGetItems
	 * starts true, so a new Next asks for items unless cleared.
	 */
	public  String groupid;
	/**下一页id*/
	public String itemsIndexMin;
	/**每页显示多少条*/
	public String itemsLimit;
	/**是否需要获取条目*/
	public boolean isGetItems=true;
	/**搜索内容*/
	public String search_part;
	/**标签id*/
	public String tagid;
	
	/**表单id*/
	public String workerid;
	/**登入用户*/
	public String id_user;
}
