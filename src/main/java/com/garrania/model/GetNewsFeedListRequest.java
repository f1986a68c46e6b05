package com.garrania.model;

import java.util.List;

public class GetNewsFeedListRequest {
    public String type;
    public String id_user;
    public String scopeid;
    public String keyword;
    public String tagid;
    public String appid;
    public String itemsIndexMin;
    public String itemsLimit;
    public List<String> docids;

    public void setType(String type) { this.type = type; }
    public void setDocids(List<String> docids) { this.docids = docids; }
}
