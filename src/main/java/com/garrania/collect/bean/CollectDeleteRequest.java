/*
 * Pairs a collect_id string with a single int wfcollectelem_id and has no logic.
 */
package com.garrania.collect.bean;

public class CollectDeleteRequest {
    public String collect_id;
    public int wfcollectelem_id;
}
