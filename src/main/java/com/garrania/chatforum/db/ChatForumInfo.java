package com.garrania.chatforum.db;

import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.common.CommonField;
import com.garrania.entity.BotButtonEntity;
import com.garrania.rest.BotEntity;
import com.garrania.searchchat.bean.ExMember;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A chat message: a row of the local chat table (generated chat_id; docId is the chat, id the server's
 * note id) and the item Gson reads from the server's chat lists. The reply_item_* columns keep the
 * quoted message; reply_item, share_obj and geo are the raw JSON maps and are not stored.
 */
public class ChatForumInfo implements Serializable {
	private static final long serialVersionUID = -5683263669913334L;
	@DatabaseField(generatedId = true)
	public int chat_id;
	@DatabaseField(index = true)
	public String docId;
	@DatabaseField
	public String id;
	@DatabaseField
	public String userid;
	@DatabaseField
	public String username;
	@DatabaseField
	public String viewUserName;
	@DatabaseField
	public String userIcon;
	@DatabaseField
	public String message;
	@DatabaseField
	public String mime;
	@DatabaseField
	public String file;
	@DatabaseField
	public String fileName;
	@DatabaseField
	public String filesize;
	@DatabaseField
	public String img;
	@DatabaseField
	public String imageW;
	@DatabaseField
	public String imageH;
	@DatabaseField
	public String vdoThumbnail;
	@DatabaseField
	public String dateTime;
	@DatabaseField
	public String isSended;
	@DatabaseField
	public String c_forumnoteid;
	@DatabaseField
	public String flag;
	@DatabaseField
	public String duration;
	@DatabaseField
	public String intzoom;
	@DatabaseField
	public String latitude;
	@DatabaseField
	public String longitude;
	@DatabaseField
	public String xy;
	@DatabaseField
	public String title;
	@DatabaseField
	public String url;
	@DatabaseField
	public String desc;
	@DatabaseField
	public String share_img;
	@DatabaseField
	public String share_docid;
	@DatabaseField
	public String share_type;
	@DatabaseField
	public String from_docid;
	@DatabaseField
	public String from_subject;
	@DatabaseField
	public String img_count;
	@DatabaseField
	public String wfcolor;
	@DatabaseField
	public String geoloc_id;
	@DatabaseField
	public String uuid;
	@DatabaseField
	public String progress_type;
	@DatabaseField
	public String selected_index;
	@DatabaseField
	public String checked_flag;
	@DatabaseField
	public String temp_id;
	@DatabaseField
	public String timeInstance;
	@DatabaseField
	public String bot_listjson;
	@DatabaseField
	public String ai_listjson;
	@DatabaseField
	public String command_text;
	@DatabaseField
	public String forumnotetypeid;
	@DatabaseField
	public String formdocid;
	@DatabaseField
	public String fileSn;
	@DatabaseField
	public String msubject;
	@DatabaseField
	public String re_forumnoteid;
	@DatabaseField
	public String reply_item_id;
	@DatabaseField
	public String reply_item_userid;
	@DatabaseField
	public String reply_item_username;
	@DatabaseField
	public String reply_item_message;
	@DatabaseField
	public String reply_item_mime;
	@DatabaseField
	public String reply_item_file;
	@DatabaseField
	public String reply_item_fileName;
	@DatabaseField
	public String reply_item_img;
	@DatabaseField
	public String reply_item_vdoThumbnail;
	@DatabaseField
	public String reply_item_url;
	@DatabaseField
	public String reply_item_shara_docid;
	@DatabaseField
	public String reply_item_shara_img;
	@DatabaseField
	public String reply_item_duration;
	@DatabaseField
	public String reply_item_dateTime;
	@DatabaseField
	public int commentCount;
	@DatabaseField
	public int likeCount;
	@DatabaseField
	public boolean isLiked;
	@DatabaseField
	public boolean expired;
	@DatabaseField
	public boolean isadmin;
	@DatabaseField
	public FileUploadEnum uploadStatus;
	public HashMap<String, Object> reply_item;
	public HashMap share_obj;
	public HashMap geo;
	public List<ExMember> members;
	public List<BotButtonEntity> bot_buttons;
	public List<BotEntity> qa;
	public ReplyItems reply_items;
	public CommonField.FileType fileType;
	public String fullFileName;
	public boolean isplayed;
	public int voiceBubbleLength;

	public int getChat_id() {
		return chat_id;
	}

	public void setChat_id(int chat_id) {
		this.chat_id = chat_id;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getViewUserName() {
		return viewUserName;
	}

	public void setViewUserName(String viewUserName) {
		this.viewUserName = viewUserName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImageW() {
		return imageW;
	}

	public void setImageW(String imageW) {
		this.imageW = imageW;
	}

	public String getImageH() {
		return imageH;
	}

	public void setImageH(String imageH) {
		this.imageH = imageH;
	}

	public String getVdoThumbnail() {
		return vdoThumbnail;
	}

	public void setVdoThumbnail(String vdoThumbnail) {
		this.vdoThumbnail = vdoThumbnail;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getIsSended() {
		return isSended;
	}

	public void setIsSended(String isSended) {
		this.isSended = isSended;
	}

	public String getC_forumnoteid() {
		return c_forumnoteid;
	}

	public void setC_forumnoteid(String c_forumnoteid) {
		this.c_forumnoteid = c_forumnoteid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getIntzoom() {
		return intzoom;
	}

	public void setIntzoom(String intzoom) {
		this.intzoom = intzoom;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getShare_docid() {
		return share_docid;
	}

	public void setShare_docid(String share_docid) {
		this.share_docid = share_docid;
	}

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

	public String getFrom_docid() {
		return from_docid;
	}

	public void setFrom_docid(String from_docid) {
		this.from_docid = from_docid;
	}

	public String getFrom_subject() {
		return from_subject;
	}

	public void setFrom_subject(String from_subject) {
		this.from_subject = from_subject;
	}

	public String getImg_count() {
		return img_count;
	}

	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}

	public String getWfcolor() {
		return wfcolor;
	}

	public void setWfcolor(String wfcolor) {
		this.wfcolor = wfcolor;
	}

	public String getGeoloc_id() {
		return geoloc_id;
	}

	public void setGeoloc_id(String geoloc_id) {
		this.geoloc_id = geoloc_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getProgress_type() {
		return progress_type;
	}

	public void setProgress_type(String progress_type) {
		this.progress_type = progress_type;
	}

	public String getSelected_index() {
		return selected_index;
	}

	public void setSelected_index(String selected_index) {
		this.selected_index = selected_index;
	}

	public String getChecked_flag() {
		return checked_flag;
	}

	public void setChecked_flag(String checked_flag) {
		this.checked_flag = checked_flag;
	}

	public String getTemp_id() {
		return temp_id;
	}

	public void setTemp_id(String temp_id) {
		this.temp_id = temp_id;
	}

	public String getTimeInstance() {
		return timeInstance;
	}

	public void setTimeInstance(String timeInstance) {
		this.timeInstance = timeInstance;
	}

	public String getBot_listjson() {
		return bot_listjson;
	}

	public void setBot_listjson(String bot_listjson) {
		this.bot_listjson = bot_listjson;
	}

	public String getAi_listjson() {
		return ai_listjson;
	}

	public void setAi_listjson(String ai_listjson) {
		this.ai_listjson = ai_listjson;
	}

	public String getCommand_text() {
		return command_text;
	}

	public void setCommand_text(String command_text) {
		this.command_text = command_text;
	}

	public String getForumnotetypeid() {
		return forumnotetypeid;
	}

	public void setForumnotetypeid(String forumnotetypeid) {
		this.forumnotetypeid = forumnotetypeid;
	}

	public String getFormdocid() {
		return formdocid;
	}

	public void setFormdocid(String formdocid) {
		this.formdocid = formdocid;
	}

	public String getFileSn() {
		return fileSn;
	}

	public void setFileSn(String fileSn) {
		this.fileSn = fileSn;
	}

	public String getMsubject() {
		return msubject;
	}

	public void setMsubject(String msubject) {
		this.msubject = msubject;
	}

	public String getRe_forumnoteid() {
		return re_forumnoteid;
	}

	public void setRe_forumnoteid(String re_forumnoteid) {
		this.re_forumnoteid = re_forumnoteid;
	}

	public String getReply_item_id() {
		return reply_item_id;
	}

	public void setReply_item_id(String reply_item_id) {
		this.reply_item_id = reply_item_id;
	}

	public String getReply_item_userid() {
		return reply_item_userid;
	}

	public void setReply_item_userid(String reply_item_userid) {
		this.reply_item_userid = reply_item_userid;
	}

	public String getReply_item_username() {
		return reply_item_username;
	}

	public void setReply_item_username(String reply_item_username) {
		this.reply_item_username = reply_item_username;
	}

	public String getReply_item_message() {
		return reply_item_message;
	}

	public void setReply_item_message(String reply_item_message) {
		this.reply_item_message = reply_item_message;
	}

	public String getReply_item_mime() {
		return reply_item_mime;
	}

	public void setReply_item_mime(String reply_item_mime) {
		this.reply_item_mime = reply_item_mime;
	}

	public String getReply_item_file() {
		return reply_item_file;
	}

	public void setReply_item_file(String reply_item_file) {
		this.reply_item_file = reply_item_file;
	}

	public String getReply_item_fileName() {
		return reply_item_fileName;
	}

	public void setReply_item_fileName(String reply_item_fileName) {
		this.reply_item_fileName = reply_item_fileName;
	}

	public String getReply_item_img() {
		return reply_item_img;
	}

	public void setReply_item_img(String reply_item_img) {
		this.reply_item_img = reply_item_img;
	}

	public String getReply_item_vdoThumbnail() {
		return reply_item_vdoThumbnail;
	}

	public void setReply_item_vdoThumbnail(String reply_item_vdoThumbnail) {
		this.reply_item_vdoThumbnail = reply_item_vdoThumbnail;
	}

	public String getReply_item_url() {
		return reply_item_url;
	}

	public void setReply_item_url(String reply_item_url) {
		this.reply_item_url = reply_item_url;
	}

	public String getReply_item_shara_docid() {
		return reply_item_shara_docid;
	}

	public void setReply_item_shara_docid(String reply_item_shara_docid) {
		this.reply_item_shara_docid = reply_item_shara_docid;
	}

	public String getReply_item_shara_img() {
		return reply_item_shara_img;
	}

	public void setReply_item_shara_img(String reply_item_shara_img) {
		this.reply_item_shara_img = reply_item_shara_img;
	}

	public String getReply_item_duration() {
		return reply_item_duration;
	}

	public void setReply_item_duration(String reply_item_duration) {
		this.reply_item_duration = reply_item_duration;
	}

	public String getReply_item_dateTime() {
		return reply_item_dateTime;
	}

	public void setReply_item_dateTime(String reply_item_dateTime) {
		this.reply_item_dateTime = reply_item_dateTime;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean isIsadmin() {
		return isadmin;
	}

	public FileUploadEnum getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(FileUploadEnum uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public HashMap<String, Object> getReply_item() {
		return reply_item;
	}

	public void setReply_item(HashMap<String, Object> reply_item) {
		this.reply_item = reply_item;
	}

	public HashMap getShare_obj() {
		return share_obj;
	}

	public void setShare_obj(HashMap share_obj) {
		this.share_obj = share_obj;
	}

	public HashMap getGeo() {
		return geo;
	}

	public void setGeo(HashMap geo) {
		this.geo = geo;
	}

	public List<ExMember> getMembers() {
		return members;
	}

	public void setMembers(List<ExMember> members) {
		this.members = members;
	}

	public List<BotButtonEntity> getBot_buttons() {
		return bot_buttons;
	}

	public void setBot_buttons(List<BotButtonEntity> bot_buttons) {
		this.bot_buttons = bot_buttons;
	}

	public List<BotEntity> getQa() {
		return qa;
	}

	public void setQa(List<BotEntity> qa) {
		this.qa = qa;
	}

	public void setDuration(long seconds) {
		this.duration = String.valueOf(seconds);
	}

	/** The replies that come with a message from the server. */
	public static class ReplyItems implements Serializable {
		public List<ChatForumInfo> items;
	}

}
