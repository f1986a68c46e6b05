package com.garrania.ormlite.news;

import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post being written (a draft): text, pictures, video, place, tags, who may see it and whom to
 * remind. images, al_elems and the sizes are what the draft list shows of it.
 */
public class IssueInfo implements Serializable {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String idUser;
	@DatabaseField
	public String enterText;
	@DatabaseField
	public String picsPath;
	@DatabaseField
	public String videoPath;
	@DatabaseField
	public String dateTime;
	@DatabaseField
	public String latitude;
	@DatabaseField
	public String longitude;
	@DatabaseField
	public String postionText;
	@DatabaseField
	public String remindBodysValue;
	@DatabaseField
	public String whoLookValue;
	@DatabaseField
	public String tags;
	@DatabaseField
	public String firstPic;
	@DatabaseField
	public String collect_id;
	@DatabaseField
	public String loc_locname;
	@DatabaseField
	public String videoUrl;
	@DatabaseField
	public String thumbnails;
	@DatabaseField
	public boolean hasRef;
	@DatabaseField
	public int picNum;
	public int ivWidth;
	public int ivHeight;
	public ArrayList<MerchantsPushItem.Image> images;
	public ArrayList<GetNewsFeedListResult.Elem> al_elems = new ArrayList<>();

	public int getId() {
		return id;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getEnterText() {
		return enterText;
	}

	public void setEnterText(String enterText) {
		this.enterText = enterText;
	}

	public String getPicsPath() {
		return picsPath;
	}

	public void setPicsPath(String picsPath) {
		this.picsPath = picsPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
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

	public String getPostionText() {
		return postionText;
	}

	public void setPostionText(String postionText) {
		this.postionText = postionText;
	}

	public String getRemindBodysValue() {
		return remindBodysValue;
	}

	public void setRemindBodysValue(String remindBodysValue) {
		this.remindBodysValue = remindBodysValue;
	}

	public String getWhoLookValue() {
		return whoLookValue;
	}

	public void setWhoLookValue(String whoLookValue) {
		this.whoLookValue = whoLookValue;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

}
