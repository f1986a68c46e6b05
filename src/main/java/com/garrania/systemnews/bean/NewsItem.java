/*
 * ORMLite-mapped row for one stored message: each field marked with @DatabaseField becomes a
 * column, and generatedId is filled by the database on insert. The fields mirror the server
 * message data, with local flags added for the read and deleted states.
 */
package com.garrania.systemnews.bean;

import com.j256.ormlite.field.DatabaseField;

public class NewsItem {
	private static final long serialVersionUID = -568326366761226567L;

	@DatabaseField(generatedId = true)
	private int generatedId;//数据库id
	@DatabaseField
	public int id;
	@DatabaseField
	public String sender_id_user;//管理员id
	@DatabaseField
	public String enterdate;//发送消息时间
	@DatabaseField
	public int type;//消息类型
	@DatabaseField
	public String xmpp_msg;//通知消息title
	/* 未读移除 */
	@DatabaseField
	public boolean isReadOutLine;
	/* 删除移除 */
	@DatabaseField
	public boolean isDelOutLine;

	@DatabaseField
	public String chat_name;
	@DatabaseField
	public String user_icon;//消息发送人头像
	@DatabaseField
	public String project_logo_url;//消息所属仓库logo
	@DatabaseField
	public String chat_icon;//消息发送头像

	@DatabaseField
	public int isread;//0未读1已读
	@DatabaseField
	public String ispreviewtime;

	@DatabaseField
	public String  project_name;
	@DatabaseField
	public String  message_body;

	@DatabaseField
	public String forumnoteid;

	@DatabaseField
	public String  appid;
	public String UserIntField6;

	@DatabaseField
	public String publishedname;//帖子/通知来源
	@DatabaseField
	public String url;//最新帖子网页路径
	@DatabaseField
	public String user_name;//最后一条帖子发送人
	@DatabaseField
	public String last_forum_date;//最新发帖时间
	@DatabaseField
	public String project_id;
	@DatabaseField
	public int forumnotetypeid;//文件格式Id
	@DatabaseField
	public String formdocid;//doc file SN
	@DatabaseField
	public String wfstateseq;
	@DatabaseField
	public String picwfemltableid;//doc file top version file SN
	@DatabaseField
	public String picwfemltablesn;
	/**
	 * Defaults to 2, the hiding value, so an item built without setting completed counts as
	 * hidden.
	 */
	@DatabaseField
	public int completed = 2;//为2就隐藏
	@DatabaseField
	public String workergroupid;

}
