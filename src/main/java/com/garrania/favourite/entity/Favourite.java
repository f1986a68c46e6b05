/*
 * Plain data holder for one favourited entry, filled through setters and read by FavouriteAdapter
 * when a row is drawn. Some fields are public and have no accessors; every field starts as null,
 * or as 0 for location.
 */
package com.garrania.favourite.entity;

import com.garrania.favoritefragment.Collections;
import com.garrania.model.GetNewsFeedListResult;

public class Favourite {
    private String id;
    private String name;
    /**
     * Shown as the price on goods rows; on other rows it is cut to 14 characters plus "..." when
     * longer than 16.
     */
    private String priceOrMark;
    /**
     * The adapter calls equals on this, so it must be set; "good" and "feed" get their own row
     * styles and anything else gets the default one.
     */
    private String type;
    /**
     * A value containing "id=&" is dropped before the image loads.
     */
    private String iconUrl;
    private String urlLink;
    private String UserVarcharField3;
    private String type_in;
  /**
   * Put before priceOrMark, with a space, on goods rows.
   */
  private String coin;

	private String tpl_id;
    public String userName;
    public String userIcon;
  public  String msubject;
    public String formdocid;
   public String wfcolor;
    public String message_body;


  public String getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(String tpl_id) {
        this.tpl_id = tpl_id;
    }

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }

    private String stores_id;
	private int location;
	private GetNewsFeedListResult.Feed feed_favourite;
	/**
	 * Read only for feed rows, where AndroidMethod.getTimeStr formats it.
	 */
	private  String feed_time;
	private  String appid;
	private  String docid;


	/**
	 * Boxed so that null can mean unset; the adapter then leaves the row's checkbox as it is.
	 */
	private Boolean checked;
	public Collections collections;
	private String base_curr_id;


	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}


	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getFeed_time() {
		return feed_time;
	}

	public void setFeed_time(String feed_time) {
		this.feed_time = feed_time;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public GetNewsFeedListResult.Feed getFeed_favourite() {
		return feed_favourite;
	}

	public void setFeed_favourite(GetNewsFeedListResult.Feed feed_favourite) {
		this.feed_favourite = feed_favourite;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriceOrMark() {
        return priceOrMark;
    }

    public void setPriceOrMark(String priceOrMark) {
        this.priceOrMark = priceOrMark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

	public String getUserVarcharField3() {
		return UserVarcharField3;
	}

	public void setUserVarcharField3(String userVarcharField3) {
		UserVarcharField3 = userVarcharField3;
	}

	public String getType_in() {
		return type_in;
	}

	public void setType_in(String type_in) {
		this.type_in = type_in;
	}
	public String getBase_curr_id() {
		return base_curr_id;
	}

	public void setBase_curr_id(String base_curr_id) {
		this.base_curr_id = base_curr_id;
	}
	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

}
