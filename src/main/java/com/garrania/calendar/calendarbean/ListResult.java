/*
 * Carries a list response as plain public fields: counts, index bounds, status text and a success
 * flag at the top, and the rows themselves in other.list. Values that look numeric, such as
 * itemCount and unreadCount, are kept as Strings, so callers must parse them.
 */
package com.garrania.calendar.calendarbean;

import java.util.ArrayList;
import java.util.List;

public class ListResult  implements Cloneable{
  public String itemCount;
  public String itemIndexMin;
  public String itemIndexMax;
  public String itemsIndexMin;
  public String itemsIndexMax;
  public String unreadCount;
  public String status;
  public String message;
  public Boolean isSuccess;

  public Other other;

  public static class Other {
    /**
     * Starts as an empty ArrayList, so an Other instance yields a null list only if this field is
     * replaced.
     */
    public List<Item> list=new ArrayList<>();
  }

  public static class Item {
    public Geo geo;
    public String chat_username;
    public String icon;
    public String docId;
    public String subject;
    public String contentHtml;
    public String message_body;
    public Boolean isSeen;//是否已阅
    public String lastChatMessage;
    public String id_user;

    public String appname;
    public String appid;
    public String bubbleText;
    public String start_date;
    public String workerid;
    public String username;
    public String backgroundColor;
    public String geoloc_uuid;
    public String workergroupid;
    public String chat_icon;
    public String senderid;
    public String geoloc_id;
    /**
     * Separate from contentHtml: the two names differ only in case and are two distinct fields.
     */
    public String contenthtml;
    public String lastChatTime;
    public String sec_taken;


    public String UserVarcharField1;

    public String app_icon;
  }

  /**
   * Geo and the two coordinate classes are non-static inner classes, so creating one directly
   * needs an enclosing ListResult instance.
   */
  public class Geo{
    public String geoloc_name;
    public LocgeoBaidu locgeo_baidu;
    public LocgeoGoogle locgeo_google;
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
