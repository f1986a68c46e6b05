/*
 * Plain data holder for one favourited entry, reached through FavoriteCalendar.collections;
 * FavoriteTaskActivity scans its wfcollectelems to set firstImage for the list preview.
 */
package com.garrania.favoritefragment;

import com.garrania.collect.bean.Element;

import java.util.ArrayList;

public class Collections {
    public int collect_id;
    public int creatoruserid;

    public String enterdate;

    public String col_subject;
    public String col_body;

    public int wfemltableid;
    public String wfemltablesn;
    public Object to_ref_url;
    public String url;
    public String wfeml_url;

    public ArrayList<Element> wfcollectelems;


    //TODO 不是后台传来的数据，而是客户端添加的
    public String firstImage;


}
