package com.garrania.ormlite.news;

import com.garrania.inter_face.DoneListener;
import com.garrania.model.AnnouncementsGet;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a news item or announcement (formdocid), or a reply to one (re_forumnoteid): a row of
 * the local comment table and an item of the server's feedback lists. The fields after type are
 * screen state (the replies shown under it, the row position, the item it belongs to).
 */
public class NewsFeedback implements Serializable {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String forumnoteid;
	@DatabaseField
	public String re_forumnoteid;
	@DatabaseField
	public String formdocid;
	@DatabaseField
	public String userid;
	@DatabaseField
	public String name;
	@DatabaseField
	public String icon;
	@DatabaseField
	public String content;
	@DatabaseField
	public String dateTime;
	@DatabaseField
	public String mime;
	@DatabaseField
	public String file;
	@DatabaseField
	public String filesize;
	@DatabaseField
	public String image;
	@DatabaseField
	public String imageW;
	@DatabaseField
	public String imageH;
	@DatabaseField
	public String fileName;
	@DatabaseField
	public String vdoThumbnail;
	@DatabaseField
	public String intzoom;
	@DatabaseField
	public String latitude;
	@DatabaseField
	public String longitude;
	@DatabaseField
	public int commentCount;
	@DatabaseField
	public int likeCount;
	@DatabaseField
	public boolean isLiked;
	@DatabaseField
	public int type;
	public String imageSD;
	public boolean isInput;
	public int position;
	public ArrayList<String> atBodysUserId;
	public List<NewsFeedback> subChatList;
	public NewsFeedback parentFeedback;
	public transient DoneListener doneListener;
	public AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem announcementItem;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getForumnoteid() {
		return forumnoteid;
	}

	public void setForumnoteid(String forumnoteid) {
		this.forumnoteid = forumnoteid;
	}

	public String getRe_forumnoteid() {
		return re_forumnoteid;
	}

	public void setRe_forumnoteid(String re_forumnoteid) {
		this.re_forumnoteid = re_forumnoteid;
	}

	public String getFormdocid() {
		return formdocid;
	}

	public void setFormdocid(String formdocid) {
		this.formdocid = formdocid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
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

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVdoThumbnail() {
		return vdoThumbnail;
	}

	public void setVdoThumbnail(String vdoThumbnail) {
		this.vdoThumbnail = vdoThumbnail;
	}

	public String getIntzoom() {
		return intzoom;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setIsLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

}
