/*
 * Holds a collect_id string and a list of int element ids, with no behaviour of its own.
 */
package com.garrania.collect.bean;

import java.util.ArrayList;

public class CollectDeleteByIdsRequest {
    public String collect_id;
    public ArrayList<Integer> elem_ids;
}
