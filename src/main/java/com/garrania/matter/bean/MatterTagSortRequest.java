/*
 * Reorders the tags of one tag type; tagids lists the ids in their new order.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class MatterTagSortRequest {
    public String tagtypeid;
    public ArrayList<Integer> tagids;
}
