/*
 * Carries only the dform_id whose pages are requested.
 */
package com.garrania.boardfragment.bean;

public class DformPageGetRequest {
    public String dform_id;

}
