/*
 * type picks the operation. ids carries a list of integers, while docplaylist_Id and the other
 * strings describe a single entry.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

public class DformPlayListSetRequest {

    public String type;
    public String dform_id;
    public List<Integer> ids;
    public String play_dform_id;
    public String isdeleted;
    public String playduration;
    public String sortorder;
    public String docplaylist_Id;
}
