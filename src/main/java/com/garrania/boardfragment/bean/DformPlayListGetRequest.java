/*
 * A single dform_id that selects whose play list is fetched.
 */
package com.garrania.boardfragment.bean;

public class DformPlayListGetRequest {
    public String dform_id;
}
