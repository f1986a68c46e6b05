/*
 * One request shape for many form queries. Every field is an optional string except two:
 * dform_status, typed Object so a number or text can be sent, and showTag, a boolean that is false
 * unless set.
 */
package com.garrania.boardfragment.bean;

import java.io.Serializable;

public class DformGetRequest implements Serializable {
    public String ver; public String search_type; public String result_type; public String store_id; public Object dform_status; public String is_noticeboard; public String project_id; public String is_public; public String user_status; public String keywordtagid;//编辑所需
    public String dform_id;
    public String search_part;
    public String typeid;
    public String itemsLimit; public String itemsIndexMin; public String limit; public String promotional_active;
    public boolean showTag;

}
