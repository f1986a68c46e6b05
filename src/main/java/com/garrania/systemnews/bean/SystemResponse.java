/*
 * Server reply for a page of messages: a status, the index range, the list of Item messages, a
 * loadMore marker and a Next block that describes the query for the following page. Each Item
 * carries an Xmpp_payload with extra data such as a store id, a document id and forum note ids.
 * NewsBean wraps a single Item for display.
 */
package com.garrania.systemnews.bean;

import java.util.List;

public class SystemResponse {

	public int status;
	/**
	 * itemCount, itemIndexMin and itemIndexMax describe the page just returned, while
	 * Next.itemsIndexMin and Next.itemsLimit describe the request after it.
	 */
	public int itemCount;
	public int itemIndexMin;
	public int itemIndexMax;
	public List<Item> items;
	/**
	 * A String, not a boolean, so callers must compare its text.
	 */
	public String loadMore;
	public Next next;
	public String message; 
	

	@Override
	public String toString() {
		return "SystemResponse [status=" + status + ", itemCount=" + itemCount + ", itemIndexMin=" + itemIndexMin + ", itemIndexMax=" + itemIndexMax + ", items=" + items + ", loadMore="
		+ loadMore + ", next=" + next + ", message=" + message + "]";
	}



	/**
	 * One message; sender and receiver ids are ints here, while NewsItem keeps sender_id_user as a
	 * String, so copying between the two needs a conversion.
	 */
	public static class Item {

		public int id;

		public String xmpp_msg;

		public String enterdate;//发送消息时间


		public int type;//消息类型

		public boolean isread;


		/*扩展字段*/

		public Xmpp_payload xmpp_payload;

		public int sender_id_user;//管理员id

		public int receiver_id_user;//用户id

		public String xmpp_subject;

		public String ispreviewtime;

		/**
		 * Omits ispreviewtime; the payload is printed through its own toString, and a missing
		 * payload appears as null.
		 */
		@Override
		public String toString() {
			return "Item{" +
					"id=" + id +
					", isread=" + isread +
					", sender_id_user=" + sender_id_user +
					", receiver_id_user=" + receiver_id_user +
					", xmpp_subject='" + xmpp_subject + '\'' +
					", xmpp_msg='" + xmpp_msg + '\'' +
					", xmpp_payload=" + xmpp_payload +
					", enterdate='" + enterdate + '\'' +
					", type=" + type +
					'}';
		}

		/**
		 * Extra data nested in one message; its type field is separate from the type of the
		 * enclosing Item.
		 */
		public static class Xmpp_payload {

			public String token;

			public int userid;


			public int sender_userid;

			public int good_id;//仓库id

			public String url;

			public String store_msg;//仓库名称

			public String scopeid;

			public String appid;

			public int type;//消息类型  type = 12, 表示即将停用的仓库的token

			/**
			 * A String, while the store id good_id is an int.
			 */
			public String docId;//文件ID

			public int ismuted;


			/**
			 * Kept as plain text; any structure inside it must be parsed by the caller.
			 */
			public String json;

			public String re_forumnoteid;

			public String forumnotetypeid;

			public String command_text;

			public String forumnoteid;


			@Override
			public String toString() {
				return "Xmpp_payload{" +
						"token='" + token + '\'' +
						", appid='" + appid + '\'' +
						", docId='" + docId + '\'' +
						", userid=" + userid +
						", sender_userid=" + sender_userid +
						", good_id=" + good_id +
						", url='" + url + '\'' +
						", store_msg='" + store_msg + '\'' +
						", scopeid='" + scopeid + '\'' +
						", type=" + type +
						", json='" + json + '\'' +
						", ismuted=" + ismuted +
						", re_forumnoteid='" + re_forumnoteid + '\'' +
						", forumnotetypeid='" + forumnotetypeid + '\'' +
						", command_text='" + command_text + '\'' +
						", forumnoteid='" + forumnoteid + '\'' +
						'}';
			}
		}
	}

	/**
	 * Query for the following page: user id, message types, search_type, and the start index and
	 * limit; im_type is one String here, while SystemResponse2.Next uses a list of integers.
	 */
	public static class Next{

		public String id_user;
		public String a;
		public String im_type;
		public boolean isGetItems;
		public String search_type;
		public int itemsLimit;
		public int itemsIndexMin;

		@Override
		public String toString() {
			return "Next{" +
					"itemsLimit=" + itemsLimit +
					", a='" + a + '\'' +
					", search_type='" + search_type + '\'' +
					", isGetItems=" + isGetItems +
					", itemsIndexMin=" + itemsIndexMin +
					", im_type=" + im_type +
					", id_user=" + id_user +
					'}';
		}
	}
}
