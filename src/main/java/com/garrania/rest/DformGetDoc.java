package com.garrania.rest;

import java.util.ArrayList;

public class DformGetDoc {

	//请求参数
	public static class DformGetDocRequest{

		/**
		 * Several ids are joined into one string, for example "3,7". Each returned item carries a
		 * single int dform_id.
		 */
		public String dform_id;//是 int 表单ID，多个ID使用“,”分割
		/**
		 * This is a primitive, so an unset limit is 0, not absent.
		 */
		public int itemsLimit;//否 int 返回的数据条数，不传值，默认值不限制
	}

	//接口返回结果解析
	public static class DformGetDocResponse{
		public int status;//状态码，1-返回数据，0-API错误，提供错误信息，-2-请求超时，提供错误信息，-3-提交的参数错误，无法解析，提供错误信息，（注：登录信息、用户信息、权限错误，提供错误信息
		public int itemCount;//表单提交的数据总数
		public  ArrayList<RequestItem> items;
	}

	public static class RequestItem{
		public int dform_id;//表单id
		public String dform_name;//表单名称
		public String keywordcapton ;//表单关键字名字
		public String keywordtagid ;//表单关键字ID
		public String msubject ;//doc 名称
	}
}
