/*
 * Plain data holder for a result: message and status text, a success flag, an item count and index
 * bounds kept as strings, and other.list holding one Iist with user, app, chat, document, date and
 * location fields.
 */
package com.garrania.discussion.group;

public class NoticeResult implements Cloneable
{
	public String message;
	public String status;
	public Boolean isSuccess;
	public String itemCount;
	public String itemIndexMax;
	public String itemIndexMin;

	public Other other;

	public static class Other {
		public Iist list;
	}

	/**
	 * Non-static, unlike Other, so an instance needs an enclosing NoticeResult; Geo and both
	 * coordinate classes below are the same.
	 */
	public class Iist{
		public String icon;
		public String username;
		public String appname;
		public String appid;
		public String subject;
		public String app_icon;
		public String chat_icon;
		public String id_user;
		public String UserVarcharField1;
		public  String lastChatTime;
		public  String lastChatMessage;
		public  String geoloc_id;
		public  String geoloc_uuid;
		public  String docId;
		public  String contentHtml;
		public  String message_body;
		public Geo geo;
		public  String start_date;
	}

	public class Geo{
		public  String geoloc_name;
		public  LocgeoBaidu locgeo_baidu;
		public  LocgeoGoogle locgeo_google;
	}

	public class LocgeoBaidu{
		public String latitude;
		public String longitude;
	}

	public class LocgeoGoogle{
		public String latitude;
		public String longitude;
	}
}
