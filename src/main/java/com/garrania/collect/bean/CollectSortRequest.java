/*
 * Carries a collect_id and an ordered list of sn strings, with no methods.
 */
package com.garrania.collect.bean;

import java.util.ArrayList;

public class CollectSortRequest {
    public String collect_id;
    public ArrayList<String> sn_orders ;
}
