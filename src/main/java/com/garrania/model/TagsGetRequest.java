/*
 * Seven string fields. itemsLimit is among them, so the limit is carried as text rather than as a
 * number.
 */
package com.garrania.model;

public class TagsGetRequest {
    public String wfformdocid;
    public String goods_id;
    public String stores_id;
    public String scopeid;
    public String itemsLimit;
    public String search_type;
    public String userid;
}
